/*
 * Exposes methods to page scripts in a WebView. openImage opens ImageActivity with every image URL
 * and the index of the tapped one. resize sets the WebView's height to its rendered content
 * height. The context starts the activity and supplies the display density.
 */
package com.privenix.bear_police_android.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.privenix.bear_police_android.ui.activity.ImageActivity;

public class MJavascriptInterface {
    private Context context;
    private WebView webView;

    public MJavascriptInterface(Context context) {
        this.context = context;
    }

    public MJavascriptInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    /**
     * 点击网页图片，跳转大图浏览
     */
    @JavascriptInterface
    public void openImage(String img, String[] imgs) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putStringArray("imageUrls", imgs);
        intent.putExtras(bundle);
        int index = 0;
        // The first equal URL wins, so for duplicates the earliest index is used. If img is
        // absent, index stays 0 and the viewer opens on the first image.
        for (int i = 0; i < imgs.length; i++) {
            if (imgs[i].equals(img)) {
                index = i;
                break;
            }
        }
        intent.putExtra("index", index);
        intent.setClass(context, ImageActivity.class);
        context.startActivity(intent);
    }

    /**
     * 自适应webView的高度
     */

    @JavascriptInterface
    public void resize(final float height) {
        // Needs the two-argument constructor, and the cast needs the WebView's parent to be a
        // LinearLayout. Page scripts call in on the bridge's own thread, so the WebView is
        // measured and laid out on the UI thread.
        if (webView!=null){
            webView.post(new Runnable() {
                @Override
                public void run() {
                    LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)webView.getLayoutParams();
                    params.width = LinearLayout.LayoutParams.MATCH_PARENT;

                    // The content height is scaled by the screen density to get pixels. For
                    // example, a content height of 600 at density 2.0 gives a 1200-pixel WebView.
                    params.height = (int) (webView.getContentHeight() * context.getResources().getDisplayMetrics()
                            .density);
                    webView.setLayoutParams(params);
                }
            });
        }

    }
}
