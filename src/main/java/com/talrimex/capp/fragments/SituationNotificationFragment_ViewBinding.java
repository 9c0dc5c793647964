/*
 * Binds SituationNotificationFragment's list and empty-message text to the views under source and
 * nulls both on unbind. A missing id or a wrong view type throws at lookup; after the first unbind
 * the target is gone and another call throws.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class SituationNotificationFragment_ViewBinding implements Unbinder {
    private SituationNotificationFragment target;

    @UiThread
    public SituationNotificationFragment_ViewBinding(SituationNotificationFragment target, View source) {
        this.target = target;

        // Both views must be present, so a layout lacking either one fails at bind time.
        target.mData_rv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'mData_rv'", RecyclerView.class);
        target.mNoNotification_txtv = Utils.findRequiredViewAsType(source, R.id.no_notification_txtv, "field 'mNoNotification_txtv'", TextView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SituationNotificationFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mData_rv = null;
        target.mNoNotification_txtv = null;
    }
}
