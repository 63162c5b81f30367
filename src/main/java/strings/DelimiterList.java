package strings;

import java.util.List;

import ranges.IndexRange;

/** Delimiters to split at, searched from startIndex on. An empty delimiter matches at every position. */
public final class DelimiterList {
    public final int startIndex;
    public final List delimiters;

    public DelimiterList(int startIndex, List delimiters) {
        this.startIndex = startIndex;
        this.delimiters = delimiters;
    }

    /** The earliest match at or after from of any delimiter (the first listed wins a tie), or null. */
    public final IndexRange nextMatch(CharSequence input, int from) {
        IndexRange match = null;
        for (Object delimiter : delimiters) {
            // Each element must be a String, or the cast throws ClassCastException.
            String text = (String) delimiter;
            int index = StringUtil.indexOf(input, text, from, false);
            // The strict < keeps the delimiter listed earlier when two match at the same index.
            // For example, "," and ",," both at 4 keep ",".
            if (index >= 0 && (match == null || index < match.first)) {
                // An empty delimiter gives a range whose last is first - 1, for example (4, 3).
                match = new IndexRange(index, index + text.length() - 1);
            }
        }
        return match;
    }
}
