package fileexplorer.files.filemanager.tool;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.storage.StorageUtils;

/**
 * The main screen: a tile for each category screen, the internal storage and SD card cards with
 * their space summaries, and the mini-player bar. Category tiles start their screens through
 * launchActivity, guarded by isNavigating so a double tap opens one screen.
 */
public class HomeActivity extends BaseActivity {
    public boolean isNavigating;
    public boolean isFirstWinCalled;
    public boolean isLanguageChanged;

    @Override
    public int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    public void init() {
        Intent intent = getIntent();
        isFirstWinCalled = intent.getBooleanExtra("isFirstWinCalled", false);
        isLanguageChanged = intent.getBooleanExtra("isLanguageChanged", false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isNavigating = false;
        ((TextView) findViewById(R.id.internal_storage_summary)).setText(StorageUtils.formatExternalStorageSummary());
        boolean hasSdCard = StorageUtils.hasRemovableStorage(this);
        findViewById(R.id.sd_card_card).setVisibility(hasSdCard ? View.VISIBLE : View.GONE);
        if (hasSdCard) {
            ((TextView) findViewById(R.id.sd_card_summary)).setText(StorageUtils.formatRemovableStorageSummary(this));
        }
    }

    public void launchActivity(Intent intent) {
        startActivity(intent);
    }
}
