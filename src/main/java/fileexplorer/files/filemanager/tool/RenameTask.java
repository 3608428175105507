/*
 * Renames the file or folder at a given adapter position on the video screen and then updates the
 * UI on the main thread. A folder is renamed with File.renameTo, and its result is shown inline. A
 * file keeps its original extension and is renamed only when the target name does not exist yet.
 * After a successful file rename the database record is updated, and the result goes to
 * RenameCompleteRunnable. An existing target is reported through RenameFailureRunnable instead.
 */
package fileexplorer.files.filemanager.tool;

import android.os.Build;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import handlers.RenameCompleteRunnable;

import app.storage.StorageUtils;

import operations.FileOperation;

import androidx.documentfile.provider.DocumentFile;

import tasks.RenameFailureRunnable;

import app.model.FileItem2;

import java.io.File;

import app.util.PathUtils;

public final class RenameTask implements Runnable {
  /**
   * The last argument becomes scopedAccess. On API levels below 30 it decides whether a file on
   * removable storage is renamed through a DocumentFile.
   */
  public RenameTask(VideoActivity activity, File file,  String newFileName, int position, EditText fileNameText, AlertDialog dialog, boolean z) {
    this.activity = activity;
    this.file = file;
    this.newName = newFileName;
    this.position = position;
    this.nameField = fileNameText;
    this.dialog = dialog;
    this.scopedAccess = z;
  }

  public final VideoActivity activity;

  public final File file;

  public final String newName;

  public final int position;

  public final EditText nameField;

  public final AlertDialog dialog;

  public final boolean scopedAccess;

  @Override
  public final void run() {
    // A folder takes the new name exactly as typed, with no extension added, and the boolean from
    // renameTo decides which toast is shown.
    if (this.file.isDirectory()) {
      final String dirPath = PathUtils.concat(this.file.getParentFile().getAbsolutePath(), "/", this.newName);
      final boolean renamed = this.file.renameTo(new File(dirPath));

      this.activity.runOnUiThread(new Runnable() {
        public final void run() {
          if (renamed) {
            Toast.makeText(RenameTask.this.activity.getApplicationContext(), RenameTask.this.activity.getString(2131952283), 0).show();
            // The adapter entry changes only on success: its name comes from the text field and
            // its path from dirPath.
            RenameTask.this.activity.adapter.items.get(RenameTask.this.position).fileName = RenameTask.this.nameField.getText().toString();
            RenameTask.this.activity.adapter.items.get(RenameTask.this.position).filePath = dirPath;
          } else {
            Toast.makeText(RenameTask.this.activity.getApplicationContext(), RenameTask.this.activity.getString(2131952213), 0).show();
          }
          RenameTask.this.dialog.dismiss();
          // The view is reapplied and the items are re-sorted whether or not the rename succeeded.
          if (RenameTask.this.activity.adapter.flagUnused) {
            RenameTask.this.activity.applyFlaggedView();
          } else {
            RenameTask.this.activity.applyDefaultView();
          }
          RenameTask.this.activity.adapter.sortItems();
        }
      });
      return;
    }
    String dir = this.file.getParentFile().getAbsolutePath();
    // The extension runs from the last dot, dot included. For example, "clip.v1.mp4" gives ".mp4",
    // so the new name "holiday" becomes "holiday.mp4". A name without a dot gives "".
    String ext = this.file.getName().lastIndexOf(".") >= 0 ? this.file.getName().substring(this.file.getName().lastIndexOf(".")) : "";
    String newPath = PathUtils.concat(dir, "/", this.newName, ext);
    final File newFile = new File(newPath);
    if (!newFile.exists()) {
      boolean result;
      if (Build.VERSION.SDK_INT < 30) {
        String oldPath = this.file.getPath();
        // Here the rename goes through the DocumentFile returned by FileOperation.fromFile, and
        // DocumentFile.renameTo takes only the bare name. A null DocumentFile counts as a failure.
        if (this.scopedAccess && oldPath.contains(StorageUtils.getRemovableStoragePath(this.activity))) {
          DocumentFile copyCallback = FileOperation.fromFile(this.file, false, this.activity);
          result = (copyCallback != null) ? copyCallback.renameTo(newFile.getName()) : false;
        } else {
          result = this.file.renameTo(newFile);
        }
      } else {
        result = this.file.renameTo(newFile);
      }

      // The item is read before the database update, so its filePath is still the old path, which
      // serves as the lookup key.
      FileItem2 item = this.activity.adapter.items.get(this.position);

      // The database changes only after a successful rename and only if a record exists for the
      // old path. The path is always updated, but the name (field text plus extension) is written
      // only when the stored name is non-null.
      if (result && this.activity.database.favFileDao().getByPath(item.filePath) != null) {
        if ((this.activity.database.favFileDao().getByPath(item.filePath).fileName) != null)
          this.activity.database.favFileDao().updateName(item.filePath, this
              .nameField.getText().toString() + ext);
        this.activity.database.favFileDao().updatePath(item.filePath, newPath);
      }
      // The adapter and dialog updates for a file rename are left to RenameCompleteRunnable, which
      // receives every value it needs.
      this.activity.runOnUiThread(new RenameCompleteRunnable(this, result, this.file, this.scopedAccess, newFile, this.position, this.nameField, ext, newPath, this.dialog));
      return;
    }
    this.activity.runOnUiThread(new RenameFailureRunnable(this, 5));
  }
}
