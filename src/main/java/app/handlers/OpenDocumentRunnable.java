/*
 * Builds the app list for the document's MIME type, then posts the creation of the chooser sheet
 * to the UI thread. The sheet and its ChoiceAdapter are stored on the RecentActivity. The button
 * handlers read the selected package and activity names from that adapter at click time. Any
 * dismissal of the sheet clears the activity's isActionInProgress flag.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.files.ChoiceAdapter;
import app.model.AppInfo;
import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.RecentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Open-with for a document of the recent list with no stored app (types 1 pdf, 2 doc, 3 excel,
 * 4 ppt, 5 txt): collects the apps that can VIEW it off the UI thread, then shows the chooser
 * sheet: "always" stores the choice for the type and opens, "just once" only opens. Written in the
 * style of the favourites screen's ChooseAppThread / FavouriteSheetTask.
 */
public final class OpenDocumentRunnable implements Runnable {
    public final RecentActivity activity;
    /**
     * Values 1 to 5 choose both the MIME type and the preference pair that "always" writes. Any
     * other value leaves the type null and stores nothing.
     */
    public final int fileType;
    public final Uri uri;
    public final Activity parent;

    public OpenDocumentRunnable(RecentActivity activity, int fileType, Uri uri, Activity parent) {
        this.activity = activity;
        this.fileType = fileType;
        this.uri = uri;
        this.parent = parent;
    }

    @Override
    public final void run() {
        final ArrayList<AppInfo> apps = new ArrayList<>();
        String type = null;
        if (fileType == 1) {
            type = "application/pdf";
        } else if (fileType == 2) {
            type = "application/msword";
        } else if (fileType == 3) {
            type = "application/vnd.ms-excel";
        } else if (fileType == 4) {
            type = "application/vnd.ms-powerpoint";
        } else if (fileType == 5) {
            type = "text/plain";
        }
        // Copied into a final local so the lambdas below can capture it. For an unknown fileType
        // it is null, and setDataAndType then receives a null type.
        final String mimeType = type;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = parent.getPackageManager();
            // GET_RESOLVED_FILTER is requested, but only the label, package name, class name and
            // icon of each match are used.
            List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo resolveInfo : resolved) {
                apps.add(new AppInfo(resolveInfo.loadLabel(packageManager).toString(), resolveInfo.activityInfo.packageName,
                        resolveInfo.activityInfo.name, resolveInfo.loadIcon(packageManager), false));
            }
            // The first app starts selected (the default choice).
            if (!apps.isEmpty()) {
                apps.get(0).selected = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public final void run() {
                // A sheet already showing is left as is.
                if (activity.bottomSheetDialog != null && activity.bottomSheetDialog.isShowing()) {
                    return;
                }
                final BottomSheetDialog sheet = new BottomSheetDialog(parent, R.style.SheetDialog);
                // Stored before show so that a later run finds it showing and returns early
                // instead of opening a second sheet.
                activity.bottomSheetDialog = sheet;
                sheet.setContentView(R.layout.dialog_file_options);
                RecyclerView list = sheet.findViewById(R.id.optionList);
                list.setLayoutManager(new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false));
                // Kept on the activity because the button handlers read the selection from it when
                // clicked, not from this apps list.
                activity.selectionHelper = new ChoiceAdapter(apps);
                list.setAdapter(activity.selectionHelper);
                TextView empty = sheet.findViewById(R.id.empty);
                if (empty != null) {
                    // An empty apps list shows the empty text instead of rows.
                    empty.setVisibility(apps.isEmpty() ? View.VISIBLE : View.GONE);
                }
                Button always = sheet.findViewById(R.id.add);
                Button justOnce = sheet.findViewById(R.id.feedback);
                Button cancel = sheet.findViewById(R.id.cancel);
                // Each button lookup can return null, and a missing button is simply left without
                // a handler.
                if (always != null) {
                    always.setOnClickListener(v -> {
                        // The selection is read at click time, so the row picked after the sheet
                        // opened is the one stored. For example, fileType 3 writes both names to
                        // the Excel preferences.
                        String packageName = activity.selectionHelper.getSelectedName();
                        String className = activity.selectionHelper.getSelectedCode();
                        if (fileType == 1) {
                            activity.appSettings.setPreferredPdfApp(packageName);
                            activity.appSettings.setPdfActivityInfo(className);
                        } else if (fileType == 2) {
                            activity.appSettings.setPreferredDocApp(packageName);
                            activity.appSettings.setDocActivityInfo(className);
                        } else if (fileType == 3) {
                            activity.appSettings.setPreferredExcelApp(packageName);
                            activity.appSettings.setExcelActivityInfo(className);
                        } else if (fileType == 4) {
                            activity.appSettings.setPreferredPptApp(packageName);
                            activity.appSettings.setPptActivityInfo(className);
                        } else if (fileType == 5) {
                            activity.appSettings.setPreferredTxtApp(packageName);
                            activity.appSettings.setTxtActivityInfo(className);
                        }
                        // Opening comes after the preferences are written, so the stored choice
                        // remains even if launching throws.
                        activity.launchDocumentViewer(packageName, className, uri, mimeType, fileType);
                        sheet.dismiss();
                    });
                }
                if (justOnce != null) {
                    justOnce.setOnClickListener(v -> {
                        activity.launchDocumentViewer(activity.selectionHelper.getSelectedName(),
                                activity.selectionHelper.getSelectedCode(), uri, mimeType, fileType);
                        sheet.dismiss();
                    });
                }
                if (cancel != null) {
                    cancel.setOnClickListener(new app.views.ClickHandler(activity, 4));
                }
                // Runs on every dismissal, including the dismiss calls in both button handlers,
                // and releases the activity's in-progress guard.
                sheet.setOnDismissListener(d -> activity.isActionInProgress = false);
                sheet.show();
            }
        });
    }
}
