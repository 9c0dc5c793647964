/*
 * Connects fourteen views of MainActivity's layout to that activity's fields and sets them back to
 * null on unbind. The views are the toolbar, the refresh layout, the drawer and its navigation
 * view, the tabs and pager, a narration radio group with its three buttons, and the help section.
 * The constructor and unbind share the target field: it refers to the activity while the binding
 * is live and is cleared before the view fields are nulled.
 */
package com.talrimex.capp.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talrimex.capp.cropcalendar.R;

public class MainActivity_ViewBinding implements Unbinder {
    private MainActivity target;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Using the decor view makes the search cover the full window, including the drawer and
        // toolbar, once setContentView has run.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        // Every lookup is required: a missing id or a view of another class raises an exception
        // carrying the quoted field description, so the layout and these field types must change
        // together.
        target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar_home, "field 'mToolBar'", Toolbar.class);
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swiperefresh_main, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mDrawer = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'mDrawer'", DrawerLayout.class);
        target.mLeftNavigationView = Utils.findRequiredViewAsType(source, R.id.left_nav_view, "field 'mLeftNavigationView'", NavigationView.class);
        target.mTabLayoutHome = Utils.findRequiredViewAsType(source, R.id.home_tablayout, "field 'mTabLayoutHome'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.viewpager_home, "field 'mViewPager'", ViewPager.class);
        // The narration group and each of its three buttons get separate fields, and all four must
        // be present in the layout.
        target.mNarration_rg = Utils.findRequiredViewAsType(source, R.id.narration_rg, "field 'mNarration_rg'", RadioGroup.class);
        target.mNarrationUrdu_rbtn = Utils.findRequiredViewAsType(source, R.id.narration_urdu, "field 'mNarrationUrdu_rbtn'", RadioButton.class);
        target.mNarrationPunjabi_rbtn = Utils.findRequiredViewAsType(source, R.id.narration_punjabi, "field 'mNarrationPunjabi_rbtn'", RadioButton.class);
        target.mNarrationSaraiki_rbtn = Utils.findRequiredViewAsType(source, R.id.narration_saraiki, "field 'mNarrationSaraiki_rbtn'", RadioButton.class);
        target.mHelp_ll = Utils.findRequiredViewAsType(source, R.id.help_ll, "field 'mHelp_ll'", LinearLayout.class);
        target.mDrawerNavigation_imgbtn = Utils.findRequiredViewAsType(source, R.id.drawer_nav_imgbtn, "field 'mDrawerNavigation_imgbtn'", ImageButton.class);
        target.mHelpTitle_txtv = Utils.findRequiredViewAsType(source, R.id.help_title_txtv, "field 'mHelpTitle_txtv'", TextView.class);
        target.mHelpLine_btn = Utils.findRequiredViewAsType(source, R.id.help_line_btn, "field 'mHelpLine_btn'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A binding can be cleared only once; the null check on target turns a second call into an
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments the activity holds no view references from this binding, so any
        // later use of these fields meets null.
        target.mToolBar = null;
        target.mSwipeRefreshLayout = null;
        target.mDrawer = null;
        target.mLeftNavigationView = null;
        target.mTabLayoutHome = null;
        target.mViewPager = null;
        target.mNarration_rg = null;
        target.mNarrationUrdu_rbtn = null;
        target.mNarrationPunjabi_rbtn = null;
        target.mNarrationSaraiki_rbtn = null;
        target.mHelp_ll = null;
        target.mDrawerNavigation_imgbtn = null;
        target.mHelpTitle_txtv = null;
        target.mHelpLine_btn = null;
    }
}
