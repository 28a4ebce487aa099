/*
 * Fetches and saves article categories for a given source over the network and hands fetch results
 * to an ArticleCateView. Network callbacks never call the view themselves; they post messages to
 * the shared EventBus, and handleMessage forwards those to the view only while one is attached, so
 * results that arrive after detachView are dropped. A failed save stays in pendingCates and is
 * resent by a delayed MSG_RETRY message until a save succeeds or the view is detached.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.ralreza.library.util.Logger;
import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.data.proto.ArticleProtos.GetCatesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.SaveCatesRequest;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.base.CacheManager;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.ui.view.ArticleCateView;
import com.ralreza.prototype.ui.component.ChannelManager;

import java.io.IOException;
import java.net.UnknownHostException;
import java.util.List;

public class ArticleCatePresenterImpl implements ChannelManager {
    private final String TAG = ArticleCatePresenterImpl.class.getSimpleName();

    private final int MSG_RESULT = 1;
    private final int MSG_RETRY = 2;

    private ArticleCateView view;

    private final NetModel httpClient;
    private final EventBus handler;
    private final CacheManager dataStore;

    /**
     * Latest save request the server has not yet confirmed, or null once a save succeeds; a newer
     * saveCates call replaces it, so a retry always resends the most recent list.
     */
    private SaveCatesRequest pendingCates;

    public ArticleCatePresenterImpl(NetModel httpClient, EventBus handler, CacheManager dataStore) {
        this.httpClient = httpClient;
        this.handler = handler;
        this.dataStore = dataStore;
    }

    @Override
    public void attachView(ArticleCateView view) {
        this.view = view;

        handler.register(this);
    }

    @Override
    public void getCates(Cate.Source source) {
        GetCatesRequest.Builder builder = GetCatesRequest.newBuilder();
        builder.setSource(source);
        // The request's logon flag is true exactly when the cache holds a user.
        boolean isLogon = dataStore.getUser() != null;
        builder.setLogon(isLogon);

        httpClient.post("http://service.example/article/getCates", builder.build().toByteArray(), new GetCateCallback());
    }

    @Override
    public void saveCates(Cate.Source source, List<String> cates) {
        pendingCates = SaveCatesRequest.newBuilder()
                .setSource(source)
                .addAllCates(cates).build();
        httpClient.post("http://service.example/article/saveCates", pendingCates.toByteArray(), new SaveCateCallback());
    }

    @Override
    public void detachView() {
        view = null;
        handler.unregister();
        // Removing a queued retry stops a save from being resent after detach.
        if (handler.hasMessages(MSG_RETRY)) {
            handler.removeMessages(MSG_RETRY);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RESULT:
                // The message object is either an Exception or the category list; the list cast is
                // unchecked.
                if (msg.obj instanceof Exception) {
                    view.onGetCates(null, (Exception) msg.obj);
                } else {
                    view.onGetCates((List<Cate>) msg.obj, null);
                }
                break;
            case MSG_RETRY:
                // a later save may have succeeded meanwhile and left nothing pending
                if (pendingCates != null) {
                    httpClient.post("http://service.example/article/saveCates", pendingCates.toByteArray(), new SaveCateCallback());
                }
                break;
        }
    }

    private class GetCateCallback implements ResponseCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            // A code of 1 counts as success; any other code becomes an ApiException with the
            // server's code and message, sent on the same MSG_RESULT path.
            if (1 == code) {
                handler.send(MSG_RESULT, Cate.CateListResponse.parseFrom(data).getCatesList());
            } else {
                handler.send(MSG_RESULT, new ApiException(code, message));
            }
        }

        @Override
        public void onError(Exception e) {
            handler.send(MSG_RESULT, e);
        }
    }

    private final class SaveCateCallback implements ResponseCallback {
        @Override
        public void onResponse(int code, String message, byte[] data, String eTag) throws IOException {
            if (1 == code) {
                pendingCates = null;
                Logger.d(TAG, "save cate success");
            } else {
                // Each failed save schedules another retry with a delay of 6666, so retries repeat
                // until a success clears pendingCates or detachView removes the queued message.
                handler.sendEmptyMessageDelayed(MSG_RETRY, 6666);
            }
        }

        @Override
        public void onError(Exception e) {
            // A host lookup failure schedules no retry; the request stays pending but is sent
            // again only by a later saveCates call.
            if (!(e instanceof UnknownHostException)) {
                handler.sendEmptyMessageDelayed(MSG_RETRY, 6666);
            }
        }
    }

}
