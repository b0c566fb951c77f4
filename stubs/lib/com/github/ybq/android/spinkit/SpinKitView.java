/*
 * Stand-in for SpinKit's SpinKitView (no version of SpinKit is served): a plain indeterminate
 * ProgressBar, usable from layouts. The app only shows and hides it.
 */
package com.github.ybq.android.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    /**
     * Ignores SpinKit's style and color attributes, which real SpinKitView applies.
     */
    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }
}
