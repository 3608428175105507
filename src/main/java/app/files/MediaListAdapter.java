/*
 * Lists media entries in one of two row styles and marks the entry whose current flag is set. Mode
 * 1 shows artwork, title and subtitle. Any other mode shows a numbered title with a playing
 * animation that follows the player's play-when-ready state. Row taps go to ItemClickListener,
 * which calls the CategoryListener and rebinds every row.
 */
package app.files;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

public final class MediaListAdapter extends RecyclerView.Adapter {
    public final ArrayList<app.model.MediaEntry> items;
    public final Context context;
    /**
     * Read during binding only, to tell whether playback is running.
     */
    public final SimpleExoPlayer player;
    /**
     * A value of 1 selects the artwork row style; any other value selects the numbered style.
     */
    public final int mode;
    public final app.listeners.CategoryListener listener;


    public final app.settings.AppPreferences settings;

    public MediaListAdapter(final SimpleExoPlayer simpleExoPlayer, final Context context,
                            final ArrayList<app.model.MediaEntry> items, final int mode,
                            final app.listeners.CategoryListener listener) {
        this.player = simpleExoPlayer;
        this.context = context;
        this.items = items;
        this.mode = mode;
        this.listener = listener;

        this.settings = app.settings.AppPreferences.getInstance(context);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    /**
     * Each position is its own view type, so RecyclerView never reuses a holder created for one
     * position at another.
     */
    @Override
    public final int getItemViewType(final int position) {
        return position;
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int i) {
        final app.holders.MediaHolder holder = (app.holders.MediaHolder) viewHolder;
        // Uses the bind argument, unlike the index text below, which uses the holder's adapter
        // position.
        final app.model.MediaEntry entry = this.items.get(i);
        String str = null;
        int color = 0;

        if (this.mode == 1) {
            holder.artworkView.setVisibility(View.VISIBLE);
            holder.playingAnimation.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.VISIBLE);
            holder.indexView.setVisibility(View.GONE);
            com.bumptech.glide.Glide.with(context).load(entry.artwork).centerCrop().into(holder.artworkView);
            holder.titleView.setText(entry.title);
            holder.subtitleView.setText(entry.subtitle);

            // The current entry gets the indicator and a highlight title colour; other entries get
            // a plain dark colour.
            if (entry.current) {
                holder.selectedIndicator.setVisibility(View.VISIBLE);
                color = Color.parseColor("#407ea3");
            } else {
                holder.selectedIndicator.setVisibility(View.GONE);
                color = Color.parseColor("#212121");
            }
            holder.titleView.setTextColor(color);
        } else {
            holder.artworkView.setVisibility(View.GONE);
            holder.subtitleView.setVisibility(View.GONE);
            holder.selectedIndicator.setVisibility(View.GONE);
            holder.indexView.setVisibility(View.VISIBLE);

            // Position 0 shows .1 when the language setting is ar, and 1. otherwise.
            if (settings.getLanguage().equals("ar")) {
                str = "." + (holder.getAdapterPosition() + 1);
            } else {
                str = (holder.getAdapterPosition() + 1) + ".";
            }
            holder.indexView.setText(str);

            holder.titleView.setText(entry.title);

            if (entry.current) {
                holder.playingAnimation.setVisibility(View.VISIBLE);

                SimpleExoPlayer simpleExoPlayer = this.player;
                // With no player, the animation is made visible but neither playAnimation() nor pauseAnimation() is called.
                if (simpleExoPlayer != null) {
                    if (simpleExoPlayer.getPlayWhenReady()) {
                        holder.playingAnimation.playAnimation();
                    } else {
                        holder.playingAnimation.pauseAnimation();
                    }
                }

                color = Color.parseColor("#407ea3");
            } else {
                // INVISIBLE rather than GONE keeps the space the animation takes up in the row.
                holder.playingAnimation.setVisibility(View.INVISIBLE);
                // Pauses an animation left running from when this row was the current entry.
                holder.playingAnimation.pauseAnimation();
                color = Color.parseColor("#212121");
            }
            holder.titleView.setTextColor(color);
        }

        holder.rowView.setOnClickListener(new ItemClickListener(this, holder));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        // Inflated without a parent, so the layout params are set by hand to fill the width.
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(2131558538, null, false);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new app.holders.MediaHolder(view);
    }
}
