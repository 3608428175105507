package app.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.model.FileItem2;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

import java.io.File;
import java.util.ArrayList;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public InfoClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                // Favourites selection bar, share: the selected files go out as content URIs.
                FavouriteActivity activity = (FavouriteActivity) target;
                if (activity.isActionRunning || !activity.adapter.selectionMode) {
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<>();
                for (FileItem2 item : activity.adapter.filteredItems != null ? activity.adapter.filteredItems : activity.adapter.items) {
                    File file = new File(item.filePath);
                    if (item.isFileChecked && file.isFile()) {
                        uris.add(FileProvider.getUriForFile(activity.getApplicationContext(), "fileexplorer.files.filemanager.tool.myfileprovider", file));
                    }
                }
                // The guard is held until onResume, after the chooser closes.
                activity.isActionRunning = true;
                Intent intent;
                if (uris.size() == 1) {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
                } else {
                    intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                }
                intent.setType("*/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.share_via)));
                return;
            }
            default:
                return;
        }
    }
}
