/*
 * Binds each downloaded-file record to one list row. The row shows the record's title, an icon
 * chosen from its extension string, and a select checkbox that is hidden unless the record's
 * visible flag is set. MaterialUtil draws the checkbox state from the select flag, and taps on it
 * go to the adapter's child-click listener.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.view.View;
import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.DownLoad;
import cn.fenbero.yjp.ui.my.util.MaterialUtil;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class DownLoadAdapter extends BaseQuickAdapter<DownLoad.DataBean, BaseViewHolder> {

    public DownLoadAdapter(List<DownLoad.DataBean> data) {
        super(R.layout.item_download_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DownLoad.DataBean item) {
        ImageView ivFilteType = helper.getView(R.id.ivFileType);

        // Both branches set visibility because rows are recycled. A reused row would otherwise
        // keep the previous item's checkbox state.
        if(!item.isVisible()){
            helper.getView(R.id.ivSelect).setVisibility(View.GONE);
        }else{
            helper.getView(R.id.ivSelect).setVisibility(View.VISIBLE);
        }
        // Only these six extensions set an icon. Any other value leaves the image view showing
        // whatever it already had.
        switch (item.getFileType()){
            case "doc":
            case "docx":
                ivFilteType.setImageResource(R.mipmap.icon_word_nav);
                break;
            case "xlsx":
                ivFilteType.setImageResource(R.mipmap.ma_exl);
                break;
            case "ppt":
            case "pptx":
                ivFilteType.setImageResource(R.mipmap.ma_ppt);
                break;
            case "pdf":
                ivFilteType.setImageResource(R.mipmap.ma_pdf);
                break;
        }
        ImageView ivSelect = helper.getView(R.id.ivSelect);
        MaterialUtil.checkItem(item.isSelect(),ivSelect);
        // Registering the id routes checkbox taps to the owner's child-click callback rather than
        // the row click.
        helper.addOnClickListener(R.id.ivSelect);

        helper.setText(R.id.tvName, item.getTitle());
    }
}
