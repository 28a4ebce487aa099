package com.ralreza.prototype.ui.adapter.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A row holder that shows whatever data object its adapter hands it.
 */
public abstract class BindableViewHolder extends RecyclerView.ViewHolder {

    public BindableViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(Object data);
}
