/*
 * Fills SharedStagesFragment's list, title text and title image fields from the views under
 * source, and nulls them on unbind. Each lookup throws, naming the field, if its id is absent or
 * its view has another type; unbind clears the target first, so a second call throws.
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

public class SharedStagesFragment_ViewBinding implements Unbinder {
    private SharedStagesFragment target;

    @UiThread
    public SharedStagesFragment_ViewBinding(SharedStagesFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_stagesfragment, "field 'mRecyclerView'", RecyclerView.class);
        target.mCalendarTitle_txtv = Utils.findRequiredViewAsType(source, R.id.calendar_title_txtv, "field 'mCalendarTitle_txtv'", TextView.class);
        target.mCalendarTitle_imgv = Utils.findRequiredViewAsType(source, R.id.calendar_title_imgv, "field 'mCalendarTitle_imgv'", ImageView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        SharedStagesFragment target = this.target;
        // Each binding unbinds once; a repeated call ends here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRecyclerView = null;
        target.mCalendarTitle_txtv = null;
        target.mCalendarTitle_imgv = null;
    }
}
