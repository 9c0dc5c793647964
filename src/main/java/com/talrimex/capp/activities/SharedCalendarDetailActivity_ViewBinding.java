/*
 * Binds the views of SharedCalendarDetailActivity's layout to its fields by resource id and clears
 * them again. A constructor looks each view up under a root view, by default the window's decor
 * view, and stores it straight into the activity's fields. unbind later nulls those same fields
 * and drops the reference to the activity.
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

public class SharedCalendarDetailActivity_ViewBinding implements Unbinder {
  private SharedCalendarDetailActivity target;

  @UiThread
  public SharedCalendarDetailActivity_ViewBinding(SharedCalendarDetailActivity target) {
    // Uses the whole window as the search root, so the content view must already be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SharedCalendarDetailActivity_ViewBinding(SharedCalendarDetailActivity target,
      View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another type throws at once, and the
    // message names the field.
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
    SharedCalendarDetailActivity target = this.target;
    // A second unbind call fails here rather than nulling the fields twice.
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
