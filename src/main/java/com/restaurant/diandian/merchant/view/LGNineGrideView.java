/*
 * Picture grid. setUrls rebuilds the children from at most the first nine addresses; each is an
 * ImageView made and filled by the loader, with a click listener that reports its index. onMeasure
 * makes every cell a square one third of the given width and sizes the view to the rows used.
 * onLayout places child i at column i mod 3 and row i div 3.
 */
package com.restaurant.diandian.merchant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * Shows up to nine pictures in a three-column grid; images are loaded by GlideNineGridLoader.
 */
public class LGNineGrideView extends ViewGroup {
    private static final int COLUMNS = 3;
    /**
     * Set at construction with no setter, so every grid uses the same loader.
     */
    private ImageLoader imageLoader = GlideNineGridLoader.getInstance();
    private OnItemClickListener onItemClickListener;

    public LGNineGrideView(Context context) {
        super(context);
    }

    public LGNineGrideView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUrls(List<String> urls) {
        // Old pictures go first, so each call replaces the grid; an empty list leaves it empty and
        // zero high.
        removeAllViews();
        for (int i = 0; i < urls.size() && i < 9; i++) {
            // Copied into a final local so that each listener reports its own position.
            final int index = i;
            ImageView imageView = imageLoader.createImageView(getContext());
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(index, v);
                    }
                }
            });
            addView(imageView);
            imageLoader.displayImage(getContext(), urls.get(i), imageView);
        }
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // E.g. a width of 300 gives 100-pixel cells. Any remainder of the width stays empty on the
        // right.
        int cell = width / COLUMNS;
        // Rounds up: 4 pictures need 2 rows, 9 need 3, and 0 need none.
        int rows = (getChildCount() + COLUMNS - 1) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, rows * cell);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width given to onLayout. E.g. with 100-pixel cells, child 4 goes to left 100,
        // top 100.
        int cell = (r - l) / COLUMNS;
        for (int i = 0; i < getChildCount(); i++) {
            int left = (i % COLUMNS) * cell;
            int top = (i / COLUMNS) * cell;
            getChildAt(i).layout(left, top, left + cell, top + cell);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int index, View view);
    }

    public interface ImageLoader {
        void displayImage(Context context, String url, ImageView imageView);

        ImageView createImageView(Context context);
    }
}
