/*
 * Data binding class for the activity_main layout: it finds the layout's views once and exposes
 * them as fields, and the layout declares no variables or expressions. The static inflate and bind
 * methods all end in the constructor. The constructor finds views through mapBindings with
 * sViewsWithIds, assigns the fields and calls invalidateAll. mDirtyFlags, guarded by
 * synchronized(this), records whether a rebind is pending, and executeBindings only clears it
 * because there is nothing to bind.
 */
package com.talrimex.capp.cropcalendar.databinding;

import android.databinding.ViewDataBinding;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.talrimex.capp.cropcalendar.R;

public class ActivityMainBinding extends ViewDataBinding {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds = new android.util.SparseIntArray();

    static {
        // Slot numbers must stay below the 12 passed to mapBindings, since they index that array.
        sViewsWithIds.put(R.id.header, 2);
        sViewsWithIds.put(R.id.left_nav_view, 3);
        sViewsWithIds.put(R.id.narration_lbl_txtv, 4);
        sViewsWithIds.put(R.id.narration_rg, 5);
        sViewsWithIds.put(R.id.narration_urdu, 6);
        sViewsWithIds.put(R.id.narration_punjabi, 7);
        sViewsWithIds.put(R.id.narration_saraiki, 8);
        sViewsWithIds.put(R.id.help_ll, 9);
        sViewsWithIds.put(R.id.help_title_txtv, 10);
        sViewsWithIds.put(R.id.help_line_btn, 11);
    }

    // views
    @NonNull
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    /**
     * Nullable, unlike the other views, so callers must check it before use.
     */
    @Nullable
    public final android.view.View header;
    @NonNull
    public final android.widget.Button helpLineBtn;
    @NonNull
    public final android.widget.LinearLayout helpLl;
    @NonNull
    public final android.widget.TextView helpTitleTxtv;
    @NonNull
    public final android.support.design.widget.NavigationView leftNavView;
    @NonNull
    private final android.widget.RelativeLayout mboundView1;
    @NonNull
    public final android.widget.TextView narrationLblTxtv;
    @NonNull
    public final android.widget.RadioButton narrationPunjabi;
    @NonNull
    public final android.widget.RadioGroup narrationRg;
    @NonNull
    public final android.widget.RadioButton narrationSaraiki;
    @NonNull
    public final android.widget.RadioButton narrationUrdu;

    /**
     * Starts with all bits set, so a binding counts as pending before the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public ActivityMainBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull android.view.View root) {
        super(bindingComponent, root, 0);
        // Returns a 12-slot array whose indices match the numbers in sViewsWithIds; each field
        // below casts the slot for its view.
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[0];
        // The tag is cleared once mapping has found the view, like mboundView1 below.
        this.drawerLayout.setTag(null);
        this.header = (android.view.View) bindings[2];
        this.helpLineBtn = (android.widget.Button) bindings[11];
        this.helpLl = (android.widget.LinearLayout) bindings[9];
        this.helpTitleTxtv = (android.widget.TextView) bindings[10];
        this.leftNavView = (android.support.design.widget.NavigationView) bindings[3];
        this.mboundView1 = (android.widget.RelativeLayout) bindings[1];
        this.mboundView1.setTag(null);
        this.narrationLblTxtv = (android.widget.TextView) bindings[4];
        this.narrationPunjabi = (android.widget.RadioButton) bindings[7];
        this.narrationRg = (android.widget.RadioGroup) bindings[5];
        this.narrationSaraiki = (android.widget.RadioButton) bindings[8];
        this.narrationUrdu = (android.widget.RadioButton) bindings[6];
        // Stores this binding on the root view so the data binding library can look it up from
        // that view later.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                // Only one bit is used because the layout has no variables; any non-zero value
                // means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        // Schedules executeBindings instead of running it right away.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // The flags are copied and reset under the same lock that invalidateAll uses, so a
        // concurrent invalidate is either seen here or left pending for the next pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // batch finished
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // With no declared variables, every id is accepted and the value is ignored.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are bound, so no change ever asks for a rebind.
        switch (localFieldId) {
        }
        return false;
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default DataBindingComponent.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates activity_main into the optional parent and returns the binding
        // for it.
        return android.databinding.DataBindingUtil.<ActivityMainBinding>inflate(inflater, com.talrimex.capp.cropcalendar.R.layout.activity_main, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflated with no parent and not attached, then checked and wrapped by bind.
        return bind(inflater.inflate(com.talrimex.capp.cropcalendar.R.layout.activity_main, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityMainBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The tag is written by the data binding build for this layout; a view from another layout
        // fails here with a RuntimeException instead of a bad cast later.
        if (!"layout/activity_main_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityMainBinding(bindingComponent, view);
    }
}
