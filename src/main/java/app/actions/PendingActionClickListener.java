package app.actions;

import android.net.Uri;
import android.view.View;

import app.files.ChoiceAdapter;

        /**
         * Saves the chosen viewer into one of five settings slots, then opens the document with
         * it. The sheet is dismissed even when no choice list exists.
         */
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
                    // Mode picks the slot: 1 to 5 store the name and code in the matching pair.
                    // Any other mode stores nothing but still launches.
                    int currentMode = mode;
                    if (currentMode == 1) {
                        fragment.settings.setNameOne(selectedName);
                        fragment.settings.setCodeOne(selectedCode);
                    } else if (currentMode == 2) {
                        fragment.settings.setNameTwo(selectedName);
                        fragment.settings.setCodeTwo(selectedCode);
                    } else if (currentMode == 3) {
                        fragment.settings.setNameThree(selectedName);
                        fragment.settings.setCodeThree(selectedCode);
                    } else if (currentMode == 4) {
                        fragment.settings.setNameFour(selectedName);
                        fragment.settings.setCodeFour(selectedCode);
                    } else if (currentMode == 5) {
                        fragment.settings.setNameFive(selectedName);
                        fragment.settings.setCodeFive(selectedCode);
                    }
                    // Launch comes after the save and uses the same name, code and mode that were
                    // just stored.
                    fragment.launchViewerIntent(selectedName, selectedCode, uri, path, currentMode);
                }
                androidx.appcompat.app.A_2 bottomSheet = fragment.bottomSheet;
                if (bottomSheet != null) {
                    bottomSheet.dismiss();
                }
            }
        }
