/*
 * Filters the adapter's files by name and stores the outcome back in the adapter. The last query
 * is kept lowercased in filterText.
 */
package app.files;

import android.widget.Filter;

import app.model.FileItem2;

import java.util.ArrayList;

public final class FileListFilter3 extends Filter {
        private final FileListAdapter3 adapter;

    public FileListFilter3(FileListAdapter3 ctx) {
        super();
                            this.adapter = ctx;
}

@Override
public final Filter.FilterResults performFiltering(CharSequence constraint) {
        FilterResults results = new FilterResults();
        ArrayList<FileItem2> filteredSettings = new ArrayList<>();

        // On the first filter only, items becomes a copy of filteredItems and serves as the full
        // list every later query searches.
        if (adapter.items == null) {
        adapter.items = new ArrayList<>(adapter.filteredItems);
        }

        // An empty query publishes items itself, so filteredItems then shares that same list.
        if (constraint.length() == 0) {
        results.count = adapter.items.size();
        results.values = adapter.items;
        } else {
        String pattern = constraint.toString().toLowerCase();
        for (int i = 0; i < adapter.items.size(); i++) {
            // Case is ignored; for example, the query "Pic" becomes "pic" and matches "MyPic.jpg".
            if (adapter.items.get(i).fileName.toLowerCase().contains(pattern.toString())) {
                filteredSettings.add(adapter.items.get(i));
            }
        }
        results.count = filteredSettings.size();
        results.values = filteredSettings;
        }
        return results;
}

@Override
public final void publishResults(CharSequence constraint, FilterResults results) {
        // Stored lowercased, together with the list it matched.
        adapter.filterText = constraint.toString().toLowerCase();
        adapter.filteredItems = (ArrayList<FileItem2>) results.values;
        adapter.notifyDataSetChanged();
}
}
