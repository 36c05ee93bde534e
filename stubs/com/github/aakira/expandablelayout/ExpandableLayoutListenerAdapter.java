package com.github.aakira.expandablelayout;

/**
 * Stand-in for expandable-layout's listener adapter: the callbacks ExpandableRelativeLayout makes
 * around opening and closing, all empty so a subclass overrides only what it needs.
 */
public abstract class ExpandableLayoutListenerAdapter {

    public void onPreOpen() {
    }

    public void onOpened() {
    }

    public void onPreClose() {
    }

    public void onClosed() {
    }
}
