package app.actions;

import android.view.View;

import fileexplorer.files.filemanager.tool.DocumentActivity;

/**
 * Buttons 1 to 4 of a documents page's selection bar (button 5, "more", is
 * PopupMenuClickListener): 0 share, 1 copy and 2 move (both through the storage chooser sheet),
 * 3 delete (selection count and removable-storage check in installation.DispatchRunnable case 10,
 * then the confirm dialog). Each takes the screen's UI lock, as the page's other handlers do; the
 * step it starts releases it.
 */
public final class DocumentSelectionBarClickListener implements View.OnClickListener {
    public final DocumentFragment fragment;
    public final int kind;

    public DocumentSelectionBarClickListener(DocumentFragment fragment, int kind) {
        this.fragment = fragment;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        if (DocumentActivity.isLoading || DocumentActivity.actionsLocked) return;
        if (!fragment.adapter.selectionMode) return;
        DocumentActivity.actionsLocked = true;
        switch (kind) {
            case 0:
                new Thread(new DocumentShareTask(fragment)).start();
                return;
            case 1:
                fragment.showStorageChooser(true);
                return;
            case 2:
                fragment.showStorageChooser(false);
                return;
            default:
                new Thread(new app.installation.DispatchRunnable(fragment, 10)).start();
        }
    }
}
