/*
 * ButterKnife binding for EmergencyNotificationFragment. The constructor finds the swipe layout,
 * RecyclerView and empty-state text in the inflated view and writes them into the fragment's
 * package-visible fields, failing if any is missing. unbind nulls those fields and its own target,
 * so it can run once; a second call throws.
 */
package com.talrimex.capp.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

/**
 * The type Emergency notification fragment view binding.
 */
public class EmergencyNotificationFragment_ViewBinding implements Unbinder {
	/**
	 * Non-null from construction until unbind; null afterwards marks the binding as cleared.
	 */
	private EmergencyNotificationFragment target;

	/**
	 * Instantiates a new Emergency notification fragment view binding.
	 *
	 * @param target the target
	 * @param source the source
	 */
	@UiThread
	public EmergencyNotificationFragment_ViewBinding(EmergencyNotificationFragment target, View source) {
		this.target = target;

		// findRequiredViewAsType throws if the id is absent or the view has another type; the
		// quoted text names the field in that error.
		target.mData_rv = Utils.findRequiredViewAsType(source, R.id.data_rv, "field 'mData_rv'", RecyclerView.class);
		target.mNoNotification_txtv = Utils.findRequiredViewAsType(source, R.id.no_notification_txtv, "field 'mNoNotification_txtv'", TextView.class);
		target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_addcal, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		EmergencyNotificationFragment target = this.target;
		if (target == null)
			throw new IllegalStateException("Bindings already cleared.");
		// Clearing the target before the fields makes any later unbind call fail the check above.
		this.target = null;

		// After this, fragment code that runs late, such as a network error callback, sees null
		// views and must check for them.
		target.mData_rv = null;
		target.mNoNotification_txtv = null;
		target.mSwipeRefreshLayout = null;
	}
}
