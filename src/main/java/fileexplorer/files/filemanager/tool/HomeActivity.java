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
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        joinTile(R.id.home_settings, SettingsActivity.class);
        joinTile(R.id.home_more, MoreActivity.class);
        joinTile(R.id.home_downloads, DownloadActivity.class);
        joinTile(R.id.home_images, ImagesActivityNew.class);
        joinTile(R.id.home_documents, DocumentActivity.class);
        joinTile(R.id.home_apks, ApkActivityNew.class);
        joinTile(R.id.home_archives, ZipActivity.class);
        joinTile(R.id.internal_storage_card, StorageActivity.class);
        joinTile(R.id.sd_card_card, SdCardActivity.class);
        joinTile(R.id.home_recycle_bin, RecycleActivity.class);
        joinTile(R.id.home_favourites, FavouriteActivity.class);
        joinTile(R.id.home_recent, RecentActivity.class);
        findViewById(R.id.home_videos).setOnClickListener(new app.views.ClickHandler(this, 1));
        findViewById(R.id.home_music).setOnClickListener(new app.views.ActionClickHandler(this, 2));
    }

    /** A tile that opens its screen, guarded by isNavigating (as the videos tile's ClickHandler 1). */
    private void joinTile(int tileId, Class<?> screen) {
        findViewById(tileId).setOnClickListener(v -> {
            if (!isNavigating) {
                isNavigating = true;
                launchActivity(new Intent(this, screen));
            }
        });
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
