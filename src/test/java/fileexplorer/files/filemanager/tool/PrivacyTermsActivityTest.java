/*
 * Checks that the privacy row in settings and the terms row in More each start
 * PrivacyTermsActivity, which loads its page into a WebView and titles its toolbar to match. The
 * open helper builds the source screen, clicks the row, checks the started intent and builds the
 * page from that same intent, so the page receives whatever extras the row set. setUp clears the
 * preference and database singletons, and tearDown closes a database if one was opened.
 */
package fileexplorer.files.filemanager.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.settings.AppPreferences;

import fileexplorer.files.filemanager.tool.DataBase.ManagerDataBase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTermsActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppPreferences.instance = null;
        ManagerDataBase.instance = null;
    }

    @After
    public void tearDown() {
        if (ManagerDataBase.instance != null) {
            ManagerDataBase.instance.close();
        }
    }

    /** Settings' privacy row and More's terms row give the page the screen loads. */
    private PrivacyTermsActivity open(Class<? extends android.app.Activity> from, int rowId) {
        // setup() runs the full create-start-resume sequence, so the row view exists with its
        // click handler attached before it is clicked.
        android.app.Activity screen = Robolectric.buildActivity(from).setup().get();
        screen.findViewById(rowId).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyTermsActivity.class.getName(), next.getComponent().getClassName());
        // The page is built from the captured intent, so the URL and title it shows come from the
        // row that was clicked.
        return Robolectric.buildActivity(PrivacyTermsActivity.class, next).setup().get();
    }

    @Test
    public void privacyRowLoadsThePrivacyPolicy() {
        PrivacyTermsActivity page = open(SettingsActivity.class, R.id.privacy_layout);

        WebView webView = page.findViewById(R.id.webview);
        // getLastLoadedUrl is the WebView shadow's record of the last load call, which lets the
        // chosen page be checked without rendering it.
        assertEquals("https://publisher.example/privacyPolicy.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.privacy_policy), ((Toolbar) page.findViewById(R.id.my_toolbar)).getTitle().toString());
    }

    @Test
    public void termsRowLoadsTheTermsAndBackCloses() {
        PrivacyTermsActivity page = open(MoreActivity.class, R.id.rl_more_8);

        WebView webView = page.findViewById(R.id.webview);
        assertEquals("https://publisher.example/term_condition.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(page.getString(R.string.terms_of_use), ((Toolbar) page.findViewById(R.id.my_toolbar)).getTitle().toString());

        // Back on the page finishes the activity rather than navigating inside the WebView.
        page.onBackPressed();
        assertTrue(page.isFinishing());
    }
}
