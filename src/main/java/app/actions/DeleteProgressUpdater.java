/*
 * Refreshes the progress dialog built by showProgressDialog from the fragment's processedCount and
 * a total given by the caller. It sets the bar's position and maximum, the count text and the
 * percentage text.
 */
package app.actions;

import android.widget.TextView;

public final class DeleteProgressUpdater implements Runnable {
    public final DeleteSelectedImagesTask task;
    public final int total;

    public DeleteProgressUpdater(DeleteSelectedImagesTask DeleteSelected, int total) {
        this.task = DeleteSelected;
        this.total = total;
    }

    @Override
    public final void run() {
        DeleteSelectedImagesTask DeleteSelected = this.task;
        FolderFragment fragment = DeleteSelected.fragment;
        int progress = fragment.processedCount;

        // The bar's maximum is set to total only after the progress, and the count text then reads
        // the bar's maximum back through StringConcat.
        fragment.progressDialogBar.setProgress(progress);
        DeleteSelected.fragment.progressDialogBar.setMax(this.total);
        TextView textView = DeleteSelected.fragment.countText;
        StringBuilder sb = new StringBuilder();
        sb.append(DeleteSelected.fragment.processedCount);
        sb.append("/");

        app.util.StringConcat.appendMaxAndShow(DeleteSelected.fragment.progressDialogBar, sb, textView);

        FolderFragment fragment2 = DeleteSelected.fragment;
        // Float division keeps the fraction before the int cast truncates; e.g. 3 processed of a
        // maximum of 12 gives 3/12*100 = 25, shown with a % sign.
        int progress2 = (int) (((float) fragment2.processedCount / fragment2.progressDialogBar.getMax()) * 100.0f);
        app.util.StringConcat.setProgressText(progress2, "%", DeleteSelected.fragment.percentText);
    }
}
