/*
 * Feeds a RecyclerView with file entries from a source list, optionally narrowed to a filtered
 * list, and binds each entry as a list row or a grid tile. Whenever filteredItems is non-null it
 * is the visible list, and most methods branch on it; selection lookups then map visible entries
 * back to source indices by matching filePath. Sorting reads a per-category preference chosen by
 * sortMode, reorders items in place and rebinds everything. Binding picks icons or asynchronous
 * Glide loads per fileType, formats size, date or item count, shows checked state, highlights the
 * filter match in the name and attaches click listeners.
 */
package app.files;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.handlers.DrawableCallback;
import app.handlers.ImageVisibilityCallback;
import app.holders.FileViewHolder;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.thumbnail.ThumbnailModel;
import app.ui.HighlightSpan;

import com.bumptech.glide.Glide;

import fileexplorer.files.filemanager.tool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public final class FileListAdapter3 extends RecyclerView.Adapter implements Filterable {
    /**
     * Source list, sorted in place by sortItems; replaceItems refills this same list object rather
     * than replacing it.
     */
    public ArrayList<FileItem2> items;
    /**
     * Visible subset while a filter is active; null means no filter, and every method that reads
     * entries branches on this null check.
     */
    public ArrayList<FileItem2> filteredItems;
    public final Context context;
    /**
     * When true, each row shows its check image; in mode 11 it also hides the days-left text.
     */
    public boolean selectionMode;
    /**
     * Chooses the tile or list layout, the grid or list icon set, and the low bit of the view
     * type.
     */
    public boolean gridMode;
    public boolean flagUnused;
    /**
     * Text whose first case-insensitive match in each name is highlighted; null or empty shows
     * names plain.
     */
    public String filterText;
    public final SelectionListener listener;
    /**
     * Selects which saved sort preference applies (1 to 11); 11 also switches rows to the
     * recycle-bin days-left display.
     */
    public final int sortMode;
    public final AppPreferences sortPrefs;

    /**
     * Returns the index in items of the single checked visible entry, or -1 when none or several
     * are checked. With a filter, the checked position is translated by filePath: with items [a,
     * b, c] and filteredItems [b, c] where c is checked, the filtered index 1 becomes 2.
     */
    public int getSelectedPosition() {
        int selectedIndex = -1;

        // Without a filter the visible list is items itself, so the found index needs no mapping.
        if (filteredItems == null) {
            if (isSingleSelected()) {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).isFileChecked) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            return selectedIndex;
        }

        if (isSingleSelected()) {
            for (int i = 0; i < filteredItems.size(); i++) {
                if (filteredItems.get(i).isFileChecked) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex != -1) {
                // The first entry in items with the same filePath wins.
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).filePath.equals(filteredItems.get(selectedIndex).filePath)) {
                        selectedIndex = i;
                        break;
                    }
                }
            }
            return selectedIndex;
        }

        return selectedIndex;
    }

    /**
     * Finds the items index whose filePath equals that of filteredItems[filteredPosition], or -1
     * if none matches. Needs filteredItems to be non-null and the position in range; otherwise the
     * lookup throws.
     */
    public int mapToSourceIndex(int filteredPosition) {
        int sourceIndex = -1;

            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).filePath.equals(filteredItems.get(filteredPosition).filePath)) {
                    sourceIndex = i;
                    break;
                }
            }

        return sourceIndex;
    }

    /**
     * Counts checked entries in the visible list only, so entries hidden by a filter are ignored;
     * true only for exactly one.
     */
    public boolean isSingleSelected() {
        int count=0;
        if(filteredItems!=null){
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (filteredItems.get(i).isFileChecked) {
                        count++;
                    }
                }
    }else {
            for (int i = 0; i < items.size(); i++) {
                if (items.get(i).isFileChecked) {
                    count++;
                }
            }
        }

        return count==1;
    }

    /**
     * The caller's list becomes items and is sorted right away, so the first bind already shows
     * the stored order.
     */
    public FileListAdapter3(ArrayList<FileItem2> items, Context context, boolean selectionMode, boolean gridMode, SelectionListener listener, int sortMode) {
        this.items = items;
        this.context = context;
        this.selectionMode = selectionMode;
        this.gridMode = gridMode;
        this.flagUnused = false;
        this.listener = listener;
        this.sortMode = sortMode;
        this.sortPrefs = AppPreferences.getInstance(context);
        this.filterText = null;
        sortItems();
    }

    /**
     * Copies newItems into the existing items list, then resorts and rebinds; filteredItems is
     * left as it is.
     */
    public void replaceItems(ArrayList<FileItem2> newItems) {
        items.clear();
        items.addAll(newItems);
        sortItems();
    }

    /**
     * Reads the sort key for this sortMode; modes outside 1 to 11 leave it empty, which falls
     * through to the date order below. Images and videos read their keys through dedicated
     * accessors, while the other modes read the preference directly.
     */
    public void sortItems() {
        String sortType = "";
        if (sortMode == 1) {
            sortType = sortPrefs.prefs.getString("DOCS_SORT_TYPE_KEY", "default");
        } else if (sortMode == 2) {
            sortType = sortPrefs.getImagesSortType();
        } else if (sortMode == 3) {
            sortType = sortPrefs.getVideosSortType();
        } else if (sortMode == 4) {
            sortType = sortPrefs.prefs.getString("MUSIC_SORT_TYPE_KEY", "default");
        } else if (sortMode == 5) {
            sortType = sortPrefs.prefs.getString("APK_SORT_TYPE_KEY", "default");
        } else if (sortMode == 6) {
            sortType = sortPrefs.prefs.getString("ZIP_SORT_TYPE_KEY", "default");
        } else if (sortMode == 7) {
            sortType = sortPrefs.prefs.getString("DOWNLOAD_SORT_TYPE_KEY", "default");
        } else if (sortMode == 8) {
            sortType = sortPrefs.prefs.getString("STORAGE_SORT_TYPE_KEY", "default");
        } else if (sortMode == 9) {
            sortType = sortPrefs.prefs.getString("SDCARD_SORT_TYPE_KEY", "default");
        } else if (sortMode == 10) {
            sortType = sortPrefs.prefs.getString("FAV_SORT_TYPE_KEY", "default");
        } else if (sortMode == 11) {
            sortType = sortPrefs.prefs.getString("RECYCLE_SORT_TYPE_KEY", "default");
        }

        // Each key sorts by the reverse of its FileItem2 comparator; "date" and any other value,
        // such as "default", both use the reversed date comparator.
        if (sortType.equals("name")) {
            Collections.sort(items, Collections.reverseOrder(new FileItem2.NameComparator()));
        } else if (sortType.equals("type")) {
            Collections.sort(items, Collections.reverseOrder(new FileItem2.TypeComparator()));
        } else if (sortType.equals("size")) {
            Collections.sort(items, Collections.reverseOrder(new FileItem2.SizeComparator()));
        } else if (sortType.equals("date")) {
            Collections.sort(items, Collections.reverseOrder(new FileItem2.DateComparator()));
        } else {
            Collections.sort(items, Collections.reverseOrder(new FileItem2.DateComparator()));
        }
        // Needed because the sort reorders items in place without per-item notifications.
        notifyDataSetChanged();
    }

    /**
     * Stores the choice in preferences and rebinds; the changed view types make RecyclerView
     * inflate holders with the other layout.
     */
    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
        sortPrefs.setTileMode(gridMode);
        notifyDataSetChanged();
    }

    /**
     * Only rebinds; the checked flags on the entries are kept.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        notifyDataSetChanged();
    }

    /**
     * True when the visible entry at position has fileType 10, the type bound with a sub-item
     * count instead of a size.
     */
    public boolean isSectionHeader(int position) {
        if (filteredItems != null) {
            FileItem2 item = filteredItems.get(position);

            if (item.fileType == 10) {
                return true;
            }
        } else {
            FileItem2 item = items.get(position);
            if (item.fileType == 10) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks only the visible entries: with a filter active, entries outside it keep their state.
     */
    public void selectAll() {
        if (filteredItems != null) {
            for (int i = 0; i < filteredItems.size(); i++) {
                filteredItems.get(i).isFileChecked = true;
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).isFileChecked = true;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Mirrors selectAll, clearing only the visible entries.
     */
    public void clearSelection() {
        if (filteredItems != null) {
            for (int i = 0; i < filteredItems.size(); i++) {
                filteredItems.get(i).isFileChecked = false;
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                items.get(i).isFileChecked = false;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Applies a result Intent carrying new counts and a new size to the entry whose filePath
     * equals "path_str". Nothing happens unless "isChanged" is true. Missing counts default to -1,
     * so with both absent subFilesCount becomes -2; a missing size becomes -1.0.
     */
    public void onFileChanged(Intent data) {
        if (data.getBooleanExtra("isChanged", false)) {
            int num_files = data.getIntExtra("num_files", -1);
            int num_folders = data.getIntExtra("num_folders", -1);
            double des_size = data.getDoubleExtra("size", -1);
            data.getIntExtra("index", -1);
            String rp = data.getStringExtra("path_str");

            // With a filter active, both lists are searched, so the entry is updated whether or
            // not it is visible; each match triggers a full rebind.
            if (filteredItems != null) {
                for (int i = 0; i < filteredItems.size(); i++) {
                    if (filteredItems.get(i).filePath.equals(rp)) {

                        // scanState is reset to 0 together with the new figures.
                        filteredItems.get(i).scanState = 0;
                        filteredItems.get(i).subFilesCount = (num_files + num_folders);
                        filteredItems.get(i).fileSize = des_size;
                        notifyDataSetChanged();
                    }
                }


                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).filePath.equals(rp)) {

                        items.get(i).scanState = 0;
                        items.get(i).subFilesCount = (num_files + num_folders);
                        items.get(i).fileSize = des_size;
                        notifyDataSetChanged();
                    }
                }
            } else {
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).filePath.equals(rp)) {

                        items.get(i).scanState = 0;
                        items.get(i).subFilesCount = (num_files + num_folders);
                        items.get(i).fileSize = des_size;
                        notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public Filter getFilter() {
        // Builds a new FileListFilter3 bound to this adapter on every call.
        return new FileListFilter3(this);
    }

    @Override
    public int getItemCount() {
        // Counts the visible list: filteredItems when set, otherwise items.
        return filteredItems == null ? items.size() : filteredItems.size();
    }

    /**
     * Each position gets its own view type per layout mode, so RecyclerView only reuses a holder
     * for the same position inflated in the same mode.
     */
    @Override
    public int getItemViewType(int position) {
        // For position 3 this gives 7 in grid mode and 6 in list mode.
        return position * 2 + (gridMode ? 1 : 0);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder2, int position) {
        FileViewHolder holder = (FileViewHolder) holder2;
        FileItem2 item = (filteredItems == null ? items : filteredItems).get(holder.getAdapterPosition());
        // Types 11, 12 and 9 draw into thumbImage and hide iconImage; 12 adds the duration text
        // and play icon, and 9 shows the placeholder. All other types use iconImage only.
        // Visibility is set on every bind because holders are reused.
        if (item.fileType == 11 || item.fileType == 12 || item.fileType==9) {
            holder.thumbImage.setVisibility(View.VISIBLE);
            holder.iconImage.setVisibility(View.INVISIBLE);
            if (item.fileType == 12) {
                holder.durationText.setVisibility(View.VISIBLE);
                holder.playIcon.setVisibility(View.VISIBLE);
                holder.thumbPlaceholder.setVisibility(View.GONE);
            } else if(item.fileType == 9) {
                holder.durationText.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.thumbPlaceholder.setVisibility(View.VISIBLE);
            }else{
                holder.durationText.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.GONE);
                holder.thumbPlaceholder.setVisibility(View.GONE);
            }
        } else {
            holder.thumbPlaceholder.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.INVISIBLE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.playIcon.setVisibility(View.GONE);
            holder.durationText.setVisibility(View.GONE);
        }
        // Grid and list modes use separate drawable ids for the same fileType. Types without a
        // case get a generic icon, except 13 and 14, which leave whatever the holder already
        // showed.
        if (gridMode) {
            if (item.fileType == 1) {
                holder.iconImage.setImageResource(2131231246);
            } else if (item.fileType == 2) {
                holder.iconImage.setImageResource(2131231201);
            } else if (item.fileType == 3) {
                holder.iconImage.setImageResource(2131231296);
            } else if (item.fileType == 4) {
                holder.iconImage.setImageResource(2131231258);
            } else if (item.fileType == 5) {
                holder.iconImage.setImageResource(2131231284);
            } else if (item.fileType == 6) {
                // Recycle-bin entries (deleteId set) are read from recycleBinDir + deleteId +
                // filePath instead of filePath; the same rule repeats for each loaded type.
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                ThumbnailModel model = new ThumbnailModel(actual_path, context);
                // Type 6 icons load through ThumbnailModel with its key as the Glide signature;
                // IconLoadTarget puts the result into iconImage.
                Glide.with(context).load(model).signature(model.key).into(new IconLoadTarget(holder));
            } else if (item.fileType == 7) {
                holder.iconImage.setImageResource(2131231262);
            } else if (item.fileType == 8) {
                holder.iconImage.setImageResource(2131231299);
            } else if (item.fileType == 9) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                // bitmapPath caches an earlier outcome: "thumbnail" reloads straight into
                // thumbImage, "empty" shows only the placeholder drawable, and any other value
                // shows the placeholder and starts a load whose ThumbItemTarget writes "thumbnail"
                // or "empty" back into the item.
                if (item.bitmapPath.equals("thumbnail")) {
                    holder.thumbPlaceholder.setVisibility(View.GONE);
                    ThumbnailModel model = new ThumbnailModel(actual_path, null);
                    Glide.with(context).load(model).signature(model.key).into(new ThumbLoadTarget(holder));
                }else {
                    if (item.bitmapPath.equals("empty")) {
                        holder.thumbImage.setImageResource(2131231029);
                    }else{
                        holder.thumbImage.setImageResource(2131231029);
                        ThumbnailModel model = new ThumbnailModel(actual_path, null);
                        Glide.with(context).load(model).signature(model.key).into(new ThumbItemTarget(holder, item));
                    }
                }
            } else if (item.fileType == 10) {
                holder.iconImage.setImageResource(2131231211);
            } else if (item.fileType == 11) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                // Images load straight from the path into thumbImage, centre-cropped;
                // DrawableCallback gets 1 here and 0 in list mode.
                Glide.with(context).load(actual_path).listener(new DrawableCallback(1)).centerCrop().into(holder.thumbImage);
            } else if (item.fileType == 12) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                // The play icon made visible above is hidden again before the load, and the holder
                // is handed to ImageVisibilityCallback with the request.
                holder.playIcon.setVisibility(View.GONE);

                Glide.with(context).load(actual_path).listener(new ImageVisibilityCallback(holder, 1)).centerCrop().into(holder.thumbImage);

                holder.durationText.setText(item.videoDuration);

            } else if (item.fileType == 13 || item.fileType == 14) {

            } else {
                holder.iconImage.setImageResource(2131231288);
            }
        } else {
            // List rows never show the duration text, even for type 12.
            holder.durationText.setVisibility(View.GONE);
            if (item.fileType == 1) {
                holder.iconImage.setImageResource(2131231247);
            } else if (item.fileType == 2) {
                holder.iconImage.setImageResource(2131231202);
            } else if (item.fileType == 3) {
                holder.iconImage.setImageResource(2131231297);
            } else if (item.fileType == 4) {
                holder.iconImage.setImageResource(2131231259);
            } else if (item.fileType == 5) {
                holder.iconImage.setImageResource(2131231285);
            } else if (item.fileType == 6) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                ThumbnailModel model = new ThumbnailModel(actual_path, context);
                // Same load as in grid mode, but into FallbackIconTarget, which has its own
                // failure drawable.
                Glide.with(context).load(model).signature(model.key).into(new FallbackIconTarget(holder));
            } else if (item.fileType == 7) {
                holder.iconImage.setImageResource(2131231263);
            } else if (item.fileType == 8) {
                holder.iconImage.setImageResource(2131231300);
            } else if (item.fileType == 9) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                if (item.bitmapPath.equals("thumbnail")) {
                    holder.thumbPlaceholder.setVisibility(View.GONE);
                    ThumbnailModel model = new ThumbnailModel(actual_path, null);
                    Glide.with(context).load(model).signature(model.key).into(new ThumbLoadTarget(holder));
                }else {
                    if (item.bitmapPath.equals("empty")) {
                        holder.thumbImage.setImageResource(2131231028);
                    } else {
                        holder.thumbImage.setImageResource(2131231028);
                        ThumbnailModel model = new ThumbnailModel(actual_path, null);
                        Glide.with(context).load(model).signature(model.key).into(new ThumbItemTarget(holder, item));
                    }
                }
            } else if (item.fileType == 10) {
                holder.iconImage.setImageResource(2131231212);
            } else if (item.fileType == 11) {
                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }
                Glide.with(context).load(actual_path).listener(new DrawableCallback(0)).centerCrop().into(holder.thumbImage);
            } else if (item.fileType == 12) {
                holder.playIcon.setVisibility(View.GONE);

                String actual_path = item.filePath;
                if (item.deleteId != null) {
                    actual_path = RecycleBinState.recycleBinDir + item.deleteId + item.filePath;
                }

                Glide.with(context).load(actual_path).listener(new ImageVisibilityCallback(holder, 1)).centerCrop().into(holder.thumbImage);
            } else if (item.fileType == 13 || item.fileType == 14) {
            } else {
                holder.iconImage.setImageResource(2131231287);
            }
        }
        String ip = item.fileName;
        long ts = item.modifiedTime;

        // Type 10 rows show the count plus the "item" string in detailText, and only list rows
        // also show a date, as dd/MM/yyyy HH:mm. Other rows show the formatted size in infoText
        // and the date as HH:mm MMM dd,yyyy in detailText.
        if (item.fileType == 10) {
            holder.detailText.setText(item.subFilesCount + " " + context.getString(R.string.item));
            if (!gridMode) {
                holder.folderDateView.setVisibility(View.VISIBLE);
                // modifiedTime is used as milliseconds since the epoch, the unit Date expects; the
                // string round trip yields the same long.
                long timestamp = Long.parseLong(ts + "");
                Date date = new Date(timestamp);
                SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                String dateString = formatter.format(date);
                holder.infoText.setText(dateString);
            }
        } else {
            holder.folderDateView.setVisibility(View.GONE);
            double size = item.fileSize;
            holder.infoText.setText(FormatUtils.formatFileSize(size));
            long timestamp = Long.parseLong(ts + "");
            Date date = new Date(timestamp);
            SimpleDateFormat formatter = new SimpleDateFormat("HH:mm MMM dd,yyyy");
            String dateString = formatter.format(date);
            holder.detailText.setText(dateString);
        }

        // In mode 11, outside selection mode, the days-left text takes the place of the check
        // image.
        if (sortMode == 11) {
            if (selectionMode) {
                holder.checkImage.setVisibility(View.VISIBLE);
                holder.daysLeftText.setVisibility(View.GONE);
            } else {
                holder.checkImage.setVisibility(View.INVISIBLE);
                holder.daysLeftText.setVisibility(View.VISIBLE);
                long deleteTime = (item).deleteTime;
                long delDuration = (System.currentTimeMillis() - deleteTime);
                // days left of a 31-day retention period
                long retentionPeriod = 31L * 24 * 60 * 60 * 1000;
                // 86,400,000 milliseconds, which fits in an int.
                long oneDay = 24 * 60 * 60 * 1000;
                // Integer division truncates toward zero. Example: for an entry deleted 40 hours
                // ago, (2,678,400,000 - 144,000,000) / 86,400,000 = 29.3, shown as 29. Past 31
                // days the value reaches 0 and then goes negative.
                int remainingDay = (int) (((retentionPeriod - delDuration) / oneDay));
                holder.daysLeftText.setText(remainingDay + " " + context.getString(R.string.days));
            }
        } else {
            if (selectionMode) {
                holder.checkImage.setVisibility(View.VISIBLE);
            } else {
                holder.checkImage.setVisibility(View.INVISIBLE);
            }
            holder.daysLeftText.setVisibility(View.GONE);
        }

        // The check drawable is set on every bind because a reused holder may still show another
        // entry's state.
        if (item.isFileChecked) {
            holder.checkImage.setImageResource(2131231178);
        } else {
            holder.checkImage.setImageResource(2131231179);
        }

