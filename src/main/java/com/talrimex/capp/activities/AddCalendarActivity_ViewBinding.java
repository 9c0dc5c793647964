/*
 * Binds the eight view fields of AddCalendarActivity by their ids and clears them again. The
 * one-argument constructor searches the activity's decor view. Each lookup fails with an error
 * naming the field if its id is missing or the view has the wrong type.
 */
package com.talrimex.capp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class AddCalendarActivity_ViewBinding implements Unbinder {
  private AddCalendarActivity target;

  @UiThread
  public AddCalendarActivity_ViewBinding(AddCalendarActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddCalendarActivity_ViewBinding(AddCalendarActivity target, View source) {
    this.target = target;

    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_addcal, "field 'mRecyclerView'", RecyclerView.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_addcal, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mAddCrop_imgbtn = Utils.findRequiredViewAsType(source, R.id.add_crop_imgbtn, "field 'mAddCrop_imgbtn'", ImageButton.class);
    target.mRetry_imgbtn = Utils.findRequiredViewAsType(source, R.id.retry_imgbtn, "field 'mRetry_imgbtn'", ImageButton.class);
    target.mErrorData_rl = Utils.findRequiredViewAsType(source, R.id.error_data_rl, "field 'mErrorData_rl'", RelativeLayout.class);
    target.mInternetLogo_imgv = Utils.findRequiredViewAsType(source, R.id.internet_logo_imgv, "field 'mInternetLogo_imgv'", ImageView.class);
    target.mFarmerLogo_imgv = Utils.findRequiredViewAsType(source, R.id.farmer_logo_imgv, "field 'mFarmerLogo_imgv'", ImageView.class);
    target.mErrorMsg_txtv = Utils.findRequiredViewAsType(source, R.id.error_message_txtv, "field 'mErrorMsg_txtv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddCalendarActivity target = this.target;
    // Unbinding works once; a second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once these are null, the activity's callbacks that check the swipe layout for null do
    // nothing.
    target.mRecyclerView = null;
    target.mSwipeRefreshLayout = null;
    target.mAddCrop_imgbtn = null;
    target.mRetry_imgbtn = null;
    target.mErrorData_rl = null;
    target.mInternetLogo_imgv = null;
    target.mFarmerLogo_imgv = null;
    target.mErrorMsg_txtv = null;
  }
}
