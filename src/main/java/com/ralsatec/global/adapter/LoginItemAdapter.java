/*
 * Adapts a list of items to a RecyclerView. onCreateViewHolder inflates the layout that the
 * subclass returns from getLayoutId, and onBindViewHolder passes the item at each position to the
 * subclass's onBind. Each bound row's click is routed to the optional OnItemClickListener.
 */
package com.ralsatec.global.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * A list adapter whose subclass names the item layout and fills each item.
 */
public abstract class LoginItemAdapter<T> extends RecyclerView.Adapter<LoginItemHolder> {
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
    }

    /**
     * The same Context supplies the LayoutInflater in onCreateViewHolder and is open to subclasses
     * for use inside onBind.
     */
    protected Context context;
    /**
     * The caller's list is held by reference, so getItemCount and onBindViewHolder always reflect
     * its current contents.
     */
    private final List<T> items;
    private OnItemClickListener listener;

    public LoginItemAdapter(Context context, List<T> items) {
        this.context = context;
        this.items = items;
    }

    public abstract int getLayoutId(int viewType);

    public abstract void onBind(LoginItemHolder holder, int position, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public LoginItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing attachToRoot false applies the parent's layout params but leaves attaching the
        // view to the RecyclerView itself.
        return new LoginItemHolder(LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false));
    }

    @Override
    public void onBindViewHolder(final LoginItemHolder holder, int position) {
        onBind(holder, position, items.get(position));
        // The listener is read at click time, so one set after binding still fires. The position
        // is getAdapterPosition rather than the bound position, which can be stale after moves or
        // removals; it may be -1 (NO_POSITION).
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) listener.onItemClick(v, holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