// setTextSize(float) takes scaled-pixel units, so each dimension's pixel size is divided by the
// display density. List rows use a different size while a filter is active.
if (filterText != null && !filterText.isEmpty()) {
    if (gridMode) {
        holder.nameText.setTextSize((context.getResources().getDimensionPixelSize(2131165783) / context.getResources().getDisplayMetrics().density));
    } else {
        holder.nameText.setTextSize((context.getResources().getDimensionPixelSize(2131165194) / context.getResources().getDisplayMetrics().density));
    }

    String name = ip;
    String filterLower = filterText.toLowerCase();
    String nameLower = name.toLowerCase();

    // The match is case-insensitive and compares the original strings character by character, so
    // indices refer to name. Only the first occurrence is highlighted.
    int startIndex = -1;
    // The bound keeps the compared region inside name. For "Report.pdf" and the filter "port", the
    // first match is at 2, so characters 2 to 6 get the span.
    for (int i = 0; i + filterText.length() <= name.length(); i++) {
        if (name.regionMatches(true, i, filterText, 0, filterText.length())) {
            startIndex = i;
            break;
        }
    }
    if (startIndex == -1) {
        // Filter not found, just show plain text
        holder.nameText.setText(name);
    } else {
        int endIndex = startIndex + filterText.length();

        SpannableString spannable = new SpannableString(name);

        // Highlight color
        int highlightColor = Color.parseColor("#cc7872");

        // Current text color of the TextView
        int defaultColor = holder.nameText.getCurrentTextColor();

        // Apply highlight span with both highlight color and default text color
        spannable.setSpan(
                new HighlightSpan(highlightColor, defaultColor),
                startIndex,
                endIndex,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        );

        holder.nameText.setText(spannable);
    }
} else {
    // No filter, normal size and plain text
    if (gridMode) {
        holder.nameText.setTextSize((context.getResources().getDimensionPixelSize(2131165783) / context.getResources().getDisplayMetrics().density));
    } else {
        holder.nameText.setTextSize((context.getResources().getDimensionPixelSize(2131165216) / context.getResources().getDisplayMetrics().density));
    }
    holder.nameText.setText(ip);
}

        // The badge view follows showBadge on every bind.
        if(item.showBadge){
            holder.badgeView.setVisibility(View.VISIBLE);
        }else{
            holder.badgeView.setVisibility(View.GONE);
        }

        // New listener objects are attached on each bind, each holding this adapter and the
        // holder.
        holder.itemContainer.setOnLongClickListener(new ApkLongClickListener(this, holder));

        ApkClickListener l_seclick=new ApkClickListener(this,holder);
        holder.itemContainer.setOnClickListener(l_seclick);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout follows the current gridMode. Inflating without a parent drops the XML root's
        // layout params, so full-width, wrap-height params are set explicitly; both param objects
        // are identical.
        View view = LayoutInflater.from(parent.getContext()).inflate((gridMode ? R.layout.item_folder_tile : R.layout.item_folder_list), null, false);
        RecyclerView.LayoutParams list_params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        RecyclerView.LayoutParams tile_params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(gridMode ? tile_params : list_params);
        FileViewHolder holder = new FileViewHolder(view);
        return holder;
    }

}
