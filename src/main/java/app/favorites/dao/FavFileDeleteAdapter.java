/*
 * Supplies the delete statement used by FavFileDaoImpl.delete and deleteAll. Rows are matched on
 * id alone, the one value bound into the single placeholder, so an item's other fields never
 * affect which row goes.
 */
package app.favorites.dao;

import app.model.FileItem2;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.RoomDatabase;

import androidx.sqlite.db.SupportSQLiteStatement;

public final class FavFileDeleteAdapter extends EntityDeletionOrUpdateAdapter<FileItem2> {
    public FavFileDeleteAdapter(RoomDatabase database) {
        super(database);
    }

    @Override
    public final void bind(SupportSQLiteStatement sqliteStatement, FileItem2 fileItem2) {
        sqliteStatement.bindLong(1, fileItem2.id);
    }

    @Override
    public final String createQuery() {
        return "DELETE FROM `fav_files_table` WHERE `id` = ?";
    }
}
