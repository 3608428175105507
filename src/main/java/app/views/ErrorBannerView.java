/*
 * Builds a horizontal banner in code. A 32 dp wide vertical column holds a close image above a
 * save image, and a white, left-aligned message text follows it. Everything sits on a translucent
 * black background with 8 dp padding.
 */
package app.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatTextView;

import functions.Action0;

import results.VoidResult;

import units.Dimens;

/**
 * Banner with a close and a save button next to a message text.
 */
@SuppressLint("ViewConstructor")
public final class ErrorBannerView extends LinearLayout {
    public final AppCompatTextView messageView;

    public final Action0<VoidResult> onClose;
    public final Action0<VoidResult> onSave;

    public ErrorBannerView(Context context, Action0<VoidResult> onClose, Action0<VoidResult> onSave) {
        super(context);

        this.onClose = onClose;
        this.onSave = onSave;

        AppCompatTextView appCompatTextView = new AppCompatTextView(context, null);
        // -1 is the ARGB int with all bits set, which is opaque white; gravity 3 is Gravity.LEFT.
        appCompatTextView.setTextColor(-1);
        appCompatTextView.setGravity(3);
        this.messageView = appCompatTextView;

        // The same 8 dp value pads the banner on all sides and separates the button column from
        // the text.
        int padding = Dimens.dpToPx(8);
        setPadding(padding, padding, padding, padding);
        // 0 is HORIZONTAL and the 1 below is VERTICAL, so the buttons stack in a column beside the
        // message.
        setOrientation(0);
        // Alpha 186 out of 255 makes the black background about 73 percent opaque.
        setBackgroundColor(Color.argb(186, 0, 0, 0));
        setElevation(getResources().getDimension(2131166068));

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setPadding(0, 0, padding, 0);
        linearLayout.setOrientation(1);

        ImageView imageViewClose = new ImageView(context);
        imageViewClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        imageViewClose.setOnClickListener(new ClickHandler(this, 0));

        ImageView imageViewSave = new ImageView(context);
        imageViewSave.setImageResource(android.R.drawable.ic_menu_save);
        imageViewSave.setOnClickListener(new ActionClickHandler(this, 0));

        // -2 is WRAP_CONTENT, while the column itself is fixed at 32 dp wide.
        linearLayout.addView(imageViewClose, new LinearLayout.LayoutParams(-2, -2));
        linearLayout.addView(imageViewSave, new LinearLayout.LayoutParams(-2, -2));
        addView(linearLayout, new LinearLayout.LayoutParams(Dimens.dpToPx(32), -2));
        addView(this.messageView, new LinearLayout.LayoutParams(-2, -2));
    }
}
