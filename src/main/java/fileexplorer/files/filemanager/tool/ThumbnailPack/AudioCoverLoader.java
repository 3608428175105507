/*
 * Glide model loader that turns a ThumbnailModel into image bytes served as an InputStream.
 * buildLoadData keys the load on model.key and hands the model to a Fetcher. The Fetcher takes the
 * APK-icon path when model.context is set and the embedded-picture path otherwise, then reports
 * either the bytes or a failure. Factory is what a Glide registry uses to create the loader.
 */
package fileexplorer.files.filemanager.tool.ThumbnailPack;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaMetadataRetriever;

import androidx.annotation.NonNull;

import app.thumbnail.ThumbnailModel;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** Glide loader of a ThumbnailModel: the audio file's embedded picture, or the APK's icon, as an image stream. */
public final class AudioCoverLoader implements ModelLoader<ThumbnailModel, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull ThumbnailModel model, int width, int height, @NonNull Options options) {
        // model.key is the cache key Glide stores the result under, so models with the same key
        // share one cached image; width and height are not used.
        return new LoadData<>(model.key, new Fetcher(model));
    }

    @Override
    public boolean handles(@NonNull ThumbnailModel model) {
        // Accepts every ThumbnailModel; the choice between icon and picture is made in loadData.
        return true;
    }

    static final class Fetcher implements DataFetcher<InputStream> {
        private final ThumbnailModel model;

        Fetcher(ThumbnailModel model) {
            this.model = model;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            // Runs synchronously on the thread Glide calls it on. A null from either source
            // becomes onLoadFailed, so Glide treats the load as failed.
            byte[] bytes = model.context != null ? apkIcon() : embeddedPicture();
            if (bytes == null) {
                callback.onLoadFailed(new IOException("no thumbnail in " + model.path));
            } else {
                callback.onDataReady(new ByteArrayInputStream(bytes));
            }
        }

        private byte[] embeddedPicture() {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                // setDataSource throws IllegalArgumentException for a bad or unreadable path,
                // which is caught here as a RuntimeException. getEmbeddedPicture returns null when
                // the file has no picture, and loadData treats that as a failure.
                retriever.setDataSource(model.path);
                return retriever.getEmbeddedPicture();
            } catch (RuntimeException e) {
                return null;
            } finally {
                try {
                    // The retriever is released on every path, including after an exception.
                    retriever.release();
                } catch (Exception ignored) {
                    // Nothing to free.
                }
            }
        }

        private byte[] apkIcon() {
            PackageManager pm = model.context.getPackageManager();
            PackageInfo info = pm.getPackageArchiveInfo(model.path, 0);
            if (info == null || info.applicationInfo == null) {
                return null;
            }
            ApplicationInfo app = info.applicationInfo;
            // Archive info carries no resource location, so both source paths must point at the
            // archive before loadIcon can read the icon out of it.
            app.sourceDir = model.path;
            app.publicSourceDir = model.path;
            Drawable icon = app.loadIcon(pm);
            Bitmap bitmap;
            if (icon instanceof BitmapDrawable && ((BitmapDrawable) icon).getBitmap() != null) {
                bitmap = ((BitmapDrawable) icon).getBitmap();
            } else {
                // Icons that are not bitmaps, such as vector or adaptive ones, are drawn onto a
                // bitmap at their intrinsic size. A size of -1, meaning no fixed size, is raised
                // to 1 so createBitmap does not throw.
                int w = Math.max(icon.getIntrinsicWidth(), 1);
                int h = Math.max(icon.getIntrinsicHeight(), 1);
                bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                icon.setBounds(0, 0, w, h);
                icon.draw(canvas);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return out.toByteArray();
        }

        /**
         * Nothing to close: the stream handed out is an in-memory ByteArrayInputStream.
         */
        @Override
        public void cleanup() {
        }

        @Override
        public void cancel() {
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.LOCAL;
        }
    }

    public static final class Factory implements ModelLoaderFactory<ThumbnailModel, InputStream> {
        @NonNull
        @Override
        public ModelLoader<ThumbnailModel, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new AudioCoverLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
