/*
 * Binds the MineFragment's views from an inflated layout and wires seven of them to the fragment's
 * single onClick handler. The constructor first lets BaseFragment_ViewBinding bind the inherited
 * views. It then looks up each id under source and assigns the typed view to a fragment field; for
 * clickable ids it also keeps the view in a private field of this binding. unbind reverses this:
 * it nulls the fragment's fields, detaches the listeners through the stored views, and then lets
 * the superclass clear its part. A binding can be unbound once; a second call throws.
 */
package com.ralreza.prototype.ui.fragment.mine;

import android.support.annotation.UiThread;
import android.support.v7.widget.LinearLayoutCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralreza.library.widget.HLButton;
import com.ralreza.library.widget.HLCircleImageView;
import com.ralreza.library.widget.HLGridLayout;
import com.ralreza.library.widget.HLImageView;
import com.ralreza.library.widget.HLTextView;
import com.ralreza.prototype.ui.base.BaseFragment_ViewBinding;
import com.ralreza.youqukx.R;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class MineFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Non-null from construction until unbind, which uses a null value here to detect a repeated
     * call.
     */
    private MineFragment target;

    @UiThread
    public MineFragment_ViewBinding(MineFragment target, View source) {
        super(target, source);

        this.target = target;

        View view;
        // Each required lookup throws an IllegalStateException naming the quoted field when source
        // lacks the id or the view has another type. The layout must therefore contain every id
        // bound below.
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'refreshLayout'", SmartRefreshLayout.class);
        target.nickNameView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nickNameView'", HLTextView.class);
        // Kept as a plain View, so no type check is made for notice_tip; the same holds for notice
        // and setting below.
        target.noticeTipView = Utils.findRequiredView(source, R.id.notice_tip, "field 'noticeTipView'");
        // For a view that also has a click handler, the raw View is found once and cast separately
        // for the field. It is also stored in avatarClickView, so unbind can remove the listener
        // after the fragment field has been nulled.
        view = Utils.findRequiredView(source, R.id.avatar, "field 'avatarView' and method 'onClick'");
        target.avatarView = Utils.castView(view, R.id.avatar, "field 'avatarView'", HLCircleImageView.class);
        avatarClickView = view;
        // DebouncingOnClickListener drops rapid repeat clicks. Every clickable id here calls the
        // same target.onClick(View), so the fragment gets the clicked view and must branch on it.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                // This captures the constructor's target parameter, not this.target. The call
                // therefore keeps reaching the fragment after this.target is cleared, until unbind
                // removes the listener.
                target.onClick(p0);
            }
        });
        target.avatarBlurView = Utils.findRequiredViewAsType(source, R.id.avatar_blur, "field 'avatarBlurView'", HLImageView.class);
        target.blurLayerView = Utils.findRequiredViewAsType(source, R.id.blur_layer, "field 'blurLayerView'", HLImageView.class);
        view = Utils.findRequiredView(source, R.id.to_login, "field 'toLoginView' and method 'onClick'");
        target.toLoginView = Utils.castView(view, R.id.to_login, "field 'toLoginView'", HLButton.class);
        toLoginClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.day_income_money, "field 'dayIncomeMoneyView' and method 'onClick'");
        target.dayIncomeMoneyView = Utils.castView(view, R.id.day_income_money, "field 'dayIncomeMoneyView'", HLTextView.class);
        dayIncomeMoneyClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.day_income_gold, "field 'dayIncomeGoldView' and method 'onClick'");
        target.dayIncomeGoldView = Utils.castView(view, R.id.day_income_gold, "field 'dayIncomeGoldView'", HLTextView.class);
        dayIncomeGoldClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        target.inviteMoneyView = Utils.findRequiredViewAsType(source, R.id.invite_money, "field 'inviteMoneyView'", HLTextView.class);
        target.inviteGoldView = Utils.findRequiredViewAsType(source, R.id.invite_gold, "field 'inviteGoldView'", HLTextView.class);
        view = Utils.findRequiredView(source, R.id.balance, "field 'balanceView' and method 'onClick'");
        target.balanceView = Utils.castView(view, R.id.balance, "field 'balanceView'", HLTextView.class);
        balanceClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.gold, "field 'goldView' and method 'onClick'");
        target.goldView = Utils.castView(view, R.id.gold, "field 'goldView'", HLTextView.class);
        goldClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
        target.gridLayout = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridLayout'", HLGridLayout.class);
        target.incomeLayout = Utils.findRequiredViewAsType(source, R.id.layout_income, "field 'incomeLayout'", LinearLayoutCompat.class);
        target.inviteCodeView = Utils.findRequiredViewAsType(source, R.id.invite_code, "field 'inviteCodeView'", HLTextView.class);
        target.noticeBtnView = Utils.findRequiredView(source, R.id.notice, "field 'noticeBtnView'");
        target.settingBtnView = Utils.findRequiredView(source, R.id.setting, "field 'settingBtnView'");
        // invite is bound only for its click and no fragment field receives it, so inviteClickView
        // is its only reference for detaching the listener.
        view = Utils.findRequiredView(source, R.id.invite, "method 'onClick'");
        inviteClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(
                    View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind() {
        MineFragment target = this.target;
        // The first unbind sets this.target to null, so a repeat call throws instead of touching
        // fields that are already cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling these fields means the fragment no longer holds references to the bound views
        // once unbind returns.
        target.refreshLayout = null;
        target.nickNameView = null;
        target.noticeTipView = null;
        target.avatarView = null;
        target.avatarBlurView = null;
        target.blurLayerView = null;
        target.toLoginView = null;
        target.recyclerView = null;
        target.dayIncomeMoneyView = null;
        target.dayIncomeGoldView = null;
        target.inviteMoneyView = null;
        target.inviteGoldView = null;
        target.balanceView = null;
        target.goldView = null;
        target.gridLayout = null;
        target.incomeLayout = null;
        target.inviteCodeView = null;
        target.noticeBtnView = null;
        target.settingBtnView = null;

        // Listeners are removed through the binding's own stored views because the matching
        // fragment fields were just set to null. Each stored view is then nulled as well.
        avatarClickView.setOnClickListener(null);
        avatarClickView = null;
        toLoginClickView.setOnClickListener(null);
        toLoginClickView = null;
        dayIncomeMoneyClickView.setOnClickListener(null);
        dayIncomeMoneyClickView = null;
        dayIncomeGoldClickView.setOnClickListener(null);
        dayIncomeGoldClickView = null;
        balanceClickView.setOnClickListener(null);
        balanceClickView = null;
        goldClickView.setOnClickListener(null);
        goldClickView = null;
        inviteClickView.setOnClickListener(null);
        inviteClickView = null;

        // The superclass part is cleared last, reversing the order the constructor used.
        super.unbind();
    }

    /**
     * These seven fields hold the clickable views. Each is set in the constructor and read only in
     * unbind.
     */
    private View avatarClickView;

    private View toLoginClickView;

    private View dayIncomeMoneyClickView;

    private View dayIncomeGoldClickView;

    private View balanceClickView;

    private View goldClickView;

    private View inviteClickView;
}
