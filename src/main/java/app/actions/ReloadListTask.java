/*
 * Background reload of the current folder. It marks the fragment busy, scans currentPath and posts
 * the resulting list to ReloadListUiTask, which clears the flag.
 */
package app.actions;

import app.model.FileItem2;

import java.util.ArrayList;

public final class ReloadListTask implements Runnable {
   public final StorageBrowserFragment fragment;

   public ReloadListTask(StorageBrowserFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void run() {
      StorageBrowserFragment browser = fragment;
      browser.isBusy = true;
      new ArrayList<>();
      ArrayList<FileItem2> list = browser.scanFolder(browser.currentPath);
      // Posting needs the activity's UI thread; without an activity, no UI task runs for this
      // scan.
      if (browser.getActivity() != null) {
         browser.getActivity().runOnUiThread(new ReloadListUiTask(this, list));
      }

   }
}
