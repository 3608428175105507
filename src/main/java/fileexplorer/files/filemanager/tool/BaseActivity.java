/*
 * Applies the language stored in AppPreferences to each screen and sets system-bar translucency,
 * then calls the subclass's init() and sets its layout. The locale is applied by wrapping the base
 * context in attachBaseContext, and on API 25 and below also by updating the resources in
 * onCreate. preferenceAdapter is assigned in attachBaseContext, which runs before onCreate, so
 * both steps can read it.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowInsetsControllerCompat;

import app.settings.AppPreferences;

import java.util.Locale;

/**
 * Base for screens whose language comes from AppPreferences; subclasses supply the layout and an
 * init() hook.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Assigned in attachBaseContext; it is null before that call.
     */
    public AppPreferences preferenceAdapter;

    @Override
    public final void attachBaseContext(Context originalContext) {
        // preferenceAdapter must be set before wrapLocale runs, because wrapLocale reads the field
        // rather than taking it as a parameter.
        AppPreferences preferenceAdapter2 = AppPreferences.getInstance(originalContext);
        preferenceAdapter = preferenceAdapter2;
        super.attachBaseContext(wrapLocale(originalContext));
    }

    /**
     * Returns null for a null context; otherwise it returns a configuration context using the
     * stored language, and it also changes the process-wide default Locale.
     */
    public final Context wrapLocale(Context context) {
        Context contextWrapper;
        if (context != null) {
            AppPreferences preferenceAdapter2 = preferenceAdapter;
            String language = preferenceAdapter2.getLanguage();
            System.out.println("LANG: " + language);
            // A code in resource-qualifier form ("pt-rBR") becomes the tag "pt-BR".
            Locale locale = Locale.forLanguageTag(language.replace("-r", "-"));
            Locale.setDefault(locale);
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            contextWrapper = context.createConfigurationContext(configuration);
        } else {
            contextWrapper = null;
        }
        return contextWrapper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState2) {
        super.onCreate(savedInstanceState2);

        // before API 27, fall back to translucent system bars
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O_MR1) {
            // Below API 23 both bars become translucent. From 23 to 26, only navigation becomes
            // translucent, and only when the navigation bar is not in its light appearance.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                Window window = getWindow();
                View decorView = getWindow().getDecorView();
                if (!new WindowInsetsControllerCompat(window, decorView).isAppearanceLightNavigationBars()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
        // init() runs before setContentView, so the views of getLayoutId() are not yet present
        // during it.
        init();

        // On API 25 and below the locale is also written into this activity's own resources with
        // updateConfiguration, before the layout is inflated.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            AppPreferences preferenceAdapter2 = this.preferenceAdapter;
            String language = preferenceAdapter2.getLanguage();
            System.out.println("LANG: " + language);
            String lang = language;
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            // Uses the same tag conversion as wrapLocale.
            conf.setLocale(Locale.forLanguageTag(lang.replace("-r", "-")));
            resources.updateConfiguration(conf, dm);
        }
        // Comes last, after init() and both locale steps.
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract void init();

}
