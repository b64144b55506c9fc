/*
 * RecyclerView adapter over a list that it holds by reference. Every row is inflated from
 * getLayoutRes, wrapped by the subclass's createViewHolder, and filled through the holder's bind
 * with its index and item. ButterKnife binds each holder's fields when it is built.
 */
package com.pritarel.common.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.List;

public abstract class BaseListAdapter<D, VH extends BaseListAdapter.BaseViewHolder<D>> extends RecyclerView.Adapter<VH> {
    private List<D> items;

    /**
     * The constructor binds the annotated fields before a subclass constructor body runs.
     */
    public static abstract class BaseViewHolder<D> extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        protected abstract void bind(int index, D item);
    }

    public static <T> boolean isListEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }

    protected abstract int getLayoutRes();

    protected abstract VH createViewHolder(View view);

    public List<D> getItems() {
        return items;
    }

    public BaseListAdapter() {
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull VH holder, int position) {
        // Skips positions past the end when the list shrank without a notification.
        if (position < items.size()) {
            holder.bind(position, items.get(position));
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        return createViewHolder(inflater.inflate(getLayoutRes(), parent, false));
    }

    /**
     * Keeps the caller's list itself and sends no change notification; the caller must notify the
     * adapter after setting or changing the list.
     */
    public void setItems(List<D> items) {
        this.items = items;
    }
}
