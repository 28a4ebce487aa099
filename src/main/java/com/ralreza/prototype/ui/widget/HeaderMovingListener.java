package com.ralreza.prototype.ui.widget;

import com.scwang.smartrefresh.layout.listener.OnMultiPurposeListener;

/**
 * Follows the refresh header's moves (onHeaderMoving) of a SmartRefreshLayout.
 */
public interface HeaderMovingListener extends OnMultiPurposeListener {
}
