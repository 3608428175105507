/*
 * Handles a tap on a FileListAdapter2 row. In selection mode it toggles the checked flag of the
 * tapped entry, redraws the list and notifies the action listener. Otherwise it forwards the
 * tapped position to onItemClick.
 */
package app.files;

import android.view.View;

import app.holders.FileViewHolder;

public final class FileClickListener implements View.OnClickListener {
    public final FileListAdapter2 adapter;
    public final FileViewHolder holder;

    public FileClickListener(FileListAdapter2 fileListAdapter, FileViewHolder fileViewHolder) {
        this.adapter=fileListAdapter;
        this.holder=fileViewHolder;
    }

    @Override
    public final void onClick(View view) {
        if(this.adapter.selectionMode){
            // The entry is taken from filteredFiles whenever a filter result is present, matching
            // the list the adapter binds and counts, and from allFiles only when it is null.
            if (this.adapter.filteredFiles != null) {
                if (this.adapter.filteredFiles.size() > 0 && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < this.adapter.filteredFiles.size()) {
                    if (!this.adapter.filteredFiles.get(holder.getAdapterPosition()).checked) {
                        this.adapter.filteredFiles.get(holder.getAdapterPosition()).checked = true;
                    } else {
                        this.adapter.filteredFiles.get(holder.getAdapterPosition()).checked = false;
                    }
                }
            } else {
                // A position of -1 or one beyond the list end leaves every flag untouched, but the
                // list is still redrawn and onSelectionChanged still fires.
                if (this.adapter.allFiles.size() > 0 && holder.getAdapterPosition() >= 0 && holder.getAdapterPosition() < this.adapter.allFiles.size()) {
                    if (!this.adapter.allFiles.get(holder.getAdapterPosition()).checked) {
                        this.adapter.allFiles.get(holder.getAdapterPosition()).checked = true;
                    } else {
                        this.adapter.allFiles.get(holder.getAdapterPosition()).checked = false;
                    }
                }
            }
            // Rebinding every row makes onBindViewHolder redraw the selected or unselected icon
            // for the flipped entry before the action listener is told.
            this.adapter.notifyDataSetChanged();
            holder.getAdapterPosition();
            this.adapter.actionListener.onSelectionChanged();
        }else{
            this.adapter.actionListener.onItemClick(holder.getAdapterPosition());
        }
    }
}
