/*
 * Displays album items as a filterable RecyclerView list with a selection mode, a compact layout
 * and search-term highlighting. getItemCount, binding and the selection helpers choose between
 * items and filtered by the same null test on filtered. FileListFilter fills filtered and query,
 * and binding highlights the query inside each name. ItemSelectListener and ItemLongClickListener
 * turn taps into SelectionListener callbacks. Sorting reads the image or the video sort setting,
 * depending on viewMode.
 */
package app.files;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import app.holders.FileHolder;
import app.listeners.SelectionListener;
import app.model.AlbumItem;
import app.ui.HighlightSpan;

import com.bumptech.glide.Glide;

public final class FileListAdapter extends RecyclerView.Adapter implements Filterable {
    public final Context context;

    /**
     * When true, row taps toggle selection and the check image shows each item's selected flag;
     * setSelectionMode rebinds every row.
     */
    public boolean selectionMode;
    /**
     * A value of 1 selects the image sort setting and the image count label; any other value uses
     * the video ones.
     */
    public final int viewMode; 
    /**
     * Picks the row layout in onCreateViewHolder, and hides the check image outside selection
     * mode.
     */
    public boolean compact;
    public boolean active;
    public final app.settings.AppPreferences settings;

    public final SelectionListener callback;

    /**
     * Holds the full list, which sortItems orders in place and the filter searches.
     */
    public ArrayList<AlbumItem> items;
    /**
     * Null until a filter result is published. It then holds the matching items, which are the
     * same objects as in items, so selected flags set through either list show in both.
     */
    public ArrayList<AlbumItem> filtered;

    /**
     * Holds the lowercased search text set by the filter; null or empty turns highlighting off.
     */
    public String query;

    public FileListAdapter(final ArrayList<AlbumItem> items, final androidx.fragment.app.FragmentActivity context,
                           final int viewMode, final boolean compact,
                           final SelectionListener callback) {
        this.items = items;
        this.context = context;
        this.selectionMode = false;
        this.viewMode = viewMode;
        this.compact =  compact;
        this.active = false;
        this.callback = callback;
        this.settings = app.settings.AppPreferences.getInstance(context);

        this.query = null;

        // Needs settings, so it must stay after the preferences lookup above.
        this.sortItems();
    }


    /**
     * Returns the index in items of the only selected item, or -1 when zero or several are
     * selected. With a filter active, it finds the item in filtered and maps it back by path. For
     * example, filtered [B, D] with D selected and items [A, B, C, D] gives 1 in filtered, then 3.
     */
    public final int findSelectedPosition() {
        int res = -1;
        if (this.filtered != null) {
            if (this.hasSingleSelection()) {
                for (int i = 0; i < this.filtered.size(); i++) {
                    if (this.filtered.get(i).selected) {
                        res = i;
                        break;
                    }
                }

                if (res != -1) {
                    for (int j = 0; j < this.items.size(); j++) {
                        if (this.items.get(j).path.equals(this.filtered.get(res).path)) {
                            res = j;
                            break;
                        }
                    }
                }
            }
        } else if (this.hasSingleSelection()) {
            for (int i = 0; i < this.items.size(); i++) {
                if (this.items.get(i).selected) {
                    res = i;
                    break;
                }
            }
        }

        return res;
    }

    /**
     * Maps position i in filtered to the index in items with the same path, or -1 if none;
     * filtered must be non-null.
     */
    public final int findItemIndex(final int i) {
        int res = -1;
        for (int j = 0; j < this.items.size(); j++) {
            if (this.items.get(j).path.equals(this.filtered.get(i).path)) {
                res = j;
                break;
            }
        }
        return res;
    }

    /**
     * Counts the selected flags in the list currently shown and reports whether exactly one is
     * set.
     */
    public final boolean hasSingleSelection() {
        int count = 0;
        if (this.filtered != null) {
            for (int i = 0; i < this.filtered.size(); i++) {
                if (this.filtered.get(i).selected) {
                    count += 1;
                }
            }
        } else {
            for (int j = 0; j < this.items.size(); j++) {
                if (this.items.get(j).selected) {
                    count += 1;
                }
            }
        }
        return count == 1;
    }

    /**
     * When a filter is active, only items in the current filter result are marked.
     */
    public final void selectAll() {
        int i;
        if (this.filtered != null) {
            for (i = 0; i < this.filtered.size(); i++) {
                this.filtered.get(i).selected = true;
            }
        } else {
            for (i = 0; i < this.items.size(); i++) {
                this.items.get(i).selected = true;
            }
        }
        this.notifyDataSetChanged();
    }

    public final void setSelectionMode(final boolean selectionMode) {
        this.selectionMode = selectionMode;
        this.notifyDataSetChanged();
    }

    @Override
    public final Filter getFilter() {
        return new FileListFilter(this);
    }

