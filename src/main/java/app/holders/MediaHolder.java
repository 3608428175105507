/*
 * Holds one queue row's views, looked up once when the holder is created, so binding only reads
 * fields. playingAnimation is typed as LottieAnimationView, so the binder can start or stop its
 * animation without a cast.
 */
package app.holders;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;

import fileexplorer.files.filemanager.tool.R;

/** One entry of a player's queue (MediaListAdapter, layout item_audio_queue). */
public final class MediaHolder extends RecyclerView.ViewHolder {
    public final View rowView;
    public final ImageView artworkView;
    public final TextView indexView;
    public final TextView titleView;
    public final TextView subtitleView;
    public final View selectedIndicator;
    public final LottieAnimationView playingAnimation;

    public MediaHolder(View view) {
        super(view);
        // rowView is the root itself, the area the whole row covers.
        rowView = view;
        artworkView = view.findViewById(R.id.queue_art);
        indexView = view.findViewById(R.id.queue_index);
        titleView = view.findViewById(R.id.queue_title);
        subtitleView = view.findViewById(R.id.queue_subtitle);
        selectedIndicator = view.findViewById(R.id.queue_selected);
        playingAnimation = view.findViewById(R.id.queue_playing);
    }
}
