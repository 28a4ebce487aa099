/*
 * Binds four views of a ReadDetailFragment's layout to its fields after the HybridFragmentX
 * bindings run, and clears them again on unbind. The constructor looks each view up by id and
 * expected type inside the source view. unbind nulls the four fields and then hands over to the
 * parent's unbind.
 */
package com.ralreza.prototype.readdetail;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewStub;

import butterknife.internal.Utils;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.library.widget.ArticleCountDownView;
import com.ralreza.library.widget.HLHub;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX_ViewBinding;
import com.ralreza.youqukx.R;

public final class ReadDetailFragment_ViewBinding extends HybridFragmentX_ViewBinding {
  private ReadDetailFragment target;

  @UiThread
  public ReadDetailFragment_ViewBinding(ReadDetailFragment target, View source) {
    super(target, source);

    // Kept so unbind can reach the fragment, and nulled there to mark the bindings as cleared.
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // text names the field in that error.
    target.mBridgeView = Utils.findRequiredViewAsType(source, R.id.bridge, "field 'mBridgeView'", HLBridgeWebView.class);
    target.hub = Utils.findRequiredViewAsType(source, R.id.hub, "field 'hub'", HLHub.class);
    target.welfareStub = Utils.findRequiredViewAsType(source, R.id.welfare, "field 'welfareStub'", ViewStub.class);
    target.mCountDownView = Utils.findRequiredViewAsType(source, R.id.count_view, "field 'mCountDownView'", ArticleCountDownView.class);
  }

  @Override
  public void unbind() {
    ReadDetailFragment target = this.target;
    // A second unbind call throws here, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeView = null;
    target.hub = null;
    target.welfareStub = null;
    target.mCountDownView = null;

    // The parent's unbind runs after this class's fields are cleared.
    super.unbind();
  }
}
