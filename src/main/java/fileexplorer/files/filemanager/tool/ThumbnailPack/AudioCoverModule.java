package fileexplorer.files.filemanager.tool.ThumbnailPack;

import android.content.Context;

import androidx.annotation.NonNull;

import app.thumbnail.ThumbnailModel;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

import java.io.InputStream;

/** The app's Glide module: file rows load APK icons and audio covers through AudioCoverLoader. */
@GlideModule
public class AudioCoverModule extends AppGlideModule {
    @Override
    public final void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Lets Glide load a ThumbnailModel as an InputStream; append tries loaders registered
        // earlier first.
        registry.append(ThumbnailModel.class, InputStream.class, new AudioCoverLoader.Factory());
    }
}
