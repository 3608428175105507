package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.files.filemanager.tool.R;

/** One breadcrumb of PathAdapter (layout item_path): root icon, folder name and the divider after it. */
public final class ActionHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;
    public final View divider;

    public ActionHolder(View view) {
        super(view);
        icon = view.findViewById(R.id.path_icon);
        label = view.findViewById(R.id.path_label);
        divider = view.findViewById(R.id.path_divider);
    }
}
