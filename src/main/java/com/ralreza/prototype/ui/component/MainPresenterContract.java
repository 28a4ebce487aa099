/*
 * Presenter contract for the main screen: attach a MainView, schedule or cancel periodic tasks,
 * fetch config, refresh data, upload app information, and signal exit.
 */
package com.ralreza.prototype.ui.component;

import android.content.Context;

import com.ralreza.prototype.ui.view.MainView;

public interface MainPresenterContract extends BasePresenter {
    void attachView(MainView view);

    void scheduleTasks();

    void cancelScheduledTasks();

    void fetchConfig();

    void refreshDynamicData();

    void uploadAppInfos(Context context);

    void notifyAppExit();
}
