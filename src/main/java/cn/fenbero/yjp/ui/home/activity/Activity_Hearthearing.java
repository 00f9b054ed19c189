/*
 * Shows a tab strip with one tab per category from the "/listenCategory/list" endpoint, and each
 * tab pages to a HearFragment for that category. initView finds the tab strip and the pager and
 * then starts the request. Only a response with code 200 that deserializes into a HearCategory is
 * stored in hearCategory and passed on to setTabItem, so the tabs are built only after their data
 * exists. Any other code shows the server message in a toast. Parse errors and transport failures
 * leave the screen with no tabs.
 */
package cn.fenbero.yjp.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.home.fragment.HearFragment;
import cn.fenbero.yjp.ui.home.model.HearCategory;
import cn.fenbero.yjp.utils.JsonUtils;

import com.cy.tablayoutniubility.FragPageAdapterVp2;
import com.cy.tablayoutniubility.TabAdapter;
import com.cy.tablayoutniubility.TabLayoutScroll;
import com.cy.tablayoutniubility.TabMediatorVp2;
import com.cy.tablayoutniubility.TabViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class Activity_Hearthearing extends BaseActivity {
    /**
     * Set only by a successful category response; setTabItem and its page factory both read it, so
     * neither may run before it is assigned.
     */
    private HearCategory hearCategory;
    private TabLayoutScroll tab1;
    private ViewPager2 viewpager;

    public static void actionStart(Context context) {
        Intent intent = new Intent(context, Activity_Hearthearing.class);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        setTitleText("每日一听");
        tab1 = findViewById(R.id.toptab1);
        viewpager = findViewById(R.id.viewpager);
        // This only starts the request; the tab strip stays empty until the response callback
        // builds the tabs.
        getDataType();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home_top_second;
    }

    @Override
    protected void initData() {

    }

    /**
     * Pairs a fragment adapter with the tab strip through TabMediatorVp2, then gives the same
     * ordered title list to both adapters, so the tab count and page count equal the number of
     * categories.
     */
    public void setTabItem() {
        FragPageAdapterVp2<String> fragPageAdapterVp2 = new FragPageAdapterVp2<String>(this) {
            @Override
            public Fragment createFragment(String dada, int pos) {
                Bundle args = new Bundle();
                // pos indexes hearCategory's data in the same order as the titles built below, so
                // the third tab opens a fragment whose "categoryId" argument is the third
                // category's id.
                args.putInt("categoryId", hearCategory.getData().get(pos).getId());
                HearFragment fragment = new HearFragment();
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public void bindDataToTab(TabViewHolder holder, int position, String s, boolean select) {
                TextView tv = holder.getView(R.id.tv);
                // The selected tab gets bold text in one opaque ARGB colour; every other tab gets
                // normal weight in another. The label is always the tab's title string.
                if (select) {
                    tv.setTextColor(0XFFFF7E00);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
                } else {
                    tv.setTextColor(0XFF444444);
                    tv.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
                }
                tv.setText(s);
            }

            @Override
            public int getTabLayoutID(int position, String data) {
                return R.layout.tab_item;
            }
        };
        TabAdapter tabAdapter = new TabMediatorVp2<String>(tab1, viewpager).setAdapter(fragPageAdapterVp2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < hearCategory.getData().size(); i++) {
            titles.add(hearCategory.getData().get(i).getName());
        }
        fragPageAdapterVp2.add(titles);
        tabAdapter.add(titles);
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    /**
     * 获取顶部tab
     */
    public void getDataType() {
        Map<String, String> keyVales = new HashMap<>();
        // Posts an empty parameter map; the response is the whole JSON envelope, and its code
        // field decides between building tabs and showing the message.
        new HttpRequest(getContext()).doPost("/listenCategory/list", "", keyVales, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                String s = data.toString();
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(s);
                    // getString throws if message is absent, which sends control to the catch and
                    // skips both the tabs and the toast.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        Object object = JsonUtils.fromJson(data.toString(), HearCategory.class);
                        if (object instanceof HearCategory) {
                            hearCategory = (HearCategory) object;
                            setTabItem();
                        }
                    } else {
                        Toast.makeText(Activity_Hearthearing.this, message, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Transport failures are ignored, so the screen shows neither tabs nor an error.
            @Override
            public void onFailure(int status, String error_msg) {

            }
        });

    }
}
