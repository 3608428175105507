/*
 * Backs a RecyclerView of AppInfo entries, drawing each row's icon, formatted size, formatted date
 * and name in list or grid layout. The displayed list is filteredFiles when it is set and allFiles
 * otherwise. FileFilter sets filteredFiles and the query, and the binding, counting, clearing and
 * click code all read whichever list is shown. Selection lives in each entry's checked flag:
 * FileClickListener toggles it, clearSelection clears it, and the check image shows it while
 * selectionMode is on. sortFiles reorders allFiles according to a stored preference.
 */
package app.files;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.recyclerview.widget.RecyclerView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import app.holders.FileViewHolder;
import app.listeners.SelectionListener;
import app.models.AppInfo;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.ui.HighlightSpan;

import fileexplorer.files.filemanager.tool.R;

public final class FileListAdapter2 extends RecyclerView.Adapter implements Filterable{
    public AppPreferences preferences;
    public Context context;


    /**
     * When non-null this is the list on screen, set by FileFilter.publishResults. When null, every
     * read falls back to allFiles, so indexes from a holder always refer to whichever of the two
     * is shown.
     */
    public ArrayList<AppInfo> filteredFiles;
    public ArrayList<AppInfo> allFiles;

    /**
     * Last published query, lowercased. A non-empty value turns on name highlighting in
     * onBindViewHolder.
     */
    public String filterQuery;

    public SelectionListener actionListener;
    public boolean showHidden;

    /**
     * When true, rows show their check image and taps toggle the checked flag instead of opening
     * the entry.
     */
    public boolean selectionMode;

    /**
     * FileLongClickListener compares this with 8 and 9 to decide whether paste mode also blocks a
     * long press.
     */
    public int category;

    /**
     * Chooses both the inflated row layout and the name text size.
     */
    public boolean gridMode;

    public final void sortFiles() {

        // The sort key is read from shared preferences under APK_SORT_TYPE_KEY. A missing or
        // unknown value falls to the last branch, which sorts by date just like "date".
        String sortOption= preferences.prefs.getString("APK_SORT_TYPE_KEY", "default");
        Comparator<AppInfo> comparator;
        ArrayList<AppInfo> list;
        if (sortOption.equals("name")) {
            comparator = new AppInfo.NameComparator();
            list = this.allFiles;
            // Each branch sorts allFiles in place with the comparator's order reversed. A result
            // from a non-empty query is a separate ArrayList and keeps its old order, while an
            // empty-query result is allFiles itself and so follows the sort.
            Collections.sort(list, Collections.reverseOrder(comparator));
        } else if (sortOption.equals("type")) {
            // Sorting by type keeps the current order
        } else if (sortOption.equals("size")) {
            comparator = new AppInfo.SizeComparator();
            list = this.allFiles;
            Collections.sort(list, Collections.reverseOrder(comparator));
        } else if (sortOption.equals("date")) {
            comparator = new AppInfo.DateComparator();
            list = this.allFiles;
            Collections.sort(list, Collections.reverseOrder(comparator));
        } else {
            comparator = new AppInfo.DateComparator();
            list = this.allFiles;
            Collections.sort(list, Collections.reverseOrder(comparator));

        }

        // Rows are redrawn even for "type", where nothing moved.
        notifyDataSetChanged();
    }

    public final void clearSelection() {
        // Only entries in the displayed list are unchecked, so an entry hidden by the current
        // filter keeps its checked flag.
        if (this.filteredFiles != null) {
            ArrayList<AppInfo> filterList = this.filteredFiles;

            for (int size = filterList.size(), i = 0; i < size; ++i) {
                this.filteredFiles.get(i).checked = false;
            }
        } else {
            ArrayList<AppInfo> appsList = this.allFiles;

            for (int size = appsList.size(), i = 0; i < size; ++i) {
                this.allFiles.get(i).checked = false;
            }
        }

        notifyDataSetChanged();
    }
    @Override
    public final int getItemViewType(int position) {
        // Returning the position gives each row its own view type, so RecyclerView hands a
        // recycled holder back only to the position it was created for.
        return position;
    }

