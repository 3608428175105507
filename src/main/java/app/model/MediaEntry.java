package app.model;

import java.io.Serializable;

/** One entry of a player's queue (music queue sheet, video playlist). */
public class MediaEntry implements Serializable {
    public String title;
    public String subtitle;
    public String path;
    public String artwork;
    /** True for the entry that is playing now. */
    public boolean current;

    public MediaEntry(String title, String path, String artwork) {
        this.title = title;
        this.path = path;
        this.artwork = artwork;
    }
}
