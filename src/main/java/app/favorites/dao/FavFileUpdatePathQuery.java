package app.favorites.dao;

import o0.k_2;
import o0.p_2;

public final class FavFileUpdatePathQuery extends p_2 {
    public FavFileUpdatePathQuery(k_2 actionController) {
        super(actionController);
    }

    @Override
    public final String c() {
        // file_Path is compared with LIKE, so % and _ in the old path act as wildcards.
        return "UPDATE fav_files_table SET file_Path=? WHERE file_Path LIKE ?";
    }
}
