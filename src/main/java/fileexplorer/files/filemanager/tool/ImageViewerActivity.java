/*
 * Builds a pager of images from the shared selection list, opens it on the image the intent names,
 * and keeps the title on the current page's file name. Page rows live either in the adapter's
 * items (FileItem rows) or in its fallbackItems (FileItem2 rows), and current(i) reads items
 * whenever it is non-null, so every lookup and removal must go through that same list. Share and
 * delete are each guarded by a flag, so a second tap is ignored while the flag is set. Deleted
 * paths collect in deletedList, which onBackPressed hands back to the caller, whether the user
 * leaves or the last page is removed.
 */
package fileexplorer.files.filemanager.tool;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;
import com.bumptech.glide.Glide;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import app.files.ImagePagerAdapter;
import app.handlers.ShareOrDateErrorTask;
import app.model.FileItem2;
import app.models.FileItem;
import app.selection.SelectionHolder;
import app.settings.AppPreferences;
import app.settings.FormatUtils;

/**
 * Full-screen image viewer (used when the image-viewer setting is on). The pages are the images of
 * the list the caller left in SelectionHolder (recent-list rows when isMultiObject is set); a tap
 * shows or hides the bars. The bottom bar shares, deletes (to the recycle bin or for good) and shows
 * details of the current image. The result (RESULT_OK) carries the deleted paths in deletedList.
 */
public class ImageViewerActivity extends BaseActivity {
    public static final int REQUEST_CODE = 4986;

