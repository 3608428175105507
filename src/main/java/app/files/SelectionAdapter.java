/*
 * Lists CheckItem titles as radio-style rows. Binding draws the checked or unchecked radio icon
 * and colours the label. Each row's click area gets a LanguageSelectionClickListener, which checks
 * only that row, informs the listener and redraws the list. The items, nightMode and listener
 * fields are set from outside and must be in place before the list is shown.
 */
package app.files;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import app.holders.CheckViewHolder;
import app.listeners.CategoryListener;
import app.models.CheckItem;

import fileexplorer.files.filemanager.tool.R;

public final class SelectionAdapter extends RecyclerView.Adapter {
    public List<CheckItem> items;
    public boolean nightMode;
    public CategoryListener listener;

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        CheckViewHolder checkViewHolder = (CheckViewHolder) viewHolder;
        // The title and the checked flag are both read at the holder's current adapter position.
        checkViewHolder.label.setText(this.items.get(checkViewHolder.getAdapterPosition()).title);
        boolean isChecked = this.items.get(checkViewHolder.getAdapterPosition()).checked;
        TextView labelView = checkViewHolder.label;
        checkViewHolder.checkIcon.setVisibility(View.VISIBLE);
        int labelColor;
        if (isChecked) {
            checkViewHolder.checkIcon.setImageResource(R.drawable.ic_radio_checked);
            labelColor = Color.parseColor("#f44830");
        } else {
            checkViewHolder.checkIcon.setImageResource(R.drawable.ic_radio_unchecked);
            // An unchecked label is white in night mode and black otherwise, while a checked label
            // always gets the fixed accent colour.
            labelColor = nightMode ? Color.WHITE:Color.BLACK;
        }

        labelView.setTextColor(labelColor);
        checkViewHolder.clickArea.setOnClickListener(new LanguageSelectionClickListener(this, checkViewHolder));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view is inflated without a parent, so full-width, content-height params are set by
        // hand.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_file_type, null, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));

        return new CheckViewHolder(itemView);
    }
}
