/*
 * Binds a list of articles to rows. Every row is created by createItemViewHolder and bound by
 * bindItem, both public hooks; the base versions inflate the article row and bind
 * articles.get(position). All rows report the number of the list's style as their view type. Each
 * article row gives the same click listener to the row and its two share buttons, and the
 * long-click listener to the row. It tags all three views with the bound article so a listener can
 * tell which article was hit.
 */
package com.ralreza.prototype.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralreza.prototype.data.proto.ArticleProtos.Article;
import com.ralreza.prototype.data.proto.ArticleProtos.ArticleViewStyle;
import com.ralreza.prototype.ui.adapter.holder.BindableViewHolder;
import com.ralreza.youqukx.R;

import java.util.List;

/**
 * A list of article rows. Subclasses may add rows of their own types; every type they do not
 * create falls back to the article row, which binds getArticle(position).
 */
public class BaseRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Not copied: the caller's list is read on every count and bind, so changes to it need a
     * RecyclerView notify call.
     */
    private final List<Article> articles;
    private final ArticleViewStyle.Style style;
    private final View.OnClickListener onClickListener;
    private final View.OnLongClickListener onLongClickListener;

    public BaseRecyclerAdapter(List<Article> articles, ArticleViewStyle.Style style, View.OnClickListener onClickListener, View.OnLongClickListener onLongClickListener) {
        this.articles = articles;
        this.style = style;
        this.onClickListener = onClickListener;
        this.onLongClickListener = onLongClickListener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createItemViewHolder's return type is BindableViewHolder.
        bindItem((BindableViewHolder) holder, position);
    }

    /**
     * Article rows take the number of the list's style as their view type.
     */
    @Override
    public int getItemViewType(int position) {
        return style.getNumber();
    }

    @NonNull
    public BindableViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_article, parent, false);
        return new ArticleViewHolder(view);
    }

    public void bindItem(@NonNull BindableViewHolder holder, int position) {
        holder.bind(getArticle(position));
    }

    protected Article getArticle(int position) {
        return articles.get(position);
    }

    @Override
    public int getItemCount() {
        // Counts only articles; a subclass that adds rows has to count them as well.
        return articles.size();
    }

    /**
     * The row and its two share buttons carry the article in their tag for the click listener.
     */
    private final class ArticleViewHolder extends BindableViewHolder {

        private final TextView titleView;
        private final View shareView;
        private final View shareTimelineView;

        private ArticleViewHolder(View view) {
            super(view);
            titleView = view.findViewById(R.id.title);
            shareView = view.findViewById(R.id.share);
            shareTimelineView = view.findViewById(R.id.share_timeline);
            // Listeners are set once per holder; the tags set in bind tell them which article the
            // views show now.
            view.setOnClickListener(onClickListener);
            view.setOnLongClickListener(onLongClickListener);
            shareView.setOnClickListener(onClickListener);
            shareTimelineView.setOnClickListener(onClickListener);
        }

        @Override
        public void bind(Object data) {
            // Only articles reach this holder, through bindItem's getArticle.
            Article article = (Article) data;
            itemView.setTag(article);
            shareView.setTag(article);
            shareTimelineView.setTag(article);
            titleView.setText(article.getTitle());
        }
    }
}
