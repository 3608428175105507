/*
 * Builds and shows the open-with bottom sheet for a FileListFragment. On the calling thread it
 * maps mode to a MIME type and asks the package manager which activities handle a VIEW intent for
 * the uri. It turns those activities into AppInfo entries and marks one of them selected. On the
 * UI thread it creates the BottomSheetDialog, binds a ChoiceAdapter over the entries, and wires
 * two open buttons, a rate button, and dismiss, show and key listeners. An exception in the query
 * step clears StorageActivity.actionsLocked and ends the run without a sheet.
 */
package app.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ChoiceAdapter;
import app.model.AppInfo;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import fileexplorer.files.filemanager.tool.StorageActivity;

import java.util.ArrayList;
import java.util.Iterator;

    public final class OpenFileChooserRunnable implements Runnable {
        public final FileListFragment sheet;
        /**
         * Values 1 to 5 map to application/pdf, application/msword, application/vnd.ms-excel,
         * application/vnd.ms-powerpoint and text/plain; any other value leaves the intent without
         * data and mimeType null.
         */
        public final int mode;
        public final Uri uri;
        public final Activity activity;

        public OpenFileChooserRunnable(FileListFragment sheet, int mode, Uri uri, FragmentActivity activity) {
            this.sheet = sheet;
            this.mode = mode;
            this.uri = uri;
            this.activity = activity;
        }

        @Override
        public final void run() {
            Activity activity = this.activity;

            String mimeType;
            ArrayList apps;
            Intent intent;
            int fileMode;
            Throwable error;

            try {
                // mimeType starts as text/plain, and mode 5 keeps it because its branch doesn't
                // reassign it.
                mimeType = "text/plain";
                apps = new ArrayList<>();
                intent = new Intent("android.intent.action.VIEW");
                fileMode = this.mode;
            } catch (Exception ex) {
                error = ex;
                StorageActivity.actionsLocked = false;
                error.printStackTrace();
                return;
            }

            Uri fileUri = this.uri;
            try {
                // e.g. mode 3 sets the intent's data and type to the uri with
                // application/vnd.ms-excel and records the same string as mimeType.
                if (fileMode == 1) {
                    intent.setDataAndType(fileUri, "application/pdf");
                    mimeType = "application/pdf";
                } else if (fileMode == 2) {
                    intent.setDataAndType(fileUri, "application/msword");
                    mimeType = "application/msword";
                } else if (fileMode == 3) {
                    intent.setDataAndType(fileUri, "application/vnd.ms-excel");
                    mimeType = "application/vnd.ms-excel";
                } else if (fileMode == 4) {
                    intent.setDataAndType(fileUri, "application/vnd.ms-powerpoint");
                    mimeType = "application/vnd.ms-powerpoint";
                } else if (fileMode == 5) {
                    intent.setDataAndType(fileUri, "text/plain");
                } else {
                    // For an unknown mode the query below runs on a VIEW intent with no data or
                    // type.
                    mimeType = null;
                }

                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen app read the uri; NEW_TASK lets
                // it start in its own task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PackageManager packageManager = activity.getPackageManager();
                Iterator<ResolveInfo> iterator = packageManager.queryIntentActivities(intent, 64).iterator();

                boolean foundOwnApp = false;

                // Each matching activity becomes one AppInfo holding its label, package, class
                // name and icon.
                while (iterator.hasNext()) {
                    ResolveInfo info = iterator.next();
                    String label = info.loadLabel(packageManager).toString();
                    ActivityInfo activityInfo = info.activityInfo;
                    String packageName = activityInfo.packageName;
                    String name = activityInfo.name;
                    Drawable drawable = info.loadIcon(packageManager);

                    // The PrintPdfActivity of com.example.companion is left out of the list
                    // entirely.
                    if (!name.equals("com.example.companion.PrintPdfActivity")) {
                        // the reader app is listed first and marked as preferred
                        if (packageName.equals("com.example.companion")) {
                            apps.add(0, new AppInfo(label, packageName, name, drawable, true));
                            foundOwnApp = true;
                            continue;
                        }
                        apps.add(new AppInfo(label, packageName, name, drawable, false));
                    }
                }

                // When no com.example.companion entry was added, the first remaining entry is
                // preselected; e.g. [A, B] gets A selected. An empty list gets no selection.
                if (!foundOwnApp && !apps.isEmpty()) {
                    ((AppInfo) apps.get(0)).selected = true;
                }

                boolean hasOwnApp = foundOwnApp;
                String mime = mimeType;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public final void run() {
                        OpenFileChooserRunnable chooser = OpenFileChooserRunnable.this;
                        FileListFragment sheet = chooser.sheet;
                        Dialog dialog = sheet.bottomSheetDialog;
                        // A new sheet is built only when none exists or the current one isn't
                        // showing, so a repeat run while the sheet is open does nothing.
                        if (dialog == null || !dialog.isShowing()) {
                            sheet.bottomSheetDialog = new BottomSheetDialog(chooser.activity, 2132017467);
                            sheet.bottomSheetDialog.setContentView(2131558474);
                            sheet.recyclerView = (RecyclerView) sheet.bottomSheetDialog.findViewById(2131362658);
                            LinearLayoutManager manager = new LinearLayoutManager(chooser.activity);
                            sheet.recyclerView.setLayoutManager(manager);
                            View cardView = (CardView) sheet.bottomSheetDialog.findViewById(2131362057);
                            View rateButton = (Button) sheet.bottomSheetDialog.findViewById(2131361881);
                            View firstButton = (Button) sheet.bottomSheetDialog.findViewById(2131361955);
                            View secondButton = (Button) sheet.bottomSheetDialog.findViewById(2131362909);
                            View emptyText = (TextView) sheet.bottomSheetDialog.findViewById(2131362547);

                            // The card view is hidden (8) when the companion package was found and
                            // shown (0) otherwise.
                            if (hasOwnApp) {
                                if (cardView != null) {
                                    cardView.setVisibility(8);
                                }
                            } else if (cardView != null) {
                                cardView.setVisibility(0);
                            }

                            ArrayList list = apps;
                            // An empty app list shows the empty text; the null checks skip views
                            // missing from the layout.
                            if (list.isEmpty()) {
                                if (emptyText != null) {
                                    emptyText.setVisibility(0);
                                }
                            } else if (emptyText != null) {
                                emptyText.setVisibility(8);
                            }

                            // The adapter is kept on the sheet as choiceAdapter as well as bound
                            // to the list.
                            ChoiceAdapter adapter = sheet.choiceAdapter = new ChoiceAdapter(list);
                            sheet.recyclerView.setAdapter(adapter);

                            Uri targetUri = chooser.uri;
                            int targetMode = chooser.mode;
                            String targetMime = mime;

                            // Both open buttons get the same mode, uri and MIME type; targetMime
                            // is null for unknown modes.
                            if (firstButton != null) {
                                firstButton.setOnClickListener(new OpenWithAlwaysClickListener(targetMode, targetUri, sheet, targetMime));
                            }
                            if (secondButton != null) {
                                secondButton.setOnClickListener(new OpenWithJustOnceClickListener(targetMode, targetUri, sheet, targetMime));
                            }
                            if (rateButton != null) {
                                rateButton.setOnClickListener(new RateAppClickListener(sheet));
                            }

                            // The show listener locks and expands the sheet, and the key listener
                            // leaves keys to default handling.
                            sheet.bottomSheetDialog.setOnDismissListener(new StorageRenameOpenWithDismissListener());
                            sheet.bottomSheetDialog.setOnShowListener(new BottomSheetShowListener(sheet));
                            sheet.bottomSheetDialog.setOnKeyListener(new NoOpKeyListener());
                            sheet.bottomSheetDialog.setCanceledOnTouchOutside(true);
                            sheet.bottomSheetDialog.show();
                        }
                    }
                });
            } catch (Exception ex) {
                // Failures in the query step clear StorageActivity.actionsLocked; an error inside
                // the posted UI runnable is not caught here.
                error = ex;
                StorageActivity.actionsLocked = false;
                error.printStackTrace();
            }
        }
    }
