/*
 * Turns a long press on a FileListAdapter row into onItemLongClick, but only outside selection
 * mode.
 */
package app.files;

import android.view.View;

public final class ItemLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter adapter;
    public final app.holders.FileHolder holder;

    public ItemLongClickListener(final FileListAdapter fileListAdapter, final app.holders.FileHolder holder) {
        this.adapter = fileListAdapter;
        this.holder = holder;
    }

    @Override
    public final boolean onLongClick(final View view) {
        if (!adapter.selectionMode) {
            adapter.callback.onItemLongClick(holder.getAdapterPosition());
        }
        // Returning true consumes the press in both modes, so no click fires after it.
        return true;
    }
}
