package fileexplorer.files.filemanager.tool;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;

import ads.InterstitialHelper;
import app.files.FileListAdapter3;
import app.handlers.MenuActionClickListener;
import app.handlers.MusicFinishRunnable;
import app.handlers.MusicLoadThread;
import app.listeners.SelectionListener;
import app.model.FileItem2;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import app.views.ClickHandler;
import callbacks.PlaybackListener;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.service.MainService;

import java.io.File;
import java.util.ArrayList;

/**
 * The audio files of the device (Home's Music tile): a list from MediaStore; a tap plays the song
 * in MusicPlayerActivity with the list around it as the queue. Long press selects; the selection
 * can be added to or removed from the favourites. A mini player shows while the music service
 * plays.
 */
public class MusicActivity extends BaseActivity implements PlaybackListener {
    public static final int DEFAULT_INDEX = 0;
    public static final int REQUEST_CODE = 0;

    public AppPreferences prefs;
    public ManagerDataBase database;
    public Toolbar toolbar;
    public RecyclerView recyclerView;
    public FileListAdapter3 adapter;
    public RelativeLayout emptyView;
    public ProgressBar loadingView;
    public RelativeLayout searchLayout;
    /** The search field (the name is the one its clear button uses, ClickHandler case 3). */
    public EditText resetToolbarNormal;
    public AppCompatImageView clearSearchButton;
    public LinearLayout selectionBar;
    public View favouriteButton;
    public Menu optionsMenu;

    /** The progress dialog of a long operation and its views. */
    public AlertDialog loadingBar;
    public int loadingState;
    public ProgressBar progressBar;
    public int progressCount;
    public TextView progressPercentText;
    public TextView progressStatusText;

    /** Background work (loading, favourites) runs; menu actions wait. */
    public boolean isLoading;
    public boolean isProcessing;
    public boolean isActionRunning;
    public boolean isActionInProgress;

    public RelativeLayout playerBar;
    public TextView trackNameText;
    public ImageButton playPauseButton;
    public ImageButton stopButton;
    public MainService mainService;
    public boolean serviceBound;

