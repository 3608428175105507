/*
 * Gathers the checked items into the fragment's selectedItems and looks each one up in the
 * favorites table. It builds the rename, delete and favorite labels and posts them to a
 * PopupMenuRunnable on the UI thread. With one item selected, the favorite label shows that item's
 * state. With several, only whether any lacks a favorites row is passed on.
 */
package app.actions;

import android.text.SpannableString;
import android.widget.PopupMenu;

import app.handlers.PopupMenuRunnable;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

import app.model.FileItem2;

import java.util.ArrayList;

public final class PopupMenuTask implements Runnable {
  public final VideosFragment fragment;
  public final PopupMenu menu;

  public PopupMenuTask(VideosFragment fragment, PopupMenu menu) {
    this.fragment = fragment;
    this.menu = menu;
  }

  @Override
  public void run() {
    // Both flags go up before any database work, so the fragment ignores clicks and menu actions
    // meanwhile; nothing in this class lowers them again.
    VideosActivityNew.isLoading = true;
    VideosActivityNew.isMenuBusy = true;
    // A fresh list replaces the previous selection each time a popup is prepared.
    fragment.selectedItems = new ArrayList<>();
    SpannableString favoriteName, deleteName, renameTitle;
    renameTitle = new SpannableString(fragment.getString(R.string.popup_file_rename));
    deleteName = new SpannableString(fragment.getString(R.string.popup_file_delete));
    favoriteName = null;
    boolean foundNotDatabaseFiles = false, foundSingleFile = false;

    // if adapter has single selected file then don't run the loop
    if (fragment.adapter.isSingleSelected()) {
      fragment.selectedItems.add(fragment.adapter.items.get(fragment.adapter.getSelectedPosition()));
      // A favorites row for the selected path gives the remove_favorites label; no row gives
      // popup_file_add_to_fav.
      if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(fragment.adapter.getSelectedPosition()).filePath) != null) {
        favoriteName = new SpannableString(fragment.getString(R.string.remove_favorites));
      } else {
        favoriteName = new SpannableString(fragment.getString(R.string.popup_file_add_to_fav));
      }
      foundSingleFile = true;
      foundNotDatabaseFiles = false;
    } else {
      // With a filter active, checked flags are read from filteredItems, and mapToSourceIndex
      // converts each index so the item itself is taken from items.
      if (fragment.adapter.filteredItems != null) {
        for (int index = 0; index < fragment.adapter.getItemCount(); index++) {
          if (fragment.adapter.filteredItems.get(index).isFileChecked) {
            int pos = fragment.adapter.mapToSourceIndex(index);
            fragment.selectedItems.add(fragment.adapter.items.get(pos));
            if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(pos).filePath) == null) {
              // Set as soon as any selected item has no favorites row and never reset, so one
              // non-favorite among many is enough.
              foundNotDatabaseFiles = true;
            }
          }
        }
      } else {
        for (int index = 0; index < fragment.adapter.getItemCount(); index++) {
          if (fragment.adapter.items.get(index).isFileChecked) {
            fragment.selectedItems.add(fragment.adapter.items.get(index));
            if (fragment.database.favFileDao().getByPath(fragment.adapter.items.get(index).filePath) == null) {
              foundNotDatabaseFiles = true;
            }
          }
        }
      }
      foundSingleFile = false;
      favoriteName = null;
    }

    // Nothing is posted once the fragment has no activity.
    if (fragment.getActivity() != null) {
      fragment
          .getActivity()
          .runOnUiThread(
              new PopupMenuRunnable(
                  this,
                  foundSingleFile,
                  menu,
                  renameTitle,
                  favoriteName,
                  deleteName,
                  foundNotDatabaseFiles,
                  1));
    }
  }
}
