package profile;

/**
 * A row of a profile list as the list diffing sees it: key names the row, text and state are what
 * it shows. Two rows with the same key are the same row; it changed when its text or state did.
 */
public class ProfileRow {
    public final String key;
    public final int state;
    private final String text;

    public ProfileRow(String key, int state, String text) {
        this.key = key;
        this.state = state;
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
