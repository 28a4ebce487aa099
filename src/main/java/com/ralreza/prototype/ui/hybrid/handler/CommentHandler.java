/*
 * Parses articleId and replyId, which are 0 when absent. It passes
 * HybridFragmentX.showCommentLayout a CommentObject that wraps the page's callback, and the
 * fragment later calls completed on it to answer. Only a malformed JSON string answers at once,
 * with the parse error.
 */
package com.ralreza.prototype.ui.hybrid.handler;

import android.util.Base64;

import com.ralreza.jsbridge.bridge.BridgeHandler;
import com.ralreza.jsbridge.bridge.CallBackFunction;
import com.ralreza.prototype.data.proto.CommentProto.Comment;
import com.ralreza.prototype.ui.hybrid.HybridFragmentX;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * "comment": {articleId, replyId} opens the comment sheet; once the comment is published the page
 * gets {comment, user} (Base64 of their bytes).
 */
public class CommentHandler implements BridgeHandler {
    private final HybridFragmentX mFragment;

    public CommentHandler(HybridFragmentX fragment) {
        mFragment = fragment;
    }

    @Override
    public void onHandler(String data, CallBackFunction function) {
        try {
            JSONObject object = new JSONObject(data);
            mFragment.showCommentLayout(new CommentObject(function),
                    object.optInt("articleId"), object.optInt("replyId"));
        } catch (JSONException e) {
            function.onCallBack(Results.error(e));
        }
    }

    /**
     * The page's call waiting for its comment to be published.
     */
    public static class CommentObject {
        private final CallBackFunction mFunction;

        CommentObject(CallBackFunction function) {
            mFunction = function;
        }

        /**
         * Answers the waiting page with code 1, the comment's protobuf bytes and the user bytes.
         * Both are Base64 without line wraps. Each call invokes the page's callback again.
         */
        public void completed(Comment comment, byte[] user) {
            JSONObject object = new JSONObject();
            try {
                object.put("code", 1);
                object.put("comment", Base64.encodeToString(comment.toByteArray(), Base64.NO_WRAP));
                // Android's JSONObject.put removes the key when the value is null, so a null user
                // leaves user out of the answer instead of sending JSON null.
                object.put("user", user == null ? null : Base64.encodeToString(user, Base64.NO_WRAP));
            } catch (JSONException ignored) {
            }
            mFunction.onCallBack(object.toString());
        }
    }
}