    @Override
    public final int getItemCount() {
        return (this.filtered == null ? this.items : this.filtered).size();
    }

  
    /**
     * Sorts items in place by the configured key; any unrecognised value falls back to date order.
     * filtered is not re-sorted here, so a published filter result keeps its order until filtering
     * runs again.
     */
    public final void sortItems() {
        String sort_by;

        if (this.viewMode == 1) {
            sort_by = settings.getImagesSortType();
        } else {
            sort_by = settings.getVideosSortType();
        }

        if (sort_by.equals("name")) {
            Collections.sort(this.items, AlbumItem.BY_NAME);
        } else if (sort_by.equals("type")) {
            Collections.sort(this.items, AlbumItem.BY_DATE);
        } else if (sort_by.equals("size")) {
            Collections.sort(this.items, AlbumItem.BY_SIZE);
        } else {
            // "date" and any other value
            Collections.sort(this.items, AlbumItem.BY_DATE);
        }
     
        this.notifyDataSetChanged();
    }

    public final void setCompact(final boolean compact) {
        this.compact = compact;
        this.notifyDataSetChanged();
    }

    /**
     * Clears flags only in the shown list, so items outside an active filter keep their selection.
     */
    public final void clearSelection() {
        if (this.filtered != null) {

            for (int i = 0; i < this.filtered.size(); i++) {
                this.filtered.get(i).selected = false;
            }
        } else {
            for (int j = 0; j < this.items.size(); j++) {
                this.items.get(j).selected = false;
            }
        }
        this.notifyDataSetChanged();
    }


    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final FileHolder holder = (FileHolder) viewHolder;
        final AlbumItem item = (this.filtered == null ? this.items : this.filtered).get(holder.getAdapterPosition());

        Glide.with(this.context).load(item.coverPath).listener(new RequestSink(0)).centerCrop().into(holder.thumbnailView);

       
        // The count text is the item count plus the image or video unit string chosen by viewMode.
        if (this.viewMode == 1)
            holder.countView.setText(item.count + " " + this.context.getString(2131952176));
        else
            holder.countView.setText(item.count + " " + this.context.getString(2131952305));

        holder.detailView.setVisibility(View.GONE);
        holder.checkView.setVisibility(View.VISIBLE);


        // In selection mode the check view shows the checked or unchecked image. Outside selection
        // mode, compact rows hide it and other rows show a third fixed image.
        if (this.selectionMode) {
            holder.checkView.setImageResource(item.selected ? 2131231178 : 2131231179);
        } else if (this.compact) {
            holder.checkView.setVisibility(View.GONE);
        } else {
            holder.checkView.setImageResource(2131231176);
        }

        if (this.query == null || this.query.isEmpty()) {

            // Dividing the pixel size by density gives a density-independent number, which
            // setTextSize(float) applies as sp.
            if (this.compact)
                holder.nameView.setTextSize(this.context.getResources().getDimensionPixelSize(2131165194) / this.context.getResources().getDisplayMetrics().density);
            else
                holder.nameView.setTextSize(this.context.getResources().getDimensionPixelSize(2131165216) / this.context.getResources().getDisplayMetrics().density);

            holder.nameView.setText(item.name);

        } else {
            // While a query is active, names use the compact text size whatever the compact
            // setting.
            holder.nameView.setTextSize(this.context.getResources().getDimensionPixelSize(2131165194) / this.context.getResources().getDisplayMetrics().density);
            String name = item.name;

            int startPos = -1;
            // Finds the first case-insensitive occurrence of the query; for example, name Camera
            // and query me match at j = 2, giving the span from 2 to 4.
            for (int j = 0; startPos == -1 && j + this.query.length() <= name.length(); j++) {
                if (name.regionMatches(true, j, this.query, 0, this.query.length())) {
                    startPos = j;
                }
            }
            int endPos = startPos + this.query.length();

            if (startPos != -1) {
                Spannable spannable = new SpannableString(name);
                int fcsColor = Color.parseColor("#cc7872");
                int blackColor = holder.nameView.getCurrentTextColor();

                HighlightSpan highlightSpanFore = new HighlightSpan(fcsColor, blackColor);
               
                spannable.setSpan(highlightSpanFore, startPos, endPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                holder.nameView.setText(spannable);
            } else {
                holder.nameView.setText(item.name);
            }
        }

       
        // New listeners are created on each bind; they capture the holder and read its position
        // when fired.
        holder.rowView.setOnLongClickListener(new ItemLongClickListener(this, holder));
        holder.rowView.setOnClickListener(new ItemSelectListener(this, holder));
    }

  
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // The layout is picked from compact when a holder is created, so holders created before
        // setCompact keep the layout they were inflated with.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(this.compact ? 2131558549 : 2131558542, null, false);
        final RecyclerView.LayoutParams listParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final RecyclerView.LayoutParams compactParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);


        final int itemSpacing = this.context.getResources().getDimensionPixelSize(2131165738);
        final int textSize = this.context.getResources().getDimensionPixelSize(2131165194);
        view.setLayoutParams(this.compact ? compactParams : listParams);
        return new FileHolder(view);
    }
}
