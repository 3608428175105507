/*
 * Builds and shows the viewer's delete dialog from the dialog_free_lock layout. The title and
 * which of its two panels appear depend on the keep-deleted-files preference and flag. After show,
 * the eye icon gets a ToggleClickListener, OK a ViewerActionClickListener, cancel a
 * CloseDialogClickListener, and the dialog a ViewerDismissListener of kind 0.
 */
package app.handlers;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;

import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.R;

/**
 * Builds and shows the viewer's delete question. flag is set when the image is on removable storage.
 */
public final class ViewerInfoDialogTask implements Runnable {
    private final boolean flag;
    private final ImageViewerActivity activity;

    public ViewerInfoDialogTask(ImageViewerActivity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;
    }

    @Override
    public final void run() {
        ImageViewerActivity viewer = this.activity;
        boolean locked = this.flag;
        int requestCode = ImageViewerActivity.REQUEST_CODE;
        viewer.getClass();
        AlertDialog.Builder builder = new AlertDialog.Builder(viewer);
        View dialogView = viewer.getLayoutInflater().inflate(R.layout.dialog_free_lock, null);
        builder.setView(dialogView);

        RelativeLayout freeLayout = dialogView.findViewById(R.id.content_main_free);
        RelativeLayout lockLayout = dialogView.findViewById(R.id.content_main_lock);
        AppCompatImageView toggleIcon = dialogView.findViewById(R.id.show_icon);
        Button okButton = dialogView.findViewById(R.id.ok);
        Button cancelButton = dialogView.findViewById(R.id.cancel);
        TextView titleText = dialogView.findViewById(R.id.title);

        // hasPermission holds the isKeepDeletedFiles preference, which is read again for the panel
        // choice below.
        boolean hasPermission = viewer.prefs.isKeepDeletedFiles();

        // The move-to-bin question appears only with the bin on and the image off removable storage;
        // otherwise the delete-for-good one shows.
        if (hasPermission && !locked) {
            titleText.setText(viewer.getString(R.string.swipe_info));
        } else {
            titleText.setText(viewer.getString(R.string.swipe_to_lock_info));
        }

        // Example: bin on and flag false shows only the lock panel. Bin on and flag true shows
        // only the free panel. Bin off hides both, whatever the flag.
        if (viewer.prefs.isKeepDeletedFiles()) {
            if (!locked) {
                freeLayout.setVisibility(View.GONE);
                lockLayout.setVisibility(View.VISIBLE);
            } else {
                freeLayout.setVisibility(View.VISIBLE);
                lockLayout.setVisibility(View.GONE);
            }
        } else {
            freeLayout.setVisibility(View.GONE);
            lockLayout.setVisibility(View.GONE);
        }

        AlertDialog alertDialog = builder.create();
        // Replacing the window's default background with transparent leaves only the inflated
        // layout's own backgrounds visible.
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // A one-element array lets listeners change the value. The same array object goes to the
        // toggle and OK listeners, so OK sees the toggle's latest state.
        boolean[] showPassword = {false};
        toggleIcon.setImageResource(R.drawable.profile_ic_eye_open);

        alertDialog.show();

        toggleIcon.setOnClickListener(new app.actions.ToggleClickListener(showPassword, toggleIcon));
        // OK receives the viewer, the flag, the shared array and the dialog, so its action can
        // depend on storage location and close the dialog.
        okButton.setOnClickListener(new ViewerActionClickListener(viewer, locked, showPassword, alertDialog));
        cancelButton.setOnClickListener(new app.actions.CloseDialogClickListener(alertDialog));
        // Kind 0 of ViewerDismissListener runs on every dismissal, including the one caused by
        // cancel.
        alertDialog.setOnDismissListener(new ViewerDismissListener(viewer, 0));
    }
}
