/*
 * Builds the installed-apps page as a one-column grid or a list, then fills it from a background
 * scan. The scan thread reads the package list and hands each package to an AppInfoLoader on a
 * four-thread pool, all adding to one shared apps list; it waits for the pool and then posts a UI
 * step that copies the list into the adapter, sorts it and picks between the recycler and the
 * empty view. ApkActivityNew.taskRunning is true from the scan's start until that UI step runs.
 */
package app.actions;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.files.FileListAdapter2;
import app.models.AppInfo;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.ApkActivityNew;
import fileexplorer.files.filemanager.tool.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Page 0 of ApkActivityNew: the installed (non-system) apps. Each package is read by an
 * AppInfoLoader on a pool; the rows are shown by FileListAdapter2. Same view fields as its twin
 * FileBrowserFragment (page 1), which ApkActivityNew and FileBrowserFragment read.
 */
public class ApkFragment extends Fragment {
    public RecyclerView recyclerView;
    public ProgressBar progressBar;
    public RelativeLayout emptyView;
    public FileListAdapter2 adapter;
    public LinearLayoutManager linearLayoutManager;
    public GridLayoutManager gridLayoutManager;
    public AppPreferences prefs;
    /**
     * Both are pixel sizes: listBottomPadding pads the bottom of the list, and gridSpacing is
     * split half to each side and in full below the grid.
     */
    public int listBottomPadding, gridSpacing;
    /** True while the toolbar search filters this page. */
    public boolean searching;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_installed_apps, container, false);
        prefs = AppPreferences.getInstance(getActivity());
        listBottomPadding = getResources().getDimensionPixelSize(R.dimen.padding_recycler_bottom);
        gridSpacing = getResources().getDimensionPixelSize(R.dimen.file_grid_item_margin);
        recyclerView = view.findViewById(R.id.installed_apps_recycler);
        progressBar = view.findViewById(R.id.installed_apps_progress);
        emptyView = view.findViewById(R.id.installed_apps_empty);
        linearLayoutManager = new LinearLayoutManager(getActivity());
        // A span count of 1 makes the tile layout a single column.
        gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        // The layout is chosen once, here, from the tile preference; adapter.gridMode below reads
        // the same preference, so the two agree.
        if (prefs.isTileMode()) {
            // With gridSpacing 16 px this gives 8 px left and right and 16 px at the bottom.
            recyclerView.setPadding(gridSpacing / 2, 0, gridSpacing / 2, gridSpacing);
            recyclerView.setLayoutManager(gridLayoutManager);
        } else {
            recyclerView.setPadding(0, 0, 0, listBottomPadding);
            recyclerView.setLayoutManager(linearLayoutManager);
        }
        adapter = new FileListAdapter2();
        adapter.context = getActivity();
        adapter.preferences = prefs;
        adapter.allFiles = new ArrayList<>();
        adapter.gridMode = prefs.isTileMode();
        // Every callback is empty and isPasteMode is false, so taps, long presses and row menus do
        // nothing on this page.
        adapter.actionListener = new app.listeners.SelectionListener() {
            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemLongClick(int position) {
            }

            @Override
            public void onSelectionChanged() {
            }

            @Override
            public boolean isPasteMode() {
                return false;
            }

            @Override
            public void onItemMenuClick(int position) {
            }
        };
        recyclerView.setAdapter(adapter);
        // The spinner stays up until the posted UI step hides it.
        progressBar.setVisibility(View.VISIBLE);
        loadApps(getActivity());
        return view;
    }

    /** Reads the installed packages off the UI thread, one AppInfoLoader per package. */
    public void loadApps(FragmentActivity activity) {
        // With no activity nothing starts and taskRunning keeps its old value.
        if (activity == null) return;
        ApkActivityNew.taskRunning = true;
        new Thread(() -> {
            PackageManager pm = activity.getPackageManager();
            ArrayList<AppInfo> apps = new ArrayList<>();
            List<PackageInfo> packages = pm.getInstalledPackages(0);
            ExecutorService executor = Executors.newFixedThreadPool(4);
            for (PackageInfo packageInfo : packages) {
                // Every loader gets the same apps list.
                executor.execute(new AppInfoLoader(this, packageInfo, pm, apps));
            }
            executor.shutdown();
            try {
                // The return value is ignored: if a minute passes first, the UI step shows only
                // the apps added by then.
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                // Cleared before the guard, so the lock is released even when the fragment has
                // gone.
                ApkActivityNew.taskRunning = false;
                // Stops here when the fragment has no activity, so no views of a detached page are
                // touched.
                if (adapter == null || getActivity() == null) return;
                progressBar.setVisibility(View.GONE);
                // Clearing first replaces the old rows, so a second load does not duplicate them.
                adapter.allFiles.clear();
                // The copy is taken while holding the apps list's monitor.
                synchronized (apps) {
                    adapter.allFiles.addAll(apps);
                }
                adapter.sortFiles();
                // An empty result hides the recycler and shows the empty view; otherwise the
                // reverse.
                boolean empty = adapter.allFiles.isEmpty();
                recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
                emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
            });
        }).start();
    }
}
