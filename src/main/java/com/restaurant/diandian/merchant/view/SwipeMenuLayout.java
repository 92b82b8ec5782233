/*
 * Slides a row's content sideways by scrolling the whole layout. The left menu sits just left of
 * the content and the right menu just right of it, so a negative scroll shows the left one and a
 * positive scroll the right one. Once a horizontal drag passes the touch slop, the layout picks
 * the handler for that side whenever the content is at rest and scrolls by the offset the handler
 * returns. On release, and in the open and close calls, the shared OverScroller is started with
 * the current offset, and computeScroll applies its position each frame.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;
import android.widget.OverScroller;

import com.restaurant.diandian.merchant.R;

/**
 * A row whose content (child id smContentView) can be swiped aside to show a left menu
 * (smMenuViewLeft, opened by swiping right) or a right menu (smMenuViewRight, opened by swiping
 * left). SwipeMenuCallbacks drives the left menu and LeftSwipeHandler the right one; each tells
 * its listener when a swipe opens its menu.
 */
public class SwipeMenuLayout extends FrameLayout {

    /**
     * Length in milliseconds of every open and close animation.
     */
    private static final int DURATION = 200;

    private View leftMenu;
    private View rightMenu;
    private SwipeMenuCallbacks leftSwiper;
    private LeftSwipeHandler rightSwiper;
    /**
     * Handler of the side being dragged or animated. computeScroll uses it to choose the scroll's
     * sign, and the close calls check it. It stays set after a menu closes until the next pick.
     */
    private ScrollHandler current;
    private SwipeMenuCallbacks.LeftSwipeListener leftListener;
    private LeftSwipeHandler.OnSwipeRightListener rightListener;
    private boolean swipeFromLeft = true;
    private boolean swipeFromRight = true;
    private final OverScroller scroller;
    private final int touchSlop;
    private float downX;
    private float lastX;
    private boolean dragging;

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new OverScroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        leftMenu = findViewById(R.id.smMenuViewLeft);
        rightMenu = findViewById(R.id.smMenuViewRight);
        if (leftMenu != null) {
            // The inner listeners read the outer fields when called, so setLeftListener and
            // setRightListener work before or after inflation.
            leftSwiper = new SwipeMenuCallbacks(leftMenu, new SwipeMenuCallbacks.LeftSwipeListener() {
                @Override
                public void onOpened() {
                    if (leftListener != null) leftListener.onOpened();
                }
            });
        }
        if (rightMenu != null) {
            rightSwiper = new LeftSwipeHandler(rightMenu, new LeftSwipeHandler.OnSwipeRightListener() {
                @Override
                public void onOpened() {
                    if (rightListener != null) rightListener.onOpened();
                }
            });
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getMeasuredWidth();
        if (leftMenu != null) {
            // Laid out from minus its width to zero, so a scroll of minus that width shows it
            // fully.
            leftMenu.layout(-leftMenu.getMeasuredWidth(), 0, 0, leftMenu.getMeasuredHeight());
        }
        if (rightMenu != null) {
            // Starts at the content's right edge. For example, width 400 and a menu of 120 place
            // it at 400 to 520, fully shown at scroll 120.
            rightMenu.layout(width, 0, width + rightMenu.getMeasuredWidth(), rightMenu.getMeasuredHeight());
        }
    }

    public void setSwipeFromLeftEnable(boolean enable) {
        swipeFromLeft = enable;
    }

    public void setSwipeFromRightEnable(boolean enable) {
        swipeFromRight = enable;
    }

    public void setLeftListener(SwipeMenuCallbacks.LeftSwipeListener listener) {
        leftListener = listener;
    }

    public void setRightListener(LeftSwipeHandler.OnSwipeRightListener listener) {
        rightListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                // Takes over once the finger has moved more than the slop sideways from the down
                // point. Vertical motion alone is never taken.
                return Math.abs(ev.getX() - downX) > touchSlop;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(x - downX) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    // Positive when the finger moves left: going from 300 to 290 gives 10, pushing
                    // the content toward the right menu.
                    int dx = (int) (lastX - x);
                    // The side is picked only at rest, so a half-open menu keeps its handler. A
                    // disabled side or missing menu gives null, the scroll stays at zero, and each
                    // later move tries again.
                    if (getScrollX() == 0) {
                        // Swiping left shows the right menu, swiping right the left one.
                        current = dx > 0 ? (swipeFromRight ? rightSwiper : null) : (swipeFromLeft ? leftSwiper : null);
                    }
                    if (current != null) {
                        // The handler gets the proposed scroll (for example 40 plus 10 is 50) and
                        // the move, and its offset becomes the new scroll.
                        scrollTo(current.resolveScroll(getScrollX() + dx, dx).offset, 0);
                    }
                    lastX = x;
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging && current != null) {
                    // Opens at half the handler's width or more: with width 160, 80 opens and 79
                    // bounces back. The abs covers the left menu's negative scroll.
                    if (Math.abs(getScrollX()) * 2 >= current.getViewWidth()) {
                        current.startOpenAnimation(scroller, getScrollX(), DURATION);
                    } else {
                        current.startBounceBack(scroller, getScrollX(), DURATION);
                    }
                    invalidate();
                }
                dragging = false;
                return true;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The sign is dropped and then set by the side: positive for the right menu, negative
            // otherwise.
            int x = Math.abs(scroller.getCurrX());
            scrollTo(current == rightSwiper ? x : -x, 0);
            postInvalidate();
        }
    }

    /**
     * Opens the right menu without telling its listener (the row asks for it itself).
     */
    public void openRightMenu() {
        if (rightMenu == null) return;
        current = rightSwiper;
        int offset = Math.abs(getScrollX());
        // Runs from the current offset to the full menu width; for example, width 120 at offset 30
        // moves 90. It uses the laid-out width, which is zero before layout.
        scroller.startScroll(offset, 0, rightMenu.getWidth() - offset, 0, DURATION);
        invalidate();
    }

    public void closeLeftMenu() {
        if (current == leftSwiper) closeMenu();
    }

    public void closeRightMenu() {
        if (current == rightSwiper) closeMenu();
    }

    public void closeMenu() {
        // There is nothing to close until a drag or openRightMenu has picked a side.
        if (current == null) return;
        current.startBounceBack(scroller, getScrollX(), DURATION);
        invalidate();
    }
}
