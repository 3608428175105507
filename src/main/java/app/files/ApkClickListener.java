/*
 * Handles a tap on a row of a FileListAdapter3 list. In selection mode it flips the isFileChecked
 * flag of the tapped entry, redraws every row and reports the change through the adapter's
 * listener. Otherwise it passes the tapped position to the listener's onItemClick.
 */
package app.files;

import android.view.View;

import app.holders.FileViewHolder;

public final class ApkClickListener implements View.OnClickListener {
    public final FileListAdapter3 adapter;
    public final FileViewHolder holder;

    public ApkClickListener(FileListAdapter3 fileListAdapter, FileViewHolder fileShareViewHolder) {
        this.adapter=fileListAdapter;
        this.holder=fileShareViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if(this.adapter.selectionMode){
            // When the adapter holds a filtered list, the toggle goes to that list, because its
            // indexes are the ones the rows show. The full items list is used only when no filter
            // result exists.
            if (this.adapter.filteredItems != null) {
                // The bounds test skips the toggle when the holder has no position
                // (getAdapterPosition returns -1) or the position lies past the list end, but the
                // refresh and callback below still run.
                if (this.adapter.filteredItems.size() > 0 && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < this.adapter.filteredItems.size()) {
                    if (!this.adapter.filteredItems.get(holder.getAdapterPosition()).isFileChecked) {
                        this.adapter.filteredItems.get(holder.getAdapterPosition()).isFileChecked = true;
                    } else {
                        this.adapter.filteredItems.get(holder.getAdapterPosition()).isFileChecked = false;
                    }
                }
            } else {
                if (this.adapter.items.size() > 0 && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < this.adapter.items.size()) {
                    if (!this.adapter.items.get(holder.getAdapterPosition()).isFileChecked) {
                        this.adapter.items.get(holder.getAdapterPosition()).isFileChecked = true;
                    } else {
                        this.adapter.items.get(holder.getAdapterPosition()).isFileChecked = false;
                    }
                }
            }
            this.adapter.notifyDataSetChanged();
            holder.getAdapterPosition();
            this.adapter.listener.onSelectionChanged();
        }else{
            this.adapter.listener.onItemClick(holder.getAdapterPosition());
        }
    }
}
