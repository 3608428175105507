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

import f.g_2;

import java.util.Locale;

import o0.t1_2;

import preferences.PreferenceStore;

/**
 * Base for screens whose language comes from PreferenceStore; subclasses supply the layout and an
 * init() hook.
 */
public abstract class BaseActivity extends g_2 {
    public PreferenceStore preferenceAdapter;

    @Override
    public final void attachBaseContext(Context originalContext) {
        // Stored before wrapLocale reads it. attachBaseContext runs before onCreate, so the field
        // is set by then.
        PreferenceStore preferenceAdapter2 = PreferenceStore.getInstance(originalContext);
        preferenceAdapter = preferenceAdapter2;
        super.attachBaseContext(wrapLocale(originalContext));
    }

    /**
     * Returns a context configured with the saved language and also makes that language the JVM
     * default. A null context gives null.
     */
    public final Context wrapLocale(Context context) {
        Context contextWrapper;
        if (context != null) {
            PreferenceStore preferenceAdapter2 = preferenceAdapter;
            String language = preferenceAdapter2.getLanguage();
            System.out.println("LANG: " + language);
            Locale locale = new Locale(language);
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
            // translucent, and only when the chosen helper's a() returns false.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                Window window = getWindow();
                View decorView = getWindow().getDecorView();
                int sdk = Build.VERSION.SDK_INT;
                if (!(sdk >= Build.VERSION_CODES.R ? new t1_2.d_2(window)
                        : sdk >= Build.VERSION_CODES.O ? new t1_2.c_2(window, decorView)
                        : sdk >= Build.VERSION_CODES.M ? new t1_2.b_2(window, decorView) : new t1_2.a_2(window, decorView)).a()) {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                }
            }
        }
        // init() runs before setContentView, so views from getLayoutId() are not inflated yet.
        init();

        // Up to API 25, the activity's own resources are also updated in place with the saved
        // language.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
            PreferenceStore preferenceAdapter2 = this.preferenceAdapter;
            String language = preferenceAdapter2.getLanguage();
            System.out.println("LANG: " + language);
            String lang = language;
            Resources resources = getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            Configuration conf = resources.getConfiguration();
            conf.setLocale(new Locale(lang));
            resources.updateConfiguration(conf, dm);
        }
        // The layout is set last, after the locale handling, so inflated strings use the chosen
        // language.
        setContentView(getLayoutId());
    }

    public abstract int getLayoutId();

    public abstract void init();

}
