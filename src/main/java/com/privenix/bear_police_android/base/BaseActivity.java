/*
 * Base screen that places every layout under a shared title bar and registers itself with
 * MainApplication for as long as it lives. It also offers helpers for the soft keyboard, a search
 * row and TabLayout tab spacing. setContentView must run before any title method, because it fills
 * the title-bar fields those methods use, and each title method makes the bar visible. The left
 * button closes the screen unless setLeftOnClickListener has supplied a listener; that listener is
 * read at click time, so it can be set before or after the layout.
 */
package com.privenix.bear_police_android.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenix.bear_police_android.R;
import com.privenix.bear_police_android.application.MainApplication;

import java.lang.reflect.Field;

import butterknife.ButterKnife;

/**
 * Activity基类：统一标题栏、软键盘、搜索框、TabLayout指示器，并登记到MainApplication
 */
public class BaseActivity extends AppCompatActivity {

    // Title bar views; null for screens that never call setContentView(int).
    private View titleBar;
    private ImageView titleLeft;
    private TextView titleText;
    private ImageView titleRightIcon;
    private TextView titleRightText;
    // null = the left button closes the screen.
    private View.OnClickListener leftListener;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and removing in onDestroy means MainApplication.exit() reaches
        // every screen still alive. getInstance is already set here, because the Application's
        // onCreate runs before any activity is created.
        MainApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MainApplication.getInstance().removeActivity(this);
    }

    /**
     * 布局放在标题栏下面（标题栏在调用标题方法前不显示），然后绑定ButterKnife
     */
    @Override
    public void setContentView(int layoutResID) {
        // The base layout is inflated without a parent, and the screen's own layout is then
        // attached inside base_content, so the screen's views sit below the title bar in one tree.
        View root = getLayoutInflater().inflate(R.layout.base_activity, null);
        getLayoutInflater().inflate(layoutResID, (ViewGroup) root.findViewById(R.id.base_content), true);
        super.setContentView(root);
        // The title views are looked up only here, so every title method called before
        // setContentView would find these fields null.
        titleBar = root.findViewById(R.id.base_title_bar);
        titleLeft = (ImageView) root.findViewById(R.id.base_title_left);
        titleText = (TextView) root.findViewById(R.id.base_title_text);
        titleRightIcon = (ImageView) root.findViewById(R.id.base_title_right_icon);
        titleRightText = (TextView) root.findViewById(R.id.base_title_right_text);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A listener set at any time takes effect on the next click; with none set, the
                // button finishes the screen.
                if (leftListener != null) {
                    leftListener.onClick(v);
                } else {
                    finish();
                }
            }
        });
        // Binding runs after the combined tree is installed, so ButterKnife can find the screen's
        // views through the activity.
        ButterKnife.bind(this);
    }

    /**
     * 设置标题
     */
    public BaseActivity setTitleText(String title) {
        // Returning this lets setRightText follow in the same statement.
        titleBar.setVisibility(View.VISIBLE);
        titleText.setText(title);
        return this;
    }

    /**
     * 设置左侧图标，默认点击关闭页面
     */
    public void setLeftIcon(int resId) {
        // The icon is made visible here, so a screen that never calls this keeps the visibility
        // the layout gives the button.
        titleBar.setVisibility(View.VISIBLE);
        titleLeft.setImageResource(resId);
        titleLeft.setVisibility(View.VISIBLE);
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        leftListener = listener;
    }

    /**
     * 设置右侧图标，0为不显示
     */
    public void setRightIcon(int resId) {
        titleBar.setVisibility(View.VISIBLE);
        // An id of 0 hides the icon instead of loading it, since 0 names no resource.
        if (resId == 0) {
            titleRightIcon.setVisibility(View.GONE);
        } else {
            titleRightIcon.setImageResource(resId);
            titleRightIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置右侧文字
     */
    public BaseActivity setRightText(String text) {
        titleBar.setVisibility(View.VISIBLE);
        titleRightText.setText(text);
        titleRightText.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 右侧图标和文字的点击事件，可传null
     */
    public void setRightOnClickListener(View.OnClickListener listener) {
        // One listener serves both the icon and the text, so either triggers it, and passing null
        // clears both.
        titleRightIcon.setOnClickListener(listener);
        titleRightText.setOnClickListener(listener);
    }

    /**
     * 设置标题栏背景颜色（颜色资源id）
     */
    public void setToolbarBackground(int colorRes) {
        titleBar.setVisibility(View.VISIBLE);
        // colorRes is a resource id resolved through ContextCompat, not a colour value; a raw ARGB
        // int would fail the lookup.
        titleBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
    }

    /**
     * 展开搜索框，填入上次的搜索内容
     */
    public void expandSearchLayout(EditText editText, String content, LinearLayout searchLayout) {
        searchLayout.setVisibility(View.VISIBLE);
        editText.setText(content);
        // Moving the cursor after the restored text lets typing continue where the last search
        // ended. Focus then goes to the field, which gives showSoftInput a target.
        editText.setSelection(editText.getText().length());
        editText.requestFocus();
    }

    /**
     * 收起搜索框
     */
    public void shrinkSearchLayout(LinearLayout searchLayout) {
        searchLayout.setVisibility(View.GONE);
    }

    /**
     * 弹出软键盘（给当前获得焦点的控件）
     */
    public void showSoftInput() {
        // The keyboard opens only for the focused view; with nothing focused the call does
        // nothing, so give a view focus first, as expandSearchLayout does.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(view, 0);
        }
    }

    /**
     * 隐藏软键盘
     */
    public void hideSoftInput() {
        View view = getCurrentFocus();
        // With no focused view, the decor view's window token is used, so the keyboard is still
        // hidden.
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 设置TabLayout指示器的左右间距（dp），即每个tab左右留白
     */
    public void setIndicator(TabLayout tabs, int leftDip, int rightDip) {
        LinearLayout tabStrip;
        try {
            // design 25.x keeps the tab views in the private field mTabStrip.
            Field field = TabLayout.class.getDeclaredField("mTabStrip");
            field.setAccessible(true);
            // If the field is missing or cannot be read, the method logs the error and returns,
            // leaving the tabs unchanged.
            tabStrip = (LinearLayout) field.get(tabs);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
            return;
        }
        // The dp values are converted to pixels with the screen density and truncated to int; for
        // example, 10 dp at density 2.0 gives 20 px, and 3 dp at density 1.5 gives 4 px.
        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, getResources().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, getResources().getDisplayMetrics());
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            View child = tabStrip.getChildAt(i);
            // Clearing the padding keeps the tab's own padding from adding to the margins.
            child.setPadding(0, 0, 0, 0);
            // Each tab gets width 0 with weight 1, so the tabs share the strip width equally, and
            // the margins narrow each tab view by the given gap on each side.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }
}
