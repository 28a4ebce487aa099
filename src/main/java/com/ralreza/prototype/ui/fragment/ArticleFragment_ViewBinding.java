/*
 * Binds ArticleFragment's views: the constructor finds each required view by id in the source
 * view, checks its type, stores it in the fragment's field, and sends clicks on the toggle, tip
 * and icon through debouncing listeners to ArticleFragment.onClick. It keeps those three clickable
 * views so unbind can remove their listeners after clearing every fragment field, and only then
 * calls the superclass unbind.
 */
package com.ralreza.prototype.ui.fragment;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;
import com.ralreza.prototype.ui.widget.LoadingLayout;
import com.ralreza.prototype.ui.widget.NavigationLayout;
import com.ralreza.youqukx.R;

public class ArticleFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Cleared by unbind, so a second unbind hits the guard below.
   */
  private ArticleFragment target;

  /**
   * The clickable views are kept here because unbind has already nulled the fragment's fields when
   * it removes their listeners.
   */
  private View toggleClickListenerView;

  private View firstChlTipClickView;

  private View iconClickView;

  @UiThread
  public ArticleFragment_ViewBinding(final ArticleFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // A required lookup throws an exception naming the field when the id is missing or the view
    // has another type.
    target.actionBar = Utils.findRequiredViewAsType(source, R.id.action_bar, "field 'actionBar'", ConstraintLayout.class);
    target.linearLayout = Utils.findRequiredViewAsType(source, R.id.id1, "field 'linearLayout'", LinearLayout.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'tabLayout'", NavigationLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", ViewPager.class);
    view = Utils.findRequiredView(source, R.id.toggle, "field 'toggleView' and method 'onClick'");
    target.toggleView = view;
    toggleClickListenerView = view;
    // Debouncing drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.reloadStub = Utils.findRequiredViewAsType(source, R.id.reload, "field 'reloadStub'", ViewStub.class);
    target.networkErrorStub = Utils.findRequiredViewAsType(source, R.id.network_error, "field 'networkErrorStub'", ViewStub.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.loading_layout, "field 'loadingView'", LoadingLayout.class);
    view = Utils.findRequiredView(source, R.id.first_chl_tip, "field 'firstChlTipView' and method 'onClick'");
    // The view found above is cast to its field type and assigned, while the same view also keeps
    // the click listener.
    target.firstChlTipView = Utils.castView(view, R.id.first_chl_tip, "field 'firstChlTipView'", HLTextView.class);
    firstChlTipClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.icon, "field 'iconView' and method 'onClick'");
    target.iconView = Utils.castView(view, R.id.icon, "field 'iconView'", HLTextView.class);
    iconClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    ArticleFragment target = this.target;
    // Unbinding twice is an error rather than a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.actionBar = null;
    target.linearLayout = null;
    target.tabLayout = null;
    target.viewPager = null;
    target.toggleView = null;
    target.reloadStub = null;
    target.networkErrorStub = null;
    target.loadingView = null;
    target.firstChlTipView = null;
    target.iconView = null;

    // Listeners are removed so the views no longer reach the fragment through onClick.
    toggleClickListenerView.setOnClickListener(null);
    toggleClickListenerView = null;
    firstChlTipClickView.setOnClickListener(null);
    firstChlTipClickView = null;
    iconClickView.setOnClickListener(null);
    iconClickView = null;

    super.unbind();
  }
}
