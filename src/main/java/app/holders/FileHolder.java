/*
 * Caches the album row's views when the holder is built, so binding only reads fields. Both
 * layouts are searched with the same ids, and an id a layout lacks leaves its field null.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.files.filemanager.tool.R;

/** One album of FileListAdapter (layouts item_gallery_album / item_gallery_tile). */
public final class FileHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final ImageView thumbnailView;
    public final TextView nameView;
    public final TextView countView;
    public final View detailView;
    public final ImageView checkView;

    public FileHolder(View view) {
        super(view);
        // The root itself, not a child lookup, so it is never null.
        rowView = view;
        thumbnailView = view.findViewById(R.id.album_thumb);
        nameView = view.findViewById(R.id.album_title);
        countView = view.findViewById(R.id.album_count);
        detailView = view.findViewById(R.id.album_detail);
        checkView = view.findViewById(R.id.album_check);
    }
}
