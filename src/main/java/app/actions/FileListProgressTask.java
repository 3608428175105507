package app.actions;

/**
 * Worker of FileListFragment's move to the recycle bin (the delete dialog's OK with the bin on and
 * "delete for good" unticked); the twin of the other screens' move-to-bin tasks.
 */
public final class FileListProgressTask implements Runnable {
    public final FileListFragment fragment;

    public FileListProgressTask(FileListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.processSelection(true);
    }
}
