/*
 * Lists poster background images from a list of PlayBillBg.DataBean, one ViewHolder1 per item.
 * Each image loads through Glide with center crop and 10-pixel rounded corners. A tap on an image
 * is forwarded to the registered OnItemClickListener with ViewName.PRACTISE and the bound
 * position.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.PlayBillBg;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.List;

public class ImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<PlayBillBg.DataBean> data;
    private LayoutInflater minflater;
    private Context mContext;


    /**
     * Tag passed with each click so the listener can tell what was tapped. Only PRACTISE is sent
     * from this adapter.
     */
    public static enum ViewName {
        ITEM,
        PRACTISE
    }

    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onClick(View view, ViewName itemName, int position);
    }


    public ImageAdapter(List<PlayBillBg.DataBean> data, Context mContext) {
        this.data = data;
        this.minflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // There is a single view type, so viewType is ignored here.
        return new ViewHolder1(minflater.inflate(R.layout.item_picture_list_playbill, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // This always holds, since onCreateViewHolder only creates ViewHolder1. The check guards
        // the cast.
        if (holder instanceof ViewHolder1) {
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10));
            Glide.with(mContext)
                    .load(data.get(position).getPhoto())
                    .apply(options)
                    .into(((ViewHolder1) holder).imageView);
            ((ViewHolder1) holder).imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onClick(view, ViewName.PRACTISE, position);
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // data must be non-null, because the constructor stores it as given and its size is read
        // directly here.
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder1 extends RecyclerView.ViewHolder {
        private ImageView imageView;

        public ViewHolder1(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivBgImage);
        }

    }

}
