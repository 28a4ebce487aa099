/*
 * Binds ArticleDetailFragmentX's bridge web view, count-down view and three ViewStubs after
 * HybridFragmentX_ViewBinding has bound the inherited views. unbind clears these five fields
 * before the superclass clears its own.
 */
package com.ralreza.prototype.ui.hybrid;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.library.widget.ArticleCountDownView;
import com.ralreza.youqukx.R;

public class ArticleDetailFragmentX_ViewBinding extends HybridFragmentX_ViewBinding {
    private ArticleDetailFragmentX target;

    @UiThread
    public ArticleDetailFragmentX_ViewBinding(ArticleDetailFragmentX target, View source) {
        super(target, source);

        this.target = target;

        target.mBridgeView = Utils.findRequiredViewAsType(source, R.id.bridge, "field 'mBridgeView'", HLBridgeWebView.class);
        // The stubs are stored uninflated, as ViewStub, so they still have to be inflated before
        // use. Each required lookup throws if the id is missing or the view has another type.
        target.mBottomBarStub = Utils.findRequiredViewAsType(source, R.id.bottom_bar, "field 'mBottomBarStub'", ViewStub.class);
        target.mWelfareStub = Utils.findRequiredViewAsType(source, R.id.welfare, "field 'mWelfareStub'", ViewStub.class);
        target.mVideoStub = Utils.findRequiredViewAsType(source, R.id.video_view, "field 'mVideoStub'", ViewStub.class);
        target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'mCountDownView'", ArticleCountDownView.class);
    }

    @Override public void unbind() {
        ArticleDetailFragmentX target = this.target;
        // A second unbind throws, since the first one nulls this.target before clearing the
        // fields.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBridgeView = null;
        target.mBottomBarStub = null;
        target.mWelfareStub = null;
        target.mVideoStub = null;
        target.mCountDownView = null;

        super.unbind();
    }
}
