/*
 * Finds the installed activities that can view a document Uri of a given type and hands them to a
 * ShowSortDialogTask on the UI thread. The type code picks the MIME type set on a VIEW intent, the
 * package manager is queried with that intent, and each match becomes an AppInfo. Matches from one
 * fixed package go to the front of the list and are flagged, and one fixed activity is left out.
 * When the fixed package is absent, the first remaining app is marked selected.
 */
package app.actions;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;
import app.model.AppInfo;
import fileexplorer.files.filemanager.tool.DocumentActivity;

import java.util.ArrayList;
import java.util.List;

public final  class QueryDocumentAppsTask implements Runnable {

    public final Activity activity;
    public final DocumentFragment opener;
    public final int type;
    public final Uri uri;

    public QueryDocumentAppsTask( DocumentFragment documentFragment, int type, Uri uri, FragmentActivity fragmentActivity) {
        this.opener = documentFragment;
        this.type = type;
        this.uri = uri;
        this.activity = fragmentActivity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        final Activity activity = this.activity;
        final DocumentFragment this_ = this.opener;
        final ArrayList apps = new ArrayList();
        final int type = this.type;
        final Uri uri = this.uri;
        try {
            Intent intent = new Intent("android.intent.action.VIEW");
            String mimeType = "text/plain";
            // Codes 1 to 4 map to the PDF, Word, Excel and PowerPoint MIME types, and 5 maps to
            // text/plain. Any other code sets no data or type on the intent and passes a null type
            // on.
            if (type == 1) {
                intent.setDataAndType(uri, "application/pdf");
                mimeType = "application/pdf";
            } else if (type == 2) {
                intent.setDataAndType(uri, "application/msword");
                mimeType = "application/msword";
            } else if (type == 3) {
                intent.setDataAndType(uri, "application/vnd.ms-excel");
                mimeType = "application/vnd.ms-excel";
            } else if (type == 4) {
                intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
                mimeType = "application/vnd.ms-powerpoint";
            } else {
                if (type != 5) {
                    mimeType = null;
                } else {
                    intent.setDataAndType(uri, "text/plain");
                }
            }
            final String resolvedType = mimeType;
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            PackageManager packageManager = activity.getPackageManager();
            // Matches keep the order the package manager returns, apart from the fixed package's
            // entries.
            List<ResolveInfo> queryIntentActivities = packageManager.queryIntentActivities(intent, 64);
            boolean hasOwnApp = false;
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                String label = resolveInfo.loadLabel(packageManager).toString();
                String packageName = resolveInfo.activityInfo.packageName;
                String activityName = resolveInfo.activityInfo.name;
                Drawable loadIcon = resolveInfo.loadIcon(packageManager);
                if (!activityName.equals("com.example.companion.PrintPdfActivity")) {
                    if (packageName.equals("com.example.companion")) {
                        // Each fixed-package match is inserted at index 0, so with two such
                        // matches the later one ends up first.
                        apps.add(0, new AppInfo(label, packageName, activityName, loadIcon, true));
                        hasOwnApp = true;
                    } else {
                        apps.add(new AppInfo(label, packageName, activityName, loadIcon, false));
                    }
                }
            }
            // With no app at all the sheet still opens and shows its "no app" text (ShowSortDialogTask
            // handles an empty list); only a non-empty list has a first app to mark.
            if (!hasOwnApp && !apps.isEmpty()) {
                ((AppInfo) apps.get(0)).selected = true;
            }
            // The list is built on the calling thread and only displayed through runOnUiThread.
            // hasOwnApp tells the sheet whether a fixed-package entry leads the list.
            activity.runOnUiThread(new ShowSortDialogTask( this_, (FragmentActivity) activity, apps, hasOwnApp, uri, resolvedType, type));
        } catch (Exception e) {
            // Any failure, such as a package-manager error, clears DocumentActivity.isLoading, and
            // no sheet is shown.
            DocumentActivity.isLoading = false;
            e.printStackTrace();
        }
    }
}
