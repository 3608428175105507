package fileexplorer.files.filemanager.tool;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

/**
 * The archives screen's twin of the APK screen's ApkMoreMenuClickListener.
 * Opens the overflow menu. It inflates vert_menu anchored at the end edge of R.id.r5, then
 * prepares the titles off the UI thread.
 */
public final class ZipMoreMenuClickListener implements View.OnClickListener {
    public final ZipActivity activity;

    public ZipMoreMenuClickListener(ZipActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        View v = activity.findViewById(R.id.r5);
        PopupMenu popupMenu = new PopupMenu(activity, v, Gravity.END);
        MenuInflater menuInflater = popupMenu.getMenuInflater();
        int menuRes = R.menu.vert_menu;
        Menu menu = popupMenu.getMenu();
        menuInflater.inflate(menuRes, menu);
        popupMenu.setOnDismissListener(new app.handlers.ZipMenuDismissListener(activity));

        // The database lookups run on a new thread; the menu appears only when ZipMenuTitleUpdater
        // calls show().
        new Thread(new ZipMenuPrepareTask(this,
                popupMenu)).start();

    }

}
