/*
 * Supplies the pages and tab titles of a view pager for one of four screen types. The constructor
 * picks the set of fragments from the flag once and keeps them in a list. getItem, getFragment and
 * getCount all read that list, and getPageTitle maps the same flag and position to a title. A flag
 * outside 1 to 4 gives an empty pager.
 */
package app.files;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import app.actions.ApkFragment;
import app.actions.DocumentFragment;
import app.actions.FileBrowserFragment;
import app.actions.ImageGalleryFragment;
import app.actions.FolderFragment;
import app.actions.VideoAlbumsFragment;
import app.actions.VideosFragment;

import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    /**
     * Kept so that getPageTitle chooses titles matching the fragments built for the same flag.
     */
    public final int tabType;
    public final Context context;
    public final ArrayList<Fragment> fragments;

    public TabPagerAdapter(FragmentManager fragmentManager, int flag, Context context) {
        super(fragmentManager);
        this.tabType = flag;
        this.context = context;
        this.fragments = new ArrayList<>();

        // Initialize fragments based on tabType
        if (flag == 1) {
            // Six document pages, each given its index 0 to 5. The titles All, Pdf, Word, Excel,
            // Ppt and Txt follow the same order.
            this.fragments.add(new DocumentFragment(0));
            this.fragments.add(new DocumentFragment(1));
            this.fragments.add(new DocumentFragment(2));
            this.fragments.add(new DocumentFragment(3));
            this.fragments.add(new DocumentFragment(4));
            this.fragments.add(new DocumentFragment(5));
        } else if (flag == 2) {
            this.fragments.add(new FolderFragment());
            this.fragments.add(new ImageGalleryFragment());
        } else if (flag == 3) {
            this.fragments.add(new VideosFragment());
            this.fragments.add(new VideoAlbumsFragment());
        } else if (flag == 4) {
            this.fragments.add(new ApkFragment());
            this.fragments.add(new FileBrowserFragment());
        }
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the instance built in the constructor rather than a new fragment, so
        // getFragment(position) gives the same object the pager was handed.
        return this.fragments.get(position);
    }

    /** The page at position (the instance built in the constructor). */
    public Fragment getFragment(int position) {
        return this.fragments.get(position);
    }

    @Override
    public int getCount() {
        return this.fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (tabType == 1) {
            if (position == 0) return "All";
            if (position == 1) return "Pdf";
            if (position == 2) return "Word";
            if (position == 3) return "Excel";
            if (position == 4) return "Ppt";
            if (position == 5) return "Txt";
        } else if (tabType == 2) {
            if (position == 0) return context.getString(R.string.images);
            if (position == 1) return context.getString(R.string.albums);
        } else if (tabType == 3) {
            if (position == 0) return context.getString(R.string.video_library);
            if (position == 1) return context.getString(R.string.albums);
        } else if (tabType == 4) {
            if (position == 0) return "Installed Apps";
            if (position == 1) return "Apks";
        }
        // Reached for a position beyond a type's titles or for an unknown type, in which case the
        // tab has no title.
        return null;
    }
}
