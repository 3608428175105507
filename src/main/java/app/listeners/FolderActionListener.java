package app.listeners;

/** Breadcrumb bar callbacks of PathAdapter. */
public interface FolderActionListener {
    void onPathClick(int position);

    void onCloseClick();
}
