// Stand-in for SmartRefreshLayout's OnMultiPurposeListener (com.scwang.smartrefresh.layout.listener),
// which no package registry serves, with the one call the code takes: the header's moves.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

public interface OnMultiPurposeListener {
    // percent is offset / headerHeight; it goes above 1 when the pull goes past the header.
    void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int extendHeight);
}
