// Stand-in for SmartRefreshLayout's refresh header type, under the obfuscated name the code calls
// (com.scwang.smartrefresh.layout.a.f_2), which no package registry serves: a spinner in the band
// a pull opens above the content.
package com.scwang.smartrefresh.layout.a;

import android.content.Context;
import android.widget.ProgressBar;

public class f_2 extends ProgressBar {
    public f_2(Context context) {
        super(context);
    }
}
