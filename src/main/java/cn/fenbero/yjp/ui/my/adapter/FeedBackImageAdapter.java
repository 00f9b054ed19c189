/*
 * Shows up to three picked feedback images in a RecyclerView, followed by an add-image tile.
 * getItemCount and getItemViewType together lay out the list: positions inside the data list
 * become rounded Glide image rows, and the one position after them becomes the add tile. Both
 * holder types report taps through the single clickListener. The add tile calls onClick; an image
 * or its clear button calls onSelected with a position. The list is stored as given, so edits the
 * owner makes to it appear after a notify call.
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

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;

public class FeedBackImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<LocalMedia> data;
    private LayoutInflater minflater;
    private OnItemClickListener clickListener;
    private OnItemClickListener listener;
    private static final int ITEM_ONE = 1;
    private static final int ITEM_TWO = 2;
    /**
     * Maximum number of rows. Once the list holds this many images, the add tile is no longer
     * counted.
     */
    private final int mCountLimit = 3;
    private Context mContext;


    public void setClickListener(OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public FeedBackImageAdapter(ArrayList<LocalMedia> data, Context mContext) {
        this.data = data;
        this.minflater = LayoutInflater.from(mContext);
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // ITEM_TWO is the add tile. Every other view type inflates the image-row layout.
        if (viewType == ITEM_TWO) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_addimg, parent, false);
            holder = new AnoViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_picture_feedback, parent, false);
            holder = new ViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Add-tile holders need no binding, because their click is wired in their constructor.
        if (!(holder instanceof AnoViewHolder)) {
            RequestOptions options = new RequestOptions().transforms(new CenterCrop(), new RoundedCorners(10));
            Glide.with(mContext)
                    .load(data.get(position).getRealPath())
                    .apply(options)
                    .into(((ViewHolder) holder).imageView);
            ((ViewHolder) holder).ivClear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (clickListener != null) {
                        clickListener.onSelected(view, position);
                    }
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        // With 2 images the count is 3: two image rows plus the add tile at position 2. With 3 or
        // more images it stays at 3, so extra images are not shown and no add tile appears. With a
        // null list only the add tile is shown, at position 0.
        if (data != null && data.size() >= mCountLimit){
            return mCountLimit;
        }else {
            return data != null ? data.size() + 1 : 1;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Positions past the picked images show the "add image" item
        if (data == null || position > data.size() - 1) {
            return ITEM_TWO;
        }
        return ITEM_ONE;
    }

    /**
     * Image row. A tap on the picture reports onSelected with the holder's current adapter
     * position.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView imageView;
        private ImageView ivClear;

        public ViewHolder(View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.ivBgImage);
            imageView.setOnClickListener(this);
            ivClear = itemView.findViewById(R.id.ivClear);
            ivClear.setOnClickListener(this::onClick);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onSelected(itemView, getAdapterPosition());
            }
        }
    }

    /**
     * Add-image tile, bound at position data.size(). Its tap is the only path that reaches the
     * listener's onClick.
     */
    public class AnoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView img;

        public AnoViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.ivBgImage);
            img.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (clickListener != null) {
                clickListener.onClick(itemView, getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {

        public void onClick(View view, int position);

        public void onSelected(View view, int position);

    }
}
