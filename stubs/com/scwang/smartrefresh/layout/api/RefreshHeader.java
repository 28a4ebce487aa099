// Stand-in for SmartRefreshLayout's refresh header type (com.scwang.smartrefresh.layout.api), which no
// package registry serves: a spinner in the band a pull opens above the content.
package com.scwang.smartrefresh.layout.api;

import android.content.Context;
import android.widget.ProgressBar;

public class RefreshHeader extends ProgressBar {
    public RefreshHeader(Context context) {
        super(context);
    }
}
