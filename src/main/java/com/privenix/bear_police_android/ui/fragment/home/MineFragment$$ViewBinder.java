/*
 * Connects MineFragment's layout to its fields and click handlers, and clears those fields again
 * on unbind. bind looks up each id under the given source view, casts it into the matching typed
 * field, and attaches a DebouncingOnClickListener to the clickable ones. Most of these listeners
 * forward to onViewClicked(View); the reload listener calls the no-argument overload instead.
 * unbind sets all twelve view fields back to null, and MineFragment's network callbacks check for
 * that null to know its view is gone.
 */
package com.privenix.bear_police_android.ui.fragment.home;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.privenix.bear_police_android.R;

//插件生成的类，主要用于 绑定控件和设置点击事件

public class MineFragment$$ViewBinder<T extends MineFragment> implements ButterKnife.ViewBinder<T> {
  @Override
  public void bind(final ButterKnife.Finder finder, final T target, Object source) {
    // One local variable is reused for each lookup, so each listener must be attached right after
    // its own lookup and before the next assignment.
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = finder.castView(view, R.id.user_name, "field 'userName'");
    view = finder.findRequiredView(source, R.id.user_department, "field 'userDepartment'");
    target.userDepartment = finder.castView(view, R.id.user_department, "field 'userDepartment'");
    view = finder.findRequiredView(source, R.id.user_no, "field 'userNo'");
    target.userNo = finder.castView(view, R.id.user_no, "field 'userNo'");
    view = finder.findRequiredView(source, R.id.user_phone, "field 'userPhone'");
    target.userPhone = finder.castView(view, R.id.user_phone, "field 'userPhone'");
    view = finder.findRequiredView(source, R.id.version_tv, "field 'version'");
    target.version = finder.castView(view, R.id.version_tv, "field 'version'");
    view = finder.findRequiredView(source, R.id.user_info, "field 'userInfo' and method 'onViewClicked'");
    target.userInfo = finder.castView(view, R.id.user_info, "field 'userInfo'");
    // ButterKnife's debouncing listener drops a click that arrives while an earlier click is still
    // being handled. MineFragment.onViewClicked runs its own AntiShake check on top of this.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_password, "field 'changePassword' and method 'onViewClicked'");
    target.changePassword = finder.castView(view, R.id.change_password, "field 'changePassword'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.submit_advice, "field 'submitAdvice' and method 'onViewClicked'");
    target.submitAdvice = finder.castView(view, R.id.submit_advice, "field 'submitAdvice'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.change_phone, "field 'changePhone' and method 'onViewClicked'");
    target.changePhone = finder.castView(view, R.id.change_phone, "field 'changePhone'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = finder.findRequiredView(source, R.id.content, "field 'content'");
    target.content = finder.castView(view, R.id.content, "field 'content'");
    view = finder.findRequiredView(source, R.id.reload, "field 'reload' and method 'onViewClicked'");
    target.reload = finder.castView(view, R.id.reload, "field 'reload'");
    // reload is not in the onViewClicked(View) switch, so its listener calls the no-argument
    // overload, which refetches the user info directly.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    view = finder.findRequiredView(source, R.id.net_reload, "field 'netReload'");
    target.netReload = finder.castView(view, R.id.net_reload, "field 'netReload'");
    // version_layout has a click handler but no field, so the description mentions only the method
    // and unbind has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.version_layout, "method 'onViewClicked'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind(T target) {
    target.userName = null;
    target.userDepartment = null;
    target.userNo = null;
    target.userPhone = null;
    target.version = null;
    target.userInfo = null;
    target.changePassword = null;
    target.submitAdvice = null;
    target.changePhone = null;
    target.content = null;
    target.reload = null;
    target.netReload = null;
  }
}
