package app.files;

import android.view.View;

import app.holders.FileViewHolder;

public final class ApkLongClickListener implements View.OnLongClickListener {
    public final FileListAdapter3 adapter;
    public final FileViewHolder holder;

    public ApkLongClickListener(FileListAdapter3 fileListAdapter, FileViewHolder fileShareViewHolder) {
        this.adapter=fileListAdapter;
        this.holder=fileShareViewHolder;
    }

    @Override
    public final boolean onLongClick(View view) {
        // In sort modes 8 and 9 (storage lists), a long press starts selection only when neither
        // paste mode nor selection mode is active. In other modes, only selection mode blocks it.
        if(adapter.sortMode==8 || adapter.sortMode==9 ? !adapter.listener.isPasteMode() && !adapter.selectionMode: !adapter.selectionMode) {
            adapter.listener.onItemLongClick(this.holder.getAdapterPosition());
        }
        // Returning true consumes the long press, so the click listener does not also fire.
        return true;
    }
}
