/*
 * Binds the toolbar, tab layout and view pager of NotificationsListActivity to its fields and sets
 * them back to null on unbind. The target field links the two: it is set when the binding is made
 * and cleared when unbind runs.
 */
package com.talrimex.capp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.onesignal.R;

public class NotificationsListActivity_ViewBinding implements Unbinder {
  private NotificationsListActivity target;

  @UiThread
  public NotificationsListActivity_ViewBinding(NotificationsListActivity target) {
    // Searching the decor view covers the whole window, so the layout must already be set as the
    // content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NotificationsListActivity_ViewBinding(NotificationsListActivity target, View source) {
    this.target = target;

    // Each of the three ids must exist as a view of the stated class, or construction throws with
    // the quoted field description.
    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.notification_tablayout = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.notification_tablayout, "field 'notification_tablayout'", TabLayout.class);
    target.viewpager_notification = Utils.findRequiredViewAsType(source, com.talrimex.capp.cropcalendar.R.id.viewpager_notification, "field 'viewpager_notification'", ViewPager.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationsListActivity target = this.target;
    // The null check makes a second unbind throw instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mToolBar = null;
    target.notification_tablayout = null;
    target.viewpager_notification = null;
  }
}
