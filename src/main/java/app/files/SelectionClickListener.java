/*
 * Makes the tapped ChoiceAdapter row the single selection, then rebinds all rows to redraw the
 * check images.
 */
package app.files;

import android.view.View;

public final class SelectionClickListener implements View.OnClickListener {
    public final ChoiceAdapter adapter;
    public final app.holders.ChoiceHolder holder;

    public SelectionClickListener(final ChoiceAdapter adapter, final app.holders.ChoiceHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final void onClick(final View view) {
        final int position = holder.getAdapterPosition();
        // Sets the tapped item and clears all others; if the position is NO_POSITION (-1), every
        // item ends up unselected.
        for (int i = 0; i < this.adapter.items.size(); ++i) {
            final app.model.AppInfo item = this.adapter.items.get(i);
            if (position == i) {
                item.selected = true;
            } else {
                item.selected = false;
            }
        }
        this.adapter.notifyDataSetChanged();
    }
}
