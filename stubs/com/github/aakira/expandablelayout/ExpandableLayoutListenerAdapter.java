package com.github.aakira.expandablelayout;

/**
 * Stand-in for expandable-layout's listener adapter: the callbacks ExpandableRelativeLayout.toggle
 * makes before opening and closing, empty so a subclass overrides only what it needs.
 */
public abstract class ExpandableLayoutListenerAdapter {

    /**
     * Only the pre-open and pre-close callbacks exist here; the library's adapter also has
     * animation-start, animation-end, opened and closed callbacks.
     */
    public void onPreOpen() {
    }

    public void onPreClose() {
    }
}
