/*
 * Builds and shows the file-options bottom sheet for FavouriteActivity. It stores the sheet, its
 * RecyclerView and a ChoiceAdapter over items back on the activity. Nothing happens while a sheet
 * is already showing, so repeated calls do not stack sheets. The subtitle card follows showEmpty
 * and the empty label follows whether items is empty. The add, feedback and cancel buttons get
 * listeners carrying mode, uri and title.
 */
package app.handlers;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import app.actions.DialogKeyListener;
import app.files.ChoiceAdapter;
import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class FavouriteSheetTask implements Runnable
{
    public final FavouriteActivity activity;
    /**
     * Used as the context for the sheet and the layout manager; activity only receives the
     * resulting state.
     */
    public final Activity parent;
    public final ArrayList items;
    /**
     * true hides the subtitle card, false shows it.
     */
    public final boolean showEmpty;
    public final Uri uri;
    public final String title;
    public final int mode;

    public FavouriteSheetTask(FavouriteActivity activity, Activity parent, ArrayList items,
                              boolean showEmpty, Uri uri, String title, int mode) {
        this.activity = activity;
        this.parent = parent;
        this.items = items;
        this.showEmpty = showEmpty;
        this.uri = uri;
        this.title = title;
        this.mode = mode;
    }

    public void run() {
        // A null or dismissed sheet is rebuilt from scratch; a visible one is left as it is, and
        // the items passed here are then not shown.
        if (activity.bottomSheet == null || !activity.bottomSheet.isShowing()) {
            activity.bottomSheet = new BottomSheetDialog(parent, R.style.SheetDialog);
            activity.bottomSheet.setContentView(R.layout.dialog_file_options);
            activity.listView = activity.bottomSheet.findViewById(R.id.optionList);
            LinearLayoutManager layoutManager = new LinearLayoutManager(parent, LinearLayoutManager.VERTICAL, false);
            activity.listView.setLayoutManager(layoutManager);
            // findViewById on the dialog returns null when the layout lacks an id, which is why
            // every view below is null-checked before use.
            CardView subTitle = activity.bottomSheet.findViewById(R.id.sub_title);
            Button cancel = activity.bottomSheet.findViewById(R.id.cancel);
            Button add = activity.bottomSheet.findViewById(R.id.add);
            Button feedback = activity.bottomSheet.findViewById(R.id.feedback);
            TextView empty = activity.bottomSheet.findViewById(R.id.empty);

            if (showEmpty) {
                if (subTitle != null) {
                    subTitle.setVisibility(View.GONE);
                }
            } else if (subTitle != null) {
                subTitle.setVisibility(View.VISIBLE);
            }
            // The empty label is set once from the list's current size and is not updated here if
            // items changes later.
            if (items.isEmpty()) {
                if (empty != null) {
                    empty.setVisibility(View.VISIBLE);
                }
            } else if (empty != null) {
                empty.setVisibility(View.GONE);
            }
            // The adapter is kept on the activity (dragHelper), alongside the sheet and list view.
            activity.dragHelper = new ChoiceAdapter(items);
            activity.listView.setAdapter(activity.dragHelper);
            if (add != null) {
                // add and feedback receive the same mode, uri and title and differ only in
                // listener class.
                add.setOnClickListener(new FavouriteOptionClickListener(mode, uri, activity, title));
            }
            if (feedback != null) {
                feedback.setOnClickListener(new FavouriteItemClickListener(mode, uri, activity, title));
            }
            if (cancel != null) {
                cancel.setOnClickListener(new MenuActionClickListener(activity, 0));
            }
            // The dismiss, show and key listeners are attached before show(), so they are in place
            // for the first show event.
            activity.bottomSheet.setOnDismissListener(new FavouriteDismissListener(activity));
            activity.bottomSheet.setOnShowListener(new ApkInstallTask(activity));
            activity.bottomSheet.setOnKeyListener(new DialogKeyListener());
            // Tapping outside the sheet cancels it.
            activity.bottomSheet.setCanceledOnTouchOutside(true);
            activity.bottomSheet.show();
        }
    }
}
