/*
 * Scroll rules for a menu revealed by negative offsets. resolveScroll clamps the offset into the
 * range from minus the menu width to 0, and threshold checks compare the drag distance with the
 * negative width at direction 1. Opening starts an OverScroller move and notifies the listener;
 * startCloseAnimation starts no scroll.
 */
package com.restaurant.diandian.merchant.view;

import android.util.Log;
import android.view.View;
import android.widget.OverScroller;

public class SwipeMenuCallbacks extends ScrollHandler {


    private LeftSwipeListener listener;


    public SwipeMenuCallbacks(View menuView, LeftSwipeListener listener) {
        // The listener must be non-null, because startOpenAnimation calls onOpened on it directly.
        super(1, menuView);
        this.listener = listener;
    }


    @Override
    public ScrollState resolveScroll(int offset, int distance) {
        state.offset = offset;
        state.distance = distance;
        state.atEdge = false;
        // atEdge comes from the raw offset before clamping, so a positive offset clamped to 0 is
        // not flagged.
        if (state.offset==0)
            state.atEdge = true;
        // With width 200, an offset of 30 becomes 0 and -250 becomes -200.
        if (state.offset >= 0)
            state.offset = 0;
        if (state.offset <= -getView().getWidth())
            state.offset = -getView().getWidth();
        return state;
    }

    @Override
    public boolean isCloseThreshold(int distance) {
        // With width 200, close applies when distance < -200 and open applies when distance <=
        // -200; the two differ only at exactly -200.
        return distance < -getView().getWidth() * getDirection();
    }


    @Override
    public boolean isOpenThreshold(int distance) {
        return distance <= -getView().getWidth() * getDirection();
    }

    @Override
    public boolean isFlingOpen(int offset, float x) {
        Log.e("sml", "x:" + x + " contentViewWidth:" + offset + " menuViewWidth:" + getView().getWidth());
        // Only x against the menu width decides; offset appears only in the log line.
        return x > getView().getWidth();
    }

    @Override
    public void startOpenAnimation(OverScroller scroller, int finalOffset, int deltaX) {

        // With finalOffset -60 and width 200, the scroll starts at 60 and moves 140; deltaX is
        // passed as the duration.
        scroller.startScroll(Math.abs(finalOffset), 0,
                getView().getWidth() - Math.abs(finalOffset), 0, deltaX);
        listener.onOpened();
    }

    @Override
    public void startCloseAnimation(OverScroller scroller, int finalOffset, int deltaX) {

    }

    @Override
    public void startBounceBack(OverScroller scroller, int finalOffset, int deltaX) {
        // Runs from -|finalOffset| forward by |finalOffset|, ending at 0.
        scroller.startScroll(-Math.abs(finalOffset), 0,
                Math.abs(finalOffset), 0, deltaX);
    }

    public interface LeftSwipeListener {
        public void onOpened();
    }
}
