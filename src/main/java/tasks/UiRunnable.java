package tasks;

import app.actions.VideoAlbumsFragment;

/**
 * UI steps posted by the video screens. Kind 6: the folders tab shows the album counts changed
 * by a delete.
 */
public final class UiRunnable implements Runnable {
    private final Object target;
    private final int kind;

    public UiRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 6: {
                VideoAlbumsFragment fragment = (VideoAlbumsFragment) target;
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                return;
            }
            default:
                return;
        }
    }
}
