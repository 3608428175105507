/*
 * Handles a tap on a FileListAdapter row. In selection mode it flips that item's selected flag;
 * otherwise it reports the position as an item click.
 */
package app.files;

import android.view.View;

public final class ItemSelectListener implements View.OnClickListener {
    public final FileListAdapter adapter;
    public final app.holders.FileHolder holder;

    public ItemSelectListener(final FileListAdapter fileListAdapter, final app.holders.FileHolder fileHolder) {
        this.adapter = fileListAdapter;
        this.holder = fileHolder;
    }

   
    @Override
    public final void onClick(final View view) {
        if (adapter.selectionMode) {
            // Toggles the flag in filtered when a filter is active, because adapter positions then
            // index that list.
            if (adapter.filtered != null) {
                if (!adapter.filtered.get(holder.getAdapterPosition()).selected) {
                    adapter.filtered.get(holder.getAdapterPosition()).selected = true;
                } else {
                    adapter.filtered.get(holder.getAdapterPosition()).selected = false;
                }
            } else {
                if (!adapter.items.get(holder.getAdapterPosition()).selected) {
                    adapter.items.get(holder.getAdapterPosition()).selected = true;
                } else {
                    adapter.items.get(holder.getAdapterPosition()).selected = false;
                }
            }
           
            adapter.notifyDataSetChanged();
            holder.getAdapterPosition();
            // Called after rebinding, so the callback sees the updated flag.
            adapter.callback.onSelectionChanged();
        } else {
            // With a filter active, this position indexes filtered, not items; findItemIndex maps
            // it back.
            adapter.callback.onItemClick(holder.getAdapterPosition());
        }
    }
}
