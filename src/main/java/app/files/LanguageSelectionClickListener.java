/*
 * Makes the tapped row of a SelectionAdapter the only checked item, like a radio group, then
 * reports the position and redraws the list.
 */
package app.files;

import android.view.View;

import app.holders.CheckViewHolder;

public final class LanguageSelectionClickListener implements View.OnClickListener {
    public final SelectionAdapter adapter;
    public final CheckViewHolder holder;

    public LanguageSelectionClickListener(SelectionAdapter selectionAdapter, CheckViewHolder fileShareViewHolder) {
        this.adapter=selectionAdapter;
        this.holder=fileShareViewHolder;
    }

    @Override
    public final void onClick(View view) {
        // The absolute position is both the index set to true and the value passed to
        // onCategorySelected. If it is -1, every item ends up unchecked.
        int position = holder.getAbsoluteAdapterPosition();

        for (int index = 0, size = this.adapter.items.size(); index < size; ++index) {
            if (index == position) {
                this.adapter.items.get(index).checked = true;
            } else {
                this.adapter.items.get(index).checked = false;
            }
        }
        this.adapter.listener.onCategorySelected(position);
        this.adapter.notifyDataSetChanged();
    }
}
