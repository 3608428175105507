/*
 * Runnable that, for kind 1, shares a list of items from an ImageActivity through a SEND_MULTIPLE
 * intent and then releases the activity's action lock; any other kind does nothing.
 */
package app.callbacks;

import android.content.Intent;

import app.share.ShareIntentHelper;

import fileexplorer.files.filemanager.tool.ImageActivity;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class DispatchRunnable implements Runnable {

    public final int kind;

    public final Object target;
    public final Object argument;

    public DispatchRunnable(Object obj, int i, Object obj2) {

        this.kind = i;

        this.target = obj;

        this.argument = obj2;

    }

    @Override
    public final void run() {

        switch (this.kind) {

            case 1:

                ArrayList arrayList = (ArrayList) this.argument;

                ImageActivity imageActivity = (ImageActivity) this.target;

                try {

                    Intent intent = new Intent("android.intent.action.SEND_MULTIPLE");

                    // A wildcard type lets files of mixed types go out in one intent.
                    intent.setType("*/*");

                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, letting the receiving app
                    // read the shared stream URIs.
                    intent.addFlags(1);

                    intent.putExtra("android.intent.extra.STREAM", arrayList);

                    intent.putExtra("android.intent.extra.SUBJECT", imageActivity.getString(R.string.app_name));

                    ShareIntentHelper.start(imageActivity, intent);

                    // Success clears only isActionLocked. The failure path also resets
                    // isProcessing so the activity can accept a new action.
                    imageActivity.isActionLocked = false;

                    break;

                } catch (Exception e2) {

                    imageActivity.isActionLocked = false;

                    imageActivity.isProcessing = false;

                    e2.printStackTrace();

                    break;

                }

        }

    }
}
