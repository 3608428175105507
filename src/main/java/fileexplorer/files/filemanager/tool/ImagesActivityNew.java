/*
 * Hosts two pages in a swipeable pager and sends each toolbar action (search, layout toggle, sort,
 * select all or none) to the page on screen, reaching its adapter after an instanceof check.
 * Search and selection state live on the pages' adapters: flagUnused or active marks an open
 * search, and selectionMode marks a selection. onBackPressed unwinds these states in a fixed
 * order. One MediaStore selection feeds three loaders: per-image lists built by FileScanTask, run
 * on a thread pool or inline, and per-folder AlbumItem groups. The imageItems and albums lists let
 * a deletion on one page be applied to the other page's list.
 */
package fileexplorer.files.filemanager.tool;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import ads.InterstitialHelper;
import app.actions.FolderFragment;
import app.actions.ImageGalleryFragment;
import app.actions.LoadImagesThread;
import app.files.TabPagerAdapter;
import app.handlers.FileScanTask;
import app.model.AlbumItem;
import app.model.FileItem2;
import app.settings.AppPreferences;
import app.settings.RecycleBinState;
import app.storage.StorageUtils;
import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;
import fileexplorer.files.filemanager.tool.ViewPager.CustomViewPager;

/**
 * The images screen: page 0 lists every image (FolderFragment), page 1 the image folders
 * (ImageGalleryFragment). The toolbar carries search, grid/list, sort and select-all; the pages
 * call back into it while they are in selection mode. Two static flags lock the screen:
 * actionInProgress while a dialog or menu action is open, taskRunning while a background pass
 * over the lists runs.
 */
