package app.actions;

import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.A_2;

/**
 * Saves the adapter's current selection into the slot named by action, then launches it and closes
 * the bottom sheet.
 */
public final class ActionClickListener implements View.OnClickListener {

    public final StorageBrowserFragment owner;
    public final int action;
    public final Uri uri;
    public final String path;

    /**
     * The argument order (action, uri, fragment, path) differs from the field order; callers must
     * follow this one.
     */
    public ActionClickListener(int action, Uri uri, StorageBrowserFragment storageBrowserFragment, String path) {
        this.owner = storageBrowserFragment;
        this.action = action;
        this.uri = uri;
        this.path = path;
    }

    @Override
    public final void onClick(View view) {
        StorageBrowserFragment storageBrowserFragment = owner;
        if (storageBrowserFragment.simpleAdapter != null) {
            String selectedName = storageBrowserFragment.simpleAdapter.getSelectedName();
            String selectedCode = storageBrowserFragment.simpleAdapter.getSelectedCode();

            int i = this.action;
            // Only actions 1 to 5 map to a slot. Any other value saves nothing but still launches.
            if (i == 1) {
                storageBrowserFragment.prefs.saveSlot1Name(selectedName);
                storageBrowserFragment.prefs.saveSlot1Code(selectedCode);
            } else if (i == 2) {
                storageBrowserFragment.prefs.saveSlot2Name(selectedName);
                storageBrowserFragment.prefs.saveSlot2Code(selectedCode);
            } else if (i == 3) {
                storageBrowserFragment.prefs.saveSlot3Name(selectedName);
                storageBrowserFragment.prefs.saveSlot3Code(selectedCode);
            } else if (i == 4) {
                storageBrowserFragment.prefs.saveSlot4Name(selectedName);
                storageBrowserFragment.prefs.saveSlot4Code(selectedCode);
            } else if (i == 5) {
                storageBrowserFragment.prefs.saveSlot5Name(selectedName);
                storageBrowserFragment.prefs.saveSlot5Code(selectedCode);
            }

            storageBrowserFragment.launchSavedApp(selectedName, selectedCode, uri, path, action);
        }
        // The sheet is dismissed even when no adapter exists.
        A_2 bottomSheetDialog = storageBrowserFragment.bottomSheetDialog;
        if (bottomSheetDialog != null) {
            bottomSheetDialog.dismiss();
        }
    }
}
