/*
 * Looks up HomeFragment's RecyclerView when constructed and clears it again in unbind; the binding
 * keeps a reference to the fragment until unbind, which may run only once per binding.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

/**
 * Binds the RecyclerView of HomeFragment. A missing id makes the constructor fail.
 */
public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    @UiThread
    public HomeFragment_ViewBinding(HomeFragment target, View source) {
        this.target = target;

        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview_home, "field 'mRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        HomeFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes any later unbind call fail the check above and throw.
        this.target = null;

        // After this the fragment holds no reference to the view.
        target.mRecyclerView = null;
    }
}
