package app.ui3;

/**
 * One choice row of the job filter dialog. selected drives the row's check mark and is rewritten
 * whenever a tap changes the filter.
 */
public final class FilterOption {
    public final int id;
    public final String title;
    public boolean selected;

    public FilterOption(int id, String title, boolean selected) {
        this.id = id;
        this.title = title;
        this.selected = selected;
    }
}
