/*
 * Handles the APK screen's more button: it logs an analytics event, inflates vert_menu into a
 * popup anchored at the r5 view, and starts a thread running ApkMenuPrepareTask.
 */
package fileexplorer.files.filemanager.tool;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

public final class ApkMoreMenuClickListener implements View.OnClickListener {
    public final ApkActivity activity;

    public ApkMoreMenuClickListener(ApkActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.analytics.logEvent("APK_SCREEN_MORE_CLICK", null);
        View v = activity.findViewById(R.id.r5);
        PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.END);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        int menuRes = R.menu.vert_menu;
        Menu menu = popupMenu.getMenu();
        menuInflater.inflate(menuRes, menu);

        // Each click starts a new thread; the popup is shown later by that task's UI-thread
        // updater, not here.
        new Thread(new ApkMenuPrepareTask(this,
                popupMenu)).start();

    }

}
