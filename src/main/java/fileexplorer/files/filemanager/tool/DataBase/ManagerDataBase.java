/*
 * Gives the app one shared Room database, "manager_database", holding the FileItem2 and ScanItem
 * tables. getInstance builds it on the first call and returns the same object afterwards. The
 * favourites DAO is built by hand and cached per database object, while Room supplies the scan DAO
 * from the abstract method.
 */
package fileexplorer.files.filemanager.tool.DataBase;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.favorites.dao.FavFileDao;
import app.favorites.dao.FavFileDaoImpl;
import app.model.FileItem2;

import scan.ScanDao;
import scan.ScanItem;

/**
 * The app's database: favourites and recycle-bin rows (fav_files_table, read and written by the
 * recovered FavFileDaoImpl) and the scan table.
 */
@Database(entities = {FileItem2.class, ScanItem.class}, version = 1, exportSchema = false)
public abstract class ManagerDataBase extends RoomDatabase {
    public static ManagerDataBase instance;
    private FavFileDao favFileDao;

    public static synchronized ManagerDataBase getInstance(Context context) {
        if (instance == null) {
            // Built from the application context so the static instance holds no activity;
            // main-thread queries are allowed, so callers may use the DAOs from UI code.
            instance = Room.databaseBuilder(context.getApplicationContext(), ManagerDataBase.class, "manager_database")
                    .allowMainThreadQueries()
                    .build();
        }
        return instance;
    }

    // Synchronized like getInstance, so two threads asking at once still share one FavFileDaoImpl
    // bound to this database.
    public synchronized FavFileDao favFileDao() {
        if (favFileDao == null) {
            favFileDao = new FavFileDaoImpl(this);
        }
        return favFileDao;
    }

    public abstract ScanDao scanDao();
}
