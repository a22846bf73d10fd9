// Stand-in for the RoundedHorizontalProgressBar library view: a plain horizontal ProgressBar
// (max 100) whose animated update jumps straight to the end value.
package com.sasank.roundedhorizontalprogress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class RoundedHorizontalProgressBar extends ProgressBar {
    public RoundedHorizontalProgressBar(Context context) {
        this(context, null);
    }

    public RoundedHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(false);
        setMax(100);
    }

    // Duration and start value are ignored; the bar shows `to` at once.
    public void animateProgress(int duration, int from, int to) {
        setProgress(to);
    }
}
