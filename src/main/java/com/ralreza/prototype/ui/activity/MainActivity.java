package com.ralreza.prototype.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.ralreza.prototype.data.proto.ActionProto.ActionResponse;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.MainPresenterContract;
import com.ralreza.prototype.ui.fragment.ArticleFragment;
import com.ralreza.prototype.ui.view.MainView;

import dagger.android.AndroidInjection;

import javax.inject.Inject;

/**
 * The launcher screen: the article tabs. MainPresenter fetches the config, runs the scheduled
 * dynamic-data and view-url fetches and uploads the app infos; back goes to the current page first,
 * then asks the server's exit answer and leaves when it comes (a second back leaves without it).
 */
public class MainActivity extends BaseActivity implements MainView {

    @Inject
    MainPresenterContract mainPresenter;

    private boolean exitRequested;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        mainPresenter.attachView(this);
        mainPresenter.fetchConfig();
        mainPresenter.scheduleTasks();
        mainPresenter.uploadAppInfos(this);
        if (savedInstanceState == null) {
            loadFragment(ArticleFragment.newInstance(route));
        }
    }

    @Override
    protected void onDestroy() {
        mainPresenter.cancelScheduledTasks();
        mainPresenter.detachView();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(android.R.id.content);
        if (fragment instanceof BaseFragment && ((BaseFragment) fragment).onBackPressed()) {
            return;
        }
        if (exitRequested) {
            super.onBackPressed();
            return;
        }
        exitRequested = true;
        mainPresenter.notifyAppExit();
    }

    @Override
    public void onExitResult(ActionResponse response) {
        finish();
    }
}
