/*
 * Saves PNG images of views for visual checks in tests: capture draws one view, captureScreen
 * paints every root window the window manager holds onto one canvas, and both pass the bitmap to
 * write, which picks the output folder and encodes the file.
 */
package fileexplorer.files.filemanager.tool;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * PNG screenshots under Robolectric's native graphics (@GraphicsMode(NATIVE)): views are drawn
 * with View.draw into a Bitmap and written with Bitmap.compress to target/screenshots/NAME.png.
 */
public final class Screenshots {
    private Screenshots() {}

    /** One view (e.g. activity.getWindow().getDecorView()). */
    public static File capture(View view, String name) throws IOException {
        // The view must already be laid out; Bitmap.createBitmap throws for a zero width or
        // height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        // Pixels the view leaves unpainted would otherwise be transparent.
        bitmap.eraseColor(Color.WHITE);
        view.draw(new Canvas(bitmap));
        return write(bitmap, name);
    }

    /** The whole screen: every window (activity, dialogs, bottom sheets...) in z-order, with dim-behind. */
    public static File captureScreen(String name) throws IOException {
        WindowManagerGlobal wmg = WindowManagerGlobal.getInstance(); // hidden API: present in android-all
        String[] roots = wmg.getViewRootNames();
        // The first root window sets the canvas size; at least one window must be attached, or
        // roots[0] fails.
        View first = wmg.getRootView(roots[0]);
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth(), first.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        Canvas canvas = new Canvas(bitmap);
        for (String root : roots) {
            View v = wmg.getRootView(root);
            // Windows that are not visible or not yet laid out are skipped.
            if (v == null || v.getVisibility() != View.VISIBLE || v.getWidth() == 0) continue;
            if (v.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                    // Paints translucent black over everything drawn so far, beneath this window:
                    // a dimAmount of 0.6 gives alpha 153.
                    canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                }
            }
            int[] at = new int[2];
            // Each window is drawn at its screen position; save and restore keep the translation
            // from carrying into the next window.
            v.getLocationOnScreen(at);
            canvas.save();
            canvas.translate(at[0], at[1]);
            v.draw(canvas);
            canvas.restore();
        }
        return write(bitmap, name);
    }

    private static File write(Bitmap bitmap, String name) throws IOException {
        // The screenshots.dir system property can set the folder; the default is relative to the
        // working directory.
        File dir = new File(System.getProperty("screenshots.dir", "target/screenshots"));
        // The result is ignored because the folder may already exist; a real failure surfaces when
        // the stream opens.
        dir.mkdirs();
        File out = new File(dir, name + ".png");
        try (FileOutputStream os = new FileOutputStream(out)) {
            // PNG is lossless, so the quality argument has no effect; a false return is turned
            // into an IOException.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, os)) throw new IOException("compress failed");
        }
        System.out.println("screenshot: " + out.getAbsolutePath() + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        return out;
    }
}
