package app.favorites.dao;

import app.model.FileItem2;

import o0.d_2;
import o0.k_2;

import s0.f;

/**
 * Only the id is bound, so the other fields of the item never affect which row is deleted.
 */
public final class FavFileDeleteAdapter extends d_2<FileItem2> {
    public FavFileDeleteAdapter(k_2 actionController) {
        super(actionController);
    }

    @Override
    public final void e(f sqliteStatement, FileItem2 fileItem2) {
        sqliteStatement.l(1, fileItem2.id);
    }

    @Override
    public final String c() {
        return "DELETE FROM `fav_files_table` WHERE `id` = ?";
    }
}