public class ImagesActivityNew extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /**
     * Reset to false in onCreate and onResume, so a lock left set when another screen opened, such
     * as settings, does not stay on after return.
     */
    public static boolean actionInProgress = false;
    /**
     * In this class it only blocks search, layout and sort; select-all and deselect-all check
     * actionInProgress alone.
     */
    public static boolean taskRunning = false;

    public Menu menu;
    public Toolbar toolbar;
    public EditText searchInput;
    public RelativeLayout searchCloseButton;
    public AppCompatImageView clearSearchButton;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public AppPreferences prefs;
    public ManagerDataBase database;
    /**
     * The language at creation; if the settings screen returns with a different one, this screen
     * finishes.
     */
    public String language;
    /** All images of page 0, kept between reloads; null until the first load. */
    public ArrayList<FileItem2> imageItems;
    /** The folders of page 1; null until the first load. */
    public ArrayList<AlbumItem> albums;

    @Override
    public int getLayoutId() {
        return R.layout.activity_images_new;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        database = ManagerDataBase.getInstance(this);
        language = prefs.getLanguage();
        // Both static flags start cleared, since an earlier instance may have left them set.
        actionInProgress = false;
        taskRunning = false;

        searchInput = findViewById(R.id.searchfile);
        searchCloseButton = findViewById(R.id.searchlayout);
        clearSearchButton = findViewById(R.id.clearsearchfile);
        tabLayout = findViewById(R.id.tabs);
        viewPager = findViewById(R.id.viewpager);
        // Code below looks for FolderFragment at index 0 and ImageGalleryFragment at index 1, and
        // checks each type before use.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 2, this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        toolbar = findViewById(R.id.tool_barnew);
        toolbar.setTitle(getString(R.string.images));
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text goes through the TextWatcher, which resets the current page's
                // filter and hides this button.
                searchInput.setText("");
            }
        });
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filtering follows the page on screen at each keystroke; the other page's filter
                // is left as it was.
                Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment instanceof FolderFragment) {
                    FolderFragment folderFragment = (FolderFragment) fragment;
                    if (folderFragment.adapter != null) {
                        // Empty text sets the filtered list to null and redraws, rather than
                        // filtering with an empty query.
                        if (s.length() == 0) {
                            folderFragment.adapter.filteredItems = null;
                            folderFragment.adapter.notifyDataSetChanged();
                        } else {
                            folderFragment.adapter.getFilter().filter(s.toString());
                        }
                    }
                } else if (fragment instanceof ImageGalleryFragment) {
                    ImageGalleryFragment gallery = (ImageGalleryFragment) fragment;
                    if (gallery.imageAdapter != null) {
                        if (s.length() == 0) {
                            gallery.imageAdapter.filtered = null;
                            gallery.imageAdapter.notifyDataSetChanged();
                        } else {
                            gallery.imageAdapter.getFilter().filter(s.toString());
                        }
                    }
                }
                // The clear button shows only while there is text.
                clearSearchButton.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_main_menu, menu);
        this.menu = menu;
        // The menu exists only from here on; setMenuItems and showMainMenu do nothing while it is
        // null.
        showMainMenu();
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Unlocks the toolbar when the screen comes back, for example after the settings screen
        // was opened with the lock set.
        actionInProgress = false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7951 is the request code used for SettingsActivity below; a changed language makes this
        // screen finish.
        if (requestCode == 7951 && !prefs.getLanguage().equals(language)) {
            finish();
        }
    }

    /**
     * Back closes an open search (without selection), then leaves the selection, and only then
     * leaves the screen.
     */
    @Override
    public void onBackPressed() {
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof FolderFragment && ((FolderFragment) fragment).adapter != null) {
            FolderFragment folderFragment = (FolderFragment) fragment;
            // With search open (flagUnused) and no selection, back closes only the search.
            if (folderFragment.adapter.flagUnused && !folderFragment.adapter.selectionMode) {
                folderFragment.adapter.flagUnused = false;
                closeSearch();
            } else if (folderFragment.adapter.selectionMode) {
                // Inside a selection, an open search picks the exit: restoreToolbar while
                // searching, exitSelectMode otherwise.
                if (folderFragment.adapter.flagUnused) {
                    folderFragment.restoreToolbar(toolbar, this);
                } else {
                    folderFragment.exitSelectMode(toolbar, this);
                }
            } else {
                // Only with neither search nor selection open does back leave, after
                // InterstitialHelper.show.
                InterstitialHelper.show(this);
                finish();
            }
        } else if (fragment instanceof ImageGalleryFragment && ((ImageGalleryFragment) fragment).imageAdapter != null) {
            ImageGalleryFragment gallery = (ImageGalleryFragment) fragment;
            // The folders page follows the same order, with active marking its open search.
            if (gallery.imageAdapter.active && !gallery.imageAdapter.selectionMode) {
                gallery.imageAdapter.active = false;
                closeSearch();
            } else if (gallery.imageAdapter.selectionMode) {
                if (gallery.imageAdapter.active) {
                    gallery.restoreSearchToolbar(toolbar, this);
                } else {
                    gallery.exitSelectionMode(toolbar, this);
                }
            } else {
                InterstitialHelper.show(this);
                finish();
            }
        } else {
            // Any other page type, or a page whose adapter is not built yet, leaves at once.
            finish();
        }
    }

    private void closeSearch() {
        // Emptying the text first lets the TextWatcher reset the page's filter before the box
        // hides; then the main menu and tabs come back.
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
        searchCloseButton.setVisibility(View.GONE);
        showMainMenu();
        showTabs();
    }

    public final void showTabs() {
        tabLayout.setVisibility(View.VISIBLE);
        // Paging is locked while the tabs are hidden, so a search or selection stays on its page.
        viewPager.setPagingEnabled(true);
        toolbar.setElevation(0f);
    }

    public final void hideTabs() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        // 4dp converted to pixels for the screen density, giving the toolbar its own elevation
        // while the tabs are gone; with tabs shown it is 0.
        toolbar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()));
    }

    public final void setSelectedCount(int count) {
        // For example, 3 selected gives the title "3 " followed by the items string.
        toolbar.setTitle(count + " " + getString(R.string.items));
    }

    /** Every row is selected: the toolbar offers deselect-all. */
    public final void onAllSelected() {
        setMenuItems(false, false, false, false, true);
    }

    /** Some rows are selected: the toolbar offers select-all. */
    public final void onSelectionPartial() {
        setMenuItems(false, false, false, true, false);
    }

    public final void hideMainMenu() {
        setMenuItems(false, false, false, false, false);
    }

    public final void showMainMenu() {
        setMenuItems(true, true, true, false, false);
        if (menu != null) {
            // The layout icon shows the stored mode: ic_grid when tile mode is on, ic_list
            // otherwise.
            menu.findItem(R.id.settings_action).setIcon(prefs.isTileMode() ? R.drawable.ic_grid : R.drawable.ic_list);
        }
    }

    private void setMenuItems(boolean search, boolean layout, boolean sort, boolean selectAll, boolean deselectAll) {
        if (menu != null) {
            // search_action and settings_action_app are hidden in every state this method sets;
            // the five flags decide the rest.
            menu.findItem(R.id.search_action).setVisible(false);
            menu.findItem(R.id.settings_action_app).setVisible(false);
            menu.findItem(R.id.search_action_default).setVisible(search);
            menu.findItem(R.id.settings_action).setVisible(layout);
            menu.findItem(R.id.menu_sort).setVisible(sort);
            menu.findItem(R.id.settings_action_default).setVisible(selectAll);
            menu.findItem(R.id.setting_action_selected).setVisible(deselectAll);
        }
    }

    /** Selection left on a page: tabs and the main toolbar come back. */
    public final void clearSelectionState() {
        showTabs();
    }

    /** Selection left while searching: the tabs stay hidden for the search. */
    public final void clearSearchSelectionState() {
        hideTabs();
    }

    /**
     * Brings both pages in line with the stored grid/list setting (it may have changed on a screen
     * opened from here) and leaves page 0's selection.
     */
    public final void refreshFragments() {
        Fragment fragment0 = pagerAdapter.getFragment(0);
        Fragment fragment1 = pagerAdapter.getFragment(1);
        boolean grid = prefs.isTileMode();
        // Each page is laid out again only if its adapter exists and its mode differs from the
        // stored setting.
        if (fragment1 instanceof ImageGalleryFragment && ((ImageGalleryFragment) fragment1).hasAdapter()) {
            ImageGalleryFragment gallery = (ImageGalleryFragment) fragment1;
            if (gallery.imageAdapter.compact != grid) {
                applyGalleryLayout(gallery, grid);
            }
        }
        if (fragment0 instanceof FolderFragment && ((FolderFragment) fragment0).isAdapterReady()) {
            FolderFragment folderFragment = (FolderFragment) fragment0;
            // Page 0's selection ends first, the same way back ends it, before its layout may
            // change.
            if (folderFragment.adapter.selectionMode) {
                if (folderFragment.adapter.flagUnused) {
                    folderFragment.restoreToolbar(toolbar, this);
                } else {
                    folderFragment.exitSelectMode(toolbar, this);
                }
            }
            if (folderFragment.adapter.gridMode != grid) {
                applyFolderLayout(folderFragment, grid);
            }
        }
        if (menu != null) {
            menu.findItem(R.id.settings_action).setIcon(grid ? R.drawable.ic_grid : R.drawable.ic_list);
        }
    }

    private static void applyFolderLayout(FolderFragment fragment, boolean grid) {
        fragment.adapter.setGridMode(grid);
        if (grid) {
            // Grid pads half the spacing on each side and a full spacing below, so itemSpacing 16
            // gives 8, 0, 8, 16. Setting the adapter again with the new layout manager makes its
            // views be created anew for the mode.
            fragment.recyclerView.setPadding(fragment.itemSpacing / 2, 0, fragment.itemSpacing / 2, fragment.itemSpacing);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.recyclerView.setLayoutManager(fragment.gridLayoutManager);
        } else {
            // List mode pads only the bottom, by bottomPadding.
            fragment.recyclerView.setPadding(0, 0, 0, fragment.bottomPadding);
            fragment.recyclerView.setAdapter(fragment.adapter);
            fragment.recyclerView.setLayoutManager(fragment.linearLayoutManager);
        }
    }

    private static void applyGalleryLayout(ImageGalleryFragment gallery, boolean grid) {
        gallery.imageAdapter.setCompact(grid);
        if (grid) {
            // Same scheme as the folder page, using gridPadding: for example, 20 gives 10, 0, 10,
            // 20.
            gallery.recyclerView.setPadding(gallery.gridPadding / 2, 0, gallery.gridPadding / 2, gallery.gridPadding);
            gallery.recyclerView.setAdapter(gallery.imageAdapter);
            gallery.recyclerView.setLayoutManager(gallery.gridLayoutManager);
        } else {
            gallery.recyclerView.setPadding(0, 0, 0, gallery.listBottomPadding);
            gallery.recyclerView.setAdapter(gallery.imageAdapter);
            gallery.recyclerView.setLayoutManager(gallery.linearLayoutManager);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // The page on screen; search, sort and selection act on it alone, while the layout toggle
        // and the sort order reach both pages.
        Fragment current = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (itemId == R.id.settings_action_app) {
            // The lock stays set until onResume, so a double tap cannot open settings twice.
            if (!actionInProgress) {
                actionInProgress = true;
                startActivityForResult(new Intent(this, SettingsActivity.class), 7951);
            }
            return true;
        } else if (itemId == R.id.search_action_default) {
            // Search opens only when the current page has a built adapter with at least one row;
            // on an empty page nothing changes.
            if (!taskRunning && !actionInProgress) {
                actionInProgress = true;
                boolean open = false;
                if (current instanceof FolderFragment) {
                    FolderFragment folderFragment = (FolderFragment) current;
                    if (folderFragment.isAdapterReady() && folderFragment.adapter.getItemCount() > 0) {
                        // Marks the search as open on the adapter; onBackPressed reads this flag.
                        folderFragment.adapter.flagUnused = true;
                        open = true;
                    }
                } else if (current instanceof ImageGalleryFragment) {
                    ImageGalleryFragment gallery = (ImageGalleryFragment) current;
                    if (gallery.hasAdapter() && gallery.imageAdapter.getItemCount() > 0) {
                        gallery.imageAdapter.active = true;
                        open = true;
                    }
                }
                if (open) {
                    searchCloseButton.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.VISIBLE);
                    searchInput.setText("");
                    searchInput.setHint(getString(R.string.search_hint));
                    searchInput.requestFocus();
                    // Menu and tabs hide while searching, and hideTabs locks paging, so the typed
                    // text keeps filtering this page.
                    hideMainMenu();
                    hideTabs();
                }
                actionInProgress = false;
            }
            return true;
        } else if (itemId == R.id.settings_action) {
            if (!taskRunning && !actionInProgress) {
                actionInProgress = true;
                // Flips the stored mode and lays out both pages, not only the one shown. For
                // example, with tile mode on, grid becomes false, giving the list layout and the
                // ic_list icon.
                boolean grid = !prefs.isTileMode();
                Fragment fragment0 = pagerAdapter.getFragment(0);
                Fragment fragment1 = pagerAdapter.getFragment(1);
                if (fragment1 instanceof ImageGalleryFragment && ((ImageGalleryFragment) fragment1).hasAdapter()) {
                    applyGalleryLayout((ImageGalleryFragment) fragment1, grid);
                }
                if (fragment0 instanceof FolderFragment && ((FolderFragment) fragment0).isAdapterReady()) {
                    applyFolderLayout((FolderFragment) fragment0, grid);
                }
                prefs.setTileMode(grid);
                item.setIcon(grid ? R.drawable.ic_grid : R.drawable.ic_list);
                actionInProgress = false;
            }
            return true;
        } else if (itemId == R.id.menu_sort) {
            if (!taskRunning && !actionInProgress) {
                actionInProgress = true;
                // Sort opens only on a page with rows.
                boolean hasItems = (current instanceof FolderFragment && ((FolderFragment) current).isAdapterReady() && ((FolderFragment) current).adapter.getItemCount() > 0)
                        || (current instanceof ImageGalleryFragment && ((ImageGalleryFragment) current).hasAdapter() && ((ImageGalleryFragment) current).imageAdapter.getItemCount() > 0);
                if (hasItems) {
                    showSortMenu();
                    // Returns with actionInProgress still true; showSortMenu's dismiss listener
                    // clears it.
                    return true;
                }
                // Nothing to sort, so the lock is released at once.
                actionInProgress = false;
            }
            return true;
        } else if (itemId == R.id.settings_action_default) {
            if (!actionInProgress) {
                actionInProgress = true;
                // Precondition: the current page's adapter exists, since it is used here without a
                // null check. With 12 rows, the title becomes "12 " plus the items string and the
                // menu offers deselect-all.
                if (current instanceof FolderFragment) {
                    FolderFragment folderFragment = (FolderFragment) current;
                    folderFragment.adapter.selectAll();
                    onAllSelected();
                    toolbar.setTitle(folderFragment.adapter.getItemCount() + " " + getString(R.string.items));
                    folderFragment.selectionBar.setVisibility(View.VISIBLE);
                } else if (current instanceof ImageGalleryFragment) {
                    ImageGalleryFragment gallery = (ImageGalleryFragment) current;
                    gallery.imageAdapter.selectAll();
                    onAllSelected();
                    toolbar.setTitle(gallery.imageAdapter.getItemCount() + " " + getString(R.string.items));
                    gallery.selectionBar.setVisibility(View.VISIBLE);
                }
                actionInProgress = false;
            }
            return true;
        } else if (itemId == R.id.setting_action_selected) {
            if (!actionInProgress) {
                actionInProgress = true;
                // Clears the selection, offers select-all again, sets the title to 0 items and
                // hides the selection bar.
                if (current instanceof FolderFragment) {
                    FolderFragment folderFragment = (FolderFragment) current;
                    folderFragment.adapter.clearSelection();
                    onSelectionPartial();
                    toolbar.setTitle("0 " + getString(R.string.items));
                    folderFragment.selectionBar.setVisibility(View.GONE);
                } else if (current instanceof ImageGalleryFragment) {
                    ImageGalleryFragment gallery = (ImageGalleryFragment) current;
                    gallery.imageAdapter.clearSelection();
                    onSelectionPartial();
                    toolbar.setTitle("0 " + getString(R.string.items));
                    gallery.selectionBar.setVisibility(View.GONE);
                }
                actionInProgress = false;
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The sort popup; the stored order's entry is shown in red. */
    public final void showSortMenu() {
        // The sort icon anchors the popup; when it is not on the toolbar (overflow), the toolbar does.
        View anchor = findViewById(R.id.menu_sort) != null ? findViewById(R.id.menu_sort) : toolbar;
        PopupMenu popupMenu = new PopupMenu(this, anchor, Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.file_menu, popupMenu.getMenu());
        // Entry index 3 of file_menu is hidden on this screen.
        popupMenu.getMenu().getItem(3).setVisible(false);
        String sortType = prefs.getImagesSortType();
        // Maps the stored order to an entry index: name 0, size 1, anything else 2. For example,
        // "date" marks index 2, the same as "type".
        int index = sortType.equals("name") ? 0 : sortType.equals("size") ? 1 : 2;
        MenuItem marked = popupMenu.getMenu().getItem(index);
        SpannableString title = new SpannableString(marked.getTitle());
        // The span covers the whole title and colours it red.
        title.setSpan(new ForegroundColorSpan(Color.RED), 0, title.length(), 0);
        marked.setTitle(title);
        popupMenu.setOnMenuItemClickListener(this);
        // Dismissal, whether after a pick or an outside tap, releases the lock taken in
        // onOptionsItemSelected.
        popupMenu.setOnDismissListener(new PopupMenu.OnDismissListener() {
            @Override
            public void onDismiss(PopupMenu menu) {
                actionInProgress = false;
            }
        });
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        String sortType;
        if (itemId == R.id.sort_by_name) {
            sortType = "name";
        } else if (itemId == R.id.sort_by_size) {
            sortType = "size";
        } else if (itemId == R.id.sort_by_type) {
            sortType = "type";
        } else if (itemId == R.id.sort_by_date) {
            sortType = "date";
        } else {
            // Other entries are left unhandled.
            return false;
        }
        // The order is saved first; page 0's sortItems takes no argument, while page 1 is also
        // given it through sortType.
        prefs.setImagesSortType(sortType);
        Fragment fragment0 = pagerAdapter.getFragment(0);
        Fragment fragment1 = pagerAdapter.getFragment(1);
        if (fragment0 instanceof FolderFragment && ((FolderFragment) fragment0).isAdapterReady()) {
            ((FolderFragment) fragment0).adapter.sortItems();
        }
        if (fragment1 instanceof ImageGalleryFragment && ((ImageGalleryFragment) fragment1).hasAdapter()) {
            ((ImageGalleryFragment) fragment1).sortType = sortType;
            ((ImageGalleryFragment) fragment1).imageAdapter.sortItems();
        }
        return true;
    }

    /**
     * Images were deleted on page 0 (or in the viewer): the folders page loses them from its counts,
     * and a folder left empty goes. Runs on a worker thread.
     */
    public final void onFilesDeleted(ArrayList<String> paths) {
        Fragment fragment1 = pagerAdapter.getFragment(1);
        // Nothing to update while page 1 has no adapter or albums is not loaded.
        if (!(fragment1 instanceof ImageGalleryFragment) || !((ImageGalleryFragment) fragment1).hasAdapter() || albums == null) {
            return;
        }
        ImageGalleryFragment gallery = (ImageGalleryFragment) fragment1;
        for (String path : paths) {
            // Each path counts against its parent folder: the first matching album loses 1, and an
            // album that reaches 0 is removed. For example, count 3 minus two images leaves 1, and
            // minus three removes the album.
            String parent = new File(path).getParent();
            for (int j = albums.size() - 1; j >= 0; j--) {
                if (albums.get(j).path.equals(parent)) {
                    int count = albums.get(j).count - 1;
                    if (count == 0) {
                        albums.remove(j);
                    } else {
                        albums.get(j).count = count;
                    }
                    break;
                }
            }
        }
        // After all counts change, one LoadImagesThread starts for the gallery.
        new LoadImagesThread(gallery, this, false).start();
    }

    /**
     * A folder was deleted on page 1: its images leave page 0's list, and page 0 is refreshed.
     */
    public final void onFolderDeleted(String folderPath) {
        Fragment fragment0 = pagerAdapter.getFragment(0);
        // Returns early while page 0 has no ready adapter or imageItems is null.
        if (!(fragment0 instanceof FolderFragment) || !((FolderFragment) fragment0).isAdapterReady() || imageItems == null) {
            return;
        }
        // Walks from the end, so remove(i) does not shift the indices still to visit. Only direct
        // children match; an image in a subfolder has another parent and stays.
        for (int i = imageItems.size() - 1; i >= 0; i--) {
            String parent = new File(imageItems.get(i).filePath).getParent();
            if (parent != null && parent.equals(folderPath)) {
                imageItems.remove(i);
            }
        }
        ((FolderFragment) fragment0).reloadImages();
    }

    /**
     * The MediaStore selection of both loaders: never the recycle bin, hidden paths only when the
     * setting shows them, and below Android 11 no removable storage until its tree is granted.
     */
    private String[] selection() {
        String removable = StorageUtils.getRemovableStoragePath(this);
        boolean hasRemovable = StorageUtils.hasRemovableStorage(this);
        // Removable storage is excluded only when it is present, the API level is below 30 and the
        // tree-path preference still equals "default".
        boolean skipRemovable = hasRemovable && Build.VERSION.SDK_INT < 30 && prefs.getSdCardTreePath().equals("default");
        ArrayList<String> parts = new ArrayList<>();
        // Each pattern becomes one NOT LIKE term; % on both sides matches the text anywhere in the
        // path.
        parts.add("%" + RecycleBinState.recycleBinDir + "%");
        if (skipRemovable) {
            parts.add("%" + removable + "%");
        }
        if (!prefs.isShowHiddenFile()) {
            // %/.% matches any path with a segment that starts with a dot, so hidden files and
            // files inside hidden folders are dropped.
            parts.add("%/.%");
        }
        StringBuilder where = new StringBuilder();
        // Terms are joined with AND, one ? each; three patterns give "_data NOT LIKE ? AND _data
        // NOT LIKE ? AND _data NOT LIKE ?".
        for (int i = 0; i < parts.size(); i++) {
            where.append(i == 0 ? "" : " AND ").append("_data NOT LIKE ?");
        }
        // Element 0 is the WHERE text and the rest are its arguments in order; the recycle bin
        // pattern is always added, so the array has at least 2 elements.
        String[] result = new String[parts.size() + 1];
        result[0] = where.toString();
        for (int i = 0; i < parts.size(); i++) {
            result[i + 1] = parts.get(i);
        }
        return result;
    }

    /** All images, one FileScanTask per row on a pool (API 24+). */
    public final ArrayList<FileItem2> loadImages(Context context) {
        ArrayList<FileItem2> items = new ArrayList<>();
        String[] sel = selection();
        // args takes every element after the WHERE text.
        String[] args = new String[sel.length - 1];
        System.arraycopy(sel, 1, args, 0, args.length);
        ContentResolver resolver = context.getContentResolver();
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel[0], args, null);
        if (cursor != null) {
            // Four threads run one FileScanTask per row, and each task gets the shared items list.
            ExecutorService executor = Executors.newFixedThreadPool(4);
            int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            int addedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED);
            int modifiedColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
            int sizeColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
            while (cursor.moveToNext()) {
                try {
                    // DATE_ADDED and DATE_MODIFIED are in seconds; appending "000" gives
                    // milliseconds as text, so 12 becomes "12000".
                    executor.submit(new FileScanTask(this, cursor.getString(dataColumn), items,
                            cursor.getLong(addedColumn) + "000", cursor.getLong(modifiedColumn) + "000", cursor.getDouble(sizeColumn)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // The cursor can close once every row is submitted, since the tasks hold values read
            // from it rather than the cursor itself.
            cursor.close();
            // shutdown lets queued tasks finish; awaitTermination waits at most one minute, and
            // then the list is returned with whatever the tasks have added.
            executor.shutdown();
            try {
                executor.awaitTermination(1, TimeUnit.MINUTES);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return items;
    }

    /** All images below API 24: the same rows, read in this thread. */
    public final ArrayList<FileItem2> loadImagesLegacy(Context context) {
        ArrayList<FileItem2> items = new ArrayList<>();
        String[] sel = selection();
        String[] args = new String[sel.length - 1];
        System.arraycopy(sel, 1, args, 0, args.length);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel[0], args, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    // Reads the same columns by position in projection order (0 DATA, 1
                    // DATE_ADDED, 2 DATE_MODIFIED, 3 SIZE) and runs each task inline.
                    new FileScanTask(this, cursor.getString(0), items, cursor.getLong(1) + "000",
                            cursor.getLong(2) + "000", cursor.getDouble(3)).run();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        return items;
    }

    /**
     * The image folders: one AlbumItem per parent folder, named after its MediaStore bucket, with
     * the image count, total size and the newest image as cover.
     */
    public final ArrayList<AlbumItem> loadImagesModern(Context context) {
        String[] sel = selection();
        String[] args = new String[sel.length - 1];
        System.arraycopy(sel, 1, args, 0, args.length);
        String[] projection = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DATE_MODIFIED};
        // Rows come newest first, so the first row seen for a folder is its newest image and
        // becomes the cover.
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, sel[0], args,
                MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        LinkedHashMap<String, AlbumItem> folders = new LinkedHashMap<>();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                try {
                    File file = new File(cursor.getString(0));
                    // Rows whose file is not a regular file on disk are skipped.
                    if (!file.isFile()) {
                        continue;
                    }
                    String folder = file.getParent();
                    AlbumItem album = folders.get(folder);
                    if (album == null) {
                        // The MediaStore bucket name is preferred; without one, the folder's own
                        // name is used.
                        String name = cursor.getString(1) != null ? cursor.getString(1) : new File(folder).getName();
                        // A new album starts at count 0 and is counted below like every other row;
                        // its time is the folder's own lastModified.
                        album = new AlbumItem(name, folder, 0, new File(folder).lastModified(), file.getPath());
                        folders.put(folder, album);
                    }
                    album.count++;
                    album.size += cursor.getDouble(2);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            cursor.close();
        }
        // LinkedHashMap keeps folders in first-seen order, which is the order of their newest
        // images, newest first.
        return new ArrayList<>(folders.values());
    }

    /** The image folders below API 24 (same rows and grouping). */
    public final ArrayList<AlbumItem> loadAlbumsLegacy(Context context) {
        // Runs the same query and grouping.
        return loadImagesModern(context);
    }
}
