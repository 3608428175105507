/*
 * Handles the tap that opens a file in the app picked in a DocumentFragment's chooser and
 * remembers that choice. It reads the selected name and code from choiceAdapter and stores them in
 * the fragment's settings under the document type given by mode. It then opens the file through
 * launchViewerIntent and dismisses the bottom sheet.
 */
package app.actions;

import android.net.Uri;
import android.view.View;

import app.files.ChoiceAdapter;

        public final class PendingActionClickListener implements View.OnClickListener {
            public final DocumentFragment fragment;
            public final int mode;
            public final Uri uri;
            public final String path;

            public PendingActionClickListener(int mode, Uri uri, DocumentFragment fragment, String path) {
                this.fragment = fragment;
                this.mode = mode;
                this.uri = uri;
                this.path = path;
            }

            @Override
            public final void onClick(View view) {
                DocumentFragment fragment = this.fragment;
                ChoiceAdapter choiceAdapter = fragment.choiceAdapter;
                if (choiceAdapter != null) {
                    String selectedName = choiceAdapter.getSelectedName();
                    String selectedCode = fragment.choiceAdapter.getSelectedCode();
                    int currentMode = mode;
                    // mode picks the settings pair: 1 pdf, 2 doc, 3 excel, 4 ppt, 5 txt. For
                    // example, mode 4 writes setPreferredPptApp and setPptActivityInfo. Any other
                    // mode stores nothing but still launches.
                    if (currentMode == 1) {
                        fragment.settings.setPreferredPdfApp(selectedName);
                        fragment.settings.setPdfActivityInfo(selectedCode);
                    } else if (currentMode == 2) {
                        fragment.settings.setPreferredDocApp(selectedName);
                        fragment.settings.setDocActivityInfo(selectedCode);
                    } else if (currentMode == 3) {
                        fragment.settings.setPreferredExcelApp(selectedName);
                        fragment.settings.setExcelActivityInfo(selectedCode);
                    } else if (currentMode == 4) {
                        fragment.settings.setPreferredPptApp(selectedName);
                        fragment.settings.setPptActivityInfo(selectedCode);
                    } else if (currentMode == 5) {
                        fragment.settings.setPreferredTxtApp(selectedName);
                        fragment.settings.setTxtActivityInfo(selectedCode);
                    }
                    // The launch comes after the preference is saved and uses the same name and
                    // code.
                    fragment.launchViewerIntent(selectedName, selectedCode, uri, path, currentMode);
                }
                // The sheet is dismissed even when there was no adapter and nothing launched.
                androidx.appcompat.app.AppCompatDialog bottomSheet = fragment.bottomSheet;
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                }
            }
        }
