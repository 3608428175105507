/*
 * Hosts the document pages in a pager and drives them from the toolbar. Most actions look up the
 * page now on screen through currentFragment and work on its adapter, while sort and tile changes
 * loop over all six pages. Two static flags gate the actions: onCreate clears both, and onResume
 * clears actionsLocked. Search mode starts from the search action, which sets the page adapter's
 * flagUnused and hides the tabs. Back leaves selection mode first, then search mode, and only then
 * closes the screen. The stored tile mode and DOCS_SORT_TYPE_KEY are shared by every page.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Intent;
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

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

import app.actions.DocumentFragment;
import app.files.TabPagerAdapter;
import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.ViewPager.CustomViewPager;

/**
 * The documents screen: six DocumentFragment pages (All, Pdf, Word, Excel, Ppt, Txt) in a pager,
 * with search, list/grid, sort and select-all in the toolbar. Written in the style of
 * VideosActivityNew, the other tab host.
 */
public class DocumentActivity extends BaseActivity implements PopupMenu.OnMenuItemClickListener {
    /** The UI lock: taken by a tap handler, released by the dialog's dismiss listener or onPause. */
    public static boolean actionsLocked = false;
    /** The background lock: set while a loader or worker runs. */
    public static boolean isLoading = false;

    public Toolbar toolbar;
    public EditText searchBar;
    public AppCompatImageView searchIcon;
    public TabLayout tabLayout;
    public CustomViewPager viewPager;
    public TabPagerAdapter pagerAdapter;
    public Menu menu;
    public AppPreferences settings;
    /** Tile mode when the locate screen was opened; compared on return (2342). */
    public boolean gridMode;

    @Override
    public int getLayoutId() {
        return R.layout.activity_documents;
    }

