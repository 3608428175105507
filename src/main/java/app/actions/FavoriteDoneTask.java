package app.actions;

import android.widget.Toast;

import fileexplorer.files.filemanager.tool.R;
import fileexplorer.files.filemanager.tool.VideosActivityNew;

/**
 * UI-thread end of a favorites toggle. It leaves selection mode and shows which way the toggle
 * went. It then clears both isLocked and the isBusy set in onMenuItemClick. If the fragment has
 * already detached, only those two flags are cleared.
 */
public final class FavoriteDoneTask implements Runnable {
  public final FavoriteToggleVideosTask task;
  public final boolean movingToFavorite;

  public FavoriteDoneTask(FavoriteToggleVideosTask task, boolean movingToFavorite) {
    this.task = task;
    this.movingToFavorite = movingToFavorite;
  }

  @Override
  public void run() {
    if (this.task.fragment.getActivity() == null) {
      VideosActivityNew.isLoading = false;
      VideosActivityNew.isMenuBusy = false;
      return;
    }
    if (this.task.fragment.adapter.flagUnused) {
      this.task.fragment.exitSelectionModeShowingSearch(((VideosActivityNew) this.task.fragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
    } else {
      this.task.fragment.exitSelectionMode(((VideosActivityNew) this.task.fragment.getActivity()).toolbar, (VideosActivityNew) this.task.fragment.getActivity());
    }

    // Show toast
    if (movingToFavorite) {
      Toast.makeText(this.task.fragment.getActivity().getApplicationContext(), this.task.fragment.getString(R.string.added_to_favorite), Toast.LENGTH_SHORT).show();
    } else {
      Toast.makeText(this.task.fragment.getActivity().getApplicationContext(), this.task.fragment.getString(R.string.remove_from_favorite), Toast.LENGTH_SHORT).show();
    }

    VideosActivityNew.isLoading = false;
    VideosActivityNew.isMenuBusy = false;
  }
}
