/*
 * Holds the progress view and an optional refresh content view in a frame that SfPullToRefresh
 * moves and resizes. The pull field must be assigned before the progress view draws or
 * showRefreshContent runs, because both read their values from it.
 */
package com.evdevex.sfpulltorefresh;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The header that SfPullToRefresh moves and resizes. It holds the progress view, filling the
 * header so that the spinner turns about the header's centre, and the refresh content, when one is
 * set, centred over it.
 */
public class HeaderView extends FrameLayout {
    public SfPullToRefresh pull;
    public BackgroundView backgroundView;
    /**
     * Kept so that the next call can remove the view now shown.
     */
    View refreshContent;

    public HeaderView(Context context) {
        super(context);
        backgroundView = new BackgroundView(context);
        addView(backgroundView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the owner's current refresh content, sized by its refresh content width and height
     * scaled by DENSITY, in place of the one shown before.
     */
    void showRefreshContent() {
        // Runs first, so repeated calls never stack two contents and a null content clears the old
        // one.
        removeView(refreshContent);
        refreshContent = pull.getRefreshContent();
        if (refreshContent != null) {
            // For example, 40 by 30 at DENSITY 2 gives an 80 by 60 px view.
            addView(refreshContent, new FrameLayout.LayoutParams((int) (pull.getRefreshContentWidth() * SfPullToRefresh.DENSITY),
                    (int) (pull.getRefreshContentHeight() * SfPullToRefresh.DENSITY), Gravity.CENTER));
        }
    }
}
