package app.handlers;
import fileexplorer.files.filemanager.tool.VideoViewerActivity;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;
import fileexplorer.files.filemanager.tool.RecycleActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class SortClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public SortClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                // Favourites selection bar, more: the file popup (rename, remove from favourites,
                // locate, details), handled by the screen's onMenuItemClick.
                FavouriteActivity activity = (FavouriteActivity) target;
                if (activity.isActionRunning || !activity.adapter.selectionMode) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(activity, activity.findViewById(R.id.r5), Gravity.END);
                popupMenu.getMenuInflater().inflate(R.menu.vert_menu, popupMenu.getMenu());
                // Every row here is a favourite, so the favourite item removes.
                popupMenu.getMenu().getItem(1).setTitle(activity.getString(R.string.rem_from_favs));
                popupMenu.setOnMenuItemClickListener(activity);
                popupMenu.show();
                return;
            }
            case 3: {
                // Recent selection bar, more: the file popup (rename, favourite, locate,
                // properties), handled by the screen's onMenuItemClick.
                RecentActivity activity = (RecentActivity) target;
                if (activity.isActionInProgress || !activity.adapter.isSelectionMode) {
                    return;
                }
                PopupMenu popupMenu = new PopupMenu(activity, activity.categoryLayoutFour, Gravity.END);
                popupMenu.getMenuInflater().inflate(R.menu.recent_file_menu, popupMenu.getMenu());
                // With one file selected the favourite item follows its stored state.
                int selected = activity.adapter.getSelectedPosition();
                if (selected != -1 && activity.adapter.items.get(selected).isFileFav) {
                    popupMenu.getMenu().findItem(R.id.action_info).setTitle(activity.getString(R.string.rem_from_favs));
                }
                popupMenu.setOnMenuItemClickListener(activity);
                popupMenu.show();
                return;
            }
            case 4:
                // Recycle bin toolbar back arrow.
                ((RecycleActivity) target).onBackPressed();
                return;
            case 6: {
                // Video player sort button: the popup below it.
                ((VideoViewerActivity) target).showSortPopup(view);
                return;
            }
            default:
                return;
        }
    }
}
