/*
 * Shows a path as a row of breadcrumb segments. setPath splits an absolute path into FolderItem
 * entries, each holding a segment name and the path up to that segment, and redraws. Binding
 * colours the last segment differently, shows the icon only on the first, and in modes 7, 8 and 9
 * hides the leading segments above a storage root. Label and icon clicks go to listener objects
 * built with this adapter.
 */
package app.files;

import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.holders.ActionHolder;
import app.listeners.FolderActionListener;
import app.models.FolderItem;
import app.storage.StorageUtils;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class PathAdapter extends RecyclerView.Adapter {

    /**
     * The caller's list is kept by reference. setPath clears and refills it in place, so the
     * caller's reference sees the new segments.
     */
    public final ArrayList<FolderItem> items;
    public final Context context;
    public final FolderActionListener listener;
    /**
     * Selects root handling in onBindViewHolder: 8 uses the external storage directory, 9 the
     * removable storage path, and 7 the public Downloads directory. Any other value hides nothing.
     */
    public final int mode;



    public PathAdapter(ArrayList<FolderItem> paths, FragmentActivity context, FolderActionListener listener, int mode) {
        this.items = paths;
        this.context = context;
        this.listener = listener;
        this.mode = mode;
    }

    /**
     * Returns the number of '/'-separated names in the external storage path once its leading
     * slash is dropped. The list built along the way holds one entry per name, so the result
     * equals segments.length.
     */
    public static int countExternalStorageSegments() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        String[] segments = path.substring(1).split("/");

// For example, "/storage/emulated/0" -> segments.length == 3 ["storage", "emulated", "0"]
        java.util.ArrayList<FolderItem> items = new java.util.ArrayList<>();
        for (int index = 0; index < segments.length; index++) {
            items.add(index, new FolderItem(segments[index], ""));
        }

        return items.size();
    }

    public final int countAppStorageSegments() {
        // Gives the same count for the path StorageUtils reports for removable storage. That path
        // must start with a separator, because its first character is dropped without a check.
        String path = StorageUtils.getRemovableStoragePath(context.getApplicationContext());
        String[] segments = path.substring(1).split("/");

// For example, "/storage/emulated/0" -> segments.length == 3 ["storage", "emulated", "0"]
        java.util.ArrayList<FolderItem> items = new java.util.ArrayList<>();
        for (int index = 0; index < segments.length; index++) {
            items.add(index, new FolderItem(segments[index], ""));
        }

        return items.size();
    }

    /**
     * An empty path leaves the items unchanged. Otherwise the leading '/' is dropped, and each '/'
     * in the path plus one appended '/' ends a segment. For example, "/storage/emulated/0" yields
     * storage → /storage, emulated → /storage/emulated and 0 → /storage/emulated/0.
     */
    public void setPath(String path) {
        if(path.length() > 0) {
            items.clear();
            path = path.substring(1);
            String[] forWarpPath = path.split("/");
            ArrayList<FolderItem> actionItems = new ArrayList<>();
            int index = 0;
            String forCheckWarp = path + "/";
            // Slash positions and split names advance together by index, so every '/' must
            // separate two non-empty names for them to stay aligned.
            int position = forCheckWarp.indexOf('/');
            while (position != -1) {
                String folderName = forWarpPath[index];
                String filePath = "/" + path.substring(0, position);
                actionItems.add(index, new FolderItem(folderName, filePath));
                position = forCheckWarp.indexOf('/', position + 1);
                index++;
            }
            items.addAll(actionItems);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        ActionHolder actionHolder = (ActionHolder) viewHolder;
        actionHolder.label.setText(items.get(actionHolder.getAdapterPosition()).name);

        // Only the first segment shows the icon.
        if(actionHolder.getAdapterPosition() == 0){
            actionHolder.icon.setVisibility(View.VISIBLE);
        }else{
            actionHolder.icon.setVisibility(View.GONE);
        }


        int color;
        // The last segment, which is the folder currently open, gets the action colour. Earlier
        // segments use the dialog text colour.
        if (actionHolder.getAdapterPosition() == items.size() - 1) {
            color = context.getResources().getColor(R.color.action_text_color);
        } else {
            color = context.getResources().getColor(R.color.dialog_text);
        }
        actionHolder.label.setTextColor(color);

        // Visibility is reset before the mode checks because holders are reused, and a hidden
        // state left from another position would otherwise carry over.
        actionHolder.label.setVisibility(View.VISIBLE);
        actionHolder.divider.setVisibility(View.VISIBLE);

// Hide the segments above the storage root and label the root itself
        if (mode == 8) {

            // With an external root of three names, positions 0 and 1 are hidden and position 2 is
            // relabelled as internal storage. The count is recomputed on every pass of the loop.
            for (int i = 0; i < countExternalStorageSegments() - 1; i++) {
                if (actionHolder.getAdapterPosition() == i) {
                    actionHolder.label.setVisibility(View.GONE);
                    actionHolder.divider.setVisibility(View.GONE);
                }
            }
            if (actionHolder.getAdapterPosition() == countExternalStorageSegments()-1) {
                actionHolder.label.setText(context.getString(R.string.internal_storage));
            }

        } else if (mode == 9) {
            for (int i = 0; i < countAppStorageSegments() - 1; i++) {
                if (actionHolder.getAdapterPosition() == i) {
                    actionHolder.label.setVisibility(View.GONE);
                    actionHolder.divider.setVisibility(View.GONE);
                }
            }
            if (actionHolder.getAdapterPosition() == countAppStorageSegments()-1) {
                actionHolder.label.setText(context.getString(R.string.sd_card));
            }

        } else if(mode == 7){
            // The Downloads path is re-read and re-split on each pass. The loop ends at its
            // segment count minus one, hiding every position below that.
            for (int i = 0; ; i++) {
                String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getAbsolutePath();
                String[] segments = path.substring(1).split("/");

                java.util.ArrayList<FolderItem> items = new java.util.ArrayList<>();
                for (int index = 0; index < segments.length; index++) {
                    items.add(index, new FolderItem(segments[index], ""));
                }

                if (i >= items.size() - 1) {
                    break;
                }
                if (actionHolder.getAdapterPosition() == i) {
                    actionHolder.label.setVisibility(View.GONE);
                    actionHolder.divider.setVisibility(View.GONE);
                }
            }
            if (actionHolder.getAdapterPosition() == countExternalStorageSegments()-1) {
                actionHolder.label.setText("Download");
            }

        }


        // Listeners are recreated on each bind, so the label listener refers to this holder.
        actionHolder.icon.setOnClickListener(new RetryClickListener(this));
        actionHolder.label.setOnClickListener(new ActionClickListener(this, actionHolder));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view is inflated with no parent, so width and height are both set to wrap content
        // through explicit layout params.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_path, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ActionHolder(view);
    }

}
