/*
 * Callbacks for interest tags: the loaded tags, a successful submit, or an error.
 */
package com.ralreza.prototype.ui.view;

import com.ralreza.prototype.data.proto.ArticleProtos.InterestTag.InterestTagsResponse;

public interface InterestTagsView {
    void onError(Exception e);

    void onSubmitSuccess();

    void onTags(InterestTagsResponse response);
}
