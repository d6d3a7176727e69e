/*
 * Hides a FloatingActionButton while content inside a CoordinatorLayout scrolls down and shows it
 * again on upward scroll. onStartNestedScroll claims purely vertical scrolls so that
 * onNestedScroll then receives their deltas.
 */
package com.pos.mpos.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

final class ScrollAwareFABBehavior extends FloatingActionButton.Behavior {

    /**
     * CoordinatorLayout instantiates a behavior named in a layout attribute through this (Context,
     * AttributeSet) constructor.
     */
    public ScrollAwareFABBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                                       View directTargetChild, View target, int nestedScrollAxes) {
        // Only the exact vertical axis value is claimed here; any other axes go to the default
        // handling.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL
                || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target,
                nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
                               View target, int dxConsumed, int dyConsumed,
                               int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout,
                child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);
        Log.v("dyConsumed", String.valueOf(dyConsumed));
        Log.v("dyUnConsumed", String.valueOf(dyUnconsumed));
        // Positive dyConsumed comes from scrolling down, so 12 hides a visible button while -12
        // shows a hidden one; zero changes nothing.
        if (dyConsumed > 0 && child.getVisibility() == View.VISIBLE) {
            child.hide();
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            child.show();
        }
    }
}
