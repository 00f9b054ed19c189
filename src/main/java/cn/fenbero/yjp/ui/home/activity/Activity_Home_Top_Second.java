/*
 * Builds a tabbed screen of second-level course categories under the first category passed in the
 * start intent. initView reads the title and firstCategoryId extras, then getTopData posts that id
 * to "/courseSecondCategory/getSecondCategoryList". Only a code 200 response that deserializes
 * into a CourseSecontTab is stored in model and turned into tabs by setTopTab. Each tab pages to a
 * CourseSecondFragment built from that entry's first category id and its own id. Non-200 codes
 * show the server message, and parse errors or transport failures leave the screen without tabs.
 */
package cn.fenbero.yjp.ui.home.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.widget.ViewPager2;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;
import cn.fenbero.yjp.http.HttpRequest;
import cn.fenbero.yjp.http.HttpStringCallBack;
import cn.fenbero.yjp.ui.home.fragment.CourseSecondFragment;
import cn.fenbero.yjp.ui.home.model.CourseSecontTab;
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

public class Activity_Home_Top_Second extends BaseActivity implements View.OnClickListener {
    private ImageView _barIvRight;

    private String title = "";
    /**
     * Read from the intent with a default of 0 when the extra is absent, then sent as a string
     * parameter.
     */
    private int firstCategoryId = 0;
    private TabLayoutScroll toptab1;
    private ViewPager2 viewPager;
    /**
     * Assigned only by a successful response; setTopTab and its page factory index into its data,
     * so they must run after it is filled.
     */
    private CourseSecontTab model;

    public static void actionStart(Context mContext, String title, int firstCategoryId) {
        Intent intent = new Intent(mContext, Activity_Home_Top_Second.class);
        intent.putExtra("title", title);
        intent.putExtra("firstCategoryId", firstCategoryId);
        mContext.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        title = getIntent().getStringExtra("title");
        firstCategoryId = getIntent().getIntExtra("firstCategoryId", 0);
        setTitleText(title);
        toptab1 = findViewById(R.id.toptab1);
        viewPager = findViewById(R.id.viewpager);
        // The tabs are built later, from the response callback.
        getTopData();
    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_home_top_second;
    }

    @Override
    protected int getTitleBarType() {
        return 2;
    }

    @Override
    protected void initData() {

    }

    /**
     * 获取顶部tab
     */
    public void getTopData() {
        Map<String, String> keyVales = new HashMap<>();
        keyVales.put("firstCategoryId", String.valueOf(firstCategoryId));
        // The endpoint receives only firstCategoryId; the code field of the JSON reply decides
        // between building tabs and toasting the message.
        new HttpRequest(getContext()).doPost("/courseSecondCategory/getSecondCategoryList", null, keyVales, new HttpStringCallBack() {
            @Override
            public void onSuccess(Object data) {
                String s = data.toString();
                try {
                    JSONObject jsonObject = null;
                    jsonObject = new JSONObject(s);
                    // A missing message field throws here, so neither the tabs nor the toast
                    // appear.
                    String message = jsonObject.getString("message");
                    if (jsonObject.getInt("code") == 200) {
                        Object object = JsonUtils.fromJson(data.toString(), CourseSecontTab.class);
                        if (object instanceof CourseSecontTab) {
                            model = (CourseSecontTab) object;
                            setTopTab();
                        }
                    } else {
                        Toast.makeText(getContext(),
                                message,
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            // Transport failures are dropped, so no tabs and no error message are shown.
            @Override
            public void onFailure(int status, String error_msg) {

            }
        });

    }

    /**
     * TabMediatorVp2 ties the tab strip to the pager, and the same ordered titles go to both
     * adapters, so tab i and page i refer to the same entry in model.
     */
    public void setTopTab() {
        FragPageAdapterVp2<String> fragPageAdapterVp2 = new FragPageAdapterVp2<String>(this) {
            @Override
            public Fragment createFragment(String dada, int pos) {
                // Example: the tab at pos 1 creates its fragment from the second entry's first
                // category id and that entry's own id.
                return CourseSecondFragment.newInstance(model.getData().get(pos).getFirstCategoryId(),model.getData().get(pos).getId());
            }

            @Override
            public void bindDataToTab(TabViewHolder holder, int position, String s, boolean select) {
                TextView tv = holder.getView(R.id.tv);
                // Selected tabs use bold text in one opaque ARGB colour, and the others use normal
                // weight in a second colour.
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
        TabAdapter tabAdapter = new TabMediatorVp2<String>(toptab1, viewPager).setAdapter(fragPageAdapterVp2);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < model.getData().size(); i++) {
            titles.add(model.getData().get(i).getName());
        }
        fragPageAdapterVp2.add(titles);
        tabAdapter.add(titles);
    }
}
