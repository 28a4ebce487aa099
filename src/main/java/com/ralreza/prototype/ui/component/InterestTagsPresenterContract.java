/*
 * Presenter contract for interest tags: attach an InterestTagsView, fetch the tags, and submit the
 * chosen ones as an InterestTagsRequest.
 */
package com.ralreza.prototype.ui.component;

import com.ralreza.prototype.data.proto.ArticleProtos.InterestTagsRequest;
import com.ralreza.prototype.ui.view.InterestTagsView;

public interface InterestTagsPresenterContract extends BasePresenter {
    void attachView(InterestTagsView view);

    void fetchTags();

    void submitTags(InterestTagsRequest request);
}
