/*
 * Fills the seven view fields of SubscribedCalendarFragment with views looked up by id in the
 * inflated layout, and clears them on unbind. The fragment's fields are usable only once this
 * object is built, and unbind nulls them so the fragment stops holding views after teardown.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class SubscribedCalendarFragment_ViewBinding implements Unbinder {

  private SubscribedCalendarFragment target;

  @UiThread
  public SubscribedCalendarFragment_ViewBinding(SubscribedCalendarFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing under source or the view has another type. The
    // quoted field name appears in that error.
    target.mSubscribeCal_rv = Utils.findRequiredViewAsType(source, R.id.recyclerview_subcalendar,
        "field 'mSubscribeCal_rv'", RecyclerView.class);
    target.mRetry_imgbtn = Utils.findRequiredViewAsType(source, R.id.retry_imgbtn, "field 'mRetry_imgbtn'",
        ImageButton.class);
    target.mErrorData_rl = Utils.findRequiredViewAsType(source, R.id.error_data_rl, "field 'mErrorData_rl'",
        RelativeLayout.class);
    target.mMainContent_rl = Utils.findRequiredViewAsType(source, R.id.main_content_rl, "field 'mMainContent_rl'",
        RelativeLayout.class);
    target.mInternetLogo_imgv = Utils.findRequiredViewAsType(source, R.id.internet_logo_imgv, "field 'mInternetLogo_imgv'",
        ImageView.class);
    target.mFarmerLogo_imgv = Utils.findRequiredViewAsType(source, R.id.farmer_logo_imgv, "field 'mFarmerLogo_imgv'",
        ImageView.class);
    target.mErrorMsg_txtv = Utils.findRequiredViewAsType(source, R.id.error_message_txtv, "field 'mErrorMsg_txtv'",
        TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SubscribedCalendarFragment target = this.target;
    // A second unbind fails fast here, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSubscribeCal_rv = null;
    target.mRetry_imgbtn = null;
    target.mErrorData_rl = null;
    target.mMainContent_rl = null;
    target.mInternetLogo_imgv = null;
    target.mFarmerLogo_imgv = null;
    target.mErrorMsg_txtv = null;
  }
}