    @Override
 public final void onBindViewHolder(RecyclerView.ViewHolder viewHolderCompat, int position) {
  FileViewHolder fViewHolder = (FileViewHolder) viewHolderCompat;
  // The entry comes from the same list getItemCount counts, indexed by the holder's current
  // adapter position.
  AppInfo app = this.filteredFiles != null ? this.filteredFiles.get(fViewHolder.getAdapterPosition()) : this.allFiles.get(fViewHolder.getAdapterPosition());
  // Every optional overlay is reset on each bind because holders are reused. Only the icon, size,
  // date and check image are filled in for these entries.
  fViewHolder.progressView.setVisibility(View.INVISIBLE);
  fViewHolder.iconImage.setVisibility(View.VISIBLE);
  fViewHolder.badgeView.setVisibility(View.GONE);
  fViewHolder.previewView.setVisibility(View.GONE);
  fViewHolder.warningView.setVisibility(View.GONE);
  fViewHolder.folderView.setVisibility(View.GONE);
  fViewHolder.lockView.setVisibility(View.GONE);
  fViewHolder.iconImage.setImageDrawable(app.icon);
  fViewHolder.starView.setVisibility(View.GONE);
  String formattedfirstSize = FormatUtils.formatFileSize(app.size);
  fViewHolder.infoText.setText(formattedfirstSize);
  // The date goes through its string form to a long, which SimpleDateFormat.format then treats as
  // epoch milliseconds.
  long seconds = Long.parseLong(app.date + "");

  long millis = seconds;

  // Create SimpleDateFormat object with the desired date format
  SimpleDateFormat df = new SimpleDateFormat("HH:mm MMM dd,yyyy");

  String date = df.format(millis);

  fViewHolder.detailText.setText(date);

  if (this.selectionMode) {
   fViewHolder.checkImage.setVisibility(View.VISIBLE);
  } else {
   // INVISIBLE rather than GONE keeps the check image's space, so the row layout does not shift
   // when selection mode toggles.
   fViewHolder.checkImage.setVisibility(View.INVISIBLE);
  }

  fViewHolder.checkImage.setImageResource(app.checked ? R.drawable.selected : R.drawable.unselected);

  String query = this.filterQuery;
  if (query != null && !query.isEmpty()) {
   if (this.gridMode) {
    // getDimensionPixelSize returns pixels. Dividing by density gives the dp value, which
    // setTextSize(float) takes as sp.
    fViewHolder.nameText.setTextSize((float) this.context.getResources().getDimensionPixelSize(R.dimen.list_name_text_size) / this.context.getResources().getDisplayMetrics().density);
   } else {
    fViewHolder.nameText.setTextSize((float) this.context.getResources().getDimensionPixelSize(R.dimen.grid_name_text_size) / this.context.getResources().getDisplayMetrics().density);
   }

   String name = app.name;
   int startPos = -1;
   // Finds the first case-insensitive match of the query in the name. The loop stops once startPos
   // is set or the remaining tail is shorter than the query. For name "MyApp" and query "app", i =
   // 2 matches, so the span covers 2 to 5.
   for (int i = 0; startPos == -1 && i + this.filterQuery.length() <= name.length(); i++) {
    if (name.regionMatches(true, i, this.filterQuery, 0, this.filterQuery.length())) {
     startPos = i;
    }
   }
   int endPos = startPos + this.filterQuery.length();
   // With no match, startPos stays -1 and the name is set without a span.
   if (startPos != -1) {
    SpannableString spannable = new SpannableString(name);
    spannable.setSpan(new HighlightSpan(Color.parseColor("#cc7872"), fViewHolder.nameText.getCurrentTextColor()), startPos, endPos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    fViewHolder.nameText.setText(spannable);
   } else {
    fViewHolder.nameText.setText(app.name);
   }
  } else {
   if (this.gridMode) {
    fViewHolder.nameText.setTextSize((float) this.context.getResources().getDimensionPixelSize(R.dimen.list_name_text_size) / this.context.getResources().getDisplayMetrics().density);
   } else {
    fViewHolder.nameText.setTextSize((float) this.context.getResources().getDimensionPixelSize(2131165216) / this.context.getResources().getDisplayMetrics().density);
   }

   fViewHolder.nameText.setText(app.name);
  }

  // New listeners are attached on every bind. They read the holder's position when clicked, not
  // the position at bind time.
  fViewHolder.itemContainer.setOnLongClickListener(new FileLongClickListener(this, fViewHolder));
  fViewHolder.itemContainer.setOnClickListener(new FileClickListener(this, fViewHolder));
 }

    @Override
    public final int getItemCount() {
        // Counts the same list that onBindViewHolder indexes into.
        ArrayList<AppInfo> list = this.filteredFiles;
        if (list == null) {
            list = this.allFiles;
        }
        return list.size();
    }


    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId;
        LayoutInflater inflater =LayoutInflater.from(parent.getContext());
        if(this.gridMode==true){
            layoutId = R.layout.item_file_grid;
        }else{
            layoutId = R.layout.item_file;
        }

        // The view is inflated without a parent, so RecyclerView layout params are set by hand:
        // full width, with height from the content.
        View view = inflater.inflate(layoutId, (ViewGroup) null, false);
        RecyclerView.LayoutParams paramsList = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        RecyclerView.LayoutParams paramsGrid = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int v = context.getResources().getDimensionPixelSize(R.dimen.file_edge_length);
        int extraLeft = context.getResources().getDimensionPixelSize(R.dimen.grid_name_text_size);
        if(this.gridMode==true){
            view.setLayoutParams(paramsGrid);
        }else{
            view.setLayoutParams(paramsList);
        }
        return new FileViewHolder(view);
    }


