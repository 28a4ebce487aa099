/*
 * Chooses between two share paths by whether the payload has a url key. With a url, it builds the
 * share content itself and hands it straight to SocialView.onShare. Without one, it passes type
 * and id to CommentPresenter.share. Both paths answer ok once the call returns.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.data.proto.ShareProtos;
import com.ralreza.prototype.data.proto.ShareProtos.ShareData;
import com.ralreza.prototype.ui.component.CommentPresenter;
import com.ralreza.prototype.ui.view.SocialView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "share": {channel, url, title, imageUrl, brief} shares that content at once; {channel, type, id}
 * first asks the server what to share. The screen shares the answer.
 */
public class ShareHandler implements BridgeHandler {
    private final SocialView mView;
    private final CommentPresenter mSocialCtrler;

    public ShareHandler(SocialView view, CommentPresenter socialCtrler) {
        mView = view;
        mSocialCtrler = socialCtrler;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            // channel must exactly match a ShareProtos.Channel constant name. An unknown name
            // makes valueOf throw IllegalArgumentException, which is answered as code 0. A missing
            // channel uses "all", which goes through the same lookup.
            ShareProtos.Channel channel = ShareProtos.Channel.valueOf(object.optString("channel", "all"));
            if (object.has("url")) {
                // Only url is required on this path; a missing title, imageUrl or brief becomes an
                // empty string.
                ShareProtos.Share.Content content = ShareProtos.Share.Content.newBuilder()
                        .setUrl(object.getString("url"))
                        .setTitle(object.optString("title"))
                        .setImageUrl(object.optString("imageUrl"))
                        .setBrief(object.optString("brief"))
                        .build();
                mView.onShare(ShareData.newBuilder().setContent(content).setChannel(channel).build(), null);
            } else {
                mSocialCtrler.share(object.getInt("type"), object.getInt("id"), channel);
            }
            function.onCallBack(Results.ok());
        } catch (JSONException | IllegalArgumentException e) {
            function.onCallBack(Results.error(e));
        }
    }
}
