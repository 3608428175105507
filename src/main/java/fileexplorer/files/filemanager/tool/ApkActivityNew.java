/*
 * Hosts the APK screen: a two-page pager whose pages are ApkFragment and FileBrowserFragment, with
 * a toolbar menu for search, list/grid, sort and select all. Toolbar actions reach the current
 * page through pagerAdapter.getFragment, while sorting and view mode go to both pages. Two static
 * flags act as locks: most menu actions are ignored while either is set, and both are reset in
 * onCreate. Search state lives in the pages (ApkFragment.searching, the file adapter's
 * flagUnused), and back presses unwind selection, then search, before leaving. The menu is null
 * until onCreateOptionsMenu has run, so the helpers that touch it check for that first.
 */
package fileexplorer.files.filemanager.tool;

import android.graphics.Color;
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

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.actions.ApkFragment;
import app.actions.FileBrowserFragment;
import app.files.TabPagerAdapter;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.ViewPager.CustomViewPager;

/**
 * The APK screen: page 0 the installed apps (ApkFragment), page 1 the APK files
 * (FileBrowserFragment). Toolbar: search, list/grid, sort, select all. Written in the style of
 * VideosActivityNew, the other tab host.
 */
public class ApkActivityNew extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /** The UI lock: taken by a tap handler, released when its dialog or menu closes. */
    public static boolean actionInProgress = false;
    /** The background lock: set while a scan or worker runs. */
    public static boolean taskRunning = false;

    public Toolbar toolbar;
    public Menu menu;
    public TabLayout tabLayout;
    /**
     * Paging is switched off while search or a selection hides the tabs, so the current page stays
     * put.
     */
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public EditText searchInput;
    public RelativeLayout searchLayout;
    /**
     * Set in init(); holds the tile mode and APK_SORT_TYPE_KEY.
     */
    public AppPreferences prefs;

    @Override
    public int getLayoutId() {
        return R.layout.activity_apk_new;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flags are static and outlive an earlier instance of this screen, so a new one starts
        // unlocked.
        actionInProgress = false;
        taskRunning = false;

        toolbar = findViewById(R.id.apk_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.apks_title));
        toolbar.setNavigationIcon(R.drawable.ic_action_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        searchLayout = findViewById(R.id.apk_search_layout);
        searchInput = findViewById(R.id.apk_search_input);
        tabLayout = findViewById(R.id.apk_tabs);
        viewPager = findViewById(R.id.apk_pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 4, this);
        // With two pages, a limit of 1 keeps the unshown page's fragment alive as well.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Emptying the text fires onTextChanged, which for a page in search mode filters by "" and
        // drops the filtered list.
        findViewById(R.id.apk_search_clear).setOnClickListener(v -> searchInput.setText(""));
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only the page on screen is filtered, and only while its search flag is on:
                // flagUnused for the file page, searching for the app page. Empty text sets the
                // filtered list to null so the full list is used.
                Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
                if (fragment instanceof FileBrowserFragment) {
                    FileBrowserFragment page = (FileBrowserFragment) fragment;
                    if (page.adapter != null && page.adapter.flagUnused) {
                        page.adapter.getFilter().filter(s.toString());
                        if (s.length() == 0) page.adapter.filteredItems = null;
                    }
                } else if (fragment instanceof ApkFragment) {
                    ApkFragment page = (ApkFragment) fragment;
                    if (page.adapter != null && page.searching) {
                        page.adapter.getFilter().filter(s.toString());
                        if (s.length() == 0) page.adapter.filteredFiles = null;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_apk_new, menu);
        this.menu = menu;
        // Sets the default item visibility and the list/grid icon as soon as the menu exists.
        exitSelection();
        return true;
    }

    public void restoreTitle() {
        toolbar.setTitle(getString(R.string.apks_title));
    }

    /** Selection or search: the default actions go. */
    public void refreshMenu() {
        // menu is null until onCreateOptionsMenu has run; then these calls do nothing.
        if (menu == null) return;
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.actionViewModeApk).setVisible(false);
        menu.findItem(R.id.sort).setVisible(false);
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    public void showSelectAll() {
        if (menu == null) return;
        menu.findItem(R.id.select_all).setVisible(true);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    public void showDeselectAll() {
        if (menu == null) return;
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(true);
    }

    public void setSelectedCount(int count) {
        // Example: a count of 3 shows as "3 " followed by the items string.
        toolbar.setTitle(count + " " + getString(R.string.items));
    }

    /** Leaving selection mode: tabs and the default actions come back. */
    public void exitSelection() {
        // Tabs and paging are restored before the menu check, so they come back even with no menu
        // yet.
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(true);
        toolbar.setElevation(0f);
        if (menu == null) return;
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.actionViewModeApk).setVisible(true);
        // The icon names the mode a tap switches to: in tile mode it shows the list icon.
        menu.findItem(R.id.actionViewModeApk).setIcon(prefs.isTileMode() ? R.drawable.ic_action_list_view : R.drawable.ic_action_grid_view);
        menu.findItem(R.id.sort).setVisible(true);
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    /** Leaving selection mode while a search is open: the tabs stay hidden. */
    public void exitSearchSelection() {
        restoreTitle();
        // Unlike exitSelection, the menu and elevation are left as they are.
        tabLayout.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
    }

    public void hideTabs() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        // 4 dp converted to pixels for this display; exitSelection sets it back to 0.
        toolbar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (itemId == R.id.search) {
            // Search, view mode and sort are ignored while either lock is set, yet still return
            // true so the tap is consumed.
            if (!taskRunning && !actionInProgress) {
                // Search opens only on a page with at least one item; the page's flag set here is
                // what onTextChanged and onBackPressed read later.
                boolean open = false;
                if (fragment instanceof FileBrowserFragment) {
                    FileBrowserFragment page = (FileBrowserFragment) fragment;
                    if (page.adapter != null && page.adapter.getItemCount() > 0) {
                        page.adapter.flagUnused = true;
                        open = true;
                    }
                } else if (fragment instanceof ApkFragment) {
                    ApkFragment page = (ApkFragment) fragment;
                    if (page.adapter != null && page.adapter.getItemCount() > 0) {
                        page.searching = true;
                        open = true;
                    }
                }
                if (open) {
                    searchLayout.setVisibility(View.VISIBLE);
                    searchInput.setVisibility(View.VISIBLE);
                    // Runs after the flag is set, so the empty text passes through the filter and
                    // clears any old filtered list.
                    searchInput.setText("");
                    searchInput.requestFocus();
                    refreshMenu();
                    hideTabs();
                }
            }
            return true;
        } else if (itemId == R.id.actionViewModeApk) {
            if (!taskRunning && !actionInProgress) {
                // The stored mode is flipped first, since applyViewMode and the icon both read it
                // back.
                prefs.setTileMode(!prefs.isTileMode());
                applyViewMode();
                item.setIcon(prefs.isTileMode() ? R.drawable.ic_action_list_view : R.drawable.ic_action_grid_view);
            }
            return true;
        } else if (itemId == R.id.sort) {
            if (!taskRunning && !actionInProgress) showSortMenu();
            return true;
        } else if (itemId == R.id.select_all) {
            // Select all works only on the file page and checks only actionInProgress, not
            // taskRunning.
            if (fragment instanceof FileBrowserFragment && !actionInProgress) {
                FileBrowserFragment page = (FileBrowserFragment) fragment;
                page.adapter.selectAll();
                setSelectedCount(page.adapter.getItemCount());
                showDeselectAll();
                page.selectionBar.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (itemId == R.id.un_select_all) {
            if (fragment instanceof FileBrowserFragment && !actionInProgress) {
                FileBrowserFragment page = (FileBrowserFragment) fragment;
                page.adapter.clearSelection();
                setSelectedCount(0);
                showSelectAll();
                page.selectionBar.setVisibility(View.GONE);
            }
            return true;
        }
        // Any other item falls through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** Both pages sort by APK_SORT_TYPE_KEY; the current choice is shown in red. */
    public void showSortMenu() {
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.sort), Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.counters_overflow, popupMenu.getMenu());
        String sortType = prefs.prefs.getString("APK_SORT_TYPE_KEY", "default");
        // Maps the stored value to a menu position: "name" 0, "size" 1, "type" 3, and anything
        // else, including "date" and the fallback "default", 2.
        int index = sortType.equals("name") ? 0 : sortType.equals("size") ? 1 : sortType.equals("type") ? 3 : 2;
        MenuItem current = popupMenu.getMenu().getItem(index);
        // The popup menu is inflated anew each time, so only the current choice carries the red
        // span.
        SpannableString s = new SpannableString(current.getTitle());
        s.setSpan(new ForegroundColorSpan(Color.RED), 0, s.length(), 0);
        current.setTitle(s);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.show();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        int itemId = item.getItemId();
        String sortType;
        // R.id.data maps to "date"; an unknown item returns false and leaves the stored sort
        // unchanged.
        if (itemId == R.id.name) sortType = "name";
        else if (itemId == R.id.size) sortType = "size";
        else if (itemId == R.id.data) sortType = "date";
        else if (itemId == R.id.type) sortType = "type";
        else return false;
        prefs.editor.putString("APK_SORT_TYPE_KEY", sortType).apply();
        // Both pages are re-sorted, whichever is on screen; a page without an adapter yet is
        // skipped.
        Fragment page0 = pagerAdapter.getFragment(0);
        Fragment page1 = pagerAdapter.getFragment(1);
        if (page0 instanceof ApkFragment && ((ApkFragment) page0).adapter != null)
            ((ApkFragment) page0).adapter.sortFiles();
        if (page1 instanceof FileBrowserFragment && ((FileBrowserFragment) page1).adapter != null)
            ((FileBrowserFragment) page1).adapter.sortItems();
        return true;
    }

    /** Puts both pages into the stored list/grid mode. */
    public void applyViewMode() {
        // Only a page whose adapter and list exist and whose mode differs from the stored one is
        // changed.
        boolean grid = prefs.isTileMode();
        Fragment page0 = pagerAdapter.getFragment(0);
        Fragment page1 = pagerAdapter.getFragment(1);
        if (page0 instanceof ApkFragment) {
            ApkFragment page = (ApkFragment) page0;
            if (page.adapter != null && page.recyclerView != null && page.adapter.gridMode != grid) {
                // The app page sets the adapter field and refreshes by hand, while the file page
                // goes through setGridMode.
                page.adapter.gridMode = grid;
                page.adapter.notifyDataSetChanged();
                // Grid padding is half the spacing on the sides and the full spacing below, e.g. a
                // spacing of 16 gives 8, 0, 8, 16; list mode keeps only the bottom padding.
                if (grid) page.recyclerView.setPadding(page.gridSpacing / 2, 0, page.gridSpacing / 2, page.gridSpacing);
                else page.recyclerView.setPadding(0, 0, 0, page.listBottomPadding);
                page.recyclerView.setAdapter(page.adapter);
                page.recyclerView.setLayoutManager(grid ? page.gridLayoutManager : page.linearLayoutManager);
            }
        }
        if (page1 instanceof FileBrowserFragment) {
            FileBrowserFragment page = (FileBrowserFragment) page1;
            if (page.adapter != null && page.recyclerView != null && page.adapter.gridMode != grid) {
                page.adapter.setGridMode(grid);
                if (grid) page.recyclerView.setPadding(page.gridSpacing / 2, 0, page.gridSpacing / 2, page.gridSpacing);
                else page.recyclerView.setPadding(0, 0, 0, page.listBottomPadding);
                page.recyclerView.setAdapter(page.adapter);
                page.recyclerView.setLayoutManager(grid ? page.gridLayoutManager : page.linearLayoutManager);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back unwinds in order: selection on the file page, then search on the current page, then
        // the normal back.
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        if (fragment instanceof FileBrowserFragment) {
            FileBrowserFragment page = (FileBrowserFragment) fragment;
            if (page.adapter != null && page.adapter.selectionMode) {
                // With search open, the other leave-selection variant is used.
                if (page.adapter.flagUnused) page.leaveSelectionModeAndShowBars(toolbar, this);
                else page.leaveSelectionMode(toolbar, this);
                return;
            }
            if (page.adapter != null && page.adapter.flagUnused) {
                page.adapter.flagUnused = false;
                page.adapter.filteredItems = null;
                page.adapter.notifyDataSetChanged();
                closeSearch();
                return;
            }
        } else if (fragment instanceof ApkFragment) {
            ApkFragment page = (ApkFragment) fragment;
            if (page.searching) {
                page.searching = false;
                page.adapter.filteredFiles = null;
                page.adapter.notifyDataSetChanged();
                closeSearch();
                return;
            }
        }
        super.onBackPressed();
    }

    /**
     * The search flag is cleared before this runs, so setText("") here no longer filters; the
     * title, tabs and default menu items then come back.
     */
    private void closeSearch() {
        searchInput.setText("");
        searchInput.setVisibility(View.GONE);
        searchLayout.setVisibility(View.GONE);
        restoreTitle();
        exitSelection();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the UI lock is released here; taskRunning stays as it was, so a running task still
        // blocks the toolbar actions.
        actionInProgress = false;
    }
}
