/*
 * Base for swipe-menu scroll rules. Each subclass holds a menu view and a direction sign, fills
 * the shared ScrollState that resolveScroll returns, answers threshold and fling checks, and
 * starts OverScroller animations. One state object is created per handler and reused, so each
 * resolveScroll call overwrites what the previous call returned.
 */
package com.restaurant.diandian.merchant.view;

import android.view.View;
import android.widget.OverScroller;

public abstract class ScrollHandler {

    /**
     * offset holds the value clamped by the subclass, distance holds the raw drag distance, and
     * atEdge marks an unclamped offset of zero.
     */
    public static final class ScrollState {
        public int offset;
        public int distance;
        public boolean atEdge;
    }

    protected ScrollState state;

    /**
     * The sign passed by subclasses (1 or -1); it multiplies the menu width in threshold checks.
     */
    private int direction;

    private View view;

    public ScrollHandler(int direction, View view) {
        this.direction = direction;
        this.view = view;
        state = new ScrollState();
    }

    public int getDirection() {
        return direction;
    }

    public View getView() {
        return view;
    }

    /**
     * Called when scrolling occurs.
     *
     * @return the updated scroll state
     */
    public abstract ScrollState resolveScroll(int offset, int distance);

    /**
     * Called when deciding whether to open or close
     */
    public abstract boolean isCloseThreshold(int distance);

    /**
     * Counterpart of isCloseThreshold that decides whether a drag distance opens the menu.
     */
    public abstract boolean isOpenThreshold(int distance);

    /**
     * Decides from the release position x whether a fling opens the menu.
     */
    public abstract boolean isFlingOpen(int offset, float x);

    /**
     * Starts scrolling the menu open.
     */
    public abstract void startOpenAnimation(OverScroller scroller, int finalOffset, int deltaX);

    /**
     * Starts scrolling the menu closed.
     */
    public abstract void startCloseAnimation(OverScroller scroller, int finalOffset, int deltaX);

    /**
     * Starts the scroll that returns the content to rest from finalOffset.
     */
    public abstract void startBounceBack(OverScroller scroller, int finalOffset, int deltaX);

    /**
     * Same as getView().getWidth(), so the view must be laid out for a non-zero width.
     */
    public int getViewWidth() {
        return getView().getWidth();
    }
}
