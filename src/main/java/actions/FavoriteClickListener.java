package actions;

import android.view.View;

import android.content.Intent;

import fileexplorer.files.filemanager.tool.MoreActivity;
import fileexplorer.files.filemanager.tool.PrivacyTermsActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class FavoriteClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public FavoriteClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 2: {
                // More: privacy policy row.
                MoreActivity activity = (MoreActivity) target;
                Intent intent = new Intent(activity, PrivacyTermsActivity.class);
                intent.putExtra("url_type", "privacy");
                activity.startActivity(intent);
                return;
            }
            default:
                return;
        }
    }
}
