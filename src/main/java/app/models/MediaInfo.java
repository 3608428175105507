package app.models;

/** A video's path and its formatted duration (StorageBrowserFragment.scanFolder). */
public final class MediaInfo {
    public final String path;
    public final String duration;

    public MediaInfo(String path, String duration) {
        this.path = path;
        this.duration = duration;
    }
}
