/*
 * UI-thread completion step of SdCardFavoriteToggleTask. It restores the toolbar that matches the
 * adapter's flagUnused state and shows a toast whose string resource depends on whether the
 * favourite was added. It then clears the busy and lock flags.
 */
package app.actions;

import android.content.Context;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import fileexplorer.files.filemanager.tool.SdCardActivity;

public final class FavoriteToastTask implements Runnable {
   public final SdCardFavoriteToggleTask owner;
   public final boolean added;

   public FavoriteToastTask(SdCardFavoriteToggleTask owner, boolean added) {
      this.owner = owner;
      this.added = added;
   }

   @Override
   public final void run() {
      SdCardFavoriteToggleTask task = owner;
      StorageBrowserFragment browser = task.fragment;
      // When flagUnused is set, the search toolbar is shown; otherwise the normal one is restored.
      // Both calls cast the host activity to SdCardActivity, so this task only works inside that
      // activity.
      if (browser.fileAdapter.flagUnused) {
         browser.showSearchToolbar(((SdCardActivity)browser.getActivity()).toolbar, (SdCardActivity)task.fragment.getActivity());
      } else {
         browser.restoreNormalToolbar(((SdCardActivity)browser.getActivity()).toolbar, (SdCardActivity)task.fragment.getActivity());
      }

      Context context;
      Fragment target;
      int messageId;
      if (added) {
         context = task.fragment.getActivity().getApplicationContext();
         target = task.fragment;
         messageId = 2131951645;
      } else {
         context = task.fragment.getActivity().getApplicationContext();
         target = task.fragment;
         messageId = 2131952210;
      }

      Toast.makeText(context, target.getString(messageId), Toast.LENGTH_SHORT).show();
      // Clears the fragment's isBusy and the static SdCardActivity.actionsLocked, the same pair of
      // flags that PopupLoadTask sets when it starts.
      task.fragment.isBusy = false;
      SdCardActivity.actionsLocked = false;
   }
}
