/*
 * Runs one of three deferred file-list actions chosen by type: 1 adds or removes favourites on the
 * favourites screen, 2 and 4 collect the selected video or music paths, and any other type does
 * nothing. object is the activity and rawObject the extra argument the case needs (a MenuItem for
 * 1, an Intent for 2 and 4). Each is cast inside its case, so a mismatched pair throws
 * ClassCastException. Database calls run inside run() itself, while screen changes go to the
 * activity through runOnUiThread.
 */
package app.util;

import android.content.Intent;
import android.view.MenuItem;

import app.files.FileListAdapter3;
import app.model.FileItem2;
import app.handlers.ActivityResultTask;
import app.handlers.FavouritesUpdatedTask;
import app.settings.RecycleBinState;

import fileexplorer.files.filemanager.tool.FavouriteActivity;
import fileexplorer.files.filemanager.tool.MusicActivity;
import fileexplorer.files.filemanager.tool.VideoActivity;

import java.util.ArrayList;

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
      case 1:
        FavouriteActivity favouriteActivity = (FavouriteActivity) object;
        int i = 0;
        // The flag is set to true here and is not cleared anywhere in run().
        favouriteActivity.isActionRunning = true;
        MenuItem item = (MenuItem) rawObject;
        // The selected rows of the list on screen (the filtered one while a search is open).
        ArrayList<FileItem2> selectedItems = new ArrayList<>();
        for (FileItem2 row : favouriteActivity.adapter.filteredItems != null ? favouriteActivity.adapter.filteredItems : favouriteActivity.adapter.items)
        {
          if (row.isFileChecked)
          {
            selectedItems.add(row);
          }
        }

        // The menu item's title, compared with a string resource, picks the branch: a match adds
        // favourites and anything else removes them.
        if (item.getTitle().toString().equals(favouriteActivity.getString(2131951644)))
        {
          for (int selectedIndex = 0; selectedIndex < selectedItems.size(); selectedIndex++)
          {
            // Only paths with no stored favourite are inserted, so adding an existing favourite
            // again is skipped. The row inserted is the one in adapter.items with the same path,
            // and it is marked isFileFav first.
            if (favouriteActivity.dataBase.favFileDao().getByPath(selectedItems.get(selectedIndex).filePath) == null)
            {
              for (int position = 0; position < favouriteActivity.adapter.getItemCount(); position++)
              {
                if (favouriteActivity.adapter.items.get(position).filePath.equals(selectedItems.get(selectedIndex).filePath))
                {
                  FileItem2 fileItem = favouriteActivity.adapter.items.get(position);
                  fileItem.isFileFav = true;
                  favouriteActivity.dataBase.favFileDao().insertAll(fileItem);
                  break;
                }
              }
            }
          }
          // Records that the add branch ran. The remove branch leaves it at 0, so
          // FavouritesUpdatedTask receives true or false from this value.
          i = 1;
        }
        else
        {
          // Positions are visited from the last one down. Each adapter row that matches a selected
          // row by path and is still stored is deleted, and its position is posted to a
          // PositionTask. The inner break stops at the first matching selection.
          for (int position = favouriteActivity.adapter.getItemCount() - 1; position >= 0; position--)
          {
            for (int selectedIndex = 0; selectedIndex < selectedItems.size(); selectedIndex++)
            {
              if (favouriteActivity.adapter.items.get(position).filePath.equals(selectedItems.get(selectedIndex).filePath))
              {
                if (favouriteActivity.dataBase.favFileDao().getByPath(selectedItems.get(selectedIndex).filePath) != null)
                {
                  favouriteActivity.dataBase.favFileDao().delete(favouriteActivity.dataBase.favFileDao().getByPath(favouriteActivity.adapter.items.get(position).filePath));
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
        VideoActivity videoActivity = (VideoActivity) object;
        // The shared selection list is reset even when the adapter is not in selection mode, and
        // in that case nothing else happens.
        RecycleBinState.selectedPaths = new ArrayList();
        ArrayList selectedFiles = new ArrayList();
        FileListAdapter3 adapter = videoActivity.adapter;
        if (adapter.selectionMode)
        {
          videoActivity.isActionInProgress = true;
          if (adapter.filteredItems != null)
          {
            for (int index = 0; index < videoActivity.adapter.filteredItems.size(); index++)
            {
              FileItem2 fileItem = videoActivity.adapter.filteredItems.get(index);
              if (fileItem.isFileChecked)
              {
                selectedFiles.add(fileItem.filePath);
              }
            }
          }
          else
          {
            for (int index = 0; index < videoActivity.adapter.items.size(); index++)
            {
              FileItem2 fileItem = videoActivity.adapter.items.get(index);
              if (fileItem.isFileChecked)
              {
                selectedFiles.add(fileItem.filePath);
              }
            }
          }
          // The gathered paths go with the Intent to ActivityResultTask in mode 1 on the UI
          // thread.
          videoActivity.runOnUiThread(new ActivityResultTask(videoActivity, selectedFiles, (Intent) rawObject, 1));
        }
        break;
      case 4:
        // The music screen's copy, the twin of case 2: the selected songs' paths go to
        // ActivityResultTask case 0 on the UI thread, which opens the picker.
        MusicActivity musicActivity = (MusicActivity) object;
        RecycleBinState.selectedPaths = new ArrayList();
        ArrayList selectedSongs = new ArrayList();
        if (musicActivity.adapter.selectionMode)
        {
          musicActivity.isActionInProgress = true;
          for (FileItem2 fileItem : musicActivity.adapter.filteredItems != null ? musicActivity.adapter.filteredItems : musicActivity.adapter.items)
          {
            if (fileItem.isFileChecked)
            {
              selectedSongs.add(fileItem.filePath);
            }
          }
          musicActivity.runOnUiThread(new ActivityResultTask(musicActivity, selectedSongs, (Intent) rawObject, 0));
        }
        break;
    }
  }
}
