package app.models;

/** One breadcrumb of PathAdapter: a folder's name and its absolute path. */
public final class FolderItem {
    public final String name;
    public final String path;

    public FolderItem(String name, String path) {
        this.name = name;
        this.path = path;
    }
}
