package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ShareProtos.ShareBarInfo;
import com.ralreza.prototype.data.proto.ShareProtos.ShareData;

/**
 * Answers of the CommentPresenter: what the share bar offers, what to share.
 */
public interface SocialView {
    void onOpenShareBar(ShareBarInfo info, Exception e);

    void onShare(ShareData data, Exception e);
}
