/*
 * Binds each catalogue row of a course: the title is coloured by whether the item is selected, and
 * the row shows the teacher name, a 1-based index and the length in minutes and seconds. A lock,
 * trial or free label is chosen from the item's free and trial flags.
 */
package cn.fenbero.yjp.ui.course.adapter;

import android.view.View;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.ui.course.model.CourseDetailsMuLuModel;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class CourseLuboMuluAdapter extends BaseQuickAdapter<CourseDetailsMuLuModel.DataBean, BaseViewHolder> {
    public CourseLuboMuluAdapter(List<CourseDetailsMuLuModel.DataBean> data) {
        super(R.layout.item_course_mulu, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CourseDetailsMuLuModel.DataBean item) {

        TextView tvTitle = helper.getView(R.id.tvTitle);
        tvTitle.setText(item.getName());
        helper.setText(R.id.tvTeacherName, "授课老师：" + item.getTeacherName());
        // The number is the adapter position plus one, so it follows list order rather than any
        // field of the item.
        helper.setText(R.id.tvNumber, (helper.getPosition() + 1) + "");

        // An empty length string counts as zero; the value is in seconds with the fraction
        // dropped, so "125.7" shows as 2分5秒.
        double ss = Double.parseDouble(item.getTimeSize().equals("") ? "0.00" : item.getTimeSize());
        int time = (int) ss;
        helper.setText(R.id.tvTime, "视频时长：" + (time / 60) + "分" + (time % 60) + "秒");
        if (item.isSelect()) {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.orange_bg));
        } else {
            tvTitle.setTextColor(mContext.getResources().getColor(R.color.gray3));
        }

        // isFree 0 means paid, and the trial switch decides the label; any other value shows the
        // free label with no lock.
        if (item.getIsFree() == 0) {
            // 不免费

            switch (item.getIsTrySee()) {
                case 0:
                    // 不试学  显示锁
                    helper.getView(R.id.ivLock).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tvTryStudy).setVisibility(View.GONE);
                    break;
                case 1:
                    // 可试学，显示可试学
                    helper.getView(R.id.ivLock).setVisibility(View.GONE);
                    // Set again, since a recycled row may still show a free item's 免费.
                    helper.setText(R.id.tvTryStudy, "试学");
                    helper.getView(R.id.tvTryStudy).setVisibility(View.VISIBLE);
                    break;
            }

        } else {

            helper.getView(R.id.ivLock).setVisibility(View.GONE);
            helper.setText(R.id.tvTryStudy, "免费");
            helper.getView(R.id.tvTryStudy).setVisibility(View.VISIBLE);

        }
    }
}