    /**
     * Filters allFiles by case-insensitive substring match on the entry name. performFiltering
     * runs on a worker thread, and publishResults applies the result on the UI thread.
     */
    public final class FileFilter extends Filter {
        private final FileListAdapter2 adapter;

        public FileFilter(FileListAdapter2 adapter) {
            super();
            this.adapter = adapter;
        }

        /**
         * <p>Performs the filtering operation. This method is executed in a background
         * thread.</p>
         */
        @Override
        public Filter.FilterResults performFiltering(CharSequence constraints) {
            // The query is stored when results are published, so the highlight in
            // onBindViewHolder uses the same text. The constraint must not be null.
            String filterString = constraints.toString().toLowerCase();
            Filter.FilterResults results = new Filter.FilterResults();
            ArrayList<AppInfo> arrayLists = new ArrayList<>();
            // If allFiles was never set, it is seeded from filteredFiles, so at least one of the
            // two lists must be non-null before filtering.
            if (adapter.allFiles == null) {
                adapter.allFiles = new ArrayList<>(adapter.filteredFiles);
            }

            // An empty query returns allFiles itself, so publishing it makes filteredFiles and
            // allFiles the same list.
            if (constraints.length() == 0) {
                results.count = adapter.allFiles.size();
                results.values = adapter.allFiles;
            } else {
                String filterPattern = constraints.toString().toLowerCase();
                int i = 0;

                // For the query "CAM" the pattern becomes "cam", and an entry named "Camera" is
                // kept because its lowercased name contains it.
                for (int size = adapter.allFiles.size(); i < size; ++i) {
                    String text = adapter.allFiles.get(i).name.toLowerCase();
                    if (text.contains(filterPattern.toLowerCase())) {
                        arrayLists.add(adapter.allFiles.get(i));
                    }
                }

                results.count = arrayLists.size();
                results.values = arrayLists;
            }

            return results;
        }

        /**
         * <p>Invoked in the UI thread to publish the filtering results in the
         * user interface.</p>
         */
        @Override
        public void publishResults(CharSequence constraints, Filter.FilterResults results) {
            // The query is stored lowercased. The highlight search ignores case, so this does not
            // change which names get highlighted.
            adapter.filterQuery = constraints.toString().toLowerCase();
            adapter.filteredFiles = (ArrayList) results.values;
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * <p>Returns a filter that can be used to constrain data with a filtering
     * pattern.</p>
     *
     * <p>This method is usually implemented by {@link Adapter}
     * classes.</p>
     */
    @Override
    public Filter getFilter() {
        // Each call builds a fresh filter bound to this adapter.
        return (Filter) (new FileFilter(this));
    }
}
