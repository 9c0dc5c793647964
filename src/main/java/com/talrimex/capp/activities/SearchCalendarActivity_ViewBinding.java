/*
 * Butter Knife binder that fills the activity's recyclerView and toolbarSearchCalendar fields by
 * view id and sets them back to null on unbind.
 */
package com.talrimex.capp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class SearchCalendarActivity_ViewBinding implements Unbinder {
  private SearchCalendarActivity target;

  @UiThread
  public SearchCalendarActivity_ViewBinding(SearchCalendarActivity target) {
    // This one-argument form searches the activity's whole window decor view for the bound ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchCalendarActivity_ViewBinding(SearchCalendarActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view has another type, and the
    // quoted field name appears in that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_searchcalendar, "field 'recyclerView'", RecyclerView.class);
    target.toolbarSearchCalendar = Utils.findRequiredViewAsType(source, R.id.toolbar_searchcalendar, "field 'toolbarSearchCalendar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchCalendarActivity target = this.target;
    // A second unbind call fails at once instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.toolbarSearchCalendar = null;
  }
}
