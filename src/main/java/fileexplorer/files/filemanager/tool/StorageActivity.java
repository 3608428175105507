/*
 * Shows a folder tree one FileListFragment at a time in R.id.mainLayout and keeps its toolbar in
 * step. The activity holds selectionShown, allSelected and searchShown, and updateMenu turns them
 * into the visible menu items. showSelectionToolbar, showAllSelected, showPartlySelected and
 * restoreToolbar are the entry points that change that state. The search field filters the current
 * fragment's adapter. Back unwinds selection, then search, then one folder level, and only then
 * leaves the activity. The static actionsLocked and the fragment's isBusy gate the menu actions.
 */
package fileexplorer.files.filemanager.tool;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.Fragment;

import app.actions.FileListFragment;
import app.actions.FolderStatsTask;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * Internal storage browser (home screen's internal storage card), the destination picker of every
 * screen's copy and move (extras isCopy, src_directory, is_tile; paths in
 * RecycleBinState.selectedPaths) and the target of "locate" (extra locate_address: the folder to
 * open). Hosts one FileListFragment per folder level in R.id.mainLayout.
 */
public class StorageActivity extends BaseActivity {
    /** UI lock of this screen: taken by a tap handler, released by its dialog or onPause. */
    public static boolean actionsLocked;

    public Toolbar toolbar;
    public Menu optionsMenu;
    public EditText searchInput;
    public ImageView clearSearchButton;
    /** Non-null while this screen is a destination picker whose paste is still to be done. */
    public Object selectionBar;
    /** The folder a locate asked for, shown instead of the storage root. */
    public String startPath;
    /**
     * True for a copy and false for a move, as passed in isCopy; it only means something when the
     * screen was opened with that extra.
     */
    public boolean copyMode;
    /** The source folder when the paste stays on the same storage. */
    public String clipboardPath;
    public MainService service;
    /** Runtime storage permission request (below Android 11). */
    public ActivityResultLauncher<String[]> permissionsRequester;
    /**
     * Toolbar state read by updateMenu: whether selection mode is on, whether every item is
     * selected (which flips the select-all title), and whether the search field is open.
     */
    public boolean selectionShown, allSelected, searchShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_storage;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        startPath = intent.getStringExtra("locate_address");
        // Only an intent carrying isCopy makes this screen a picker. selectionBar is set to any
        // non-null value as a marker, so a plain browse or a locate leaves it null.
        if (intent.hasExtra("isCopy")) {
            selectionBar = Boolean.TRUE;
            copyMode = intent.getBooleanExtra("isCopy", false);
            clipboardPath = intent.getStringExtra("src_directory");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitle(getString(R.string.app_name));
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());
        // Registered here because activity result launchers must be registered before the activity
        // reaches STARTED. Whatever the user grants or denies, the current folder is reloaded so
        // its listing matches the new permission state.
        permissionsRequester = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            FileListFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.loadPath(fragment.currentPath, this);
            }
        });
        searchInput = findViewById(R.id.search_input);
        clearSearchButton = findViewById(R.id.clear_search_button);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                FileListFragment fragment = currentFragment();
                // Filters only while searchShown is set, so a text change made while search is
                // flagged closed leaves the list alone.
                if (fragment != null && fragment.adapter != null && searchShown) {
                    fragment.adapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(v -> closeSearch());
        // On recreation the fragment manager restores the existing fragment, so adding another
        // here would stack a duplicate. commitNow makes the new fragment visible to
        // currentFragment at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, new FileListFragment()).commitNow();
        }
    }

    /**
     * Returns whatever sits in R.id.mainLayout, or null when nothing is there or it is not a
     * FileListFragment; every caller must handle null.
     */
    public FileListFragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        return fragment instanceof FileListFragment ? (FileListFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage, menu);
        optionsMenu = menu;
        // The icon shows the layout a tap switches to: the list icon in tile mode, the grid icon
        // otherwise.
        menu.findItem(R.id.disk_scan_layout).setIcon(AppPreferences.getInstance(this).isTileMode() ? R.drawable.ic_menu_list_new : R.drawable.ic_menu_grid_new);
        updateMenu();
        return true;
    }

    /** Selection mode shows only select/unselect all; otherwise search, sort and list/grid. */
    public void updateMenu() {
        // Toolbar state can change before the menu exists. In that case the flags are only kept in
        // the fields and are applied once onCreateOptionsMenu runs.
        if (optionsMenu == null) {
            return;
        }
        optionsMenu.findItem(R.id.action_select_all).setVisible(selectionShown);
        optionsMenu.findItem(R.id.action_select_all).setTitle(allSelected ? R.string.unselect_all_items : R.string.select_all_items);
        optionsMenu.findItem(R.id.action_search).setVisible(!selectionShown && !searchShown);
        optionsMenu.findItem(R.id.action_sort).setVisible(!selectionShown);
        optionsMenu.findItem(R.id.disk_scan_layout).setVisible(!selectionShown);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        FileListFragment fragment = currentFragment();
        // No menu action runs while a dialog holds actionsLocked, while the fragment reports
        // isBusy, or when no folder fragment is shown; the item then falls through to the default
        // handling.
        if (fragment == null || actionsLocked || fragment.isBusy) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        if (id == R.id.action_select_all) {
            // One item toggles both ways. With everything selected it leaves selection through the
            // fragment; otherwise it selects all and reports the change so the toolbar and counts
            // update.
            if (allSelected) {
                fragment.restoreNormalToolbar(toolbar, this);
            } else {
                fragment.adapter.selectAll();
                fragment.adapter.listener.onSelectionChanged();
            }
            return true;
        } else if (id == R.id.action_search) {
            showSearchBar();
            searchInput.setVisibility(View.VISIBLE);
            clearSearchButton.setVisibility(View.VISIBLE);
            // flagUnused is the adapter flag that onBackPressed reads as "search is open". The
            // bottom bar stays hidden for the whole search.
            fragment.adapter.flagUnused = true;
            fragment.bottomBar.setVisibility(View.GONE);
            searchInput.requestFocus();
            return true;
        } else if (id == R.id.action_sort) {
            showSortDialog(fragment);
            return true;
        } else if (id == R.id.disk_scan_layout) {
            // Flips between grid and list based on the adapter's current mode.
            fragment.applyLayoutMode(!fragment.adapter.gridMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sort by name, date, size or type; kept under STORAGE_SORT_TYPE_KEY (the adapter's mode 8). */
    public void showSortDialog(FileListFragment fragment) {
        actionsLocked = true;
        AppPreferences prefs = AppPreferences.getInstance(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        RadioGroup group = view.findViewById(R.id.sort_group);
        String current = prefs.prefs.getString("STORAGE_SORT_TYPE_KEY", "default");
        int[] ids = {R.id.sort_name, R.id.sort_date, R.id.sort_size, R.id.sort_type};
        String[] types = {"name", "date", "size", "type"};
        for (int i = 0; i < ids.length; i++) {
            // A stored "default" checks the date button (index 1). For example, "size" checks
            // R.id.sort_size, while an unknown value leaves no button checked.
            if (types[i].equals(current) || (i == 1 && current.equals("default"))) {
                ((RadioButton) view.findViewById(ids[i])).setChecked(true);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // Picking an option saves it, sets the fragment's sortType and re-sorts at once, then
        // dismisses the dialog. The dismiss listener releases actionsLocked, so back or an outside
        // tap also unlocks.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    prefs.editor.putString("STORAGE_SORT_TYPE_KEY", types[i]).apply();
                    fragment.sortType = types[i];
                    fragment.adapter.sortItems();
                }
            }
            dialog.dismiss();
        });
        dialog.setOnDismissListener(d -> actionsLocked = false);
        dialog.show();
    }

    /**
     * Entering selection always starts with allSelected false.
     */
    public void showSelectionToolbar() {
        selectionShown = true;
        allSelected = false;
        toolbar.setNavigationIcon(R.drawable.ic_toolbar_back);
        updateMenu();
    }

    public void showAllSelected() {
        allSelected = true;
        updateMenu();
    }

    public void showPartlySelected() {
        allSelected = false;
        updateMenu();
    }

    public void restoreToolbar() {
        selectionShown = false;
        allSelected = false;
        searchShown = false;
        updateMenu();
    }

    /**
     * Opening search clears the selection flags, so updateMenu hides the search item but keeps
     * sort and layout visible.
     */
    public void showSearchBar() {
        selectionShown = false;
        allSelected = false;
        searchShown = true;
        updateMenu();
    }

    public void closeSearch() {
        FileListFragment fragment = currentFragment();
        // The field is emptied while searchShown is still true, so the watcher re-runs the filter
        // with an empty query. filteredItems is cleared afterwards so the adapter shows its full
        // list again.
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);
        searchShown = false;
        if (fragment != null) {
            fragment.adapter.flagUnused = false;
            fragment.adapter.filteredItems = null;
            fragment.adapter.notifyDataSetChanged();
            fragment.bottomBar.setVisibility(View.VISIBLE);
        }
        restoreToolbar();
    }

    /** After a paste here: no paste left to do, and the caller learns that files were pasted. */
    public void refreshStorage() {
        // The result reuses the launching intent itself, so it carries its original extras plus
        // isPasted; invalidateOptionsMenu has the menu rebuilt.
        Intent intent = getIntent();
        intent.putExtra("isPasted", true);
        setResult(Activity.RESULT_OK, intent);
        invalidateOptionsMenu();
    }

    @Override
    public void onBackPressed() {
        FileListFragment fragment = currentFragment();
        if (fragment != null && fragment.adapter != null) {
            // Back unwinds one layer at a time. Selection goes first, returning to the search
            // toolbar if a search was open; then search closes; then one folder level is popped;
            // only at the root does the activity itself go back.
            if (fragment.adapter.selectionMode) {
                if (fragment.adapter.flagUnused) {
                    fragment.showSearchToolbar(toolbar, this);
                } else {
                    fragment.restoreNormalToolbar(toolbar, this);
                }
                return;
            }
            if (fragment.adapter.flagUnused) {
                closeSearch();
                return;
            }
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The level being left reports its counts and size to its parent (2315).
                if (fragment.getTargetFragment() != null) {
                    // run() is called directly, on this thread, before the pop is requested.
                    new FolderStatsTask(fragment).run();
                }
                getSupportFragmentManager().popBackStack();
                return;
            }
        }
        super.onBackPressed();
    }
}
