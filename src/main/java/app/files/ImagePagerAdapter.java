/*
 * Supplies full-screen image pages for ImageViewerActivity's pager and loads each page's file path
 * with Glide. Tapping an image toggles the activity's header, footer, side and overlay views
 * together with the system UI flags. context, inflater and host are not set by any constructor, so
 * they must be assigned before the pager asks for pages.
 */
package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;

import app.model.FileItem2;
import app.models.FileItem;
import fileexplorer.files.filemanager.tool.ImageViewerActivity;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pages come from items when it is set. fallbackItems is read only while items is null, so
 * one of the two must be non-null.
 */
public final class ImagePagerAdapter extends PagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<FileItem> items;
    public ArrayList<FileItem2> fallbackItems;
    public ImageViewerActivity host;

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        // The cast assumes the inflated page root is a LinearLayout, as isViewFromObject does.
        container.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return this.fallbackItems.size();
    }

    @Override
    public final int getItemPosition(final Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so each notifyDataSetChanged makes the pager destroy
        // and recreate every page.
        return -2;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        // attachToRoot is false; the page is added to the container explicitly below.
        final View view = inflater.inflate(2131558548, container, false);
        final ImageView imageView = view.findViewById(2131362341);
        final com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(context);
        ArrayList<FileItem> imageItems = items;
        requests.load(imageItems != null ? imageItems.get(position).filePath : fallbackItems.get(position).filePath).into(imageView);
        Objects.requireNonNull(container);
        container.addView(view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                final ImageViewerActivity activity = host;
                // Header visibility stands for the whole chrome state: all four views and the
                // system UI flags switch together.
                if (activity.headerView.getVisibility() == View.VISIBLE) {
                    activity.headerView.setVisibility(View.GONE);
                    activity.footerView.setVisibility(View.GONE);
                    activity.sideView.setVisibility(View.GONE);
                    activity.overlayView.setVisibility(View.GONE);
                    activity.getWindow().getDecorView().setSystemUiVisibility(6150);
                } else {
                    activity.headerView.setVisibility(View.VISIBLE);
                    activity.footerView.setVisibility(View.VISIBLE);
                    activity.sideView.setVisibility(View.VISIBLE);
                    activity.overlayView.setVisibility(View.VISIBLE);
                    // View.VISIBLE is 0, so this clears the system UI flags set when hiding.
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);

                }
            }
        });
        // The returned view is the key object the pager later passes to destroyItem and
        // isViewFromObject.
        return view;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        return view == (LinearLayout) object;
    }
}
