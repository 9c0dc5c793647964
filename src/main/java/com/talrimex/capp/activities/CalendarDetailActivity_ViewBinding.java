/*
 * Finds six views of a CalendarDetailActivity in a view tree and stores them in that activity's
 * fields, then sets those fields back to null on unbind. The constructor and unbind share the
 * target field: it holds the activity while the binding is live and is cleared once unbind runs.
 */
package com.talrimex.capp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.onesignal.R;

public class CalendarDetailActivity_ViewBinding implements Unbinder {
  private CalendarDetailActivity target;

  @UiThread
  public CalendarDetailActivity_ViewBinding(CalendarDetailActivity target) {
    // The one-argument form searches the window's whole decor view, so the activity's content view
    // must already be set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CalendarDetailActivity_ViewBinding(CalendarDetailActivity target, View source) {
    this.target = target;

    // Each id must be present in the inflated layout as a view of the given class, or construction
    // throws with the quoted field description in its message.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.tablayout, "field 'mTabLayout'", TabLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.swiperefresh_caldetail, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.viewpager_caldetail, "field 'mViewPager'", ViewPager.class);
    target.mRetry_imgbtn = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.retry_imgbtn, "field 'mRetry_imgbtn'", ImageButton.class);
    target.mErrorData_rl = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.error_data_rl, "field 'mErrorData_rl'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CalendarDetailActivity target = this.target;
    // A second unbind finds target already null and throws, so clearing the same binding twice is
    // reported rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.mTabLayout = null;
    target.mSwipeRefreshLayout = null;
    target.mViewPager = null;
    target.mRetry_imgbtn = null;
    target.mErrorData_rl = null;
  }
}
