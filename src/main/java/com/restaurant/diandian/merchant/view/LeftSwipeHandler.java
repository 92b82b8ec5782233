/*
 * Scroll rules for a menu revealed by positive offsets. resolveScroll clamps the offset into the
 * range 0 to the menu width. The threshold checks compare a drag distance with the menu width
 * times the direction. The animation methods start OverScroller moves, and the optional listener
 * hears onOpened when the open animation starts.
 */
package com.restaurant.diandian.merchant.view;

import android.view.View;
import android.widget.OverScroller;

public class LeftSwipeHandler extends ScrollHandler {
    private OnSwipeRightListener listener ;
    /**
     * The one-argument form uses direction -1 and has no listener. The two-argument form uses
     * direction 1, which flips the sign of the width in both threshold checks.
     */
    public LeftSwipeHandler(View menuView){
        super(-1, menuView);
    }

    public LeftSwipeHandler(View menuView, OnSwipeRightListener listener) {
        super(1, menuView);
        this.listener = listener;
    }

    @Override
    public ScrollState resolveScroll(int offset, int distance) {
        state.offset = offset;
        state.distance = distance;
        state.atEdge = false;
        // atEdge is taken from the raw offset before clamping, so a negative offset clamped to 0
        // is not flagged as the edge.
        if(state.offset == 0)
            state.atEdge = true;
        if (state.offset < 0)
            state.offset = 0;
        if (state.offset > getView().getWidth())
            state.offset = getView().getWidth();
        return state;
    }

    @Override
    public boolean isCloseThreshold(int distance) {
        // With width 200 and direction 1, close applies when distance > -200 and open applies when
        // distance >= -200; the two differ only at exactly -200.
        return distance > -getView().getWidth() * getDirection();
    }

    @Override
    public boolean isOpenThreshold(int distance) {
        return distance >= -getView().getWidth() * getDirection();
    }

    @Override
    public boolean isFlingOpen(int offset, float x) {
        // A fling opens when x lies left of the offset minus the menu width.
        return x < offset- getView().getWidth();
    }

    @Override
    public void startOpenAnimation(OverScroller scroller, int finalOffset, int deltaX) {

        // With finalOffset -50 and width 200, the scroll starts at 50 and moves 150 to reach 200;
        // deltaX is passed as the duration.
        scroller.startScroll(Math.abs(finalOffset), 0,
                getView().getWidth() - Math.abs(finalOffset), 0, deltaX);

        if(listener!=null){
            listener.onOpened();
        }
    }

    @Override
    public void startCloseAnimation(OverScroller scroller, int finalOffset, int deltaX) {
        scroller.startScroll(Math.abs(finalOffset), 0,
                getView().getWidth() - Math.abs(finalOffset), 0, deltaX);
    }

    @Override
    public void startBounceBack(OverScroller scroller, int finalOffset, int deltaX) {
        // Runs from -|finalOffset| forward by |finalOffset|, ending at 0.
        scroller.startScroll(-Math.abs(finalOffset), 0,
                Math.abs(finalOffset), 0, deltaX);
    }
    public interface OnSwipeRightListener{
        public void onOpened();
    }
}