    public final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            serviceBound = true;
            mainService = ((MainService.LocalBinder) service).getService();
            mainService.listener = MusicActivity.this;
            updatePlayerBar();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            mainService = null;
        }
    };

    /**
     * Adds the selected songs to the favourites, or removes them when all of them are
     * favourites already; MusicFinishRunnable then shows the outcome on the UI thread.
     */
    public static final class OperationTask implements Runnable {
        public final MusicActivity outer;

        public OperationTask(MusicActivity outer) {
            this.outer = outer;
        }

        @Override
        public void run() {
            MusicActivity activity = outer;
            activity.isProcessing = true;
            ArrayList<FileItem2> selected = new ArrayList<>();
            for (FileItem2 item : activity.adapter.items) {
                if (item.isFileChecked) {
                    selected.add(item);
                }
            }
            boolean allFavourite = !selected.isEmpty();
            for (FileItem2 item : selected) {
                if (activity.database.favFileDao().getByPath(item.filePath) == null) {
                    allFavourite = false;
                    break;
                }
            }
            boolean added = !allFavourite;
            for (FileItem2 item : selected) {
                FileItem2 row = activity.database.favFileDao().getByPath(item.filePath);
                if (added) {
                    if (row == null) {
                        item.isFileFav = true;
                        activity.database.favFileDao().insertAll(item);
                    }
                } else if (row != null) {
                    activity.database.favFileDao().delete(row);
                    item.isFileFav = false;
                }
                item.isFileChecked = false;
            }
            activity.runOnUiThread(new MusicFinishRunnable(0, this, added));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_music;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ManagerDataBase.getInstance(this);
        isLoading = false;
        isProcessing = false;
        isActionRunning = false;
        isActionInProgress = false;
        serviceBound = false;

        toolbar = findViewById(R.id.music_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        recyclerView = findViewById(R.id.music_recycler);
        emptyView = findViewById(R.id.music_empty);
        loadingView = findViewById(R.id.music_loading);
        searchLayout = findViewById(R.id.music_search_layout);
        resetToolbarNormal = findViewById(R.id.music_search);
        clearSearchButton = findViewById(R.id.music_clear_search);
        selectionBar = findViewById(R.id.music_selection_bar);
        favouriteButton = findViewById(R.id.music_favourite);

        playerBar = findViewById(R.id.player_bar);
        trackNameText = findViewById(R.id.text_view5);
        playPauseButton = findViewById(R.id.button0);
        stopButton = findViewById(R.id.button_info);

        adapter = new FileListAdapter3(new ArrayList<>(), this, false, prefs.isTileMode(), new SelectionListener() {
            @Override
            public void onItemClick(int position) {
                if (isLoading || isProcessing) {
                    return;
                }
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                openSong(shown, shown.get(position));
            }

            @Override
            public void onItemLongClick(int position) {
                if (isLoading || isProcessing) {
                    return;
                }
                ArrayList<FileItem2> shown = adapter.filteredItems != null ? adapter.filteredItems : adapter.items;
                shown.get(position).isFileChecked = true;
                adapter.setSelectionMode(true);
                onSelectionChanged();
            }

            @Override
            public void onSelectionChanged() {
                int count = 0;
                for (FileItem2 item : adapter.items) {
                    if (item.isFileChecked) {
                        count++;
                    }
                }
                selectionBar.setVisibility(count == 0 ? View.GONE : View.VISIBLE);
                toolbar.setTitle(count == 0 && !adapter.selectionMode ? getString(R.string.music_screen_title)
                        : count + " " + getString(R.string.items));
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {
            }
        }, 4);
        if (prefs.isTileMode()) {
            loadGrid();
        } else {
            loadList();
        }

        resetToolbarNormal.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.getFilter().filter(s.toString());
                if (s.length() == 0) {
                    adapter.filteredItems = null;
                    clearSearchButton.setVisibility(View.GONE);
                } else {
                    clearSearchButton.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(new ClickHandler(this, 3));
        favouriteButton.setOnClickListener(new MenuActionClickListener(this, 2));

        playerBar.setOnClickListener(v -> {
            Intent intent = new Intent(this, MusicPlayerActivity.class);
            intent.putExtra("isNavByMiniPlayer", true);
            startActivity(intent);
        });
        playPauseButton.setOnClickListener(v -> {
            if (mainService != null) {
                playPauseButton.setImageResource(mainService.togglePlayback()
                        ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
            }
        });
        stopButton.setOnClickListener(v -> {
            if (mainService != null) {
                mainService.performAction();
            }
        });

        new MusicLoadThread(this, getApplicationContext()).start();
    }

    /**
     * A tap on a song: the in-app player (if on in the settings) with the shown list as its
     * queue, otherwise an app that plays audio.
     */
    public void openSong(ArrayList<FileItem2> shown, FileItem2 song) {
        if (prefs.isMusPlayerOn()) {
            SelectionHolder.getInstance().setObjectsList(shown);
            Intent intent = new Intent(this, MusicPlayerActivity.class);
            intent.putExtra("isMultiObject", false);
            intent.putExtra("Serializable_Extra", song);
            startActivity(intent);
        } else {
            try {
                Uri uri = FileProvider.getUriForFile(this, "fileexplorer.files.filemanager.tool.myfileprovider", new File(song.filePath));
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "audio/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                InterstitialHelper.markExternalLaunch();
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getApplicationContext(), getString(R.string.no_app_found), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /** Shows the list in tiles. */
    public void loadGrid() {
        adapter.setGridMode(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        recyclerView.setAdapter(adapter);
        leaveSelection();
    }

    /** Shows the list in rows. */
    public void loadList() {
        adapter.setGridMode(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        leaveSelection();
    }

    private void leaveSelection() {
        for (FileItem2 item : adapter.items) {
            item.isFileChecked = false;
        }
        adapter.setSelectionMode(false);
        selectionBar.setVisibility(View.GONE);
        toolbar.setTitle(getString(R.string.music_screen_title));
    }

    /** Shows what MusicLoadThread found (called on the UI thread). */
    public void showSongs(ArrayList<FileItem2> songs) {
        loadingView.setVisibility(View.GONE);
        adapter.replaceItems(songs);
        boolean empty = adapter.items.isEmpty();
        recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        isLoading = false;
    }

    private String[] selectionArgs(StringBuilder selection) {
        ArrayList<String> args = new ArrayList<>();
        selection.append("_data NOT LIKE ?");
        args.add("%" + RecycleBinState.recycleBinDir + "%");
        if (!prefs.isShowHiddenFile()) {
            selection.append(" AND _data NOT LIKE ?");
            args.add("%/.%");
        }
        String removable = StorageUtils.getRemovableStoragePath(this);
        if (Build.VERSION.SDK_INT < 30 && StorageUtils.hasRemovableStorage(this)
                && prefs.getSdCardTreePath().equals("default")) {
            selection.append(" AND _data NOT LIKE ?");
            args.add("%" + removable + "%");
        }
        return args.toArray(new String[0]);
    }

    /** The audio files that exist, as the videos screen reads its videos. */
    public ArrayList<FileItem2> loadSongs(Context context) {
        ArrayList<FileItem2> songs = new ArrayList<>();
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.AudioColumns.SIZE,
                MediaStore.Audio.AudioColumns.DATE_ADDED,
                MediaStore.Audio.AudioColumns.DATE_MODIFIED,
                MediaStore.Audio.Media.DURATION
        };
        StringBuilder selection = new StringBuilder();
        String[] args = selectionArgs(selection);
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection.toString(), args, null);
        if (cursor != null) {
            int pathCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA);
            int sizeCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.SIZE);
            int addedCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_ADDED);
            int modifiedCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.DATE_MODIFIED);
            int durationCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION);
            while (cursor.moveToNext()) {
                try {
                    String path = cursor.getString(pathCol);
                    File file = new File(path);
                    if (!file.isFile()) {
                        continue;
                    }
                    songs.add(new FileItem2(file.getName(), 9, cursor.getLong(addedCol) * 1000L,
                            cursor.getLong(modifiedCol) * 1000L, path, cursor.getDouble(sizeCol), 0, 0,
                            database.favFileDao().getByPath(path) != null, false, false, 0L, "", null,
                            FormatUtils.formatDuration(cursor.getLong(durationCol))));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return songs;
    }

    /** The same list below API 24. */
    public ArrayList<FileItem2> loadSongsLegacy(Context context) {
        return loadSongs(context);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.music_menu, menu);
        optionsMenu = menu;
        menu.findItem(R.id.music_action_view).setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.music_action_search) {
            if (!isLoading && adapter.getItemCount() > 0) {
                searchLayout.setVisibility(View.VISIBLE);
                resetToolbarNormal.setText("");
                resetToolbarNormal.requestFocus();
            }
            return true;
        } else if (id == R.id.music_action_view) {
            if (!isLoading) {
                prefs.setTileMode(!prefs.isTileMode());
                item.setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
                if (prefs.isTileMode()) {
                    loadGrid();
                } else {
                    loadList();
                }
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        if (adapter.selectionMode) {
            leaveSelection();
        } else if (searchLayout.getVisibility() == View.VISIBLE) {
            resetToolbarNormal.setText("");
            searchLayout.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (FormatUtils.isServiceRunning(getApplicationContext())) {
            if (!serviceBound) {
                bindService(new Intent(this, MainService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            } else {
                updatePlayerBar();
            }
        } else {
            playerBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }

    /** The mini player: shown with the playing song's name while the service is bound. */
    public void updatePlayerBar() {
        if (mainService == null) {
            return;
        }
        playPauseButton.setImageResource(mainService.isPlaying() ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
        playerBar.setVisibility(View.VISIBLE);
        String path = mainService.getCurrentMediaPath();
        if (path != null && path.lastIndexOf('/') != -1) {
            trackNameText.setText(path.substring(path.lastIndexOf('/') + 1));
        }
    }

    @Override
    public void onPlaybackStateChanged(PlaybackStateCompat state) {
        playPauseButton.setImageResource(state.getState() == PlaybackStateCompat.STATE_PLAYING
                ? R.drawable.ic_round_forward_10 : R.drawable.ic_round_play_arrow);
    }

    @Override
    public int onTrackChanged(Uri uri) {
        String path = uri.toString();
        if (path.lastIndexOf('/') != -1) {
            trackNameText.setText(path.substring(path.lastIndexOf('/') + 1));
        }
        return -1;
    }

    @Override
    public void onPlaylistChanged(int index, SimpleExoPlayer exoPlayer, ConcatenatingMediaSource mediaSource, int totalTracks) {
    }

    @Override
    public void onServiceStopped() {
        if (mainService != null) {
            mainService.listener = null;
        }
        playerBar.setVisibility(View.GONE);
    }

    @Override
    public void unbindFromService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            serviceBound = false;
        }
    }
}
