/*
 * Builds and shows the owner's bottom sheet listing items through a ChoiceAdapter in a
 * RecyclerView, with buttons whose listeners carry mode, uri, owner and title. Nothing is built
 * while the owner already has a showing sheet, so sheets do not stack. The optional views are
 * null-checked, so a layout without one still shows. The sheet, list and adapter are all stored on
 * the owner.
 */
package app.actions;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.ChoiceAdapter;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.ArrayList;

public final class ShowSortDialogTask implements Runnable {
    public final boolean showCheck;
    public final DocumentFragment owner;
    public final Activity activity;
    public final ArrayList items;
    public final Uri uri;
    public final String title;
    public final int mode;


    public final void run() {
        // A null or hidden sheet is replaced with a fresh one; a visible one is left untouched.
        if (this.owner.bottomSheet == null || !this.owner.bottomSheet.isShowing()) {
            this.owner.bottomSheet = new BottomSheetDialog(this.activity, 2132017467);
            this.owner.bottomSheet.setContentView(2131558474);

            this.owner.secondaryRecyclerView = (RecyclerView) this.owner.bottomSheet.findViewById(2131362658);
            // LinearLayoutManager built from just a context lays the rows out vertically.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this.activity);
            this.owner.secondaryRecyclerView.setLayoutManager(layoutManager);


            CardView cardPen = (CardView) this.owner.bottomSheet.findViewById(2131362057);
            Button actionButton = (Button) this.owner.bottomSheet.findViewById(2131361955);


            Button clearPrevious = (Button) this.owner.bottomSheet.findViewById(2131362909);
            Button backDir = (Button) this.owner.bottomSheet.findViewById(2131361881);

            TextView emptyView = (TextView) this.owner.bottomSheet.findViewById(2131362547);

            // The card's visibility is the inverse of showCheck.
            if (showCheck) {
                if (cardPen != null) {
                    cardPen.setVisibility(View.GONE);
                }
            } else if (cardPen != null) {
                cardPen.setVisibility(View.VISIBLE);
            }

            // An empty items list shows the empty text, but the adapter is still created and
            // simply has no rows.
            if (items.isEmpty()) {
                if (emptyView != null) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            } else if (emptyView != null) {
                emptyView.setVisibility(View.GONE);
            }

            this.owner.choiceAdapter = new ChoiceAdapter(items);
            this.owner.secondaryRecyclerView.setAdapter(this.owner.choiceAdapter);

            // The action and clear buttons get listeners built from the same mode, uri, owner and
            // title, while the back button needs only the owner.
            if (actionButton != null) {
                actionButton.setOnClickListener(new PendingActionClickListener(mode, uri, owner, title));
            }

            if (clearPrevious != null) {
                clearPrevious.setOnClickListener(new ConfirmClickListener(mode, uri, owner, title));
            }

            if (backDir != null) {
                backDir.setOnClickListener(new DocumentReaderStoreClickListener(owner));
            }
            // These listeners are attached before show(), so the show listener fires for this
            // first showing.
            this.owner.bottomSheet.setOnDismissListener(new DocumentDismissListener());
            this.owner.bottomSheet.setOnShowListener(new DialogShowListener(this.owner));
            this.owner.bottomSheet.setOnKeyListener(new DialogKeyListener());

            // Touching outside cancels the sheet, and cancelling also runs the dismiss listener.
            this.owner.bottomSheet.setCanceledOnTouchOutside(true);
            this.owner.bottomSheet.show();
        }
    }

    public ShowSortDialogTask(DocumentFragment documentFragment, FragmentActivity activity, ArrayList items, boolean showCheck, Uri uri, String title, int mode) {
        this.owner = documentFragment;
        this.activity = activity;
        this.items = items;
        this.showCheck = showCheck;
        this.uri = uri;
        this.title = title;
        this.mode = mode;
    }
}
