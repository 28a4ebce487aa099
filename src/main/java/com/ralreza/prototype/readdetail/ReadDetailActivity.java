package com.ralreza.prototype.readdetail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.ralreza.prototype.data.proto.ReadTaskProto;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.ui.base.BaseActivity;
import com.ralreza.prototype.ui.base.BaseFragment;

import java.util.HashMap;

import kotlin.Metadata;
import kotlin.jvm.JvmStatic;
import kotlin.jvm.internal.DefaultConstructorMarker;

import org.jetbrains.annotations.Nullable;

@Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u001c\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\u0018\0 \b2\u00020\u0001:\u0001\bB\u0005\u00a2\u0006\u0002\u0010\u0002J\b\u0010\u0003\u001a\u00020\u0004H\u0016J\u0012\u0010\u0005\u001a\u00020\u00042\b\u0010\u0006\u001a\u0004\u0018\u00010\u0007H\u0014\u00a8\u0006\t", d2 = {"Lcom/ralreza/prototype/readdetail/ReadDetailActivity;", "Lcom/ralreza/prototype/ui/base/BaseActivity;", "()V", "onBackPressed", "", "onCreate", "savedInstanceState", "Landroid/os/Bundle;", "Companion", "app_youqukxRelease"})
public final class ReadDetailActivity extends BaseActivity {
    public static final Companion Companion = new Companion(null);
    private HashMap _$_findViewCache;

    @JvmStatic
    public static final void start(@Nullable Context context, @Nullable RouteProto.Route route) {
        Companion.start(context, route);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(savedInstanceState == null) {
            String basicUrl = this.getIntent().getStringExtra("arg_basic_url");
            int readingItemId = this.getIntent().getIntExtra("arg_reading_item_id", 0);
            String readingTitle = this.getIntent().getStringExtra("arg_reading_title");
            this.loadFragment(ReadDetailFragment.Companion.newInstance(this.route, basicUrl, readingItemId, readingTitle));
        }

    }

    @Override
    public void onBackPressed() {
        boolean handled;
        FragmentManager fragmentManager = this.getSupportFragmentManager();
        findHandler: {
            if(fragmentManager != null) {
                Fragment fragment = fragmentManager.findFragmentById(android.R.id.content);
                BaseFragment baseFragment;
                if(!(fragment instanceof BaseFragment)) {
                    baseFragment = null;
                } else {
                    baseFragment = (BaseFragment)fragment;
                }

                if(baseFragment != null) {
                    handled = baseFragment.onBackPressed();
                    break findHandler;
                }
            }

            handled = false;
        }

        if(!handled) {
            super.onBackPressed();
        }

    }

    public View _$_findCachedViewById(int id) {
        if(this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View cached = (View)this._$_findViewCache.get(Integer.valueOf(id));
        View view = cached;
        if(cached == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void _$_clearFindViewByIdCache() {
        if(this._$_findViewCache != null) {
            this._$_findViewCache.clear();
        }

    }

    @Metadata(k = 1, mv = {1, 1, 11}, bv = {1, 0, 2}, d1 = "\0\u001e\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002J\u001c\u0010\u0003\u001a\u00020\u00042\b\u0010\u0005\u001a\u0004\u0018\u00010\u00062\b\u0010\u0007\u001a\u0004\u0018\u00010\bH\u0007\u00a8\u0006\t", d2 = {"Lcom/ralreza/prototype/readdetail/ReadDetailActivity$Companion;", "", "()V", "start", "", "context", "Landroid/content/Context;", "route", "Lcom/ralreza/prototype/data/proto/RouteProto$Route;", "app_youqukxRelease"})
    public static final class Companion {
        private Companion() {
        }

        @JvmStatic
        public final void start(@Nullable Context context, @Nullable RouteProto.Route route) {
            if(route != null) {
                try {
                    ReadTaskProto.ReadingItem readingItem = ReadTaskProto.ReadingItem.parseFrom(route.getData());
                    Intent intent = new Intent(context, ReadDetailActivity.class);
                    intent.putExtra("arg_base_route", route.toByteArray());
                    intent.putExtra("arg_basic_url", readingItem.getUrl());
                    intent.putExtra("arg_reading_item_id", readingItem.getId());
                    intent.putExtra("arg_reading_title", readingItem.getTitle());
                    if(context != null) {
                        context.startActivity(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
