package com.ralreza.prototype;

import android.app.Application;

import com.ralreza.prototype.di.AppComponent;

import dagger.android.AndroidInjector;
import dagger.android.HasAndroidInjector;

/**
 * The application: holds the object graph that injects the app's screens.
 */
public class App extends Application implements HasAndroidInjector {
    private AppComponent mComponent;

    @Override
    public void onCreate() {
        super.onCreate();
        mComponent = new AppComponent(this);
    }

    public AppComponent component() {
        return mComponent;
    }

    @Override
    public AndroidInjector<Object> androidInjector() {
        return mComponent;
    }
}
