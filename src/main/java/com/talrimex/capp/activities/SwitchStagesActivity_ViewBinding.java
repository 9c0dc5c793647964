/*
 * Binds SwitchStagesActivity's RecyclerView and Toolbar fields to their views by id and nulls both
 * fields on unbind. Lookups search the window's decor view unless another root is given.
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

public class SwitchStagesActivity_ViewBinding implements Unbinder {
  private SwitchStagesActivity target;

  @UiThread
  public SwitchStagesActivity_ViewBinding(SwitchStagesActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SwitchStagesActivity_ViewBinding(SwitchStagesActivity target, View source) {
    this.target = target;

    // Both lookups are required, so a missing or mistyped view fails here with the field name in
    // the message.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_switchstage, "field 'mRecyclerView'", RecyclerView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar_switchstage, "field 'mToolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SwitchStagesActivity target = this.target;
    // Unbinding twice throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
    target.mToolbar = null;
  }
}