    public AppPreferences prefs;
    public View headerView;
    public View footerView;
    public View overlayView;
    public View sideView;
    public TextView titleView;
    public ViewPager viewPager;
    public ImagePagerAdapter pagerAdapter;
    /** The delete's progress dialog while it is up. */
    public AlertDialog pendingAction;
    public ProgressBar progressBar;
    /**
     * Reset to 0 each time showProgressDialog opens, together with the progress bar's maximum of
     * 1.
     */
    public int progressCount;
    public TextView progressText;
    public TextView percentText;
    /**
     * Set on the first delete tap; while it is true, further delete taps do nothing.
     */
    public boolean isCheckingFile;
    /**
     * Set when a share starts and cleared in onResume, so a second share can start only after the
     * viewer is resumed.
     */
    public boolean isSharing;
    /**
     * Paths of removed pages in deletion order; returned to the caller as the deletedList extra.
     */
    public ArrayList<String> deletedList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_image_viewer;
    }

    @Override
    public void init() {
        prefs = AppPreferences.getInstance(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerView = findViewById(R.id.viewer_header);
        footerView = findViewById(R.id.viewer_footer);
        overlayView = findViewById(R.id.viewer_overlay);
        sideView = findViewById(R.id.viewer_side);
        titleView = findViewById(R.id.viewer_title);
        viewPager = findViewById(R.id.viewer_pager);

        Intent intent = getIntent();
        // The image the user opened; when it is absent, the pager starts at page 0.
        FileItem2 opened = (FileItem2) intent.getSerializableExtra("Serializable_Extra");
        // Raw list shared through the SelectionHolder singleton; rows of other types are filtered
        // out below, and a null list leaves the pager empty unless an opened image is given.
        ArrayList list = SelectionHolder.getInstance().items;
        pagerAdapter = new ImagePagerAdapter();
        pagerAdapter.context = this;
        pagerAdapter.inflater = LayoutInflater.from(this);
        pagerAdapter.host = this;
        int start = 0;
        // Multi-object mode keeps FileItem rows with viewType 1 and fileType 11 in items;
        // otherwise FileItem2 rows with fileType 11 go into fallbackItems.
        if (intent.getBooleanExtra("isMultiObject", false)) {
            pagerAdapter.items = new ArrayList<>();
            if (list != null) {
                for (Object row : list) {
                    if (row instanceof FileItem && ((FileItem) row).viewType == 1 && ((FileItem) row).fileType == 11) {
                        pagerAdapter.items.add((FileItem) row);
                    }
                }
            }
        } else {
            pagerAdapter.fallbackItems = new ArrayList<>();
            if (list != null) {
                for (Object row : list) {
                    if (row instanceof FileItem2 && ((FileItem2) row).fileType == 11) {
                        pagerAdapter.fallbackItems.add((FileItem2) row);
                    }
                }
            }
        }
        // With no matching rows, the opened image alone becomes the only page; items is set to
        // null so that current() reads fallbackItems.
        if (pagerAdapter.getCount() == 0 && opened != null) {
            pagerAdapter.items = null;
            pagerAdapter.fallbackItems = new ArrayList<>();
            pagerAdapter.fallbackItems.add(opened);
        }
        // Finds the opened image by path to pick the starting page; if no page matches, start
        // stays 0. For example, pages a, b, c with b opened give start 1.
        for (int i = 0; opened != null && i < pagerAdapter.getCount(); i++) {
            if (current(i).filePath.equals(opened.filePath)) {
                start = i;
                break;
            }
        }
        // The adapter must be set before setCurrentItem, and showTitle reads the current item, so
        // it runs after both.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(start);
        showTitle();
        // Later page changes update the title; the first page got its title from the direct call
        // above.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showTitle();
            }
        });

        findViewById(R.id.viewer_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        findViewById(R.id.viewer_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isSharing) {
                    isSharing = true;
                    ArrayList<Uri> uris = new ArrayList<>();
                    // Shares the current page's file as a content URI built by FileProvider with
                    // this authority string.
                    uris.add(FileProvider.getUriForFile(ImageViewerActivity.this, "fileexplorer.files.filemanager.tool.myfileprovider",
                            new File(current(viewPager.getCurrentItem()).filePath)));
                    new ShareOrDateErrorTask(ImageViewerActivity.this, uris, 0).run();
                }
            }
        });
        findViewById(R.id.viewer_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isCheckingFile) {
                    isCheckingFile = true;
                    // Starts the delete flow on a new thread, passing this activity and 4 to
                    // DispatchRunnable.
                    new Thread(new app.installation.DispatchRunnable(ImageViewerActivity.this, 4)).start();
                }
            }
        });
        findViewById(R.id.viewer_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDetails(current(viewPager.getCurrentItem()));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Returning to the viewer re-enables the share button.
        isSharing = false;
    }

    /** The image on page i. */
    public FileItem2 current(int i) {
        // The index i must be valid for the list in use, or get throws IndexOutOfBoundsException.
        return pagerAdapter.items != null ? pagerAdapter.items.get(i) : pagerAdapter.fallbackItems.get(i);
    }

    public void showTitle() {
        // Guards an empty pager, where current() would throw.
        if (pagerAdapter.getCount() > 0) {
            titleView.setText(current(viewPager.getCurrentItem()).fileName);
        }
    }

    public void showDetails(FileItem2 item) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dialog_details, null);
        builder.setView(view);
        ImageView typeImage = view.findViewById(R.id.type_image);
        typeImage.setScaleType(ImageView.ScaleType.FIT_XY);
        // Glide loads the image file itself into the type icon, and FIT_XY stretches it to the
        // view.
        Glide.with(this).load(item.filePath).into(typeImage);
        ((TextView) view.findViewById(R.id.file_name_tv)).setText(item.fileName);
        ((TextView) view.findViewById(R.id.tv_size_val)).setText(FormatUtils.formatFileSize(item.fileSize));
        ((TextView) view.findViewById(R.id.tv_path_val)).setText(item.filePath);
        ((TextView) view.findViewById(R.id.tv_date)).setText(new SimpleDateFormat("MMM dd,yyyy").format(item.modifiedTime));
        ((TextView) view.findViewById(R.id.tv_modified_val)).setText(new SimpleDateFormat("HH:mm MMM dd,yyyy").format(item.modifiedTime));
        final AlertDialog dialog = builder.create();
        // The window background is made transparent, so only the inflated layout's own drawing
        // shows.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        view.findViewById(R.id.ok_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Progress dialog of the delete; it stays up until the page is taken out. */
    public void showProgressDialog(String title) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.delete_progress_dialog, null);
        builder.setView(view);
        percentText = view.findViewById(R.id.per_tv);
        progressText = view.findViewById(R.id.total_tv);
        progressBar = view.findViewById(R.id.sp_progressbar);
        ((TextView) view.findViewById(R.id.delete_tv)).setText(title);
        progressCount = 0;
        progressBar.setMax(1);
        pendingAction = builder.create();
        pendingAction.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Not cancelable: back or an outside tap cannot close it, so code must dismiss it.
        pendingAction.setCancelable(false);
        pendingAction.show();
    }

    /** The current page's file was deleted: its page goes; with no page left the viewer closes. */
    public void removeCurrentPage(File file) {
        // The path is recorded before the list changes, so the caller learns of it even if the
        // viewer closes below.
        deletedList.add(file.getPath());
        // Removes the page on screen; file is used only for its path, so the caller must pass the
        // current page's file.
        int page = viewPager.getCurrentItem();
        if (pagerAdapter.items != null) {
            pagerAdapter.items.remove(page);
        } else {
            pagerAdapter.fallbackItems.remove(page);
        }
        // Tells the pager that its list has shrunk.
        pagerAdapter.notifyDataSetChanged();
        // With no pages left, the viewer closes through onBackPressed, which also returns
        // deletedList.
        if (pagerAdapter.getCount() == 0) {
            onBackPressed();
        } else {
            showTitle();
        }
    }

    @Override
    public void onBackPressed() {
        // Back always reports RESULT_OK, even with an empty deletedList, so the caller can read
        // the extra in every case.
        Intent result = new Intent();
        result.putExtra("deletedList", deletedList);
        setResult(RESULT_OK, result);
        finish();
    }
}
