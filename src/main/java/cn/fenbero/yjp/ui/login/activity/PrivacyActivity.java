/*
 * Shows a titled web page. `actionStart` packs the title and URL as extras, and `initView` reads
 * them back, sets the title bar text and passes the URL to `setWebView`. `setWebView` enables
 * JavaScript, file access and zoom controls, then loads the page. Links tapped inside the page
 * load in the same WebView through the nested client.
 */
package cn.fenbero.yjp.ui.login.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.fenbero.yjp.R;
import cn.fenbero.yjp.base.BaseActivity;

public class PrivacyActivity extends BaseActivity {
    private WebView webView;
    private String title = "";
    private String URL;


    public static void actionStart(Context context,String title, String URL) {
        Intent intent = new Intent(context, PrivacyActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("URL", URL);
        context.startActivity(intent);
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);

    }

    @Override
    protected int setLayoutResourceID() {
        return R.layout.activity_privacy;
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    /**
     * 设置WebView
     */
    private void setWebView(String homepage) {
        // The view is looked up here rather than in `initView`, so `setWebView` must run after the
        // layout is set.
        webView = findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        //支持界面上的javascript特效
        webSettings.setJavaScriptEnabled(true);
        //设置支持文件存取
        webSettings.setAllowFileAccess(true);
        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        webView.loadUrl(homepage);
        // The client is attached after `loadUrl` is called, and it handles links tapped later in
        // the page.
        webView.setWebViewClient(new webViewClient());
    }

    /**
     * Being static, the client holds no reference to the activity and works only through the
     * WebView it is passed.
     */
    static class webViewClient extends WebViewClient {
        /**
         * 设置点击网页里面的链接还是在当前的webview里跳转，不跳到浏览器那边
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            // Returning true tells WebView the app has handled the URL itself through the
            // `loadUrl` above.
            return true;
        }

    }

    @Override
    protected void initView() {
        URL = getIntent().getStringExtra("URL");
        title = getIntent().getStringExtra("title");
        setTitleText(title);
        setWebView(URL);

    }

    @Override
    protected void initData() {

    }
}
