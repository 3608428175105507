/*
 * Looks up the row's views once at construction, so binding reuses these references instead of
 * searching the layout each time.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import fileexplorer.files.filemanager.tool.R;

/** One app of the "open with" chooser (ChoiceAdapter, layout item_app_choice). */
public final class ChoiceHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final ImageView iconView;
    public final TextView nameView;
    public final ImageView checkView;

    public ChoiceHolder(View view) {
        super(view);
        // rowView is the inflated root itself, so it covers the whole row.
        rowView = view;
        iconView = view.findViewById(R.id.choice_icon);
        nameView = view.findViewById(R.id.choice_name);
        checkView = view.findViewById(R.id.choice_check);
    }
}
