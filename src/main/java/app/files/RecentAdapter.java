package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.holders.FileViewHolder;
import app.listeners.SelectionListener;
import app.models.FileItem;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import fileexplorer.files.filemanager.tool.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The recent files list: day header rows (viewType 0) and file rows (viewType 1), as a list or a
 * grid. Shows items, or the search result in filteredItems once a search filter has run; positions
 * always index the list shown. Rows are shared objects, so a flag set through one list shows in
 * the other. Only file rows can be selected.
 */
public final class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public ArrayList<FileItem> items;
    public ArrayList<FileItem> filteredItems;
    public Context context;
    public boolean isSelectionMode;
    public boolean isTileMode;
    public boolean isSearchMode;
    public SelectionListener selectionListener;
    public AppPreferences appPreferences;
    public View.OnClickListener headerClickListener;

    private ArrayList<FileItem> shown() {
        return filteredItems != null ? filteredItems : items;
    }

    @Override
    public int getItemCount() {
        return shown().size();
    }

    @Override
    public int getItemViewType(int position) {
        return shown().get(position).viewType;
    }

    @Override
    public long getItemId(int position) {
        FileItem item = shown().get(position);
        return (item.viewType + ":" + item.filePath).hashCode();
    }

    /**
     * Exactly one file row of the shown list is selected (the single-item actions need one).
     */
    public boolean hasSelection() {
        int count = 0;
        for (FileItem item : shown()) {
            if (item.viewType == 1 && item.isFileChecked) {
                count++;
            }
        }
        return count == 1;
    }

    /**
     * The index in items of the only selected row of the shown list, or -1 when none or more than
     * one is selected.
     */
    public int getSelectedPosition() {
        if (!hasSelection()) {
            return -1;
        }
        for (FileItem item : shown()) {
            if (item.viewType == 1 && item.isFileChecked) {
                return items.indexOf(item);
            }
        }
        return -1;
    }

    /**
     * The index in items of the row at filteredPosition of filteredItems (-1 when absent).
     */
    public int getItemIndex(int filteredPosition) {
        return items.indexOf(filteredItems.get(filteredPosition));
    }

    public void clearSelection() {
        for (FileItem item : items) {
            item.isFileChecked = false;
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 0) {
            return new HeaderHolder(inflater.inflate(R.layout.item_recent_header, parent, false));
        }
        View view = inflater.inflate(isTileMode ? R.layout.item_folder_tile : R.layout.item_folder_list, parent, false);
        return new FileViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        FileItem item = shown().get(position);
        if (viewHolder instanceof HeaderHolder) {
            ((HeaderHolder) viewHolder).dateText.setText(new SimpleDateFormat("dd MMM yyyy").format(item.addedTime));
            viewHolder.itemView.setOnClickListener(headerClickListener);
            return;
        }
        FileViewHolder holder = (FileViewHolder) viewHolder;
        holder.nameText.setText(item.fileName);
        holder.detailText.setText(FormatUtils.formatFileSize(item.fileSize));
        holder.durationText.setVisibility(item.videoDuration != null ? View.VISIBLE : View.GONE);
        holder.durationText.setText(item.videoDuration);
        holder.playIcon.setVisibility(item.fileType == 12 ? View.VISIBLE : View.GONE);
        // Images and videos show a thumbnail, everything else an icon for its type.
        if (item.fileType == 11 || item.fileType == 12) {
            holder.iconImage.setVisibility(View.GONE);
            holder.thumbImage.setVisibility(View.VISIBLE);
            Glide.with(context).load(item.filePath).centerCrop().into(holder.thumbImage);
        } else {
            holder.thumbImage.setVisibility(View.GONE);
            holder.iconImage.setVisibility(View.VISIBLE);
            holder.iconImage.setImageResource(iconFor(item.fileType));
        }
        holder.checkImage.setVisibility(isSelectionMode ? View.VISIBLE : View.GONE);
        holder.checkImage.setImageResource(item.isFileChecked ? R.drawable.ic_box_checked : R.drawable.ic_box_unchecked);
        holder.itemView.setOnClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (adapterPosition == RecyclerView.NO_POSITION) {
                return;
            }
            if (isSelectionMode) {
                FileItem row = shown().get(adapterPosition);
                row.isFileChecked = !row.isFileChecked;
                notifyItemChanged(adapterPosition);
                selectionListener.onSelectionChanged();
            } else {
                selectionListener.onItemClick(adapterPosition);
            }
        });
        holder.itemView.setOnLongClickListener(v -> {
            int adapterPosition = holder.getAdapterPosition();
            if (!isSelectionMode && adapterPosition != RecyclerView.NO_POSITION) {
                selectionListener.onItemLongClick(adapterPosition);
            }
            return true;
        });
    }

    private static int iconFor(int fileType) {
        switch (fileType) {
            case 1:
                return R.drawable.ic_file_icon_pdf;
            case 2:
                return R.drawable.ic_file_icon_doc;
            case 3:
                return R.drawable.ic_file_icon_ms;
            case 4:
                return R.drawable.ic_file_icon_ppt;
            case 5:
                return R.drawable.ic_file_icon_txt;
            case 6:
                return R.drawable.ic_file_icon_apk;
            case 7:
                return R.drawable.ic_file_icon_rar;
            case 8:
                return R.drawable.ic_file_icon_zip;
            case 9:
                return R.drawable.ic_mp3_default_art;
            default:
                return R.drawable.ic_file_icon_unknown;
        }
    }

    /** Day header row. */
    public static final class HeaderHolder extends RecyclerView.ViewHolder {
        public final TextView dateText;

        public HeaderHolder(View view) {
            super(view);
            dateText = view.findViewById(R.id.recent_header_date);
        }
    }

    /**
     * Keeps the file rows whose name contains the query (case ignored), in list order. An empty
     * query drops the filter (filteredItems null), so positions index items again.
     */
    public final class SearchFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            String query = constraint.toString().toLowerCase();
            ArrayList<FileItem> result = new ArrayList<>();
            for (FileItem item : items) {
                if (item.viewType == 1 && item.fileName.toLowerCase().contains(query)) {
                    result.add(item);
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = result;
            filterResults.count = result.size();
            return filterResults;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            filteredItems = constraint.length() == 0 ? null : (ArrayList<FileItem>) results.values;
            notifyDataSetChanged();
        }
    }
}
