package app.actions;

/**
 * UI-thread step for one item moved to the recycle bin: removes its row (position in the shown
 * list; sourcePosition in items while a filter is active) and advances the progress dialog. Kind
 * 1 targets a FileBrowserFragment, kind 2 a DocumentFragment. The same step as ProgressUpdate does
 * for the images and videos pages.
 */
public final class BinProgressUpdate implements Runnable {
    public final int position;
    public final int sourcePosition;
    public final int kind;
    public final Object fragment;

    public BinProgressUpdate(int position, int sourcePosition, int kind, Object fragment) {
        this.position = position;
        this.sourcePosition = sourcePosition;
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            FileBrowserFragment page = (FileBrowserFragment) fragment;
            removeRow(page.adapter);
            page.processedCount++;
            page.operationProgress.setProgress(page.processedCount);
            page.countText.setText(page.processedCount + "/" + page.operationProgress.getMax());
            page.percentText.setText((int) ((float) page.processedCount / (float) page.operationProgress.getMax() * 100f) + "%");
        } else {
            DocumentFragment page = (DocumentFragment) fragment;
            removeRow(page.adapter);
            page.processedCount++;
            page.progressBar.setProgress(page.processedCount);
            page.progressCountText.setText(page.processedCount + "/" + page.progressBar.getMax());
            page.progressPercentText.setText((int) ((float) page.processedCount / (float) page.progressBar.getMax() * 100f) + "%");
        }
    }

    private void removeRow(app.files.FileListAdapter3 adapter) {
        if (adapter.filteredItems != null) {
            if (position >= 0 && position < adapter.filteredItems.size()) adapter.filteredItems.remove(position);
            if (sourcePosition >= 0 && sourcePosition < adapter.items.size()) adapter.items.remove(sourcePosition);
        } else if (position >= 0 && position < adapter.items.size()) {
            adapter.items.remove(position);
        }
        adapter.notifyDataSetChanged();
    }
}
