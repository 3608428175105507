package app.util;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;

import app.files.FileListAdapter3;
import app.files.FileItem2;
import app.handlers.FavouritesUpdatedTask;
import app.handlers.SelectionReadyTask;
import app.settings.RecycleBinState;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.rewarded.RewardedAd;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;

import java.util.ArrayList;
import java.util.concurrent.Future;

/**
 * The type field selects which action runs, and object and rawObject are cast to match it. A pair
 * that does not fit the type throws ClassCastException from run().
 */
public final class DeferredAction implements Runnable
{
  public final Object rawObject;
  public final Object object;
  public final int type;

  public DeferredAction(Object object, int i, Object rawObject) {
    this.type = i;
    this.object = object;
    this.rawObject = rawObject;
  }

  @Override
  public final void run()
  {
    switch (type)
    {
      case 0:
        DialogCancelListener listener = (DialogCancelListener)object;
        Future future = (futures.ListenableResult)rawObject;
        // The future is cancelled only once the listener's result already holds a cancellation.
        if (listener.result.value instanceof asyncresult.BaseFuture.Cancellation) future.cancel(true);
        break;
      case 1:
        FavouriteActivity favouriteActivity = (FavouriteActivity) object;
        int i = 0;
        favouriteActivity.isProcessing = true;
        MenuItem item = (MenuItem) rawObject;

        // A title equal to that string resource selects the add branch; any other title removes.
        if (item.getTitle().toString().equals(favouriteActivity.getString(2131951644)))
        {
          for (int selectedIndex = 0; selectedIndex < favouriteActivity.selectedItems.size(); selectedIndex++)
          {
            // Adds only selected paths that are not yet stored and that appear in the adapter.
            if (favouriteActivity.database.favouriteDao().findByPath(favouriteActivity.selectedItems.get(selectedIndex).path) == null)
            {
              for (int position = 0; position < favouriteActivity.adapter.getItemCount(); position++)
              {
                if (favouriteActivity.adapter.items.get(position).path.equals(favouriteActivity.selectedItems.get(selectedIndex).path))
                {
                  FileItem2 fileItem = favouriteActivity.adapter.items.get(position);
                  fileItem.isFavourite = true;
                  favouriteActivity.database.favouriteDao().insert(fileItem);
                  break;
                }
              }
            }
          }
          // The flag tells the UI task that items were added rather than removed.
          i = 1;
        }
        else
        {
          for (int position = favouriteActivity.adapter.getItemCount() - 1; position >= 0; position--)
          {
            for (int selectedIndex = 0; selectedIndex < favouriteActivity.selectedItems.size(); selectedIndex++)
            {
              if (favouriteActivity.adapter.items.get(position).path.equals(favouriteActivity.selectedItems.get(selectedIndex).path))
              {
                // Only paths already stored are deleted, and each deleted position is posted to
                // the UI thread.
                if (favouriteActivity.database.favouriteDao().findByPath(favouriteActivity.selectedItems.get(selectedIndex).path) != null)
                {
                  favouriteActivity.database.favouriteDao().delete(favouriteActivity.database.favouriteDao().findByPath(favouriteActivity.adapter.items.get(position).path));
                  favouriteActivity.runOnUiThread(new actions.PositionTask(position, 1, favouriteActivity));
                }
                break;
              }
            }
          }
        }
        favouriteActivity.runOnUiThread(new FavouritesUpdatedTask(favouriteActivity, i != 0));
        break;
      case 2:
        int videoMode = VideoActivity.mode;
        VideoActivity videoActivity = (VideoActivity) object;
        videoActivity.getClass();
        RecycleBinState.selectedPaths = new ArrayList();
        ArrayList selectedFiles = new ArrayList();
        FileListAdapter3 adapter = videoActivity.adapter;
        // Outside selection mode nothing is collected and no task is posted, although the shared
        // selected-path list has already been replaced.
        if (adapter.selectionMode)
        {
          videoActivity.isProcessing = true;
          // The filtered list, when present, takes priority over the full list.
          if (adapter.filteredItems != null)
          {
            for (int index = 0; index < videoActivity.adapter.filteredItems.size(); index++)
            {
              FileItem2 fileItem = videoActivity.adapter.filteredItems.get(index);
              if (fileItem.isSelected)
              {
                selectedFiles.add(fileItem.path);
              }
            }
          }
          else
          {
            for (int index = 0; index < videoActivity.adapter.items.size(); index++)
            {
              FileItem2 fileItem = videoActivity.adapter.items.get(index);
              if (fileItem.isSelected)
              {
                selectedFiles.add(fileItem.path);
              }
            }
          }
          videoActivity.runOnUiThread(new SelectionReadyTask(videoActivity, selectedFiles, (Intent) rawObject));
        }
        break;
      case 3:
        RewardedAd.a((RewardedAd) object, (AdRequest) rawObject);
        break;
      // Any type other than 0 to 3 ends up here.
      default:
        float height = ((ViewGroup) rawObject).getHeight();
        View it = ((ViewGroup)object);
        // The view starts shifted down by the container's height and is shown before sliding back
        // to 0.
        it.setTranslationY(height);
        it.setVisibility(0);
        ViewPropertyAnimator animate = it.animate();
        animate.translationY(0.0F);
        animate.setStartDelay(200);
        animate.setDuration(250);
        animate.setInterpolator(new interpolators.EaseInterpolator());
        // Clears any listener left on this view's animator by an earlier animation.
        animate.setListener(null);
        animate.start();
        break;
    }
  }
}
