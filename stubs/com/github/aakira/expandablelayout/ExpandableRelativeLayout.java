package com.github.aakira.expandablelayout;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Stand-in for expandable-layout's ExpandableRelativeLayout (a UI library not served here): a
 * RelativeLayout whose content is shown when expanded and hidden (GONE) when collapsed. Changes
 * are immediate, not animated. toggle() calls the listener's onPreOpen or onPreClose before the
 * change; setExpanded only sets the state, without callbacks. A new layout is expanded, as
 * inflated.
 */
public class ExpandableRelativeLayout extends RelativeLayout {

    private boolean expanded = true;
    private ExpandableLayoutListenerAdapter listener;

    public ExpandableRelativeLayout(Context context) {
        super(context);
    }

    public ExpandableRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Changes are immediate here, so there is nothing to interpolate.
     */
    public void setInterpolator(TimeInterpolator interpolator) {
    }

    public void setListener(ExpandableLayoutListenerAdapter listener) {
        this.listener = listener;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        // The library collapses by shrinking the layout's height to its closed position; this stub
        // instead hides the whole layout with GONE.
        setVisibility(expanded ? VISIBLE : GONE);
    }

    public void toggle() {
        if (listener != null) {
            if (expanded) listener.onPreClose();
            else listener.onPreOpen();
        }
        setExpanded(!expanded);
    }
}
