/*
 * Handles the overflow button. It builds a popup anchored at that button and inflates its menu
 * resource, then passes the popup to OptionsMenuTask on a new thread, which reads the selection
 * and the favourites table before the menu is shown.
 */
package app.actions;

import android.view.View;
import android.widget.PopupMenu;

import fileexplorer.files.filemanager.tool.R;

public final class OptionsClickListener implements View.OnClickListener {
    public final FolderFragment fragment;

    public OptionsClickListener(FolderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        PopupMenu popupMenu = new PopupMenu(this.fragment.getActivity(), view.findViewById(R.id.more_select_mode2), 8388613);
        popupMenu.getMenuInflater().inflate(2131689482, popupMenu.getMenu());
        new Thread(new OptionsMenuTask(this, popupMenu)).start();
    }
}
