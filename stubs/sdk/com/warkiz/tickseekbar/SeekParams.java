// Stand-in for the tick seek bar library's change report (com.warkiz.tickseekbar.SeekParams), which
// Maven Central does not serve; see TickSeekBar.
package com.warkiz.tickseekbar;

public class SeekParams {

    /** The bar's progress after the change. */
    public final int progress;

    SeekParams(int progress) {
        this.progress = progress;
    }
}
