package actions;

import android.view.View;

import app.core.AppController;

import fileexplorer.files.filemanager.tool.MoreActivity;

/**
 * One click listener shared by several screens. The kind picks the action, and the target must be
 * the class that case casts to.
 */
public final class InfoClickListener implements View.OnClickListener {
    public final Object target;
    public final int kind;

    public InfoClickListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 4:
                // More: remove-ads row, the premium offer (nothing is bought here).
                AppController.Companion.getInstance().showPremiumOffering((MoreActivity) target, "more");
                return;
            default:
                return;
        }
    }
}
