// Stand-in for the tick seek bar library's listener (com.warkiz.tickseekbar.OnSeekChangeListener),
// which Maven Central does not serve; see TickSeekBar.
package com.warkiz.tickseekbar;

public interface OnSeekChangeListener {

    void onSeeking(SeekParams seekParams);

    void onStartTrackingTouch(TickSeekBar seekBar);

    void onStopTrackingTouch(TickSeekBar seekBar);
}
