package app.files;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import fileexplorer.files.filemanager.tool.ImageViewerActivity;
import fileexplorer.files.filemanager.tool.ImageViewerActivity$PagerHost;

import java.util.ArrayList;
import java.util.Objects;

/**
 * Pages come from mediaFiles when it is set. fileItems is read only while mediaFiles is null, so
 * one of the two must be non-null.
 */
public final class ImagePagerAdapter extends paging.BasePagerAdapter {
    public Context context;
    public LayoutInflater inflater;
    public ArrayList<model.MediaFile> mediaFiles;
    public ArrayList<model.FileItem> fileItems;
    public callbacks.ViewerHost host;

    @Override
    public final void destroyItem(final ViewGroup container, final int position, final Object object) {
        // object is the view returned by instantiateItem, so the page layout's root must be a
        // LinearLayout or this cast fails.
        container.removeView((LinearLayout) object);
    }

    @Override
    public final int getCount() {
        if (this.mediaFiles != null) {
            return this.mediaFiles.size();
        }
        return this.fileItems.size();
    }

    @Override
    public final int getItemPosition() {
        return -2;
    }

    @Override
    public final Object instantiateItem(final ViewGroup container, final int position) {
        final View view = inflater.inflate(2131558548, container, false);
        final ImageView imageView = view.findViewById(2131362341);
        final com.bumptech.glide.RequestManager requests = com.bumptech.glide.Glide.with(context);
        // Uses the same list choice as getCount, so position always indexes the list that sized
        // the pager.
        ArrayList<model.MediaFile> imageItems = mediaFiles;
        requests.load(imageItems != null ? imageItems.get(position).path : fileItems.get(position).path).into(imageView);
        // A null container fails here with NullPointerException before anything is attached.
        Objects.requireNonNull(container);
        container.addView(view);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                // host must be the viewer activity's PagerHost. Any other ViewerHost fails this
                // cast on the first tap.
                final ImageViewerActivity activity = ((ImageViewerActivity$PagerHost) host).this$0;
                // Header visibility drives the toggle. All four overlays and the system UI flags
                // switch together, so they never get out of step.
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
                    activity.getWindow().getDecorView().setSystemUiVisibility(View.VISIBLE);

                }
            }
        });
        return view;
    }

    @Override
    public final boolean isViewFromObject(final View view, final Object object) {
        // Identity comparison with the object that instantiateItem returned.
        return view == (LinearLayout) object;
    }
}
