/*
 * Shows the material cloud library as tabs, one for each category returned by POST
 * /dataCloudCategory/list, and each tab's page is a MaterialFragment for that category's id.
 * initView turns the title bar's right text into a link to the download record screen and then
 * requests the categories. setTabItem runs only after a CloudCategory reply has been stored,
 * because both the tab names and the fragment ids come from cloudCategory. A failed request, or a
 * reply of another type, builds no tabs.
 */
package cn.fenbero.yjp.ui.my.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.common.MethodUtils;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.my.fragment.MaterialFragment;
import cn.fenbero.yjp.ui.my.model.CloudCategory;

import com.cy.tablayoutniubility.FragPageAdapterVp2;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp2;
import com.cy.tablayoutniubility.TabViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

//资料云库
public class Activity_Material extends BaseActivity implements View.OnClickListener {
    private TextView _barTvRight;
    private TabLayoutScroll toptab1;
    private ViewPager2 viewpager;
    private CloudCategory cloudCategory;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Material.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_materail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("资料云库");
        _barTvRight = findViewById(R.id._barTvRight);
        _barTvRight.setText("下载记录");
        _barTvRight.setVisibility(View.VISIBLE);
        _barTvRight.setOnClickListener(this::onClick);
        toptab1 = findViewById(R.id.toptab1);
        viewpager = findViewById(R.id.viewpager);
        getDataType();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id._barTvRight:
                Activity_Load.actionStart(Activity_Material.this.getContext());
                break;
            default:
                break;
        }
    }

    //获取资料云库分类
    public void getDataType() {
        Map<String, Object> params = new HashMap<>();
        // The user id from MethodUtils.getUserId is the only request parameter.
        params.put("userId", MethodUtils.getUserId(getContext()));
        new HttpRequest(this.getContext()).doPost("/dataCloudCategory/list", null, params, CloudCategory.class,
                new HttpStringCallBack() {
                    @Override
                    public void onSuccess(Object data) {
                        if (data instanceof CloudCategory) {
                            cloudCategory = (CloudCategory) data;
                            setTabItem();
                        }
                    }

                    @Override
                    public void onFailure(int code, String message) {

                    }
                });
    }

    /**
     * TabMediatorVp2 links the tab strip to the ViewPager2 and returns the tab adapter. The same
     * list of names goes to both adapters, so tab i and page i both mean category i; for example,
     * categories [A, B] give tabs A and B, and pages built with A's id and B's id.
     */
    public void setTabItem() {
        FragPageAdapterVp2<String> fragPageAdapterVp2 = new FragPageAdapterVp2<String>(this) {
            @Override
            public Fragment createFragment(String data, int position) {
                // Ignores data and looks up the category by position in cloudCategory, so the
                // order must match the name list built below.
                return MaterialFragment.newInstance(cloudCategory.getData().get(position).getId());
            }

            @Override
            public void bindDataToTab(TabViewHolder tabViewHolder, int position, String data, boolean isSelected) {
                TextView textView = tabViewHolder.getView(R.id.tv);
                if (isSelected) {
                    // isSelected picks the style: the selected tab is orange (0xffff7e00) and
                    // bold, the others are gray (0xff444444) and normal.
                    textView.setTextColor(0xffff7e00);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    textView.setTextColor(0xff444444);
                    textView.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                textView.setText(data);
            }

            @Override
            public int getTabLayoutID(int position, String data) {
                return R.layout.tab_item;
            }
        };
        TabAdapter tabAdapter = new TabMediatorVp2<String>(
                toptab1, viewpager).setAdapter(fragPageAdapterVp2);
        List<String> strings = new ArrayList<>();
        for (int i = 0; i < cloudCategory.getData().size(); i++) {
            strings.add(cloudCategory.getData().get(i).getName());
        }
        fragPageAdapterVp2.add(strings);
        tabAdapter.add(strings);
    }
}
