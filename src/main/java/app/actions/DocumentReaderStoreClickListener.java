package app.actions;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.appcompat.app.AppCompatDialog;

import ads.InterstitialHelper;

/**
 * Third button of the documents' "open with" sheet: opens the store page of the companion reader,
 * then dismisses the sheet. Written in the style of RateAppClickListener, the same button of the
 * internal-storage screen's sheet.
 */
public final class DocumentReaderStoreClickListener implements View.OnClickListener {
    public final DocumentFragment fragment;

    public DocumentReaderStoreClickListener(DocumentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        DocumentFragment documentFragment = this.fragment;
        try {
            InterstitialHelper.prepareExternalLaunch();
            documentFragment.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.companion")));
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppCompatDialog sheet = documentFragment.bottomSheet;
        if (sheet != null) {
            sheet.dismiss();
        }
    }
}
