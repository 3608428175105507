package app.models;

/**
 * One row of a single-choice list (the settings language dialog): its label and whether it is
 * the chosen one.
 */
public final class CheckItem {
    public String title;
    public boolean checked;

    public CheckItem(String title, boolean checked) {
        this.title = title;
        this.checked = checked;
    }
}
