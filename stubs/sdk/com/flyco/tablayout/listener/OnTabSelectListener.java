// Stand-in for the tab layout library's listener (com.flyco.tablayout.listener.OnTabSelectListener).
// That library is not served by Maven Central; see com.flyco.tablayout.SlidingTabLayout.
package com.flyco.tablayout.listener;

public interface OnTabSelectListener {

    /** A tab other than the current one was tapped. */
    void onTabSelect(int position);

    /** The current tab was tapped again. */
    void onTabReselect(int position);
}
