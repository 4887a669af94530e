/*
 * A loading dialog with a fixed style and layout that does not close when the user touches outside
 * it.
 */
package com.privenix.bear_police_android.view;

import android.app.Dialog;
import android.content.Context;

import com.privenix.bear_police_android.R;

/**
 * 网络请求时的加载框
 */
public class LoadingProgressDialog extends Dialog {

    public LoadingProgressDialog(Context context) {
        super(context, R.style.base_loading_dialog);
        setContentView(R.layout.dialog_loading_progress);
        // Only outside touches are blocked; the back key still cancels the dialog, because
        // cancelable keeps its default of true.
        setCanceledOnTouchOutside(false);
    }
}
