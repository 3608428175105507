/*
 * Shows the device's videos in two pager tabs: a file list (VideosFragment, page 0) and a folder
 * list (VideoAlbumsFragment, page 1). The toolbar menu moves through four states: default, search,
 * select-all and clear-selection. Those states, the sort popup and the list/grid switch act on
 * whichever fragment the pager shows. When MainService is running, the activity binds to it,
 * registers as its PlaybackListener and mirrors the current track in a player bar. The loader
 * methods query MediaStore, hand each row to an executor task and wait for every task before
 * returning. The static flags isLoading and isMenuBusy gate the menu actions.
 */
package fileexplorer.files.filemanager.tool;

import tasks.ExecutorProvider;
import tasks.UiRunnable;

import listeners.ViewClickHandler;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.actions.AlbumLoaderTask;
import app.actions.VideoAlbumsFragment;
import app.actions.VideosFragment;

import app.files.FileListAdapter;
import app.files.FileListAdapter3;
import app.files.TabPagerAdapter;

import app.handlers.AddFileItemRunnable;
import app.handlers.DeleteClickListener;
import app.handlers.FileItemCallable;
import app.handlers.VideoAlbumItemSupplier;
import handlers.FocusChangeListener;
import app.handlers.MenuDismissListener;
import app.handlers.NewFolderClickListener;
import app.handlers.ShareClickListener;

import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;

import app.storage.StorageUtils;

import controls.InfoClickListener;

import callbacks.PlaybackListener;

import app.model.AlbumItem;
import app.model.FileItem2;

import ads.InterstitialHelper;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.tabs.TabLayout;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ViewPager.CustomViewPager;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * Receives sort choices from the popup built in showSortMenu through OnMenuItemClickListener.
 * Receives track and state callbacks from MainService through PlaybackListener once
 * serviceConnection has set it as the service's listener.
 */
public class VideosActivityNew extends BaseActivity implements PopupMenu.OnMenuItemClickListener, PlaybackListener {
    /**
     * Holds the options menu passed to onCreateOptionsMenu and stays null until then. Every helper
     * that toggles menu items checks it for null first.
     */
    public Menu menu;
    public ManagerDataBase database;
    public EditText searchEdit;
    public RelativeLayout searchLayout;
    public Toolbar toolbar;
    public AppCompatImageView clearSearchButton;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public RelativeLayout playerBar;
    public ShapeableImageView albumArtView;
    public TextView trackNameText;
    public ImageButton playPauseButton, infoButton;
    public AppCompatImageView artPlaceholder;
    /**
     * Copy of the language preference taken in onCreate. onActivityResult compares it with the
     * current preference after the settings screen returns.
     */
    public String language;
    public AppPreferences prefs;

    /**
     * Static, so it outlives any one instance; onCreate resets it to false. The search, layout and
     * sort actions do nothing while it is true.
     */
    public static boolean isLoading = false;
    /**
     * Static guard set at the start of a menu action so a second tap is ignored. Most branches
     * clear it before returning. The settings branch and the sort branch that opens the popup
     * leave it set, and onResume and onCreate reset it.
     */
    public static boolean isMenuBusy = false;

    /**
     * Set only while bound; onServiceDisconnected nulls it. Every use in this class checks for
     * null first.
     */
    public MainService mainService;
    /**
     * Tracks whether unbindService may be called. onStop, onBackPressed and unbindFromService each
     * clear it after unbinding, so the connection is released once.
     */
    public boolean serviceBound = false;
    /**
     * Not assigned in this class. removeVideosFromFolder edits it in place and needs it non-null
     * by the time it runs.
     */
    public ArrayList<FileItem2> fileItems;
    /**
     * Not assigned in this class. updateAlbumsAfterDelete decrements counts and removes entries in
     * it, so it must be non-null by then.
     */
    public ArrayList<AlbumItem> albumItems;

