package app.favorites.dao;

import o0.k_2;
import o0.p_2;

public final class FavFileUpdateNameQuery extends p_2 {
    public FavFileUpdateNameQuery(k_2 actionController) {
        super(actionController);
    }

    @Override
    public final String c() {
        // file_Path is compared with LIKE, so % and _ in the path act as wildcards.
        return "UPDATE fav_files_table SET file_Name=? WHERE file_Path LIKE ?";
    }
}
