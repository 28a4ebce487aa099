/*
 * Sets MainActivity's injected presenter from a provider. injectMembers takes one presenter from
 * the provider on each call and stores it through the static injectMainPresenter, which writes the
 * package-visible field directly.
 */
package com.ralreza.prototype.ui.activity;

import com.ralreza.prototype.ui.component.MainPresenterContract;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
    private final Provider<MainPresenterContract> mainPresenterProvider;

    public MainActivity_MembersInjector(Provider<MainPresenterContract> mainPresenterProvider) {
        this.mainPresenterProvider = mainPresenterProvider;
    }

    public static MembersInjector<MainActivity> create(Provider<MainPresenterContract> mainPresenterProvider) {
        return new MainActivity_MembersInjector(mainPresenterProvider);
    }

    @Override
    public void injectMembers(MainActivity instance) {
        // The provider is asked again on every injection, so whether activities share a presenter
        // depends on the provider.
        injectMainPresenter(instance, mainPresenterProvider.get());
    }

    public static void injectMainPresenter(MainActivity instance, MainPresenterContract mainPresenter) {
        instance.mainPresenter = mainPresenter;
    }
}
