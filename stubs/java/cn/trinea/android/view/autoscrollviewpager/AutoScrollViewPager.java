/*
 * Stand-in for cn.trinea's AutoScrollViewPager, which can't be had here: the library is not served.
 * The app uses it only as a plain ViewPager (no auto-scroll call is made), so that is all it is.
 */
package cn.trinea.android.view.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

public class AutoScrollViewPager extends ViewPager {

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
