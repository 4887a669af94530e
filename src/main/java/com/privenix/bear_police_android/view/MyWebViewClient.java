/*
 * After each page load, injects a script that fits images to the page width and routes taps on
 * them to a JavaScript interface named imagelistener. The WebView must have that interface added
 * under that name, with an openImage method taking the tapped src and an array of srcs.
 */
package com.privenix.bear_police_android.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 图片的适配（与js交互）：页面加载完后图片宽度适应屏幕，点击图片通过imagelistener打开大图浏览
 */
public class MyWebViewClient extends WebViewClient {
    private WebView webView;

    public MyWebViewClient(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // The script goes to the stored webView and not to view, so this client must be set on
        // that same WebView.
        super.onPageFinished(view, url);
        // Every img: at most the page width, and a tap hands its src and all srcs to
        // MJavascriptInterface.openImage.
        webView.loadUrl("javascript:(function(){"
                + "var objs = document.getElementsByTagName('img');"
                + "var srcs = [];"
                + "for (var i = 0; i < objs.length; i++) { srcs.push(objs[i].src); }"
                + "for (var i = 0; i < objs.length; i++) {"
                + "objs[i].style.maxWidth = '100%';"
                + "objs[i].style.height = 'auto';"
                + "objs[i].onclick = function() { window.imagelistener.openImage(this.src, srcs); };"
                + "}"
                + "})()");
    }
}
