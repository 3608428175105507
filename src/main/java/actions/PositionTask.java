package actions;

import fileexplorer.files.filemanager.tool.FavouriteActivity;

/** UI step of the favourites screen (kind 1): the row at position left the favourites, so it leaves the list. */
public final class PositionTask implements Runnable {
    public final int position;
    public final int kind;
    public final FavouriteActivity activity;

    public PositionTask(int position, int kind, FavouriteActivity activity) {
        this.position = position;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        if (position >= 0 && position < activity.adapter.items.size()) {
            activity.adapter.items.remove(position);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
