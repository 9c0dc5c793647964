/*
 * Fills StagesFragment's list, title text and title image fields from source and clears them on
 * unbind, using the same ids as the shared-stages binding. Lookups throw with the field name on a
 * missing id or a wrong view type.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class StagesFragment_ViewBinding implements Unbinder {
    private StagesFragment target;

    @UiThread
    public StagesFragment_ViewBinding(StagesFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_stagesfragment, "field 'mRecyclerView'", RecyclerView.class);
        target.mCalendarTitle_txtv = Utils.findRequiredViewAsType(source, R.id.calendar_title_txtv, "field 'mCalendarTitle_txtv'", TextView.class);
        target.mCalendarTitle_imgv = Utils.findRequiredViewAsType(source, R.id.calendar_title_imgv, "field 'mCalendarTitle_imgv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        // Copying to a local lets the target be dropped before its fields are cleared; a second
        // unbind then finds null and throws.
        StagesFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mCalendarTitle_txtv = null;
        target.mCalendarTitle_imgv = null;
    }
}
