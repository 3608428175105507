package app.thumbnail;

import android.content.Context;

import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * What a file row's thumbnail is loaded from (through AudioCoverLoader): with a context, the icon
 * of the APK at path; without, the picture embedded in the audio file at path.
 */
public final class ThumbnailModel {
    public final String path;
    public final Context context;
    /** Changes when the file changes, so a cached thumbnail is not reused for new content. */
    public final ObjectKey key;

    public ThumbnailModel(String path, Context context) {
        this.path = path;
        this.context = context;
        File file = new File(path);
        this.key = new ObjectKey(path + ":" + file.lastModified() + ":" + file.length());
    }
}
