package com.zipoapps.premiumhelper.ui.splash;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Stand-in for the premium/ads library's splash screen (the library itself is not built here):
 * the user is not premium and no ad is shown. Once the subclass's onCreate has run, it hands on to
 * the app's main screen, named by the splash activity's "main_activity" meta-data in the manifest,
 * and finishes.
 */
public class PHSplashActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        try {
            Bundle meta = getPackageManager()
                    .getActivityInfo(new ComponentName(this, getClass()), PackageManager.GET_META_DATA).metaData;
            startActivity(new Intent().setClassName(this, meta.getString("main_activity")));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        finish();
    }
}
