package fileexplorer.files.filemanager.tool.ThumbnailPack;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;

import java.io.InputStream;

import thumbnail.AudioCoverModel;

public class AudioCoverModule extends c3.a_2 {
    @Override
    public final void a() {
        throw null;
    }

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        // Lets Glide load an AudioCoverModel as an InputStream; append tries loaders registered
        // earlier first.
        registry.append(AudioCoverModel.class, InputStream.class, new AudioCoverLoader.Factory());
    }
}
