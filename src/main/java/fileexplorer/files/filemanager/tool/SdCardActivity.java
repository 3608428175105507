/*
 * Browses the SD card through a StorageBrowserFragment held in R.id.mainLayout, and acts as a
 * paste destination when started with the isCopy extra. init fills the mode fields from the launch
 * intent. onCreate wires the toolbar, the permission callback and the search field, and adds the
 * first fragment. The menu, search bar and back key all act on currentFragment(). They share three
 * flags (selectionShown, allSelected, searchShown) that updateMenu turns into menu item
 * visibility. The static actionsLocked flag makes menu taps fall through while the sort dialog is
 * up.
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
import androidx.fragment.app.Fragment;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import app.actions.FolderStatsRunnable;
import app.actions.LoadSdCardThread;
import app.actions.StorageBrowserFragment;
import app.handlers.SearchFocusListener;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.service.MainService;

/**
 * SD card browser (home screen's SD card card) and the SD card destination picker of every
 * screen's copy and move (extras isCopy, src_directory, is_tile; paths in
 * RecycleBinState.selectedPaths). Hosts one StorageBrowserFragment per folder level in
 * R.id.mainLayout.
 */
public class SdCardActivity extends BaseActivity {
    /** UI lock of this screen: taken by a tap handler, released by its dialog or onPause. */
    public static boolean actionsLocked;

