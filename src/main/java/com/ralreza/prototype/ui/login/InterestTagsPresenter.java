/*
 * Presenter for the interest-tag screen: fetchTags loads the tag list and submitTags posts the
 * chosen tags, each through NetModel with its own callback. The callbacks post results to the bus
 * under MSG_TAGS, MSG_SUCCESS or MSG_ERROR, and handleMessage turns them into view calls while a
 * view is attached.
 */
package com.ralreza.prototype.ui.login;

import android.os.Message;

import com.ralreza.prototype.common.EventBus;
import com.ralreza.prototype.data.proto.ArticleProtos.InterestTag.InterestTagsResponse;
import com.ralreza.prototype.data.proto.ArticleProtos.InterestTagsRequest;
import com.ralreza.prototype.error.ApiException;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.InterestTagsPresenterContract;
import com.ralreza.prototype.ui.view.InterestTagsView;

import java.io.IOException;

public class InterestTagsPresenter implements InterestTagsPresenterContract {

    /**
     * Message codes shared by the callbacks and handleMessage: MSG_ERROR carries an ApiException,
     * MSG_TAGS the parsed response, and MSG_SUCCESS nothing.
     */
    private final int MSG_ERROR = 1;
    private final int MSG_SUCCESS = 2;
    private final int MSG_TAGS = 3;

    private final NetModel client;
    private final EventBus bus;

    private InterestTagsView view;

    public InterestTagsPresenter(NetModel client, EventBus bus) {
        this.client = client;
        this.bus = bus;
    }

    @Override
    public void attachView(InterestTagsView view) {
        this.view = view;
        // Paired with the unregister in detachView.
        bus.register(this);
    }

    @Override
    public void fetchTags() {
        client.post("http://api.app.example/article/getInterestTags", null, new FetchTagsCallback());
    }

    @Override
    public void submitTags(InterestTagsRequest request) {
        // The request is serialized to protobuf bytes and sent as the post body.
        client.post("http://api.app.example/article/submitInterestTags", request.toByteArray(), new SubmitTagsCallback());
    }

    @Override
    public void handleMessage(Message msg) {
        // Messages that arrive with no view attached are dropped.
        if (view == null) {
            return;
        }
        switch (msg.what) {
            case MSG_ERROR:
                view.onError((Exception) msg.obj);
                break;
            case MSG_SUCCESS:
                view.onSubmitSuccess();
                break;
            case MSG_TAGS:
                view.onTags((InterestTagsResponse) msg.obj);
                break;
        }
    }

    @Override
    public void detachView() {
        view = null;
        bus.unregister();
    }

    private class SubmitTagsCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            // code 1 means success
            if (code == 1) {
                bus.send(MSG_SUCCESS, null);
            } else {
                // A non-success code becomes an ApiException that holds the code and message.
                bus.send(MSG_ERROR, new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            // Transport errors are wrapped in ApiException as well, so onError on the view always
            // receives that type.
            bus.send(MSG_ERROR, new ApiException(e));
        }
    }

    private class FetchTagsCallback implements ResponseCallback {

        @Override
        public void onResponse(int code, String msg, byte[] entity, String eTag) throws IOException {
            if (code == 1) {
                // A body that fails to parse throws out of onResponse instead of posting
                // MSG_ERROR.
                InterestTagsResponse response = InterestTagsResponse.parseFrom(entity);
                bus.send(MSG_TAGS, response);
            } else {
                bus.send(MSG_ERROR, new ApiException(code, msg));
            }
        }

        @Override
        public void onError(Exception e) {
            bus.send(MSG_ERROR, new ApiException(e));
        }
    }
}
