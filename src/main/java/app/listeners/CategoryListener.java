package app.listeners;

/**
 * Told which row of a single-choice list was tapped.
 */
public interface CategoryListener {
    void onCategorySelected(int position);
}
