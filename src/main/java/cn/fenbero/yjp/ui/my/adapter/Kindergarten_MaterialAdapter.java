/*
 * Binds each cloud document of a kindergarten to a row. The numeric doc type decides both the
 * extension appended to the title and the icon. The row also shows read and share counts and the
 * introduction.
 */
package cn.fenbero.yjp.ui.my.adapter;

import android.widget.ImageView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.my.model.Kindergarten;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class Kindergarten_MaterialAdapter extends BaseQuickAdapter<Kindergarten.DataBean.DataCloudBean, BaseViewHolder> {

    public Kindergarten_MaterialAdapter(List<Kindergarten.DataBean.DataCloudBean> data) {
        super(R.layout.item_material_list1, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, Kindergarten.DataBean.DataCloudBean item) {
        ImageView ivLogo = helper.getView(R.id.ivLogo);
        // Types 1 to 5 map to pdf, docx, pptx, xlsx and doc, and docx and doc share the Word icon.
        // For example, title "Plan" with type 2 shows "Plan.docx". Other types set neither name
        // nor icon, so the row keeps what it already showed.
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
        // The read text ends in a middle dot so it runs into the share text, for example
        // "5人阅读·2人转发".
        helper.setText(R.id.tvRead, item.getReadNum() + "人阅读·");
        helper.setText(R.id.tvTransNum, item.getShareNum() + "人转发");

        helper.setText(R.id.tvIntro, item.getIntroduce());
    }
}
