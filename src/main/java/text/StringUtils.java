package text;

/**
 * String building helpers shared by the message holders.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /** A builder holding first then second, for the caller to append more. */
    public static StringBuilder concat(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }
}
