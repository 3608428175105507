package scan;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/** One row of the scan table: whether a media scan has finished. */
@Entity(tableName = "scan_table")
public class ScanItem {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public boolean scanned;
}
