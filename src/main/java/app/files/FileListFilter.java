/*
 * Filters the adapter's items by a case-insensitive substring match on the name and hands the
 * result to the adapter. The adapter then switches to the filtered list and highlights the query.
 */
package app.files;

import android.widget.Filter;

import java.util.ArrayList;

public final class FileListFilter extends Filter {
    public final FileListAdapter adapter;

    public FileListFilter(final FileListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final FilterResults performFiltering(final CharSequence constraint) {
        final FilterResults filterResults = new FilterResults();
        final ArrayList<app.model.AlbumItem> list = new ArrayList<>();
        if (this.adapter.items == null)
            this.adapter.items = new ArrayList<>(this.adapter.filtered);
        // An empty constraint publishes the items list itself, so the adapter shows every item
        // with no highlight.
        if (constraint.length() == 0) {
            filterResults.count = this.adapter.items.size();
            filterResults.values = this.adapter.items;
        } else {
            // Both sides are lowercased, so for example cam matches My Camera.jpg.
            final String string = constraint.toString().toLowerCase();
            for (int i = 0; i < this.adapter.items.size(); ++i) {
                if (this.adapter.items.get(i).name.toLowerCase().contains(string.toString()))
                    list.add(this.adapter.items.get(i));
            }
            filterResults.count = list.size();
            filterResults.values = list;
        }
        return filterResults;
    }

    @Override
    public final void publishResults(final CharSequence charSequence, final FilterResults filterResults) {
        // The query is stored on the adapter for highlighting. performFiltering runs on a worker
        // thread and publishResults on the main thread, with the list the query matched.
        this.adapter.query = charSequence.toString().toLowerCase();
        // The matches are the adapter's own AlbumItem objects, not copies.
        this.adapter.filtered = (ArrayList<app.model.AlbumItem>) filterResults.values;
        this.adapter.notifyDataSetChanged();
    }
}
