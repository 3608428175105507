package app.actions;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

/**
 * The five buttons of the APK page's selection bar: 0 share (ApkShareTask), 1 copy and 2 move
 * (storage sheet), 3 delete (CountSelectionTask, then the confirm dialog), 4 more (the popup,
 * prepared by PrepareSelectionMenuTask). Each is ignored while a task runs or another action holds
 * the UI lock, as the page's other handlers are.
 */
public final class ApkSelectionBarClickListener implements View.OnClickListener {
    public final FileBrowserFragment fragment;
    public final int kind;

    public ApkSelectionBarClickListener(FileBrowserFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (ApkActivityNew.taskRunning || ApkActivityNew.actionInProgress) return;
        if (!fragment.adapter.selectionMode) return;
        switch (kind) {
            case 0:
                ApkActivityNew.actionInProgress = true;
                new Thread(new ApkShareTask(fragment)).start();
                return;
            case 1:
                fragment.showStorageAccessDialog(true);
                return;
            case 2:
                fragment.showStorageAccessDialog(false);
                return;
            case 3:
                new Thread(new CountSelectionTask(fragment)).start();
                return;
            default:
                PopupMenu popupMenu = new PopupMenu(fragment.requireActivity(), view, Gravity.END);
                popupMenu.getMenuInflater().inflate(R.menu.menu_apk_selection, popupMenu.getMenu());
                new Thread(new PrepareSelectionMenuTask(fragment, popupMenu)).start();
        }
    }
}
