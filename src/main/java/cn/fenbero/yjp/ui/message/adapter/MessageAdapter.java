/*
 * Binds each personal message to an item_message row: the title wrapped in 【】 brackets, the
 * content rendered as HTML with a fixed orange call-to-action appended, and the creation time as
 * given.
 */
package cn.fenbero.yjp.ui.message.adapter;

import android.text.Html;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.message.model.MessageModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageModel.DataBean, BaseViewHolder> {

    public MessageAdapter(List<MessageModel.DataBean> list) {
        super(R.layout.item_message, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageModel.DataBean item) {
        helper.setText(R.id.tvMsgTitle,"【"+item.getTitle()+"】");
        // The content is inserted into the HTML unescaped, so any tags it holds are rendered
        // rather than shown.
        helper.setText(R.id.tvMSgContent,Html.fromHtml(String.format("%s<font color=#FF7D00>%s</font>", item.getContent(), " 点击查看详情")));
        helper.setText(R.id.tvCreateTime,item.getCreateTime());
    }
}
