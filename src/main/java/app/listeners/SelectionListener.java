package app.listeners;

/** What a file/album list adapter reports to its screen about taps and selection. */
public interface SelectionListener {
    void onItemClick(int position);

    void onItemLongClick(int position);

    /** A row was selected or unselected while the list is in selection mode. */
    void onSelectionChanged();

    /** Storage lists (categories 8 and 9): true while the paste bar is shown; no long press then. */
    boolean isPasteMode();

    void onItemMenuClick(int position);
}
