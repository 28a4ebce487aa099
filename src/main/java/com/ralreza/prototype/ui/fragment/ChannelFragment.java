/*
 * Shows one category's articles in a RecyclerView. At most one request at a time is tracked in
 * pendingAction. A refresh comes from onViewCreated or from startRefresh, and the scroll listener
 * asks for load_more once the last article becomes visible. The presenter answers through
 * onGetArticles, which clears the tracked action and either replaces the list (refresh) or appends
 * to it (load_more). It then shows the empty view when nothing is left. presenter.attachView must
 * run before the first load, and detachView runs when the view is destroyed.
 */
package com.ralreza.prototype.ui.fragment;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.protobuf.InvalidProtocolBufferException;
import com.ralreza.prototype.base.HLRouter;
import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticlesRequest;
import com.ralreza.prototype.data.proto.ArticleProtos.Cate;
import com.ralreza.prototype.error.ErrorReporter;
import com.ralreza.prototype.ui.base.BaseFragment;
import com.ralreza.prototype.ui.component.ArticleListPresenter;
import com.ralreza.prototype.ui.view.ArticleListView;
import com.ralreza.prototype.ui.widget.RefreshTarget;
import com.ralreza.youqukx.R;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * One channel's article list (a page of ArticleFragment). The first page loads on view creation,
 * the next when the list is scrolled to its end while the server says there is more; a click opens
 * the article through the router.
 */
public class ChannelFragment extends BaseFragment implements ArticleListView, RefreshTarget {

    /**
     * Key for the Cate, which is stored as protobuf bytes.
     */
    private static final String ARG_CATE = "arg_cate";

    @Inject
    ArticleListPresenter presenter;
    /**
     * This declares ChannelFragment's own router field, which hides BaseFragment's field of the
     * same name. The injector sets both.
     */
    @Inject
    HLRouter router;

    private final String logTag = ChannelFragment.class.getSimpleName();

    /**
     * Parsed from the arguments in onCreate. Every load sends it to the presenter.
     */
    private Cate cate;
    private final List<Article> articles = new ArrayList<>();
    private ArticleAdapter adapter;
    private TextView emptyView;
    /**
     * Non-null while a request is tracked. It blocks scroll-triggered load_more and tells
     * onGetArticles whether to clear the list or append.
     */
    private ArticlesRequest.Action pendingAction;
    /**
     * Comes from the last successful answer. Until then it is false, so scrolling loads nothing
     * more.
     */
    private boolean hasMore;
    /**
     * Set by startRefresh and stopped by the next answer, whether it succeeded or failed.
     */
    private Animatable refreshAnimatable;

    /**
     * Only cate is saved into the arguments, as bytes, so it survives the fragment being
     * recreated.
     */
    public static ChannelFragment newInstance(Cate cate, Cate.Source channelType) {
        Bundle arguments = new Bundle();
        arguments.putByteArray(ARG_CATE, cate.toByteArray());
        ChannelFragment fragment = new ChannelFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        // Injection runs before super.onAttach, so every @Inject field is set before onCreate and
        // the view callbacks use it.
        AndroidSupportInjection.inject(this);
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            cate = Cate.parseFrom(getArguments().getByteArray(ARG_CATE));
        } catch (InvalidProtocolBufferException e) {
            // Unreadable argument bytes are turned into an unchecked exception, which stops
            // onCreate.
            throw new IllegalArgumentException(e);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_channel;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        emptyView = view.findViewById(R.id.empty);
        RecyclerView recyclerView = view.findViewById(R.id.recycler);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(view.getContext());
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ArticleAdapter();
        recyclerView.setAdapter(adapter);
        // Example: with 20 articles and hasMore true, once the item at position 19 is the last
        // visible one, this asks for load_more after article 19's id. The pendingAction check
        // stops it from sending the same request again on every scroll event until the answer
        // arrives.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (hasMore && pendingAction == null && !articles.isEmpty()
                        && layoutManager.findLastVisibleItemPosition() == articles.size() - 1) {
                    load(ArticlesRequest.Action.load_more, articles.get(articles.size() - 1).getId());
                }
            }
        });

        // The view is attached before the first load, so the presenter has somewhere to deliver
        // the answer.
        presenter.attachView(this);
        // A refresh carries lastId 0. Only load_more passes a real article id.
        load(ArticlesRequest.Action.refresh, 0);
    }

    @Override
    public void onDestroyView() {
        // The view is detached before super tears the view down, so no later answer reaches views
        // that are gone.
        presenter.detachView();
        super.onDestroyView();
    }

    @Override
    public void startRefresh(Animatable animatable) {
        refreshAnimatable = animatable;
        animatable.start();
        // This reuses the refresh path. The animatable stays running until onGetArticles stops it.
        load(ArticlesRequest.Action.refresh, 0);
    }

    private void load(ArticlesRequest.Action action, long lastId) {
        // Only the first action is recorded while a request is pending, but the presenter is
        // called every time. For example, if startRefresh is called during a pending load_more,
        // pendingAction stays load_more, and the first answer to arrive is handled as load_more
        // (appended).
        if (pendingAction == null) {
            pendingAction = action;
        }
        presenter.loadArticles(cate, action, lastId);
    }

    @Override
    public void onGetArticles(Exception e, List<Article> list, long total, boolean hasMore) {
        // The tracked action is read, then cleared before anything else, so a new load can start
        // even if this answer is an error.
        ArticlesRequest.Action action = pendingAction;
        pendingAction = null;
        if (refreshAnimatable != null) {
            refreshAnimatable.stop();
            refreshAnimatable = null;
        }
        // On error the list and hasMore stay as they were, and only the report is shown.
        if (e != null) {
            ErrorReporter.report(getContext(), e, logTag);
        } else {
            // A refresh replaces the list, and load_more appends to it. With 20 shown and 10 more
            // returned, a load_more answer leaves 30.
            if (action == ArticlesRequest.Action.refresh) {
                articles.clear();
            }
            articles.addAll(list);
            this.hasMore = hasMore;
            adapter.notifyDataSetChanged();
        }
        // This runs on both paths. For example, a failed first load leaves the list empty and
        // shows the empty view.
        emptyView.setVisibility(articles.isEmpty() ? View.VISIBLE : View.GONE);
    }

    /** MyArticlesPresenter's answer; this list loads through loadArticles only. */
    @Override
    public void onArticlesLoaded(List<Article> list, Exception e) {
    }

    /**
     * An inner (non-static) class, so it reads the fragment's articles list and router directly.
     */
    private final class ArticleAdapter extends RecyclerView.Adapter<ArticleHolder> {

        @NonNull
        @Override
        public ArticleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_channel_article, parent, false);
            return new ArticleHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ArticleHolder holder, int position) {
            // The article is final so the click listener can capture it, and the tap sends its
            // serialized bytes to the router.
            final Article article = articles.get(position);
            holder.title.setText(article.getTitle());
            holder.source.setText(article.getSource());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    router.openArticle(v.getContext(), article.toByteString());
                }
            });
        }

        @Override
        public int getItemCount() {
            return articles.size();
        }
    }

    /**
     * Holds the two TextViews. The view with id subtitle shows the article's source.
     */
    private static final class ArticleHolder extends RecyclerView.ViewHolder {
        private final TextView title;
        private final TextView source;

        private ArticleHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            source = itemView.findViewById(R.id.subtitle);
        }
    }
}
