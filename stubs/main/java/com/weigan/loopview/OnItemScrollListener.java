/*
 * Stand-in for the wheel picker library com.weigan.loopview, which no registry here serves:
 * only the members this app calls. Told while a LoopView is dragged and when a drag starts or
 * settles.
 */
package com.weigan.loopview;

public interface OnItemScrollListener {
    void onItemScrolling(LoopView loopView, int currentItemPos, int offset, int itemHeight);

    void onItemScrollStateChanged(LoopView loopView, int currentItemPos, int offset, int itemHeight,
            int scrollState);
}
