/*
 * Reports a tap on a MediaListAdapter row to its CategoryListener, then rebinds every row.
 */
package app.files;

import android.view.View;

public final class ItemClickListener implements View.OnClickListener {
    public final MediaListAdapter adapter;
    public final app.holders.MediaHolder holder;

    public ItemClickListener(final MediaListAdapter mediaListAdapter,
                             final app.holders.MediaHolder mediaHolder) {
        this.adapter = mediaListAdapter;
        this.holder = mediaHolder;
    }

    @Override
    public final void onClick(final View view) {
        adapter.listener.onCategorySelected(holder.getAdapterPosition());
        // Rebinds after the listener runs, so any state it changed shows in every row.
        adapter.notifyDataSetChanged();
    }
}