    @Override
    public void init() {
        settings = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Static flags outlive the activity, so a lock left set by an earlier instance would block
        // every toolbar action here until cleared.
        actionsLocked = false;
        isLoading = false;

        toolbar = findViewById(R.id.documents_toolbar);
        setSupportActionBar(toolbar);
        setTitle(getString(R.string.documents));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        searchBar = findViewById(R.id.documents_search);
        searchIcon = findViewById(R.id.documents_search_clear);
        tabLayout = findViewById(R.id.documents_tabs);
        viewPager = findViewById(R.id.documents_pager);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), 1, this);
        // With six pages a limit of 5 keeps every page attached, so the loops over indices 0 to 5
        // can reach them all; an index yielding no DocumentFragment fails the instanceof checks
        // and is skipped.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);

        // Clearing the text fires onTextChanged with an empty query, so a page in search mode
        // filters on "" and drops its filteredItems.
        searchIcon.setOnClickListener(v -> searchBar.setText(""));
        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                DocumentFragment fragment = currentFragment();
                // Filtering runs only while this page is in search mode; text set while flagUnused
                // is false, as in onBackPressed, is ignored here.
                if (fragment != null && fragment.adapter != null && fragment.adapter.flagUnused) {
                    fragment.adapter.getFilter().filter(s.toString());
                    if (s.length() == 0) fragment.adapter.filteredItems = null;
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public DocumentFragment currentFragment() {
        Fragment fragment = pagerAdapter.getFragment(viewPager.getCurrentItem());
        // Yields null when no page object exists at that index or it is not a DocumentFragment, so
        // every caller checks for null before touching the adapter.
        return fragment instanceof DocumentFragment ? (DocumentFragment) fragment : null;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_documents, menu);
        this.menu = menu;
        showDefaultMenu();
        return true;
    }

    public void showDefaultMenu() {
        if (menu == null) return;
        menu.findItem(R.id.search).setVisible(true);
        menu.findItem(R.id.view).setVisible(true);
        // The icon shows the mode a tap switches to: in tile mode it is the list icon, in list
        // mode the tile icon.
        menu.findItem(R.id.view).setIcon(settings.isTileMode() ? R.drawable.ic_view_list : R.drawable.ic_view_tile);
        menu.findItem(R.id.sort).setVisible(true);
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    /** Selection mode: the default actions go; the select/deselect action is set by show*Icon. */
    public void setupToolbarMenu() {
        if (menu == null) return;
        menu.findItem(R.id.search).setVisible(false);
        menu.findItem(R.id.view).setVisible(false);
        menu.findItem(R.id.sort).setVisible(false);
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    public void showSelectIcon() {
        if (menu == null) return;
        menu.findItem(R.id.select_all).setVisible(true);
        menu.findItem(R.id.un_select_all).setVisible(false);
    }

    public void showDeselectIcon() {
        if (menu == null) return;
        menu.findItem(R.id.select_all).setVisible(false);
        menu.findItem(R.id.un_select_all).setVisible(true);
    }

    public void setSelectionCount(int count) {
        // For a count of 3 the title reads "3 " followed by the selected string.
        toolbar.setTitle(count + " " + getString(R.string.selected));
    }

    /** Back to the tabbed pages after selection mode ends. */
    public void showPager() {
        searchBar.setVisibility(View.GONE);
        searchIcon.setVisibility(View.GONE);
        tabLayout.setVisibility(View.VISIBLE);
        viewPager.setPagingEnabled(true);
        toolbar.setElevation(0f);
        showDefaultMenu();
    }

    /** The search keeps to one page: the tabs go and swiping is off. */
    public void hidePager() {
        tabLayout.setVisibility(View.GONE);
        viewPager.setPagingEnabled(false);
        // 4dp is turned into pixels for this display; at a density of 2.0 that is 8px. showPager
        // sets it back to 0 when the tabs return.
        toolbar.setElevation(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4f, getResources().getDisplayMetrics()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        DocumentFragment fragment = currentFragment();
        if (itemId == R.id.search) {
            // Search opens only with no load running, no UI lock and at least one item on the
            // page; otherwise the tap is still consumed and does nothing.
            if (!isLoading && !actionsLocked && fragment != null && fragment.adapter != null && fragment.adapter.getItemCount() > 0) {
                // Marks this page as searching; the text watcher, onBackPressed and
                // onActivityResult all read the flag.
                fragment.adapter.flagUnused = true;
                searchBar.setVisibility(View.VISIBLE);
                searchIcon.setVisibility(View.VISIBLE);
                // Set after flagUnused so the watcher runs the empty query and the search starts
                // from the unfiltered list.
                searchBar.setText("");
                searchBar.requestFocus();
                setupToolbarMenu();
                hidePager();
            }
            return true;
        } else if (itemId == R.id.view) {
            if (!isLoading && !actionsLocked) {
                // Flips the stored mode first, because applyTileMode and showDefaultMenu both read
                // it back from settings.
                settings.setTileMode(!settings.isTileMode());
                applyTileMode();
                showDefaultMenu();
            }
            return true;
        } else if (itemId == R.id.sort) {
            if (!isLoading && !actionsLocked && fragment != null && fragment.adapter != null && fragment.adapter.getItemCount() > 0) {
                showSortMenu();
            }
            return true;
        } else if (itemId == R.id.select_all) {
            // Select and deselect check only actionsLocked, not isLoading.
            if (!actionsLocked && fragment != null && fragment.adapter != null) {
                fragment.adapter.selectAll();
                // The title uses the adapter's item count as the number selected.
                setSelectionCount(fragment.adapter.getItemCount());
                showDeselectIcon();
                fragment.selectionBar.setVisibility(View.VISIBLE);
            }
            return true;
        } else if (itemId == R.id.un_select_all) {
            if (!actionsLocked && fragment != null && fragment.adapter != null) {
                fragment.adapter.clearSelection();
                setSelectionCount(0);
                showSelectIcon();
                fragment.selectionBar.setVisibility(View.GONE);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /** The sort choice of every page, kept under DOCS_SORT_TYPE_KEY; the current one is red. */
    public void showSortMenu() {
        PopupMenu popupMenu = new PopupMenu(this, findViewById(R.id.sort), Gravity.END);
        popupMenu.getMenuInflater().inflate(R.menu.counters_overflow, popupMenu.getMenu());
        String sortType = settings.prefs.getString("DOCS_SORT_TYPE_KEY", "default");
        // Maps the stored key to a popup position: "name" to 0, "size" to 1, "type" to 3, and
        // anything else, including "date" and the "default" fallback, to 2. The items in
        // counters_overflow must be in that order for the right one to turn red.
        int index = sortType.equals("name") ? 0 : sortType.equals("size") ? 1 : sortType.equals("type") ? 3 : 2;
        MenuItem current = popupMenu.getMenu().getItem(index);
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
        // Any item other than the four sort choices returns false, leaving the click unhandled.
        if (itemId == R.id.name) sortType = "name";
        else if (itemId == R.id.size) sortType = "size";
        else if (itemId == R.id.data) sortType = "date";
        else if (itemId == R.id.type) sortType = "type";
        else return false;
        // The choice is stored before any page sorts, and every attached page re-sorts, not just
        // the visible one.
        settings.editor.putString("DOCS_SORT_TYPE_KEY", sortType).apply();
        for (int i = 0; i < 6; i++) {
            Fragment fragment = pagerAdapter.getFragment(i);
            if (fragment instanceof DocumentFragment && ((DocumentFragment) fragment).adapter != null)
                ((DocumentFragment) fragment).adapter.sortItems();
        }
        return true;
    }

    /** Puts every page into the stored list/tile mode. */
    public void applyTileMode() {
        boolean tile = settings.isTileMode();
        for (int i = 0; i < 6; i++) {
            Fragment f = pagerAdapter.getFragment(i);
            if (!(f instanceof DocumentFragment)) continue;
            DocumentFragment page = (DocumentFragment) f;
            // Pages whose adapter or list is not ready yet are skipped, and so are pages already
            // in the wanted mode, so those are not rebuilt.
            if (page.adapter == null || page.recyclerView == null || page.adapter.gridMode == tile) continue;
            page.adapter.setGridMode(tile);
            if (tile) {
                // Tile padding is half the spacing on each side and the full spacing at the
                // bottom; a spacing of 16 gives 8, 0, 8, 16.
                page.recyclerView.setPadding(page.gridSpacing / 2, 0, page.gridSpacing / 2, page.gridSpacing);
                // The adapter is set again before the layout manager is swapped, so the list
                // rebinds its views in the new mode.
                page.recyclerView.setAdapter(page.adapter);
                page.recyclerView.setLayoutManager(page.gridLayoutManager);
            } else {
                page.recyclerView.setPadding(0, 0, 0, page.listBottomPadding);
                page.recyclerView.setAdapter(page.adapter);
                page.recyclerView.setLayoutManager(page.linearLayoutManager);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 2342: back from locate (started by the page's popup menu with this activity as caller).
        if (requestCode == 2342) {
            DocumentFragment fragment = currentFragment();
            // If the page is still in selection mode on return, the toolbar goes back to the
            // search bar or the default state, matching flagUnused.
            if (fragment != null && fragment.adapter != null && fragment.adapter.selectionMode) {
                if (fragment.adapter.flagUnused) fragment.showSearchBar(toolbar, this);
                else fragment.restoreDefaultToolbar(toolbar, this);
            }
            // Re-applies tiles only if the stored mode changed while the locate screen was open.
            if (gridMode != settings.isTileMode()) applyTileMode();
            showDefaultMenu();
            // showDefaultMenu has just shown the default actions; a page still searching hides
            // them again.
            if (fragment != null && fragment.adapter != null && fragment.adapter.flagUnused) setupToolbarMenu();
        }
    }

    @Override
    public void onBackPressed() {
        DocumentFragment fragment = currentFragment();
        if (fragment != null && fragment.adapter != null) {
            if (fragment.adapter.selectionMode) {
                if (fragment.adapter.flagUnused) fragment.showSearchBar(toolbar, this);
                else fragment.restoreDefaultToolbar(toolbar, this);
                return;
            }
            if (fragment.adapter.flagUnused) {
                // The flag is cleared before the text, so the watcher skips this empty query;
                // filteredItems and the redraw are therefore handled by hand here.
                fragment.adapter.flagUnused = false;
                searchBar.setText("");
                fragment.adapter.filteredItems = null;
                fragment.adapter.notifyDataSetChanged();
                showPager();
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The UI lock is released whenever the screen comes back to the foreground; isLoading is
        // left as it is.
        actionsLocked = false;
    }
}
