/*
 * Shows one row per language with a check image, and marks a row when it is tapped. The row index
 * is the shared key: the same i picks the language code, the row view and the check view from
 * three parallel arrays. onCreate wires the rows, then marks the stored language. The done action
 * writes the code at selectedIndex to the preferences, returns RESULT_OK and closes the screen.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import app.handlers.LanguageButtonListener;
import app.handlers.LanguageChoiceListener;
import app.handlers.LanguageClickListener;
import app.handlers.LanguageOptionClickListener;
import app.handlers.LanguageOptionListener;
import app.handlers.LanguageRowAltClickListener;
import app.handlers.LanguageRowClickListener;
import app.handlers.ToolbarActionClickListener;
import app.settings.AppPreferences;

/**
 * Language screen: one row per language (same order and codes as the settings language dialog),
 * the chosen row shows a check; the toolbar's done action stores the code in the preference that
 * BaseActivity.wrapLocale reads and closes the screen. Opened by the More screen for result 8782.
 */
public class LanguageSelectionActivity extends BaseActivity {
    public static final int DEFAULT_VALUE = 0;
    public static final int DEFAULT_INDEX = 0;

    /** Language codes by row index (order of the settings language dialog). */
    public static final String[] LANGUAGE_CODES = {"en", "es", "pt-rBR", "in", "ar", "fr", "ko", "nl", "pt",
            "tr", "ms", "zh", "ja", "de", "ru", "th", "vi"};
    /**
     * Parallel to LANGUAGE_CODES: the row at index i stands for LANGUAGE_CODES[i].
     */
    public static final int[] ROW_IDS = {R.id.lang_row_0, R.id.lang_row_1, R.id.lang_row_2, R.id.lang_row_3,
            R.id.lang_row_4, R.id.lang_row_5, R.id.lang_row_6, R.id.lang_row_7, R.id.lang_row_8, R.id.lang_row_9,
            R.id.lang_row_10, R.id.lang_row_11, R.id.lang_row_12, R.id.lang_row_13, R.id.lang_row_14,
            R.id.lang_row_15, R.id.lang_row_16};
    /**
     * Parallel to LANGUAGE_CODES and ROW_IDS; entry i holds the check image of row i.
     */
    public static final int[] CHECK_IDS = {R.id.lang_check_0, R.id.lang_check_1, R.id.lang_check_2,
            R.id.lang_check_3, R.id.lang_check_4, R.id.lang_check_5, R.id.lang_check_6, R.id.lang_check_7,
            R.id.lang_check_8, R.id.lang_check_9, R.id.lang_check_10, R.id.lang_check_11, R.id.lang_check_12,
            R.id.lang_check_13, R.id.lang_check_14, R.id.lang_check_15, R.id.lang_check_16};

    public AppPreferences prefs;
    /**
     * Index into LANGUAGE_CODES; selectLanguage sets it and the done action reads it.
     */
    public int selectedIndex;
    public ImageView[] checkViews;

    @Override
    public int getLayoutId() {
        return R.layout.activity_language_selection;
    }

    @Override
    public void init() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        prefs = AppPreferences.getInstance(this);
        Toolbar toolbar = findViewById(R.id.my_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // Sized from LANGUAGE_CODES, so CHECK_IDS must have at least as many entries (17).
        checkViews = new ImageView[LANGUAGE_CODES.length];
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            checkViews[i] = findViewById(CHECK_IDS[i]);
        }
        // One listener per row, in row order; some rows call selectLanguage directly and the
        // others get a handler object built with this activity and a number.
        View.OnClickListener[] listeners = {
                new LanguageOptionClickListener(this, 0),   // 0
                v -> selectLanguage(1),
                v -> selectLanguage(2),
                new LanguageButtonListener(this, 0),        // 3
                new LanguageOptionListener(this, 0),        // 4
                new LanguageChoiceListener(this, 0),        // 5
                new LanguageRowClickListener(this, 0),      // 6
                new LanguageRowAltClickListener(this, 0),   // 7
                v -> selectLanguage(8),
                new LanguageButtonListener(this, 1),        // 9
                new LanguageOptionListener(this, 1),        // 10
                new LanguageChoiceListener(this, 1),        // 11
                new LanguageRowClickListener(this, 1),      // 12
                new LanguageRowAltClickListener(this, 1),   // 13
                v -> selectLanguage(14),
                v -> selectLanguage(15),
                new LanguageClickListener(this, 0),         // 16
        };
        // Runs over ROW_IDS, so the listener array needs at least ROW_IDS.length entries.
        for (int i = 0; i < ROW_IDS.length; i++) {
            findViewById(ROW_IDS[i]).setOnClickListener(listeners[i]);
        }

        // Stays 0 ("en") when the stored code matches no entry or is null, because equals never
        // matches null. The match must be exact: a stored "pt" gives 8, not 2 ("pt-rBR").
        int current = 0;
        String language = prefs.getLanguage();
        for (int i = 0; i < LANGUAGE_CODES.length; i++) {
            if (LANGUAGE_CODES[i].equals(language)) {
                current = i;
            }
        }
        // Has to come after checkViews is filled, because selectLanguage sets the image of every
        // check view.
        selectLanguage(current);
    }

    /** Marks the row of the given index as chosen; the choice is stored by the done action. */
    public void selectLanguage(int index) {
        // The index must lie within LANGUAGE_CODES, because the done action reads
        // LANGUAGE_CODES[selectedIndex] without a check.
        selectedIndex = index;
        for (int i = 0; i < checkViews.length; i++) {
            checkViews[i].setImageResource(i == index ? R.drawable.ic_radio_checked : R.drawable.ic_radio_unchecked);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.language_menu, menu);
        MenuItem doneItem = menu.findItem(R.id.action_done_language);
        doneItem.getActionView().setOnClickListener(new ToolbarActionClickListener(this, 0, doneItem));
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_done_language) {
            // In this class the language preference is written only here; a tap on a row changes
            // only the mark.
            prefs.setLanguage(LANGUAGE_CODES[selectedIndex]);
            setResult(RESULT_OK);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
