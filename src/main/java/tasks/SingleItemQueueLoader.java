package tasks;

import android.net.Uri;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import app.model.FileItem2;
import app.model.MediaEntry;
import app.selection.SelectionHolder;

import fileexplorer.files.filemanager.tool.service.MainService;

import java.util.ArrayList;

/**
 * Builds the music queue from the list the calling screen handed over (FileItem2 rows): the
 * audio entries (type 9) go into the source and into service.playlist, and playback starts at
 * firstPath. Then the bound screen starts the player (listener's onPlaylistChanged).
 */
public final class SingleItemQueueLoader implements Runnable {

    private final MainService service;
    private final String firstPath;
    private final DefaultDataSourceFactory dataSourceFactory;
    private final ConcatenatingMediaSource source;

    public SingleItemQueueLoader(MainService service, String firstPath,
                                 DefaultDataSourceFactory dataSourceFactory,
                                 ConcatenatingMediaSource source) {
        this.service = service;
        this.firstPath = firstPath;
        this.dataSourceFactory = dataSourceFactory;
        this.source = source;
    }

    @Override
    public final void run() {
        ArrayList<MediaEntry> playlist = new ArrayList<>();
        int count = 0;
        int startIndex = 0;
        ArrayList<?> items = SelectionHolder.getInstance().items;
        for (Object o : items) {
            if (!(o instanceof FileItem2)) {
                continue;
            }
            FileItem2 item = (FileItem2) o;
            // Only audio entries go into the queue
            if (item.fileType == 9) {
                if (item.filePath.equals(firstPath)) {
                    startIndex = count;
                }
                MediaItem mediaItem = new MediaItem.Builder().setUri(Uri.parse(item.filePath)).build();
                source.addMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem));
                playlist.add(new MediaEntry(item.fileName, item.filePath, item.bitmapPath));
                count++;
            }
        }
        service.playlist = playlist;
        if (service.listener != null) {
            service.listener.onPlaylistChanged(count, service.player, source, startIndex);
        }
    }
}
