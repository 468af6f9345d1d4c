package app.text;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular-expression searches over page text, case-insensitive and across lines.
 */
public final class RegexHelper {

    private RegexHelper() {
    }

    /** The given group of every match of pattern in text, in order. */
    public static ArrayList<String> matchGroups(int group, String text, String pattern) {
        ArrayList<String> found = new ArrayList<>();
        if (text == null) {
            return found;
        }
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text);
        while (matcher.find()) {
            String value = matcher.group(group);
            found.add(value != null ? value : "");
        }
        return found;
    }

    /** The given group of the first match of pattern in text; "" when there is none. */
    public static String matchGroup(int group, String text, String pattern) {
        if (text == null) {
            return "";
        }
        Matcher matcher = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(text);
        if (matcher.find()) {
            String value = matcher.group(group);
            return value != null ? value : "";
        }
        return "";
    }
}
