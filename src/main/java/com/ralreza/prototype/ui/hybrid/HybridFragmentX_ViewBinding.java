/*
 * Butter Knife binding for HybridFragmentX. After the base binding runs, it looks up the required
 * R.id.bridge view as an HLBridgeWebView and stores it in mBridgeView. unbind clears that field
 * before it calls the base unbind.
 */
package com.ralreza.prototype.ui.hybrid;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.internal.Utils;

import com.ralreza.jsbridge.HLBridgeWebView;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;
import com.ralreza.youqukx.R;

public class HybridFragmentX_ViewBinding extends BaseFragment_ViewBinding {
  private HybridFragmentX target;

  @UiThread
  public HybridFragmentX_ViewBinding(HybridFragmentX target, View source) {
    super(target, source);

    this.target = target;

    target.mBridgeView = Utils.findRequiredViewAsType(source, R.id.bridge, "field 'mBridgeView'", HLBridgeWebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HybridFragmentX target = this.target;
    // The target is nulled on the first unbind, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBridgeView = null;

    super.unbind();
  }
}