    /**
     * One connection object is reused for every bind and unbind call, because unbindService must
     * receive the same instance that bindService got.
     */
    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public final void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            // The cast to MainService.LocalBinder works only when the service returns that binder
            // type from the same process.
            MainService.LocalBinder binder = (MainService.LocalBinder) service;
            mainService = binder.getService();
            // Registering here routes the service's playback callbacks to this activity.
            // updatePlayerBar then shows the current state at once instead of waiting for the next
            // callback.
            mainService.listener = VideosActivityNew.this;
            updatePlayerBar();
        }
        @Override
        public final void onServiceDisconnected(ComponentName name) {
            // Clears both fields so later code sees no service. The player bar stays in whatever
            // state it was last given.
            serviceBound = false;
            mainService = null;
        }
    };

    /**
     * Reverses hideTabs: shows the tab strip, re-enables swiping and sets the toolbar elevation
     * back to 0.
     */
    public final void showTabs(){
        tabLayout.setVisibility(TabLayout.VISIBLE);
        viewPager.setPagingEnabled(true);
        toolbar.setElevation(0f);
    }

    /**
     * Builds the title from a count and the items string. For example, 3 gives "3 " followed by
     * the localized word.
     */
    public final void updateTitle(int pos) {
        toolbar.setTitle(pos+" "+getString(R.string.items));
    }

    /**
     * Builds the sort popup anchored to the toolbar's sort item view. It marks the current sort
     * choice in red by its position in file_menu: name is item 0, size is item 1, and type and
     * every other stored value are item 2. Reordering file_menu shifts which entries are hidden
     * and highlighted.
     */
    public final void showSortMenu() {
        View anchorView = findViewById(R.id.menu_sort);
        PopupMenu popupMenu = new PopupMenu(this, anchorView, Gravity.END);

        popupMenu.getMenuInflater().inflate(R.menu.file_menu, popupMenu.getMenu());
        // Item index 3 of file_menu is always hidden here, so the popup shows only the first three
        // entries.
        MenuItem menuItem = popupMenu.getMenu().getItem(3);
        menuItem.setVisible(false);
        String sortedVia = prefs.getVideosSortType();
        if (sortedVia.equals("name")) {
            MenuItem item = popupMenu.getMenu().getItem(0);
            SpannableString s = new SpannableString(getString(R.string.sortByName));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
        } else if (sortedVia.equals("type")) {
            MenuItem item = popupMenu.getMenu().getItem(2);
            SpannableString s = new SpannableString(getString(R.string.sortByType));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
        } else if (sortedVia.equals("size")) {
            MenuItem item = popupMenu.getMenu().getItem(1);
            SpannableString s = new SpannableString(getString(R.string.sortBySize));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
        } else if (sortedVia.equals("date")) {
            MenuItem item = popupMenu.getMenu().getItem(2);
            SpannableString s = new SpannableString(getString(R.string.sortByType));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
        } else {
            MenuItem item = popupMenu.getMenu().getItem(2);
            SpannableString s = new SpannableString(getString(R.string.sortByType));
            s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
            item.setTitle(s);
        }
        // Choices go to onMenuItemClick, which re-sorts both tabs whichever one is visible.
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
        popupMenu.setOnDismissListener(new MenuDismissListener());
    }

    /**
     * State used during selection when nothing is marked as all-selected. Only
     * settings_action_default (the select-all action handled in onOptionsItemSelected) is left
     * visible.
     */
    public final void showSelectMenu(){
        if (menu != null) {
            menu.findItem(R.id.search_action).setVisible(false);
            menu.findItem(R.id.settings_action_app).setVisible(false);
            menu.findItem(R.id.search_action_default).setVisible(false);
            menu.findItem(R.id.settings_action).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.settings_action_default).setVisible(true);
            menu.findItem(R.id.setting_action_selected).setVisible(false);
        }
    }

    /**
     * Counterpart of showSelectMenu used after select-all. Only setting_action_selected, whose
     * handler clears the selection, is left visible.
     */
    public final void showDeleteMenu(){
        if (menu != null) {
            menu.findItem(R.id.search_action).setVisible(false);
            menu.findItem(R.id.settings_action_app).setVisible(false);
            menu.findItem(R.id.search_action_default).setVisible(false);
            menu.findItem(R.id.settings_action).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.settings_action_default).setVisible(false);
            menu.findItem(R.id.setting_action_selected).setVisible(true);
        }
    }

    /**
     * Reads the embedded picture of the media item. It shows the picture when there is one,
     * otherwise the placeholder view and a fallback drawable.
     */
    public final void loadAlbumArt(Uri musicUri) {
        try {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            byte[] art;
            // The retriever is released in finally so it is freed even when setDataSource throws.
            // Any exception is caught below and printed, and the views keep their previous
            // content.
            try {
                retriever.setDataSource(getApplicationContext(), musicUri);
                art = retriever.getEmbeddedPicture();
            } finally {
                retriever.release();
            }
            // A null or zero-length array both count as no art.
            if (art != null && art.length > 0) {
                artPlaceholder.setVisibility(View.GONE);
                Bitmap bitmap = BitmapFactory.decodeByteArray(art, 0, art.length);
                albumArtView.setImageBitmap(bitmap);
            } else {
                artPlaceholder.setVisibility(View.VISIBLE);
                albumArtView.setImageResource(R.drawable.ic_tab_videos_check);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing without a service. Otherwise it sets the button icon from isPlaying, shows the
     * bar and fills in the name and art.
     */
    public final void updatePlayerBar() {
        if (mainService == null) return;
        if (mainService.isPlaying()) {
            playPauseButton.setImageResource(R.drawable.ic_round_forward_10);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_round_play_arrow);
        }
        playerBar.setVisibility(View.VISIBLE);
        // When the service reports no path, the name and art from the previous track stay on
        // screen.
        String currentMediaPath = mainService.getCurrentMediaPath();
        if (currentMediaPath != null) {
            Uri musicUri = Uri.parse(currentMediaPath);
            String filePath = currentMediaPath;
            // The name is the text after the last '/'. For example, "/storage/x/clip.mp4" gives
            // "clip.mp4". A path with no '/' leaves the old name showing.
            int lastIndex = filePath.lastIndexOf("/");
            if (lastIndex != -1) {
                trackNameText.setText(filePath.substring(lastIndex + 1));
            }
            loadAlbumArt(musicUri);
        }
    }

    @Override
    public final void onServiceStopped() {
        if (mainService != null) {
            mainService.listener = null;
        }
        playerBar.setVisibility(View.GONE);
    }

    @Override
    public final void unbindFromService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void onPlaybackStateChanged(PlaybackStateCompat state) {
        if (state.getState() == PlaybackStateCompat.STATE_PLAYING) {
            playPauseButton.setImageResource(R.drawable.ic_round_forward_10);
        } else {
            playPauseButton.setImageResource(R.drawable.ic_round_play_arrow);
        }
    }

    @Override
    public final void onPlaylistChanged(int playingIndex, SimpleExoPlayer mediaPlayer, ConcatenatingMediaSource mediaSource, int numTimes) {}

    @Override
    public final int onTrackChanged(Uri mediaUri) {
        String path = mediaUri.toString();
        String filePath = path;
        int lastIndex = filePath.lastIndexOf("/");
        if (lastIndex != -1) {
            trackNameText.setText(filePath.substring(lastIndex + 1));
        }
        loadAlbumArt(mediaUri);
        return -1;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_videos_new;
    }

    @Override
    public final void onBackPressed() {
        int position = viewPager.getCurrentItem();
        Fragment currentFragment = pagerAdapter.getFragment(position);

        if (currentFragment instanceof VideosFragment) {
            VideosFragment videosFragment = (VideosFragment) currentFragment;
            Toolbar toolbar = this.toolbar;
            EditText searchEdit = this.searchEdit;
            View searchLayout = this.searchLayout;
            FileListAdapter3 adapter = videosFragment.adapter;

            // For this adapter, flagUnused is the search-open flag that the search action sets. It
            // is cleared here before the search field is emptied and hidden.
            if (adapter.flagUnused && !adapter.selectionMode) {
                adapter.flagUnused = false;
                searchEdit.setText("");
                searchEdit.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                showDefaultMenu();
                ((VideosActivityNew) videosFragment.getActivity()).showTabs();
            } else if (adapter.selectionMode) {
                if (adapter.flagUnused) {
                    videosFragment.exitSelectionModeShowingSearch(toolbar, this);
                } else {
                    videosFragment.exitSelectionMode(toolbar, this);
                }
            } else {
                // Unbinds before finish so the guard flag is already false when onStop runs during
                // teardown.
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                InterstitialHelper.show(this);
                finish();
            }

        } else if (currentFragment instanceof VideoAlbumsFragment) {
            VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
            Toolbar toolbar = this.toolbar;
            EditText searchEdit = this.searchEdit;
            View searchLayout = this.searchLayout;
            FileListAdapter adapter = albumsFragment.adapter;

            // The album adapter uses active as its search-open flag in place of flagUnused. The
            // steps are otherwise the same as the videos branch.
            if (adapter.active && !adapter.selectionMode) {
                adapter.active = false;
                searchEdit.setText("");
                searchEdit.setVisibility(View.GONE);
                searchLayout.setVisibility(View.GONE);
                showDefaultMenu();
                ((VideosActivityNew) albumsFragment.getActivity()).showTabs();
            } else if (adapter.selectionMode) {
                if (adapter.active) {
                    albumsFragment.exitSelectionModeAndShowToolbar(toolbar, this);
                } else {
                    albumsFragment.exitSelectionMode(toolbar, this);
                }
            } else {
                if (serviceBound) {
                    unbindService(serviceConnection);
                    serviceBound = false;
                }
                InterstitialHelper.show(this);
                finish();
            }
        }

    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        Fragment fragment0 = pagerAdapter.getFragment(0);
        Fragment fragment1 = pagerAdapter.getFragment(1);

        int itemId = menuItem.getItemId();
        if (itemId == R.id.sort_by_type) {
            prefs.setVideosSortType("type");
            if (fragment0 instanceof VideosFragment) {
                VideosFragment videosFragment = (VideosFragment) fragment0;
                FileListAdapter3 adapter = videosFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            if (fragment1 instanceof VideoAlbumsFragment) {
                VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
                videoAlbumsFragment.sortType = "type";
                FileListAdapter adapter = videoAlbumsFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            return true;
        } else if (itemId == R.id.sort_by_size) {
            prefs.setVideosSortType("size");
            if (fragment0 instanceof VideosFragment) {
                VideosFragment videosFragment = (VideosFragment) fragment0;
                FileListAdapter3 adapter = videosFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            if (fragment1 instanceof VideoAlbumsFragment) {
                VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
                videoAlbumsFragment.sortType = "size";
                FileListAdapter adapter = videoAlbumsFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            return true;
        } else if (itemId == R.id.sort_by_name) {
            prefs.setVideosSortType("name");
            if (fragment0 instanceof VideosFragment) {
                VideosFragment videosFragment = (VideosFragment) fragment0;
                FileListAdapter3 adapter = videosFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            if (fragment1 instanceof VideoAlbumsFragment) {
                VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
                videoAlbumsFragment.sortType = "name";
                FileListAdapter adapter = videoAlbumsFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            return true;
        } else if (itemId == R.id.sort_by_date) {
            prefs.setVideosSortType("date");
            if (fragment0 instanceof VideosFragment) {
                VideosFragment videosFragment = (VideosFragment) fragment0;
                FileListAdapter3 adapter = videosFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            if (fragment1 instanceof VideoAlbumsFragment) {
                VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
                videoAlbumsFragment.sortType = "date";
                FileListAdapter adapter = videoAlbumsFragment.adapter;
                if (adapter != null) adapter.sortItems();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        if (itemId == R.id.search_action) {
            Toast.makeText(getApplicationContext(), getString(R.string.exitapp), Toast.LENGTH_SHORT).show();
            return true;
        }
        else if (itemId == R.id.settings_action_app) {
            // isMenuBusy stays true while SettingsActivity is open; onResume clears it on return.
            // Request code 7951 is the one onActivityResult checks.
            if (!isMenuBusy) {
                isMenuBusy = true;
                Intent intent = new Intent(VideosActivityNew.this, SettingsActivity.class);
                startActivityForResult(intent, 7951);
            }
            return true;
        }
        else if (itemId == R.id.search_action_default) {
            // Search opens only when the visible tab's adapter exists and has items. It sets that
            // adapter's search flag, shows the field, hides every menu item and disables paging,
            // so the TextWatcher keeps filtering the same tab.
            if (!isLoading && !isMenuBusy) {
                isMenuBusy = true;

                int position = viewPager.getCurrentItem();
                Fragment currentFragment = pagerAdapter.getFragment(position);

                if (currentFragment instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) currentFragment;
                    if (videosFragment.isAdapterReady() && videosFragment.adapter.getItemCount() > 0) {
                        videosFragment.adapter.flagUnused = true;
                        searchLayout.setVisibility(View.VISIBLE);
                        searchEdit.setVisibility(View.VISIBLE);
                        searchEdit.setText("");
                        searchEdit.setHint(getString(R.string.search_hint));
                        searchEdit.requestFocus();
                        hideAllMenuItems();
                        hideTabs();
                    }
                } else if (currentFragment instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
                    if (albumsFragment.hasAdapter() && albumsFragment.adapter.getItemCount() > 0) {
                        albumsFragment.adapter.active = true;
                        searchLayout.setVisibility(View.VISIBLE);
                        searchEdit.setVisibility(View.VISIBLE);
                        searchEdit.setText("");
                        searchEdit.setHint(getString(R.string.search_hint));
                        searchEdit.requestFocus();
                        hideAllMenuItems();
                        hideTabs();
                    }
                }
                isMenuBusy = false;
            }
            return true;
        }
        else if (itemId == R.id.settings_action) {
            if (!isLoading && !isMenuBusy) {
                isMenuBusy = true;
                // The icon is chosen from the current tile setting before the layouts change. Each
                // tab then switches to the layout opposite to what isTileMode reports: tile mode
                // true gives the list layout, false gives the grid. A tab with no adapter or no
                // items is left alone.
                item.setIcon(prefs.isTileMode() ? R.drawable.ic_list : R.drawable.ic_grid);

                Fragment fragment0 = pagerAdapter.getFragment(0);
                Fragment fragment1 = pagerAdapter.getFragment(1);

                if (fragment1 instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
                    if (videoAlbumsFragment.hasAdapter() && videoAlbumsFragment.adapter.getItemCount() > 0) {
                        if (videoAlbumsFragment.prefs.isTileMode()) {
                            videoAlbumsFragment.adapter.setCompact(false);
                            // The list layout gets only bottom padding. The grid layout gets half
                            // its padding on each side and the full value at the bottom; for
                            // example, 16 gives 8, 0, 8, 16.
                            videoAlbumsFragment.recyclerView.setPadding(0, 0, 0, videoAlbumsFragment.bottomPadding);
                            // Setting the adapter again makes RecyclerView drop its current item
                            // views, so they are created again for the new mode before the new
                            // layout manager takes over.
                            videoAlbumsFragment.recyclerView.setAdapter(videoAlbumsFragment.adapter);
                            videoAlbumsFragment.recyclerView.setLayoutManager(videoAlbumsFragment.linearLayoutManager);
                        } else {
                            videoAlbumsFragment.adapter.setCompact(true);
                            videoAlbumsFragment.recyclerView.setPadding(
                                    videoAlbumsFragment.padding / 2,
                                    0,
                                    videoAlbumsFragment.padding / 2,
                                    videoAlbumsFragment.padding);
                            videoAlbumsFragment.recyclerView.setAdapter(videoAlbumsFragment.adapter);
                            videoAlbumsFragment.recyclerView.setLayoutManager(videoAlbumsFragment.gridLayoutManager);
                        }
                    }
                }
                if (fragment0 instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) fragment0;
                    if (videosFragment.isAdapterReady() && videosFragment.adapter.getItemCount() > 0) {
                        if (videosFragment.prefs.isTileMode()) {
                            videosFragment.adapter.setGridMode(false);
                            videosFragment.recyclerView.setPadding(0, 0, 0, videosFragment.bottomPadding);
                            videosFragment.recyclerView.setAdapter(videosFragment.adapter);
                            videosFragment.recyclerView.setLayoutManager(videosFragment.linearLayoutManager);
                        } else {
                            videosFragment.adapter.setGridMode(true);
                            videosFragment.recyclerView.setPadding(
                                    videosFragment.horizontalPadding / 2,
                                    0,
                                    videosFragment.horizontalPadding / 2,
                                    videosFragment.horizontalPadding);
                            videosFragment.recyclerView.setAdapter(videosFragment.adapter);
                            videosFragment.recyclerView.setLayoutManager(videosFragment.gridLayoutManager);
                        }
                    }
                }
                isMenuBusy = false;
            }
            return true;
        }
        else if (itemId == R.id.menu_sort) {
            // When the popup opens, the method returns with isMenuBusy still true. The flag is
            // cleared here only when nothing was shown because the tab had no items.
            if (!isLoading && !isMenuBusy) {
                isMenuBusy = true;

                int position = viewPager.getCurrentItem();
                Fragment currentFragment = pagerAdapter.getFragment(position);

                if (currentFragment instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) currentFragment;
                    if (videosFragment.isAdapterReady() && videosFragment.adapter.getItemCount() > 0) {
                        showSortMenu();
                        return true;
                    }
                } else if (currentFragment instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
                    if (albumsFragment.hasAdapter() && albumsFragment.adapter.getItemCount() > 0) {
                        showSortMenu();
                        return true;
                    }
                }
                isMenuBusy = false;
            }
            return true;
        }
        else if (itemId == R.id.settings_action_default) {
            // Select-all ignores isLoading and assumes the visible tab's adapter is non-null. The
            // title shows the adapter's total count, for example "12 items", and the selection bar
            // is made visible if it was hidden.
            if (!isMenuBusy) {
                isMenuBusy = true;

                int position = viewPager.getCurrentItem();
                Fragment currentFragment = pagerAdapter.getFragment(position);

                if (currentFragment instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) currentFragment;
                    Toolbar toolbar = this.toolbar;

                    videosFragment.adapter.selectAll();

                    showDeleteMenu();
                    toolbar.setTitle(videosFragment.adapter.getItemCount() + " " + videosFragment.getString(R.string.items));

                    if (videosFragment.selectionBar.getVisibility() == View.GONE) {
                        videosFragment.selectionBar.setVisibility(View.VISIBLE);
                    }

                } else if (currentFragment instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
                    Toolbar toolbar = this.toolbar;

                    albumsFragment.adapter.selectAll();

                    showDeleteMenu();
                    toolbar.setTitle(albumsFragment.adapter.getItemCount() + " " + albumsFragment.getString(R.string.items));

                    if (albumsFragment.selectionBar.getVisibility() == View.GONE) {
                        albumsFragment.selectionBar.setVisibility(View.VISIBLE);
                    }
                }
                isMenuBusy = false;
            }
            return true;
        }
        else if (itemId == R.id.setting_action_selected) {
            // Clears the selection, switches back to the select-all menu, sets the title to zero
            // items and hides the selection bar.
            if (!isMenuBusy) {
                isMenuBusy = true;

                int position = viewPager.getCurrentItem();
                Fragment currentFragment = pagerAdapter.getFragment(position);

                if (currentFragment instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) currentFragment;
                    Toolbar toolbar = this.toolbar;

                    videosFragment.adapter.clearSelection();

                    showSelectMenu();
                    toolbar.setTitle("0 " + videosFragment.getString(R.string.items));

                    videosFragment.selectionBar.setVisibility(View.GONE);

                } else if (currentFragment instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
                    Toolbar toolbar = this.toolbar;

                    albumsFragment.adapter.clearSelection();

                    showSelectMenu();
                    toolbar.setTitle("0 " + albumsFragment.getString(R.string.items));

                    albumsFragment.selectionBar.setVisibility(View.GONE);
                }
                isMenuBusy = false;
            }
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        boolean isRunning = FormatUtils.isServiceRunning(getApplicationContext());
        if (isRunning) {
            if (serviceBound) {
                if (mainService != null) mainService.listener = this;
                updatePlayerBar();
            } else {
                Intent intent = new Intent(this, MainService.class);
                serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
            }
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    /**
     * Releasing the binding on every stop pairs with the bind in onStart. The flag is cleared so
     * onBackPressed and unbindFromService do not unbind a second time.
     */
    @Override
    public final void onStop() {
        super.onStop();
        // Checks that the listener is still this activity before clearing it, so a listener
        // registered by another screen is left in place.
        if (mainService != null && mainService.listener == this) {
            mainService.listener = null;
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    @Override
    public final void init() {
        prefs = AppPreferences.getInstance(this);
    }

    /**
     * Adjusts the cached album list after deletions, then starts an AlbumLoaderTask and posts a
     * UiRunnable to the UI thread. Both run only when the album fragment exists and has an
     * adapter.
     */
    public final void updateAlbumsAfterDelete(ArrayList<String> paths) {
        Fragment fragment1 = pagerAdapter.getFragment(1);

        if (fragment1 instanceof VideoAlbumsFragment) {
            VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
            if (videoAlbumsFragment.hasAdapter()) {
                for (int i = 0; i < paths.size(); i++) {
                    String file = paths.get(i);
                    File file1 = new File(file);
                    String path = file1.getParent();

                    // Walks backwards so a removal at j does not shift an entry that is still to
                    // be checked. Only the first album whose path equals the deleted file's
                    // parent is touched, then break. Example: an album with count 2 loses two
                    // files in that folder, so its count goes to 1 and the album is then removed.
                    // A path without a separator has a null parent and matches no album.
                    for (int j = albumItems.size() - 1; j >= 0; j--) {
                        String path1 = albumItems.get(j).path;
                        // Only the count changes; the album's size is not reduced for the deleted
                        // file.
                        int items = albumItems.get(j).count;

                        if (path1.equals(path)) {
                            items--;
                            if (items == 0) {
                                // The bound check always holds here because j starts at size - 1
                                // and one removal is followed by break.
                                if (j < albumItems.size()) {
                                    albumItems.remove(j);
                                }
                            } else {
                                albumItems.get(j).count = items;
                            }
                            break;
                        }
                    }
                }
                // Falls back to the fragment's own activity field when getActivity returns null,
                // as it does for a detached fragment, so the loader still gets a FragmentActivity.
                FragmentActivity activity = (videoAlbumsFragment.getActivity() != null ? videoAlbumsFragment.getActivity() : videoAlbumsFragment.activity);
                new AlbumLoaderTask(videoAlbumsFragment, activity, false).start();

                // The UI update is posted only when the fragment is attached; the loader above
                // starts either way.
                if (videoAlbumsFragment.getActivity() != null) {
                    videoAlbumsFragment.getActivity().runOnUiThread(new UiRunnable(videoAlbumsFragment, 6));
                }
            }
        }
    }

    /**
     * Removes cached videos whose parent folder equals folderPath, then asks the videos fragment
     * to refresh. Nothing happens if the fragment has no adapter yet.
     */
    public final void removeVideosFromFolder(String folderPath) {
        Fragment fragment = pagerAdapter.getFragment(0);
        if (fragment instanceof VideosFragment) {
            VideosFragment videosFragment = (VideosFragment) fragment;
            if (videosFragment.isAdapterReady()) {
                // Walks backwards so removing index i leaves indexes below i unchanged. Only
                // direct children match: for the folder "/a/b", "/a/b/x.mp4" is removed but
                // "/a/b/c/y.mp4" stays.
                for (int i = fileItems.size() - 1; i >= 0; i--) {
                    String filePath = fileItems.get(i).filePath;
                    File file = new File(filePath);
                    String parentPath = file.getParent();

                    // A path with no separator has a null parent and is kept.
                    if (parentPath != null && parentPath.equals(folderPath)) {
                        if (i < fileItems.size()) {
                            fileItems.remove(i);
                        }
                    }
                }
                // Refreshes once after the whole loop, not once per removal.
                videosFragment.refreshAdapter();
            }
        }
    }

    /**
     * Builds one folder entry per directory from MediaStore video rows. The filter always excludes
     * paths containing the recycle bin directory. "%/.%" excludes any path with a segment starting
     * with a dot, unless hidden files are shown. Removable storage is excluded only when a card is
     * present, SDK is below 30 and the tree path is still "default". For example: hidden files
     * off, card present, SDK 29, tree "default" gives three NOT LIKE clauses.
     */
    public final ArrayList<AlbumItem> loadAlbumItems(Context context) {
        ArrayList<AlbumItem> localVideoAlbumItems = new ArrayList<>();
        String removableStoragePath = StorageUtils.getRemovableStoragePath(VideosActivityNew.this);
        boolean isSdCardPresent = StorageUtils.hasRemovableStorage(VideosActivityNew.this);

        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE
        };

        // Every branch below replaces these empty values, so the query always has at least the
        // recycle-bin clause.
        String selection = "";
        String[] selectionArgs = {};

        if (prefs.isShowHiddenFile()) {
            if (isSdCardPresent) {
                // 30 is Build.VERSION_CODES.R. From that version on, removable-storage paths are
                // never excluded by this query.
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                } else {
                    if (!prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
            }
        } else {
            if (isSdCardPresent) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                } else {
                    if (prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? AND _data NOT LIKE ?";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
            }
        }

        System.out.println("klj: data fetching started");
        // No sort order is passed, so rows come in the provider's default order.
        Cursor cursor = resolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                selection,
                selectionArgs,
                null
        );

        if (cursor != null) {
            // Creates a new executor on each call and submits one FileItemCallable per row.
            ExecutorService executor = ExecutorProvider.newExecutor();
            ArrayList<Future<AlbumItem>> futures = new ArrayList<>();

            int pathColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int bucketNameColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);

            while (cursor.moveToNext()) {
                try {
                    String filePath = cursor.getString(pathColumn);
                    String bucketName = cursor.getString(bucketNameColumn);
                    Long fileSize = cursor.getLong(sizeColumn);

                    futures.add(executor.submit(new FileItemCallable(filePath, bucketName, fileSize)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Closing the cursor after the loop is safe because each task got plain values, not
            // the cursor. shutdown lets queued tasks finish; the get() calls below wait for them.
            cursor.close();
            executor.shutdown();

            System.out.println("klj: mid process called");

            HashMap<String, AlbumItem> videoItemMap = new HashMap<>();
            // Merges per-file results into one entry per folder. The first item seen for a folder
            // becomes the stored entry, and later ones add their count and size into it.
            // Example: three files in "/a/b" of 10, 20 and 30 bytes give one entry with count
            // 3 and size 60, if each result carries a count of 1. A null result is skipped,
            // and a task that threw is logged and contributes nothing.
            for (Future<AlbumItem> future : futures) {
                try {
                    AlbumItem item = future.get();
                    if (item == null) continue;

                    String folderPath = item.path;
                    AlbumItem existingItem = videoItemMap.get(folderPath);
                    if (existingItem != null) {
                        existingItem.count += item.count;
                        existingItem.size += item.size;
                    } else {
                        videoItemMap.put(folderPath, item);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }

            // HashMap iteration order is unspecified, so the returned albums are not in cursor
            // order.
            localVideoAlbumItems.addAll(videoItemMap.values());
            System.out.println("klj: data fetching ended");
        }

        return localVideoAlbumItems;
    }

    /**
     * Uses the same filter matrix as loadAlbumItems. Each row is run through
     * CompletableFuture.supplyAsync with a VideoAlbumItemSupplier on the executor, then merged per
     * folder path.
     */
    public final ArrayList<AlbumItem> loadAllAlbums(Context context) {
        System.out.println("kjp: getAllAlbums data fetch started");
        ArrayList<AlbumItem> localVideoAlbumItems = new ArrayList<>();
        String removableStoragePath = StorageUtils.getRemovableStoragePath(VideosActivityNew.this);
        boolean isSdCardPresent = StorageUtils.hasRemovableStorage(VideosActivityNew.this);

        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.VideoColumns.SIZE
        };

        String selection;
        String[] selectionArgs;

        if (prefs.isShowHiddenFile()) {
            if (isSdCardPresent) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                } else {
                    if (!prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
            }
        } else {
            if (isSdCardPresent) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                } else {
                    if (prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? AND _data NOT LIKE ?";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
            }
        }

        Cursor cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);
        if (cursor != null) {
            ExecutorService executor = ExecutorProvider.newExecutor(); // Use a thread pool

            ArrayList<CompletableFuture<AlbumItem>> futures = new ArrayList<>();
            int pathCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int bucketNameCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);

            while (cursor.moveToNext()) {
                try {
                    String filePath = cursor.getString(pathCol);
                    String folderName = cursor.getString(bucketNameCol);
                    long fileSize = cursor.getLong(sizeCol);

                    // Process each item asynchronously
                    CompletableFuture<AlbumItem> future = CompletableFuture.supplyAsync(
                            new VideoAlbumItemSupplier(filePath, folderName, fileSize), executor);
                    futures.add(future);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            executor.shutdown();

            // Waits in slices of 100 futures. If any supplier threw, join throws
            // CompletionException out of this method, so the merge below never runs. With 250 rows
            // the slices are [0,100), [100,200) and [200,250).
            int batchSize = 100;
            for (int i = 0; i < futures.size(); i += batchSize) {
                CompletableFuture.allOf(
                        futures.subList(i, Math.min(i + batchSize, futures.size()))
                                .toArray(new CompletableFuture[0])
                ).join();
            }

            // ConcurrentHashMap rejects null keys, so an item whose path is null throws
            // NullPointerException here. That exception is not caught by the
            // InterruptedException/ExecutionException handler. The HashMap in loadAlbumItems
            // accepts a null key instead.
            ConcurrentHashMap<String, AlbumItem> videoItemMap = new ConcurrentHashMap<>(futures.size());
            // Every future has completed by this point, so get() returns at once.
            for (CompletableFuture<AlbumItem> future : futures) {
                try {
                    AlbumItem item = future.get();
                    if (item == null) {
                        continue;
                    }
                    String folderPathForItem = item.path;
                    AlbumItem existingItem = videoItemMap.get(folderPathForItem);
                    if (existingItem != null) {
                        existingItem.count += item.count;
                        existingItem.size += item.size;
                    } else {
                        videoItemMap.put(folderPathForItem, item);
                    }
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }

            localVideoAlbumItems.addAll(videoItemMap.values());
            System.out.println("kjp: getAllAlbums data fetch ended");
        }
        return localVideoAlbumItems;
    }

    /**
     * Loads one FileItem2 per video row. Each row becomes an AddFileItemRunnable that receives
     * this activity and localItems, and the list is filled by those tasks. The filter matches
     * loadAlbumItems, only nested differently, with Build.VERSION_CODES.R written in place of 30.
     */
    public final ArrayList<FileItem2> loadVideoItems(Context context) {
        ArrayList<FileItem2> localItems = new ArrayList<>();
        String removablePath = StorageUtils.getRemovableStoragePath(VideosActivityNew.this);
        boolean hasSdCard = StorageUtils.hasRemovableStorage(VideosActivityNew.this);
        Context appContext = context;

        ContentResolver contentResolver = appContext.getContentResolver();
        String[] projection = {
                MediaStore.Video.Media.DATA,               // File path
                MediaStore.Video.VideoColumns.SIZE,       // File size
                MediaStore.Video.VideoColumns.DATE_ADDED, // Date added
                MediaStore.Video.VideoColumns.DATE_MODIFIED, // Date modified
                MediaStore.Video.Media.DURATION            // Duration
        };

        String selection;
        String[] selectionArgs;

        if (prefs.isShowHiddenFile()) {
            if (hasSdCard) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = "_data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                } else if (prefs.getSdCardTreePath().equals("default")) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + removablePath + "%", "%" + RecycleBinState.recycleBinDir + "%"};
                } else {
                    selection = "_data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                }
            } else {
                selection = "_data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
            }
        } else {
            if (hasSdCard) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                } else if (prefs.getSdCardTreePath().equals("default")) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + removablePath + "%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                } else {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                }
            } else {
                selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
            }
        }

        Cursor cursor = contentResolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection, selectionArgs, null);

        if (cursor != null) {
            int pathIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            int sizeIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
            int dateAddedIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
            int dateModifiedIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
            int durationIndex = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            ExecutorService executor = ExecutorProvider.newExecutor();
            ArrayList<Future<?>> futures = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String videoPath = cursor.getString(pathIndex);
                    // Size is read as a double, which is the type the runnable's constructor takes
                    // first.
                    double videoSize = cursor.getDouble(sizeIndex);
                    long dateAddedMillis = cursor.getLong(dateAddedIndex);
                    long dateModifiedMillis = cursor.getLong(dateModifiedIndex);
                    long duration = cursor.getLong(durationIndex);

                    // DATE_ADDED and DATE_MODIFIED are in seconds. Appending "000" as text scales
                    // them to milliseconds; for example, 1234 becomes "1234000".
                    String dateAdded = dateAddedMillis + "000";
                    String dateModified = dateModifiedMillis + "000";

                    AddFileItemRunnable task = new AddFileItemRunnable(
                            videoSize, duration, this, videoPath, dateAdded, dateModified, localItems);
                    futures.add(executor.submit(task));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();

            executor.shutdown();
            // Waits for each task in submission order. A failed task is logged and the rest are
            // still waited for, so every task has finished before the list is returned.
            for (Future<?> future : futures) {
                try {
                    future.get();
                } catch (InterruptedException | ExecutionException e) {
                    e.printStackTrace();
                }
            }
        }

        return localItems;
    }

    /**
     * Same query as loadVideoItems. Each row becomes an AddFileItemRunnable that adds to items, and
     * the method waits for all of them in batches before returning.
     */
    public final ArrayList<FileItem2> loadAllVideos(Context context) {
        System.out.println("kjp: getAllVideos data fetch started");
        ArrayList<FileItem2> items = new ArrayList<>();
        String removableStoragePath = StorageUtils.getRemovableStoragePath(VideosActivityNew.this);
        boolean isSdCardPresent = StorageUtils.hasRemovableStorage(VideosActivityNew.this);

        ContentResolver contentResolver = context.getContentResolver();
        String[] projection = new String[]{
                MediaStore.Video.Media.DATA,
                MediaStore.Video.VideoColumns.SIZE,
                MediaStore.Video.VideoColumns.DATE_ADDED,
                MediaStore.Video.VideoColumns.DATE_MODIFIED,
                MediaStore.Video.Media.DURATION
        };

        String selection;
        String[] selectionArgs;

        if (prefs.isShowHiddenFile()) {
            if (isSdCardPresent) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                } else {
                    if (!prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%"};
            }
        } else {
            if (isSdCardPresent) {
                if (Build.VERSION.SDK_INT >= 30) {
                    selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                    selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                } else {
                    if (prefs.getSdCardTreePath().equals("default")) {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + removableStoragePath + "%", "%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    } else {
                        selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                        selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
                    }
                }
            } else {
                selection = "_data NOT LIKE ? AND _data NOT LIKE ? ";
                selectionArgs = new String[]{"%" + RecycleBinState.recycleBinDir + "%", "%/.%"};
            }
        }

        Cursor cursor = contentResolver.query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, selection,
                selectionArgs, null);

        // Column indexes are looked up once, and getColumnIndexOrThrow throws if the provider
        // lacks any of the projected columns.
        if (cursor != null) {
            int pathCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);

            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.SIZE);
            int dateAddedCol = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_ADDED);
            int dateModifiedCol = cursor.getColumnIndexOrThrow(MediaStore.Video.VideoColumns.DATE_MODIFIED);
            int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION);

            ExecutorService executor = ExecutorProvider.newExecutor();
            // Use a thread pool

            ArrayList<CompletableFuture<Void>> futures = new ArrayList<>();

            while (cursor.moveToNext()) {
                try {
                    String filePath = cursor.getString(pathCol);
                    // As in loadVideoItems, size is passed as a double and the dates as second
                    // values with "000" appended.
                    double fileSize = cursor.getDouble(sizeCol);
                    long dateAdded = cursor.getLong(dateAddedCol);
                    long dateModified = cursor.getLong(dateModifiedCol);
                    long duration = cursor.getLong(durationCol);

                    // Append "000" to turn the seconds into milliseconds
                    String dateAddedMillis = dateAdded + "000";
                    String dateModifiedMillis = dateModified + "000";

                    // Offload the item creation to the executor using the AddFileItemRunnable
                    CompletableFuture<Void> future = CompletableFuture.runAsync(
                            new AddFileItemRunnable(fileSize, duration, this, filePath,
                                    dateAddedMillis, dateModifiedMillis, items), executor);

                    futures.add(future);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cursor.close();
            executor.shutdown();

            // Wait for all tasks to complete
            int batchSize = 100;
            // The futures are the only way to know when the AddFileItemRunnable jobs have finished
            // adding to items. The list must not be returned or read before this loop ends. With
            // 250 rows the waits cover [0,100), [100,200) and [200,250).
            for (int i = 0; i < futures.size(); i += batchSize) {
                CompletableFuture.allOf(
                        futures.subList(i, Math.min(i + batchSize, futures.size()))
                                .toArray(new CompletableFuture[0])
                ).join();
            }
        }

        // The logged count is the list size after every batch has joined.
        System.out.println("kjp: getAllVideosdata fetch ended "+items.size());
        return items;
    }

    /**
     * Used when search opens, so only the search field is left in the toolbar.
     */
    public final void hideAllMenuItems() {
        if (menu != null) {
            menu.findItem(R.id.search_action).setVisible(false);
            menu.findItem(R.id.settings_action_app).setVisible(false);
            menu.findItem(R.id.search_action_default).setVisible(false);
            menu.findItem(R.id.settings_action).setVisible(false);
            menu.findItem(R.id.menu_sort).setVisible(false);
            menu.findItem(R.id.settings_action_default).setVisible(false);
            menu.findItem(R.id.setting_action_selected).setVisible(false);
        }
    }

    /**
     * Menu state for normal browsing: search, layout switch and sort are visible. The layout icon
     * shows the grid icon in tile mode and the list icon otherwise.
     */
    public final void showDefaultMenu() {
        if (menu != null) {
            menu.findItem(R.id.search_action).setVisible(false);
            menu.findItem(R.id.settings_action_app).setVisible(false);
            menu.findItem(R.id.search_action_default).setVisible(true);
            menu.findItem(R.id.settings_action).setVisible(true);
            if (prefs.isTileMode()) {
                menu.findItem(R.id.settings_action).setIcon(R.drawable.ic_grid);
            } else {
                menu.findItem(R.id.settings_action).setIcon(R.drawable.ic_list);
            }
            menu.findItem(R.id.menu_sort).setVisible(true);
            menu.findItem(R.id.settings_action_default).setVisible(false);
            menu.findItem(R.id.setting_action_selected).setVisible(false);
        }
    }

    /**
     * Brings each tab into line with the tile setting, changing a tab only when its adapter's
     * current mode differs from isTileMode. For example, tile true with compact false switches the
     * albums tab to the grid. The videos tab also always leaves selection mode first, keeping the
     * search toolbar if its search flag is set.
     */
    public final void refreshLayouts() {
        Fragment fragment0 = pagerAdapter.getFragment(0);
        Fragment fragment1 = pagerAdapter.getFragment(1);

        if (fragment1 instanceof VideoAlbumsFragment) {
            VideoAlbumsFragment videoAlbumsFragment = (VideoAlbumsFragment) fragment1;
            if (videoAlbumsFragment.hasAdapter()) {
                boolean gridVarChanged = !(videoAlbumsFragment.prefs.isTileMode() == videoAlbumsFragment.adapter.compact);
                if (gridVarChanged) {
                    if (videoAlbumsFragment.prefs.isTileMode()) {
                        videoAlbumsFragment.adapter.setCompact(true);
                        videoAlbumsFragment.recyclerView.setPadding(
                                videoAlbumsFragment.padding / 2,
                                0,
                                videoAlbumsFragment.padding / 2,
                                videoAlbumsFragment.padding);
                        videoAlbumsFragment.recyclerView.setAdapter(videoAlbumsFragment.adapter);
                        videoAlbumsFragment.recyclerView.setLayoutManager(videoAlbumsFragment.gridLayoutManager);
                    } else {
                        videoAlbumsFragment.adapter.setCompact(false);
                        videoAlbumsFragment.recyclerView.setPadding(0, 0, 0, videoAlbumsFragment.bottomPadding);
                        videoAlbumsFragment.recyclerView.setAdapter(videoAlbumsFragment.adapter);
                        videoAlbumsFragment.recyclerView.setLayoutManager(videoAlbumsFragment.linearLayoutManager);
                    }
                }
            }
        }

        if (fragment0 instanceof VideosFragment) {
            VideosFragment videosFragment = (VideosFragment) fragment0;
            if (videosFragment.isAdapterReady()) {
                if (videosFragment.adapter.flagUnused) {
                    videosFragment.exitSelectionModeShowingSearch(toolbar, this);
                } else {
                    videosFragment.exitSelectionMode(toolbar, this);
                }

                Menu menu = this.menu;

                // gridMode is the videos adapter's own record of its layout, compared directly
                // against the preference.
                boolean gridVarChanged = !(videosFragment.prefs.isTileMode() == videosFragment.adapter.gridMode);
                if (gridVarChanged) {
                    if (videosFragment.prefs.isTileMode()) {
                        if (menu != null) {
                            menu.findItem(R.id.settings_action).setIcon(R.drawable.ic_grid);
                        }
                        videosFragment.adapter.setGridMode(true);
                        videosFragment.recyclerView.setPadding(
                                videosFragment.horizontalPadding / 2,
                                0,
                                videosFragment.horizontalPadding / 2,
                                videosFragment.horizontalPadding);
                        videosFragment.recyclerView.setAdapter(videosFragment.adapter);
                        videosFragment.recyclerView.setLayoutManager(videosFragment.gridLayoutManager);
                    } else {
                        if (menu != null) {
                            menu.findItem(R.id.settings_action).setIcon(R.drawable.ic_list);
                        }
                        videosFragment.adapter.setGridMode(false);
                        videosFragment.recyclerView.setPadding(0, 0, 0, videosFragment.bottomPadding);
                        videosFragment.recyclerView.setAdapter(videosFragment.adapter);
                        videosFragment.recyclerView.setLayoutManager(videosFragment.linearLayoutManager);
                    }
                }
            }
        }
    }

    public final void hideTabs() {
        tabLayout.setVisibility(TabLayout.GONE);
        viewPager.setPagingEnabled(false);
        // 4 dp converted to pixels for the current screen; for example, density 2.0 gives 8 px. It
        // separates the toolbar while the tab strip is hidden.
        toolbar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()));
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == 7951) && (!prefs.getLanguage().equals(language))) {
            finish();
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // prefs is read below without being assigned in this method, so it must already be set
        // when super.onCreate returns. init is the override that assigns it.
        super.onCreate(savedInstanceState);
        // Gets the database instance and keeps it in a field.
        database = ManagerDataBase.getInstance(VideosActivityNew.this);

        // Snapshot for onActivityResult; it has to be taken after super.onCreate, because prefs is
        // set there.
        language = prefs.getLanguage();
        // Static flags survive a recreated activity, so they are reset here to avoid starting with
        // menu actions blocked.
        isLoading = false;
        isMenuBusy = false;
        serviceBound = false;

        searchEdit = findViewById(R.id.searchfile);
        searchLayout = findViewById(R.id.searchlayout);
        clearSearchButton = findViewById(R.id.clearsearchfile);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);

        // The adapter must be set on the pager before setupWithViewPager, which builds the tabs
        // from the adapter's pages.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 3, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        playerBar = findViewById(R.id.player_bar);
        albumArtView = findViewById(R.id.images_view2);
        trackNameText = findViewById(R.id.text_view5);
        playPauseButton = findViewById(R.id.button0);
        infoButton = findViewById(R.id.button_info);
        artPlaceholder = findViewById(R.id.images_view);

        toolbar = findViewById(R.id.tool_barnew);
        // Making the toolbar the action bar lets onCreateOptionsMenu and onOptionsItemSelected
        // work with its items.
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new NewFolderClickListener(this, 9));

        clearSearchButton.setOnClickListener(new ShareClickListener(this, 6));

        // On each change it filters the visible tab's adapter with the full text. Empty text also
        // nulls that adapter's filtered list and hides the clear button; any other text shows it.
        // A null adapter is skipped.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public final void onTextChanged(CharSequence s, int start, int before, int count) {
                int currentPosition = viewPager.getCurrentItem();
                Fragment currentFragment = pagerAdapter.getFragment(currentPosition);

                if (currentFragment instanceof VideosFragment) {
                    VideosFragment videosFragment = (VideosFragment) currentFragment;
                    View clearSearchButton = VideosActivityNew.this.clearSearchButton;
                    FileListAdapter3 adapter = videosFragment.adapter;

                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                        if (s.length() == 0) {
                            videosFragment.adapter.filteredItems = null;
                            clearSearchButton.setVisibility(View.GONE);
                        } else {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (currentFragment instanceof VideoAlbumsFragment) {
                    VideoAlbumsFragment albumsFragment = (VideoAlbumsFragment) currentFragment;
                    View clearSearchButton = VideosActivityNew.this.clearSearchButton;
                    FileListAdapter adapter = albumsFragment.adapter;

                    if (adapter != null) {
                        adapter.getFilter().filter(s.toString());
                        if (s.length() == 0) {
                            albumsFragment.adapter.filtered = null;
                            clearSearchButton.setVisibility(View.GONE);
                        } else {
                            clearSearchButton.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public final void afterTextChanged(Editable s) {
            }
        });

        searchEdit.setOnFocusChangeListener(new FocusChangeListener(this, 1));

        infoButton.setOnClickListener(new InfoClickListener(this, 6));

        playPauseButton.setOnClickListener(new DeleteClickListener(this, 4));

        playerBar.setOnClickListener(new ViewClickHandler(this, 5));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        this.menu = menu;
        showDefaultMenu();
        return true;
    }

    @Override
    public final void onResume() {
        super.onResume();
        isMenuBusy = false;
    }
}
