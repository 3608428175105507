/*
 * Looks up every view once at construction, so binding reads fields instead of searching the tree.
 * One holder type serves several layouts because each lookup uses a fixed id, so the adapter must
 * null-check any field its layout may lack.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.files.filemanager.tool.R;

/**
 * One row or cell of a file list: FileListAdapter3 (layouts item_folder_list / item_folder_tile)
 * and FileListAdapter2 (installed apps, item_file / item_file_grid). A view a layout lacks is null.
 */
public final class FileViewHolder extends RecyclerView.ViewHolder {
    /**
     * The root passed in, so unlike the lookups it is never null.
     */
    public final View itemContainer;
    public final ImageView thumbImage;
    public final ImageView iconImage;
    public final View thumbPlaceholder;
    public final ImageView playIcon;
    public final TextView durationText;
    public final TextView nameText;
    public final TextView detailText;
    public final TextView infoText;
    public final View folderDateView;
    public final ImageView checkImage;
    public final TextView daysLeftText;
    public final View badgeView;
    // Rows of the installed-apps list only.
    public final ProgressBar progressView;
    public final View previewView;
    public final View warningView;
    public final View folderView;
    public final View lockView;
    public final View starView;

    public FileViewHolder(View view) {
        super(view);
        itemContainer = view;
        // Each lookup searches the inflated tree by id. Because the fields are final, an id
        // missing from this layout leaves its field null for the holder's whole life.
        thumbImage = view.findViewById(R.id.row_thumb);
        iconImage = view.findViewById(R.id.row_icon);
        thumbPlaceholder = view.findViewById(R.id.row_thumb_placeholder);
        playIcon = view.findViewById(R.id.row_play);
        durationText = view.findViewById(R.id.row_duration);
        nameText = view.findViewById(R.id.row_name);
        detailText = view.findViewById(R.id.row_detail);
        infoText = view.findViewById(R.id.row_info);
        folderDateView = view.findViewById(R.id.row_folder_date);
        checkImage = view.findViewById(R.id.row_check);
        daysLeftText = view.findViewById(R.id.row_days_left);
        badgeView = view.findViewById(R.id.row_badge);
        progressView = view.findViewById(R.id.row_progress);
        previewView = view.findViewById(R.id.row_preview);
        warningView = view.findViewById(R.id.row_warning);
        folderView = view.findViewById(R.id.row_folder);
        lockView = view.findViewById(R.id.row_lock);
        starView = view.findViewById(R.id.row_star);
    }
}
