/*
 * Builds an "open with" bottom sheet for a file URI. The action code becomes a MIME type, the
 * package manager is asked for activities that can VIEW it, and each one becomes an AppInfo entry.
 * All of this runs on the calling thread. The dialog work is posted with runOnUiThread, which
 * builds a BottomSheetDialog only if none is showing, fills its list through ChoiceAdapter and
 * wires the buttons to ActionClickListener, ActionCheckClickListener and
 * DialogButtonClickListener. The sheet and adapter are stored on the fragment's bottomSheetDialog
 * and simpleAdapter.
 */
package app.actions;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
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
import app.handlers.DialogButtonClickListener;
import app.model.AppInfo;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.SdCardActivity;

import java.util.ArrayList;
import java.util.Iterator;

public final class OpenWithChooserTask implements Runnable {
    public final Activity activity;
    /**
     * The type code maps 1 to PDF, 2 to Word, 3 to Excel, 4 to PowerPoint and 5 to plain text. Any
     * other value leaves the intent without data or type and the MIME type null.
     */
    public final int action;
    public final StorageBrowserFragment fragment;
    public final Uri uri;

    @Override
    public final void run() {
        Activity activity = this.activity;
        String mimeType = null;
        try {
            ArrayList<AppInfo> appInfos = new ArrayList<>();
            Intent intent = new Intent("android.intent.action.VIEW");
            int fileType = this.action;
            Uri uri = this.uri;
            if (fileType == 1) {
                intent.setDataAndType(uri, "application/pdf");
                mimeType = "application/pdf";
            } else if (fileType == 2) {
                intent.setDataAndType(uri, "application/msword");
                mimeType = "application/msword";
            } else if (fileType == 3) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                mimeType = "application/vnd.ms-excel";
            } else if (fileType == 4) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                mimeType = "application/vnd.ms-powerpoint";
            } else if (fileType == 5) {
                intent.setDataAndType(uri, "text/plain");
                mimeType = "text/plain";
            }
            // NEW_TASK starts the chosen viewer in its own task, and GRANT_READ_URI_PERMISSION
            // lets it read the URI.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = activity.getPackageManager();
            Iterator it = packageManager.queryIntentActivities(intent, 64).iterator();
            boolean readerFound = false;
            while (it.hasNext()) {
                ResolveInfo resolveInfo = (ResolveInfo) it.next();
                CharSequence loadLabel = resolveInfo.loadLabel(packageManager);
                String packageName = resolveInfo.activityInfo.packageName;
                // Despite its name, absolutePath holds the activity class name, not a file path.
                String absolutePath = resolveInfo.activityInfo.name;
                Drawable loadIcon = resolveInfo.loadIcon(packageManager);
                // The com.example.companion print activity is skipped. Other activities of that
                // package go to the front, marked selected, and set readerFound.
                if (!absolutePath.equals("com.example.companion.PrintPdfActivity")) {
                    if (packageName.equals("com.example.companion")) {
                        // Inserting at index 0 puts companion entries ahead of all others. If two
                        // are found, the second found ends up first.
                        appInfos.add(0, new AppInfo(loadLabel.toString(), packageName, absolutePath, loadIcon, true));
                        readerFound = true;
                    } else {
                        appInfos.add(new AppInfo(loadLabel.toString(), packageName, absolutePath, loadIcon, false));
                    }
                }
            }
            // With no companion entry, the first app is preselected. An empty list leaves nothing
            // selected.
            if (!readerFound && !appInfos.isEmpty()) {
                appInfos.get(0).selected = true;
            }
            // These are copied into final locals so the anonymous Runnable can capture them.
            final boolean readerAvailable = readerFound;
            final String selectedMimeType = mimeType;
            activity.runOnUiThread(new Runnable() {
                @Override
                public final void run() {
                    boolean isShowing;
                    StorageBrowserFragment fragment = OpenWithChooserTask.this.fragment;
                    Dialog bsd = fragment.bottomSheetDialog;

                    // If the sheet is still showing, it is left alone, so a repeat call while it
                    // is open builds nothing new.
                    if (bsd != null) {
                        isShowing = bsd.isShowing();
                    } else {
                        isShowing = false;
                    }

                    if (!isShowing) {
                        fragment.bottomSheetDialog = new BottomSheetDialog(OpenWithChooserTask.this.activity, R.style.FullWidthBottomSheet);
                        fragment.bottomSheetDialog.setContentView(R.layout.layout_bottom_sheet_dialog_all_apps);
                        RecyclerView appsList = (RecyclerView) fragment.bottomSheetDialog.findViewById(R.id.recyclerAllApps);
                        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
                        appsList.setLayoutManager(linearLayoutManager);
                        CardView cardView = (CardView) fragment.bottomSheetDialog.findViewById(R.id.app_card);
                        Button b1 = (Button) fragment.bottomSheetDialog.findViewById(R.id.cancel);
                        Button b2 = (Button) fragment.bottomSheetDialog.findViewById(R.id.create);
                        Button b3 = (Button) fragment.bottomSheetDialog.findViewById(R.id.noButton);
                        TextView t = (TextView) fragment.bottomSheetDialog.findViewById(R.id.emptyFolder);
                        // app_card is shown only when no companion entry was found. Each view is
                        // null-checked before use.
                        if (readerAvailable) {
                            if (cardView != null) {
                                cardView.setVisibility(View.GONE);
                            }
                        } else {
                            if (cardView != null) {
                                cardView.setVisibility(View.VISIBLE);
                            }
                        }

                        // The emptyFolder text is shown when no activity can open the type.
                        if (appInfos.isEmpty()) {
                            if (t != null) {
                                t.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (t != null) {
                                t.setVisibility(View.GONE);
                            }
                        }
                        // The adapter is kept on the fragment, so code holding only the fragment
                        // can reach the list and its selection.
                        fragment.simpleAdapter = new ChoiceAdapter(appInfos);
                        appsList.setAdapter(fragment.simpleAdapter);

                        final int action = OpenWithChooserTask.this.action;
                        final Uri fileUri = OpenWithChooserTask.this.uri;

                        if (b2 != null) {
                            // Both action buttons get the same action code, URI and MIME type that
                            // were used for the query.
                            b2.setOnClickListener(new ActionClickListener(action, fileUri, fragment, selectedMimeType));
                        }
                        if (b3 != null) {
                            b3.setOnClickListener(new ActionCheckClickListener(action, fileUri, fragment, selectedMimeType));
                        }
                        if (b1 != null) {
                            b1.setOnClickListener(new DialogButtonClickListener(fragment, 6));
                        }

                        fragment.bottomSheetDialog.setOnDismissListener(new SdCardOpenWithDismissListener());
                        fragment.bottomSheetDialog.setOnShowListener(new SheetShowListener(fragment));
                        fragment.bottomSheetDialog.setOnKeyListener(new DialogKeyListener());

                        // Touching outside the sheet cancels it.
                        fragment.bottomSheetDialog.setCanceledOnTouchOutside(true);
                        fragment.bottomSheetDialog.show();
                    }
                }
            });

        } catch (Exception e) {
            // An exception in the query or while posting clears SdCardActivity.actionsLocked. An
            // exception inside the posted Runnable happens later and is not caught here.
            SdCardActivity.actionsLocked = false;
            e.printStackTrace();
        }
    }


    /**
     * The FragmentActivity is kept as a plain Activity; it supplies the package manager and the UI
     * thread.
     */
    public OpenWithChooserTask(StorageBrowserFragment fragment, int action, Uri uri, FragmentActivity activity) {
        this.fragment = fragment;
        this.action = action;
        this.uri = uri;
        this.activity = activity;
    }

}