    public Toolbar toolbar;
    public Menu optionsMenu;
    public EditText searchInput;
    public ImageView clearSearchButton;
    /** Non-null while this screen is a destination picker whose paste is still to be done. */
    public Object pasteButton;
    /** The folder a locate asked for, shown instead of the storage root. */
    public String startPath;
    /**
     * True only when isCopy was passed as true; stays false when the extra is absent.
     */
    public boolean copyMode;
    /** The source folder when the paste stays on the same storage. */
    public String clipboardPath;
    public MainService mainService;
    public Bundle extras;
    /**
     * Set by init and setGridMode; onCreateOptionsMenu reads the preference directly rather than
     * this field.
     */
    public boolean gridMode;
    /** The list loader in flight, if any. */
    public Object loadTask;
    /** Value read by the search field's focus listener. */
    public static final boolean DEFAULT_FLAG = false;
    /** Runtime storage permission request (below Android 11). */
    public ActivityResultLauncher<String[]> permissionsRequester;
    /**
     * Menu state flags read by updateMenu; each show/restore method below sets them before calling
     * it.
     */
    public boolean selectionShown, allSelected, searchShown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sd_card;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        // Read once at launch from the shared preference, so later toggles elsewhere are not
        // picked up until the next start.
        gridMode = AppPreferences.getInstance(this).isTileMode();
        startPath = intent.getStringExtra("locate_address");
        // Picker mode depends on the extra being present, not on its value: isCopy=false still
        // sets pasteButton and only leaves copyMode false.
        if (intent.hasExtra("isCopy")) {
            pasteButton = Boolean.TRUE;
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
        // Once the storage permission is answered, the card's root is loaded.
        permissionsRequester = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), result -> {
            // The result can arrive with no StorageBrowserFragment attached, in which case no load
            // is started.
            StorageBrowserFragment fragment = currentFragment();
            if (fragment != null) {
                fragment.loadingBar.setVisibility(View.VISIBLE);
                new LoadSdCardThread(fragment).start();
            }
        });
        searchInput = findViewById(R.id.search_input);
        searchInput.setOnFocusChangeListener(new SearchFocusListener(this));
        clearSearchButton = findViewById(R.id.clear_search_button);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                StorageBrowserFragment fragment = currentFragment();
                // Filtering runs only while searchShown is set, so text changes outside search
                // mode leave the list untouched.
                if (fragment != null && fragment.fileAdapter != null && searchShown) {
                    fragment.fileAdapter.getFilter().filter(s.toString());
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearSearchButton.setOnClickListener(v -> closeSearch());
        // On recreation the fragment manager restores its own fragments, so adding another would
        // stack a duplicate. commitNow makes the fragment visible to currentFragment at once.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.mainLayout, new StorageBrowserFragment()).commitNow();
        }
    }

    public StorageBrowserFragment currentFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.mainLayout);
        // Null for an empty container or any other fragment type; every caller checks for it.
        return fragment instanceof StorageBrowserFragment ? (StorageBrowserFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_storage, menu);
        optionsMenu = menu;
        // The icon names the mode a tap switches to: tile mode shows the list icon and list mode
        // shows the grid icon.
        menu.findItem(R.id.disk_scan_layout).setIcon(AppPreferences.getInstance(this).isTileMode() ? R.drawable.ic_menu_list_new : R.drawable.ic_menu_grid_new);
        updateMenu();
        return true;
    }

    /** Selection mode shows only select/unselect all; otherwise search, sort and list/grid. */
    public void updateMenu() {
        // Called before the menu exists from the show/restore methods; the flags are kept and
        // applied when onCreateOptionsMenu calls this.
        if (optionsMenu == null) {
            return;
        }
        optionsMenu.findItem(R.id.action_select_all).setVisible(selectionShown);
        optionsMenu.findItem(R.id.action_select_all).setTitle(allSelected ? R.string.unselect_all_items : R.string.select_all_items);
        // Search stays hidden while the search bar itself is open, so it cannot be opened twice.
        optionsMenu.findItem(R.id.action_search).setVisible(!selectionShown && !searchShown);
        optionsMenu.findItem(R.id.action_sort).setVisible(!selectionShown);
        optionsMenu.findItem(R.id.disk_scan_layout).setVisible(!selectionShown);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        StorageBrowserFragment fragment = currentFragment();
        // While locked, while the fragment is busy, or with no fragment, taps go to the default
        // handling and are ignored here.
        if (fragment == null || actionsLocked || fragment.isBusy) {
            return super.onOptionsItemSelected(item);
        }
        int id = item.getItemId();
        if (id == R.id.action_select_all) {
            // With everything selected, the same item acts as unselect all by leaving selection
            // mode entirely.
            if (allSelected) {
                fragment.restoreNormalToolbar(toolbar, this);
            } else {
                fragment.fileAdapter.selectAll();
                // The listener is invoked by hand after selectAll so the selection state is
                // reported through the usual path.
                fragment.fileAdapter.listener.onSelectionChanged();
            }
            return true;
        } else if (id == R.id.action_search) {
            showSearchBar();
            searchInput.setVisibility(View.VISIBLE);
            clearSearchButton.setVisibility(View.VISIBLE);
            // This adapter flag marks search mode; closeSearch clears it, and onBackPressed reads
            // it to decide between the search and normal toolbars.
            fragment.fileAdapter.flagUnused = true;
            fragment.bottomBar.setVisibility(View.GONE);
            searchInput.requestFocus();
            return true;
        } else if (id == R.id.action_sort) {
            showSortDialog(fragment);
            return true;
        } else if (id == R.id.disk_scan_layout) {
            // Flips whatever mode the adapter is in now.
            fragment.applyLayoutMode(!fragment.fileAdapter.gridMode);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** Sort by name, date, size or type; kept under SDCARD_SORT_TYPE_KEY (the adapter's mode 9). */
    public void showSortDialog(StorageBrowserFragment fragment) {
        actionsLocked = true;
        AppPreferences prefs = AppPreferences.getInstance(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_sort, null);
        RadioGroup group = view.findViewById(R.id.sort_group);
        String current = prefs.prefs.getString("SDCARD_SORT_TYPE_KEY", "default");
        int[] ids = {R.id.sort_name, R.id.sort_date, R.id.sort_size, R.id.sort_type};
        String[] types = {"name", "date", "size", "type"};
        for (int i = 0; i < ids.length; i++) {
            // The stored "default" value checks the date button (index 1); a stored "size" checks
            // index 2. An unknown value checks nothing.
            if (types[i].equals(current) || (i == 1 && current.equals("default"))) {
                ((RadioButton) view.findViewById(ids[i])).setChecked(true);
            }
        }
        AlertDialog dialog = new AlertDialog.Builder(this).setView(view).create();
        // The listener is attached after the preselection, so setChecked above does not save,
        // re-sort or dismiss.
        group.setOnCheckedChangeListener((g, checkedId) -> {
            for (int i = 0; i < ids.length; i++) {
                if (ids[i] == checkedId) {
                    // The preference and the fragment's sortType are both updated before sortItems
                    // runs, so the adapter sorts by the new type.
                    prefs.editor.putString("SDCARD_SORT_TYPE_KEY", types[i]).apply();
                    fragment.sortType = types[i];
                    fragment.fileAdapter.sortItems();
                }
            }
            dialog.dismiss();
        });
        // Dismissal by back key or outside tap also releases the lock, not only a choice.
        dialog.setOnDismissListener(d -> actionsLocked = false);
        dialog.show();
    }

    public void showSelectionToolbar() {
        selectionShown = true;
        // Entering selection always starts with the partial-selection title.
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
        // Clears all three flags, so it also ends search mode in the menu.
        searchShown = false;
        updateMenu();
    }

    public void showSearchBar() {
        selectionShown = false;
        allSelected = false;
        searchShown = true;
        updateMenu();
    }

    public void closeSearch() {
        StorageBrowserFragment fragment = currentFragment();
        // Clearing the text fires onTextChanged while searchShown is still true, so the adapter is
        // filtered with an empty string just before filteredItems is reset below.
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
        clearSearchButton.setVisibility(View.GONE);
        searchShown = false;
        if (fragment != null) {
            fragment.fileAdapter.flagUnused = false;
            fragment.fileAdapter.filteredItems = null;
            fragment.fileAdapter.notifyDataSetChanged();
            fragment.bottomBar.setVisibility(View.VISIBLE);
        }
        restoreToolbar();
    }

    /** After a paste here: no paste left to do, and the caller learns that files were pasted. */
    public void updateToolbar() {
        // The launch intent is returned as the result, so its original extras travel back
        // alongside isPasted.
        Intent intent = getIntent();
        intent.putExtra("isPasted", true);
        setResult(Activity.RESULT_OK, intent);
        // Makes the system call onCreateOptionsMenu again, which reapplies the icon and
        // updateMenu.
        invalidateOptionsMenu();
    }

    public void setGridMode(boolean gridMode) {
        this.gridMode = gridMode;
    }

    @Override
    public void onBackPressed() {
        StorageBrowserFragment fragment = currentFragment();
        if (fragment != null && fragment.fileAdapter != null) {
            // Back unwinds in order: selection mode, then search, then one folder level, then the
            // activity itself.
            if (fragment.fileAdapter.selectionMode) {
                if (fragment.fileAdapter.flagUnused) {
                    // Selection started during a search returns to the search toolbar instead of
                    // the normal one.
                    fragment.showSearchToolbar(toolbar, this);
                } else {
                    fragment.restoreNormalToolbar(toolbar, this);
                }
                return;
            }
            if (fragment.fileAdapter.flagUnused) {
                closeSearch();
                return;
            }
            // Folder levels below the root are back stack entries, so from the root back leaves
            // the activity.
            if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                // The level being left reports its counts and size to its parent (2315).
                if (fragment.getTargetFragment() != null) {
                    // run() is called directly, so the stats are handed over on this thread before
                    // the level is popped.
                    new FolderStatsRunnable(fragment).run();
                }
                getSupportFragmentManager().popBackStack();
                return;
            }
        }
        // Also reached when there is no fragment or its adapter is not ready yet.
        super.onBackPressed();
    }
}
