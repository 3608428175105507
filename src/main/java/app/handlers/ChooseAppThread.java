package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import app.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the apps that can VIEW the uri for this document type (1 pdf, 2 doc, 3 excel, 4 ppt,
 * 5 txt) and hands the list to FavouriteSheetTask on the UI thread. Written in the style of the
 * documents screen's QueryDocumentAppsTask.
 */
public final class ChooseAppThread implements Runnable {
    public final FavouriteActivity activity;
    public final int fileType;
    public final Uri uri;
    public final Activity parent;

    public ChooseAppThread(FavouriteActivity activity, int fileType, Uri uri, Activity parent) {
        this.activity = activity;
        this.fileType = fileType;
        this.uri = uri;
        this.parent = parent;
    }

    @Override
    public final void run() {
        ArrayList<AppInfo> apps = new ArrayList<>();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String mimeType = null;
            if (fileType == 1) {
                mimeType = "application/pdf";
            } else if (fileType == 2) {
                mimeType = "application/msword";
            } else if (fileType == 3) {
                mimeType = "application/vnd.ms-excel";
            } else if (fileType == 4) {
                mimeType = "application/vnd.ms-powerpoint";
            } else if (fileType == 5) {
                mimeType = "text/plain";
            }
            if (mimeType != null) {
                intent.setDataAndType(uri, mimeType);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = parent.getPackageManager();
            List<ResolveInfo> resolved = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
            for (ResolveInfo resolveInfo : resolved) {
                String label = resolveInfo.loadLabel(packageManager).toString();
                Drawable icon = resolveInfo.loadIcon(packageManager);
                apps.add(new AppInfo(label, resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name, icon, false));
            }
            // The first app starts selected (the default choice).
            if (!apps.isEmpty()) {
                apps.get(0).selected = true;
            }
            activity.runOnUiThread(new FavouriteSheetTask(activity, parent, apps, false, uri, mimeType, fileType));
        } catch (Exception e) {
            // Any failure releases the guard and shows no sheet.
            activity.isActionRunning = false;
            e.printStackTrace();
        }
    }
}
