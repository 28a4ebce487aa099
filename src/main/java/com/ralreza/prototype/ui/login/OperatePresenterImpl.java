/*
 * Reports a browsed article to the server by posting its id; the answer and any error are ignored,
 * and the attached view is only stored and cleared.
 */
package com.ralreza.prototype.ui.login;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleDetailRequest;
import com.ralreza.prototype.net.NetModel;
import com.ralreza.prototype.net.ResponseCallback;
import com.ralreza.prototype.ui.component.OperatePresenter;
import com.ralreza.prototype.ui.contract.OperateView;

/**
 * Records the articles the user browsed on the server; the answer is not used.
 */
public class OperatePresenterImpl implements OperatePresenter {
    private final NetModel httpClient;
    private OperateView view;

    public OperatePresenterImpl(NetModel httpClient) {
        this.httpClient = httpClient;
    }

    @Override
    public void attachView(OperateView view) {
        this.view = view;
    }

    @Override
    public void detachView() {
        view = null;
    }

    @Override
    public void recordBrowse(Article article) {
        // Only the article's id is sent.
        ArticleDetailRequest req = ArticleDetailRequest.newBuilder().setId(article.getId()).build();
        httpClient.post("http://service.example/article/browse", req.toByteArray(), new ResponseCallback() {
            // Both callbacks are empty, so a failed record is neither retried nor reported.
            @Override
            public void onResponse(int code, String message, byte[] data, String eTag) {
            }

            @Override
            public void onError(Exception e) {
            }
        });
    }
}
