package app.files;

import android.view.View;

import app.holders.FileViewHolder;

public final class FileLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter2 adapter;
    public final FileViewHolder holder;

    public FileLongClickListener(FileListAdapter2 fileListAdapter, FileViewHolder fileViewHolder) {
        this.adapter=fileListAdapter;
        this.holder=fileViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // In categories 8 and 9 (storage lists), a long press starts selection only when neither
        // paste mode nor selection mode is active. In other categories, only selection mode blocks it.
        if(adapter.category==8 || adapter.category==9 ? !adapter.actionListener.isPasteMode() && !adapter.selectionMode: !adapter.selectionMode) {
            adapter.actionListener.onItemLongClick(this.holder.getAdapterPosition());
        }
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
