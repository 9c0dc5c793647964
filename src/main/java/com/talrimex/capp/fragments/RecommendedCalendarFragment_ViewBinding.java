/*
 * Wires the views of a fragment layout into fields of RecommendedCalendarFragment and clears them
 * again. The constructor looks up each view by id under source and assigns it to the matching
 * field, and unbind nulls the same nine fields. A binding serves one target for one pass: after
 * unbind it has no target, and a second unbind throws.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class RecommendedCalendarFragment_ViewBinding implements Unbinder {
    /**
     * Held only until unbind; null afterwards marks the binding as spent.
     */
    private RecommendedCalendarFragment target;

    @UiThread
    public RecommendedCalendarFragment_ViewBinding(RecommendedCalendarFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_recommendedcalendar, "field 'mRecyclerView'", RecyclerView.class);
        target.mLinearLayoutSubCalendar = Utils.findRequiredViewAsType(source, R.id.layout_recomcal, "field 'mLinearLayoutSubCalendar'", LinearLayout.class);
        target.mAddCrop_imgbtn = Utils.findRequiredViewAsType(source, R.id.add_crop_imgbtn, "field 'mAddCrop_imgbtn'", ImageButton.class);
        target.mRelativeLayoutParent = Utils.findRequiredViewAsType(source, R.id.parent_layout, "field 'mRelativeLayoutParent'", RelativeLayout.class);
        target.mRetry_imgbtn = Utils.findRequiredViewAsType(source, R.id.retry_imgbtn, "field 'mRetry_imgbtn'", ImageButton.class);
        target.mErrorData_rl = Utils.findRequiredViewAsType(source, R.id.error_data_rl, "field 'mErrorData_rl'", RelativeLayout.class);
        target.mInternetLogo_imgv = Utils.findRequiredViewAsType(source, R.id.internet_logo_imgv, "field 'mInternetLogo_imgv'", ImageView.class);
        target.mFarmerLogo_imgv = Utils.findRequiredViewAsType(source, R.id.farmer_logo_imgv, "field 'mFarmerLogo_imgv'", ImageView.class);
        target.mErrorMsg_txtv = Utils.findRequiredViewAsType(source, R.id.error_message_txtv, "field 'mErrorMsg_txtv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        RecommendedCalendarFragment target = this.target;
        // A second call finds null here and throws, so each binding can be unbound only once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Dropping the target before clearing its fields means the check above trips even if a
        // later step fails.
        this.target = null;

        target.mRecyclerView = null;
        target.mLinearLayoutSubCalendar = null;
        target.mAddCrop_imgbtn = null;
        target.mRelativeLayoutParent = null;
        target.mRetry_imgbtn = null;
        target.mErrorData_rl = null;
        target.mInternetLogo_imgv = null;
        target.mFarmerLogo_imgv = null;
        target.mErrorMsg_txtv = null;
    }
}
