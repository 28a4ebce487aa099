package com.ralreza.prototype.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.protobuf.ByteString;
import com.ralreza.jsbridge.LayerActivity;
import com.ralreza.prototype.data.proto.RouteProto;
import com.ralreza.prototype.data.proto.RouteProto.RouteTarget;
import com.ralreza.prototype.readdetail.ReadDetailActivity;
import com.ralreza.prototype.ui.activity.RouteActivity;
import com.ralreza.prototype.ui.hybrid.HLLayerActivity;

/**
 * Opens screens by path, route target or URL. A screen this project does not hold is started as
 * an Intent with ACTION_ROUTE that names it in EXTRA_TARGET. A target that requires login opens
 * the login screen while no user is cached.
 */
public class HLRouter {
    public static final String ACTION_ROUTE = "com.ralreza.youqukx.action.ROUTE";
    public static final String EXTRA_TARGET = "route_target";

    private final CacheManager cacheManager;

    public HLRouter(CacheManager cacheManager) {
        this.cacheManager = cacheManager;
    }

    public void open(Context context, String path) {
        if (path != null && path.startsWith("http")) {
            openUrl(context, path);
        } else {
            start(context, target(context, path));
        }
    }

    public void open(Context context, RouteTarget target) {
        if (target.getRequireLogin() && cacheManager.getUser() == null) {
            openLogin(context);
            return;
        }
        start(context, target(context, target.getType().name()).putExtra("target", target.toByteArray()));
    }

    public void navigate(Context context, String route) {
        open(context, route);
    }

    // A route whose data is a reading item opens its read task page.
    public void navigate(Context context, RouteProto.Route route) {
        ReadDetailActivity.start(context, route);
    }

    public void openUrl(Context context, String url) {
        start(context, new Intent(context, HLLayerActivity.class).putExtra(LayerActivity.EXTRA_URL, url));
    }

    public void openLogin(Context context) {
        start(context, target(context, "login"));
    }

    public void openSettings(Context context) {
        start(context, target(context, "settings"));
    }

    public void openWallet(Context context, int tab) {
        start(context, target(context, "wallet").putExtra("tab", tab));
    }

    public void openArticle(Context context, ByteString article) {
        start(context, target(context, "article").putExtra("article", article.toByteArray()));
    }

    public void openHongBao(Context context) {
        start(context, target(context, "hongbao"));
    }

    // The screen of this project that a name opens (a page RouteActivity hosts);
    // any other name leaves as an ACTION_ROUTE Intent.
    private static Intent target(Context context, String name) {
        Intent intent;
        if ("profile".equals(name) || "article".equals(name) || "hongbao".equals(name) || "video".equals(name)) {
            intent = new Intent(context, RouteActivity.class);
        } else {
            intent = new Intent(ACTION_ROUTE).setPackage(context.getPackageName());
        }
        return intent.putExtra(EXTRA_TARGET, name);
    }

    private static void start(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
