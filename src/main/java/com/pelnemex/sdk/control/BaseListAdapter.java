/*
 * Adapts a list of items plus one footer row after them, whose text shows the load state.
 * getCount, getItemViewType and getView all treat position items.size() as the footer. Item rows
 * keep their holder in the row's tag. Subclasses create holders and bind items, and may override
 * onScrollEnd to load more when the footer is drawn.
 */
package com.pelnemex.sdk.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelnemex.sdk.R;

import java.util.List;

/**
 * A list with a footer row after its items: footer state 0 more to load, 1 loading, 2 no more.
 * Showing the footer calls onScrollEnd with the row count.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int itemLayout;
    private final List<T> items;
    /**
     * 0, 1 or 2 as the class comment says; any other value shows the "more" text.
     */
    private int footerState;

    public abstract static class ItemHolder {
        final View itemView;

        protected ItemHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static class ItemViewHolder extends ItemHolder {
        public ItemViewHolder(View itemView, BaseListAdapter adapter) {
            super(itemView);
        }
    }

    public BaseListAdapter(Context context, int itemLayout, List<T> items) {
        this.context = context;
        this.itemLayout = itemLayout;
        this.items = items;
    }

    protected abstract ItemHolder createViewHolder(ViewGroup parent);

    protected abstract View bindView(View row, T item);

    protected void onScrollEnd(int count) {
    }

    protected View inflateItem(ViewGroup parent) {
        return LayoutInflater.from(context).inflate(itemLayout, parent, false);
    }

    public int getFooterState() {
        return footerState;
    }

    public void setFooterState(int state) {
        footerState = state;
        notifyDataSetChanged();
    }

    public void clearData() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addData(List<T> more) {
        items.addAll(more);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one row for the footer: three items give a count of 4, and an empty list still
        // shows the footer alone.
        return items.size() + 1;
    }

    @Override
    public T getItem(int position) {
        // The footer position has no item, so it yields null.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // A separate type for the footer keeps its plain TextView, which has no holder tag, out of
        // the item rows' recycling.
        return position < items.size() ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == items.size()) {
            TextView footer = convertView instanceof TextView ? (TextView) convertView
                    : (TextView) LayoutInflater.from(context).inflate(R.layout.item_list_footer, parent, false);
            footer.setText(footerState == 1 ? R.string.list_loading : footerState == 2 ? R.string.list_end : R.string.list_more);
            // Called every time the footer is drawn, with the count including the footer: three
            // items pass 4.
            onScrollEnd(getCount());
            return footer;
        }
        // A recycled row carries its holder in its tag. Setting the tag each time keeps a newly
        // created holder findable when the row comes back.
        ItemHolder holder = convertView == null ? createViewHolder(parent) : (ItemHolder) convertView.getTag();
        holder.itemView.setTag(holder);
        return bindView(holder.itemView, items.get(position));
    }
}
