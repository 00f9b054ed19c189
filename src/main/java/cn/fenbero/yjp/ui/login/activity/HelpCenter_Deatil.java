/*
 * Shows one help-center article in a WebView, chosen by the "id" extra that actionStart writes.
 * initView appends the id to a fixed page address, and setWebView loads it with JavaScript on and
 * local file access off.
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

public class HelpCenter_Deatil extends BaseActivity {

    private String URL ;
    private WebView    webView;
    private int id=0;


    public static void actionStart(Context context , int id ) {
        Intent intent = new Intent(context, HelpCenter_Deatil.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleBarType() {
        return 0;
    }

    @Override
    protected int setLayoutResourceID() {
        // Reuses the privacy screen layout, which must contain R.id.web_view.
        return R.layout.activity_privacy;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        setAndroidNativeLightStatusBar(true);
    }

    @Override
    protected void initView() {
        // Defaults to 0 when the extra is missing; id 12 loads the address ending "&id=12".
        id=getIntent().getIntExtra("id",0);
        setTitleText("内容详情");
        URL="http://api.host1.example/tzyH5/protocol.html?helpType=0&id=";
        setWebView(URL+id);
    }


    @Override
    protected void initData() {

    }

    private void setWebView(String url) {
        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        //不允许访问本地文件
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        //支持缩放
        settings.setBuiltInZoomControls(true);
        webView.loadUrl(url);
        webView.setWebViewClient(new webViewClient());
    }



    static class webViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url){
            // Every link loads in this same WebView, and returning true marks the navigation as
            // handled, so no outside browser opens.
            view.loadUrl(url);
            return true;
        }
    }
}
