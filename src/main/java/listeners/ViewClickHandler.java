package listeners;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import android.view.View;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class ViewClickHandler implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public ViewClickHandler(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 5: {
                // Videos screen mini player bar: the full player on the running queue.
                VideosActivityNew activity = (VideosActivityNew) target;
                android.content.Intent intent = new android.content.Intent(activity, fileexplorer.files.filemanager.tool.MusicPlayerActivity.class);
                intent.putExtra("isNavByMiniPlayer", true);
                activity.startActivity(intent);
                return;
            }
            default:
                return;
        }
    }
}
