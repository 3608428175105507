/*
 * Handles the confirm tap in a DocumentFragment's app chooser. It opens the file at uri and path
 * in the app selected in the fragment's choiceAdapter, then dismisses the bottom sheet; nothing is
 * written to settings here.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import app.files.ChoiceAdapter;

    public final class ConfirmClickListener implements View.OnClickListener {
        public final DocumentFragment fragment;
        public final Uri uri;
        public final String path;
        public final int mode;

        public ConfirmClickListener(int mode, Uri uri, DocumentFragment fragment, String path) {
            this.fragment = fragment;
            this.uri = uri;
            this.path = path;
            this.mode = mode;
        }

        @Override
        public final void onClick(View view) {
            DocumentFragment fragment = this.fragment;
            ChoiceAdapter choiceAdapter = fragment.choiceAdapter;
            // With no adapter nothing is launched, but the sheet below is still dismissed.
            if (choiceAdapter != null) {
                fragment.launchViewerIntent(choiceAdapter.getSelectedName(), fragment.choiceAdapter.getSelectedCode(), uri, path, mode);
            }
            // Dismissal runs whether or not a launch happened; a null sheet is skipped.
            androidx.appcompat.app.AppCompatDialog bottomSheet = fragment.bottomSheet;
            if (bottomSheet != null) {
                bottomSheet.dismiss();
            }
        }
    }
