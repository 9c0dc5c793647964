/*
 * Stand-in for net.cachapa's ExpandableLayout, which can't be had here: the library is not served.
 * A FrameLayout that starts collapsed (GONE, no height) and shows or hides its content at once on
 * expand and collapse, telling the listener of each change; there is no animation, so the
 * interpolator is only kept.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    /** The states given to {@link OnExpansionUpdateListener#onExpansionUpdate}. */
    public interface State {
        int COLLAPSED = 0;
        int EXPANDED = 3;
    }

    public interface OnExpansionUpdateListener {
        /**
         * @param expansionFraction 0 when collapsed, 1 when expanded
         * @param state             one of {@link State}
         */
        void onExpansionUpdate(float expansionFraction, int state);
    }

    private Interpolator interpolator;
    private OnExpansionUpdateListener listener;
    private boolean expanded;

    public ExpandableLayout(Context context) {
        this(context, null);
    }

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void expand() {
        setExpanded(true);
    }

    public void collapse() {
        setExpanded(false);
    }

    /** Collapses; with or without animation alike here. */
    public void collapse(boolean animate) {
        setExpanded(false);
    }

    private void setExpanded(boolean expand) {
        if (expand == expanded) {
            return;
        }
        expanded = expand;
        setVisibility(expand ? VISIBLE : GONE);
        if (listener != null) {
            listener.onExpansionUpdate(expand ? 1f : 0f, expand ? State.EXPANDED : State.COLLAPSED);
        }
    }
}
