/*
 * Binds each MateralList document to a row in item_material_list. The numeric doc type picks both
 * the extension added to the title and the matching icon. The row also shows read count, share
 * count and introduction.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.MateralList;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MaterialAdapter extends BaseQuickAdapter<MateralList.DataBean, BaseViewHolder> {

    public MaterialAdapter(List<MateralList.DataBean> data) {
        super(R.layout.item_material_list, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MateralList.DataBean item) {
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        // Type 1 is pdf, 2 docx, 3 pptx, 4 xlsx and 5 doc, with Word's icon for both docx and doc.
        // A title "Notes" with type 4 shows "Notes.xlsx" and the sheet icon. Unknown types set
        // nothing, leaving the recycled row's previous name and icon.
        switch (item.getDocType()) {
            case 1:
                helper.setText(R.id.tvName, item.getTitle() + ".pdf");
                Glide.with(mContext).load(R.mipmap.ma_pdf).into(ivLogo);
                break;
            case 2:
                helper.setText(R.id.tvName, item.getTitle() + ".docx");
                Glide.with(mContext).load(R.mipmap.ma_word).into(ivLogo);
                break;
            case 3:
                helper.setText(R.id.tvName, item.getTitle() + ".pptx");
                Glide.with(mContext).load(R.mipmap.ma_ppt).into(ivLogo);
                break;
            case 4:
                helper.setText(R.id.tvName, item.getTitle() + ".xlsx");
                Glide.with(mContext).load(R.mipmap.ma_exl).into(ivLogo);
                break;
            case 5:
                helper.setText(R.id.tvName, item.getTitle() + ".doc");
                Glide.with(mContext).load(R.mipmap.ma_word).into(ivLogo);
                break;
        }
        // The trailing middle dot joins this count to the share count shown beside it.
        helper.setText(R.id.tvRead, item.getReadNum() + "人阅读·");
        helper.setText(R.id.tvTransNum, item.getShareNum() + "人转发");

        helper.setText(R.id.tvIntro, item.getIntroduce());
    }
}
