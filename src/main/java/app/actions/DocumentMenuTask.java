package app.actions;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;

/**
 * The documents page's "more" popup (selection bar button 5): off the UI thread it collects the
 * selection into otherFiles and picks the favourite title by a favourites lookup, then sets the
 * titles (rename, favourite, locate, details by position), routes clicks to the fragment, shows
 * the popup and releases the locks. Written in the style of PopupLoadTask and PopupMenuUiTask, the
 * SD-card screen's twin.
 */
public final class DocumentMenuTask implements Runnable {
    public final DocumentFragment fragment;
    public final PopupMenu menu;

    public DocumentMenuTask(DocumentFragment fragment, PopupMenu menu) {
        this.fragment = fragment;
        this.menu = menu;
    }

    @Override
    public final void run() {
        DocumentActivity.isLoading = true;
        DocumentActivity.actionsLocked = true;
        fragment.otherFiles = new ArrayList<>();
        boolean single = fragment.adapter.isSingleSelected();
        boolean hasNonFavorite = false;
        if (single) {
            fragment.otherFiles.add(fragment.adapter.items.get(fragment.adapter.getSelectedPosition()));
            hasNonFavorite = fragment.database.favFileDao().getByPath(fragment.otherFiles.get(0).filePath) == null;
        } else if (fragment.adapter.filteredItems != null) {
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                if (fragment.adapter.filteredItems.get(i).isFileChecked) {
                    int sourceIndex = fragment.adapter.mapToSourceIndex(i);
                    fragment.otherFiles.add(fragment.adapter.items.get(sourceIndex));
                    if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(sourceIndex).filePath) == null)
                        hasNonFavorite = true;
                }
            }
        } else {
            for (int i = 0; i < fragment.adapter.getItemCount(); i++) {
                if (fragment.adapter.items.get(i).isFileChecked) {
                    fragment.otherFiles.add(fragment.adapter.items.get(i));
                    if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(i).filePath) == null)
                        hasNonFavorite = true;
                }
            }
        }
        final boolean isSingle = single;
        final boolean addTitle = hasNonFavorite;
        if (fragment.getActivity() == null) {
            DocumentActivity.isLoading = false;
            DocumentActivity.actionsLocked = false;
            return;
        }
        fragment.getActivity().runOnUiThread(() -> {
            // 2131951644 "add to favourites" is the title SelectTask reads as add.
            menu.getMenu().getItem(1).setTitle(fragment.getString(addTitle ? 2131951644 : 2131952207));
            if (!isSingle) {
                // Rename, locate and details need one item: greyed when several are selected.
                grey(0, 2131952211);
                grey(2, 2131951946);
                grey(3, 2131951815);
            }
            menu.setOnMenuItemClickListener(fragment);
            menu.show();
            DocumentActivity.isLoading = false;
            DocumentActivity.actionsLocked = false;
        });
    }

    private void grey(int position, int stringId) {
        SpannableString title = new SpannableString(fragment.getString(stringId));
        title.setSpan(new ForegroundColorSpan(Color.GRAY), 0, title.length(), 0);
        menu.getMenu().getItem(position).setTitle(title);
    }
}
