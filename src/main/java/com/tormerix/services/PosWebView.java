/*
 * A WebView that, on each onResume, turns on wide-viewport layout, JavaScript, zoom controls and
 * UTF-8 decoding, and turns off file URL access. It also lets links load only within the current
 * page's origin and exposes ServiceManager.getInstence() to page script as "ServiceManager".
 */
package com.tormerix.services;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class PosWebView extends WebView {

    private WebSettings settings = null;
    private Context context;

    public PosWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Settings are fetched once and reused; the client and the JavaScript interface are set
        // again on every resume.
        if (settings == null)
            settings = getSettings();
        // 按照网页自适应调节大小
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Returning true cancels the load, so a link to another scheme, host or port, or any link
        // when either URL is null, is not followed.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 仅允许在同源页面内跳转
                return !isSameOrigin(view.getUrl(), url);
            }
        });
        settings.setJavaScriptEnabled(true); // 开启js支持模式
        // 禁止通过"file://"URL读取文件
        settings.setAllowFileAccess(false);
        // 显示缩放工具
        settings.setBuiltInZoomControls(true);
        // 网页编码格式为UTF-8网页解码
        settings.setDefaultTextEncodingName("UTF-8");
        // 允许访问content URL
        settings.setAllowContentAccess(true);
        // 不缓存
        settings.setAppCacheEnabled(false);
        addJavascriptInterface(ServiceManager.getInstence(), "ServiceManager");
    }

    private static boolean isSameOrigin(String current, String target) {
        if (current == null || target == null)
            return false;
        Uri a = Uri.parse(current);
        Uri b = Uri.parse(target);
        return a.getScheme() != null
                && a.getScheme().equalsIgnoreCase(b.getScheme())
                && String.valueOf(a.getHost()).equalsIgnoreCase(String.valueOf(b.getHost()))
                && a.getPort() == b.getPort();
    }


}
