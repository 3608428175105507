/*
 * Checks the more screen opened from the home screen's more tile: each row must start the expected
 * screen or intent, and the remove-ads row starts nothing. The language row is started for a
 * result, and its outcome decides whether the more screen stays open. On RESULT_OK the more screen
 * finishes and starts the home screen again in the stored language; on a cancel it stays open.
 * Singletons are reset before each test, and the default locale is restored after each.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MoreActivityTest {
    private Application app;
    /**
     * The JVM default locale as it was before the test.
     */
    private Locale locale;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        locale = Locale.getDefault();
        // Clears the cached singletons so that each test starts without preferences or a database
        // from an earlier one.
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
        // Restores the default locale captured in setUp, so a locale set during a test cannot
        // affect later tests.
        Locale.setDefault(locale);
    }

    /** Home's more tile opens the more screen; that screen is returned. */
    private MoreActivity openFromHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.home_more).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MoreActivity.class, next).setup().get();
    }

    private Intent click(MoreActivity more, int rowId) {
        more.findViewById(rowId).performClick();
        // Returns the next activity the application recorded as started, or null if the click
        // started none.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void eachRowOpensWhatItOpens() {
        MoreActivity more = openFromHome();
        // No music is playing, so the mini-player bar stays hidden.
        assertEquals(View.GONE, more.findViewById(R.id.mini_player_layout).getVisibility());

        // Each row is checked in turn; every click consumes one recorded start, so the order of
        // rows does not matter.
        assertEquals(SettingsActivity.class.getName(), click(more, R.id.rl_more_2).getComponent().getClassName());
        assertEquals(RecycleActivity.class.getName(), click(more, R.id.rl_more_3).getComponent().getClassName());

        Intent share = click(more, R.id.rl_more_4);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent shared = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        // The share text must end with the app's own package id.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("id=" + app.getPackageName()));

        Intent rate = click(more, R.id.rl_more_5);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // Rating opens the store's details page for this app's package.
        assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(), rate.getDataString());

        Intent feedback = click(more, R.id.rl_more_6);
        assertEquals(Intent.ACTION_SENDTO, feedback.getAction());
        assertEquals("mailto:" + more.getString(R.string.support_email), feedback.getDataString());

        Intent privacy = click(more, R.id.rl_more_7);
        assertEquals(PrivacyTermsActivity.class.getName(), privacy.getComponent().getClassName());
        assertEquals("privacy", privacy.getStringExtra("url_type"));

        Intent terms = click(more, R.id.rl_more_8);
        assertEquals(PrivacyTermsActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals("terms", terms.getStringExtra("url_type"));

        // Remove ads: the purchase offer buys nothing and opens no screen.
        assertNull(click(more, R.id.extra_row));

        Intent about = click(more, R.id.r_more_row);
        assertEquals(Intent.ACTION_VIEW, about.getAction());
        assertEquals("https://publisher.example/", about.getDataString());

        more.findViewById(R.id.rl_more_1).performClick();
        // The language row is the only one started for a result, so it is read from the activity's
        // result queue, not from the application.
        ShadowActivity.IntentForResult language = shadowOf(more).getNextStartedActivityForResult();
        assertEquals(LanguageSelectionActivity.class.getName(), language.intent.getComponent().getClassName());
        assertEquals(8782, language.requestCode);
        // Starting the language screen alone must not close the more screen.
        assertFalse(more.isFinishing());
    }

    @Test
    public void languageScreenStoresTheChoiceAndHomeRestartsInIt() {
        MoreActivity more = openFromHome();
        more.findViewById(R.id.rl_more_1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(more).getNextStartedActivityForResult();

        LanguageSelectionActivity language = Robolectric.buildActivity(LanguageSelectionActivity.class, started.intent).setup().get();
        language.findViewById(R.id.lang_row_2).performClick(); // Portuguese (Brazil)
        shadowOf(language).clickMenuItem(R.id.action_done_language);

        assertTrue(language.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(language).getResultCode());
        // Choosing the second language row and pressing done stores the tag "pt-rBR".
        assertEquals("pt-rBR", AppPreferences.getInstance(app).getLanguage());
        // Clears earlier starts so that the next started activity can only come from the more
        // screen's result handling.
        shadowOf(app).clearNextStartedActivities();
        // Delivers RESULT_OK by hand, since Robolectric does not return the language screen's
        // result on its own.
        shadowOf(more).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertTrue(more.isFinishing());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // The restarted home screen is marked with isLanguageChanged set to true.
        assertTrue(next.getBooleanExtra("isLanguageChanged", false));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        // The stored "pt-rBR" tag must come out as the locale pt-BR in the new home screen's
        // configuration.
        assertEquals(new Locale("pt", "BR"), home.getResources().getConfiguration().getLocales().get(0));
    }

    @Test
    public void returningFromTheLanguageScreenWithoutAChangeKeepsMoreOpen() {
        MoreActivity more = openFromHome();
        more.findViewById(R.id.rl_more_1).performClick();
        ShadowActivity.IntentForResult started = shadowOf(more).getNextStartedActivityForResult();

        // A cancelled result must leave the more screen open, unlike RESULT_OK.
        shadowOf(more).receiveResult(started.intent, Activity.RESULT_CANCELED, null);

        assertFalse(more.isFinishing());
    }
}
