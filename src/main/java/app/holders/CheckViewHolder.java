package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.files.filemanager.tool.R;

/**
 * Row of a single-choice list: the label, its radio icon and the tappable area.
 */
public final class CheckViewHolder extends RecyclerView.ViewHolder {
    public final TextView label;
    public final ImageView checkIcon;
    public final View clickArea;

    public CheckViewHolder(View itemView) {
        super(itemView);
        label = itemView.findViewById(R.id.check_item_label);
        checkIcon = itemView.findViewById(R.id.check_item_icon);
        clickArea = itemView;
    }
}
