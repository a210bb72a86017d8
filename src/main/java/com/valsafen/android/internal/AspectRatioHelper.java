/*
 * Computes the measure specs that keep a view's content at its aspect ratio, using the content's
 * pixel size and the selected mode. A view calls getSizes from onMeasure. setSize and
 * setAspectRatio store new inputs and request a new layout and redraw, so the next measure pass
 * comes back to getSizes.
 */
package com.valsafen.android.internal;

import android.util.Pair;
import android.view.View;

import com.valsafen.android.api.player.AspectRatio;

/**
 * Common measuring logic that keeps a view's content at the chosen aspect ratio.
 */
public class AspectRatioHelper {

    private final View view;

    /**
     * Zero means the content size is unknown, and getSizes then passes the specs through
     * unchanged.
     */
    private int contentWidth;
    private int contentHeight;
    private AspectRatio aspectRatio = AspectRatio.FIT;

    public AspectRatioHelper(View view) {
        this.view = view;
    }

    public Pair<Integer, Integer> getSizes(int widthMeasureSpec, int heightMeasureSpec) {
        if (contentWidth == 0 || contentHeight == 0 || aspectRatio == AspectRatio.FILL) {
            // no content size known yet, or the view is simply filled
            return Pair.create(widthMeasureSpec, heightMeasureSpec);
        } else {
            int viewWidth = View.MeasureSpec.getSize(widthMeasureSpec);
            int viewHeight = View.MeasureSpec.getSize(heightMeasureSpec);
            // Height the content needs at full view width, in int arithmetic that truncates. For
            // 1920x1080 content in a 1000-wide view this is 1080*1000/1920 = 562.
            int scaledHeight = (contentHeight * viewWidth) / contentWidth;
            if (aspectRatio == AspectRatio.FIT) {
                // Shrink to ensure we're not exceeding view dimensions
                if(scaledHeight > viewHeight) {
                    viewWidth = (contentWidth * viewHeight) / contentHeight;
                } else {
                    viewHeight = scaledHeight;
                }
                return Pair.create(
                        View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.EXACTLY)
                );
            } else {
                // cover/crop to ensure there are no "black bars"
                if(scaledHeight > viewHeight) {
                    viewHeight = scaledHeight;
                } else {
                    // Cover case example: 1920x1080 content in a 1000x1000 view gives scaledHeight
                    // 562, which is not above 1000. Width therefore becomes 1920*1000/1080 = 1777
                    // while height stays 1000.
                    viewWidth = (contentWidth * viewHeight) / contentHeight;
                }
                return Pair.create(
                        View.MeasureSpec.makeMeasureSpec(viewWidth, View.MeasureSpec.AT_MOST),
                        View.MeasureSpec.makeMeasureSpec(viewHeight, View.MeasureSpec.AT_MOST)
                );
            }
        }
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        // Skips the layout pass when the mode is unchanged.
        if(this.aspectRatio == aspectRatio) {
            return;
        }
        this.aspectRatio = aspectRatio;
        view.requestLayout();
        view.invalidate();
    }

    public void setSize(int width, int height) {
        contentWidth = width;
        contentHeight = height;
        view.requestLayout();
        view.invalidate();
    }
}
