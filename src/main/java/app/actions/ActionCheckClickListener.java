/*
 * Handles a tap that opens a file with the app picked in a chooser sheet, without saving that app
 * as a preference. It reads the picked name and code from the owner's adapter, passes them with
 * the file's uri, path and action to openWithSavedApp, and then closes the sheet.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

public final class ActionCheckClickListener implements View.OnClickListener {

    public final StorageBrowserFragment owner;
    public final int action;
    public final Uri uri;
    public final String path;

    public ActionCheckClickListener(int action, Uri uri, StorageBrowserFragment fragment, String path) {
        this.owner = fragment;
        this.uri = uri;
        this.path = path;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        StorageBrowserFragment fragment = owner;
        // With no adapter nothing is opened, but the sheet below is still dismissed.
        if (fragment.simpleAdapter != null) {
            String name = fragment.simpleAdapter.getSelectedName();
            String code = fragment.simpleAdapter.getSelectedCode();
            fragment.openWithSavedApp(name, code, uri, path, action);
        }

        AppCompatDialog dialog = fragment.bottomSheetDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
