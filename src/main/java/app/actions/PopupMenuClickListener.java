package app.actions;

import android.view.View;
import android.widget.PopupMenu;

import androidx.core.view.GravityCompat;


import fileexplorer.files.filemanager.tool.R;

/**
 * Builds a bottom menu anchored to the FabEffect view inside anchorView, aligned to the end edge.
 */
public final class PopupMenuClickListener implements View.OnClickListener {
    public final DocumentFragment fragment;
    public final View anchorView;

    public PopupMenuClickListener(DocumentFragment fragment, View view) {
        this.fragment = fragment;
        this.anchorView = view;
    }

    @Override
    public final void onClick(View v) {
        View menuAnchor = anchorView.findViewById(R.id.FabEffect);
        PopupMenu popupMenu = new PopupMenu(fragment.getActivity(), menuAnchor, GravityCompat.END);
        // The menu is inflated on the UI thread. DocumentMenuTask then runs on its own thread
        // with the fragment and this popup, and shows it.
        popupMenu.getMenuInflater().inflate(R.menu.vert_menu, popupMenu.getMenu());
        Thread menuThread = new Thread(new DocumentMenuTask(fragment, popupMenu));
        menuThread.start();
    }
}
