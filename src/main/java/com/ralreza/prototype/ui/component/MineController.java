/*
 * Presenter contract for the user's own screen: attach a FirstCashView, then refresh config, user
 * info, wallet, or withdraw.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.ui.view.FirstCashView;

public interface MineController extends BasePresenter {
    void attachView(FirstCashView view);

    void refreshConfig();

    void fetchUserInfo();

    void reloadWallet();

    void withdraw();
}
