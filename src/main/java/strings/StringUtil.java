package strings;

public final class StringUtil {
    /** True for an empty text or one of whitespace only. */
    public static final boolean isBlank(CharSequence text) {
        // text must not be null. An empty text counts as blank.
        for (int i = 0; i < text.length(); i++) {
            if (!Character.isWhitespace(text.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    /** The text without leading and trailing whitespace. */
    public static final CharSequence trim(CharSequence text) {
        int start = 0;
        int end = text.length();
        // Character.isWhitespace decides what is cut, so a no-break space stays.
        while (start < end && Character.isWhitespace(text.charAt(start))) {
            start++;
        }
        while (end > start && Character.isWhitespace(text.charAt(end - 1))) {
            end--;
        }
        return text.subSequence(start, end);
    }

    /** The first index at or after startIndex where other stands in text, or -1. */
    public static final int indexOf(CharSequence text, String other, int startIndex, boolean ignoreCase) {
        String string = text.toString();
        // A negative startIndex counts as 0. An empty other matches at startIndex while that is
        // within the length, for example at 2 in "ab". Past the length the result is -1.
        for (int index = Math.max(startIndex, 0); index <= string.length() - other.length(); index++) {
            if (string.regionMatches(ignoreCase, index, other, 0, other.length())) {
                return index;
            }
        }
        return -1;
    }
}
