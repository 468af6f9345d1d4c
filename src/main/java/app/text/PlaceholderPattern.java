/*
 * Holds a non-greedy regex capturing the name in ${name} placeholders, plus a zero constant.
 */
package app.text;

import java.util.regex.Pattern;

public abstract class PlaceholderPattern {

    private static final Pattern PATTERN = Pattern.compile("\\$\\{(.*?)\\}");

    public static final int NONE = 0;
}
