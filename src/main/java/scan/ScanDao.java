/*
 * Room query that returns every scan_table row as a ScanItem.
 */
package scan;

import androidx.room.Dao;
import androidx.room.Query;

import java.util.List;

@Dao
public interface ScanDao {
    @Query("SELECT * FROM scan_table")
    List<ScanItem> getAll();
}
