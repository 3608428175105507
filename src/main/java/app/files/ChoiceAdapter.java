/*
 * Shows a single-choice list of AppInfo rows, each with an icon, a label and a check image that
 * reflects its selected flag. A row click goes through SelectionClickListener, which leaves only
 * that row selected and rebinds. getSelectedName and getSelectedCode then report the clicked row's
 * name and code.
 */
package app.files;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public final class ChoiceAdapter extends RecyclerView.Adapter {
    public final ArrayList<app.model.AppInfo> items;

    public ChoiceAdapter(final ArrayList<app.model.AppInfo> items) {
        this.items = items;
    }

    /**
     * Returns the name of the first selected item, or an empty string when no item is selected.
     */
    public final String getSelectedName() {
        for (int i = 0; i < this.items.size(); ++i) {
            final app.model.AppInfo item = this.items.get(i);
            if (item.selected) {
                return item.name;
            }
        }
        return "";
    }

    /**
     * Runs the same scan as getSelectedName but returns the code field.
     */
    public final String getSelectedCode() {
        for (int i = 0; i < this.items.size(); ++i) {
            final app.model.AppInfo item = this.items.get(i);
            if (item.selected) {
                return item.code;
            }
        }
        return "";
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final app.holders.ChoiceHolder holder = (app.holders.ChoiceHolder) viewHolder;
        // Reads the holder's adapter position rather than the position argument.
        final int adapterPosition = holder.getAdapterPosition();
        final app.model.AppInfo item = this.items.get(adapterPosition);
        final Drawable appIcon = item.icon;
        holder.iconView.setImageDrawable(appIcon);
        holder.nameView.setText(item.label);
        // The check image is one of two drawables, chosen by the selected flag.
        holder.checkView.setImageResource(item.selected ? 2131231178 : 2131231179);
        holder.rowView.setOnClickListener(new SelectionClickListener(this, holder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int position) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558534, null, false);

        return new app.holders.ChoiceHolder(view);
    }

   
}
