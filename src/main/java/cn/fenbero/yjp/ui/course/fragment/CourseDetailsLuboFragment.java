/*
 * Shows a course's title, introduction and HTML detail. The course and the view can arrive in
 * either order: setCourse stores the model and onCreateView finds the views, and both then call
 * setView, which draws only when both are present, so whichever comes second does the drawing. The
 * view reference is dropped in onDestroyView, so a model set while there is no view is kept and
 * drawn on the next onCreateView.
 */
package cn.fenbero.yjp.ui.course.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseVPFragment;
import cn.fenbero.yjp.ui.course.model.CourseVideoDefault;

/**
 * 课程详情——简介fragment. Shows the course that CourseDetailsLuboActivity loads and hands over
 * through setCourse.
 */
public class CourseDetailsLuboFragment extends BaseVPFragment {

    private View view;
    private TextView tvTitle;
    private TextView tvIntroduce;
    private WebView webView;
    private CourseVideoDefault model;

    public static CourseDetailsLuboFragment newInstance(int id) {
        return new CourseDetailsLuboFragment();
    }

    @Override
    protected void onFragmentFirstVisible() {

    }

    @Override
    protected void onFragmentVisibleChange(boolean isVisible) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_course_details_lubo, container, false);
        tvTitle = view.findViewById(R.id.tvTitle);
        tvIntroduce = view.findViewById(R.id.tvIntroduce);
        webView = view.findViewById(R.id.webView);
        // The activity may have loaded the course before this view existed.
        setView();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With view cleared, setView does nothing until onCreateView runs again, so the old
        // TextViews and WebView are not written to.
        view = null;
    }

    /**
     * Called by the activity once the course is loaded; kept until the view exists.
     */
    public void setCourse(CourseVideoDefault model) {
        this.model = model;
        setView();
    }

    private void setView() {
        // Any missing level of the reply stops drawing without an error, and the screen keeps what
        // it showed before.
        if (view == null || model == null || model.getData() == null || model.getData().getCourse() == null) {
            return;
        }
        tvTitle.setText(model.getData().getCourse().getTitle());
        tvIntroduce.setText(model.getData().getCourse().getIntroduce());
        String detail = model.getData().getCourse().getDetail();
        // A null detail becomes an empty page; with a null base URL, relative links inside the
        // detail have nothing to resolve against.
        webView.loadDataWithBaseURL(null, getHtmlData(detail == null ? "" : detail), "text/html", "utf-8", null);
    }

    // 图片按屏幕宽度缩放
    private String getHtmlData(String detail) {
        // The detail is inserted unescaped as the body, so it must already be HTML; the viewport
        // tag sizes the page to the device width and disables zoom.
        return "<html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0, user-scalable=no\">"
                + "<style>img{max-width: 100%; width:auto; height:auto;}</style>"
                + "</head><body>" + detail + "</body></html>";
    }
}
