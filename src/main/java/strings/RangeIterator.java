package strings;

import java.util.Iterator;
import java.util.NoSuchElementException;

import ranges.IndexRange;

/** Yields the ranges of a DelimitedRanges, the last one running to the end of the input. */
public final class RangeIterator implements Iterator {
    public final DelimitedRanges ranges;
    private int start;
    private int searchFrom;
    private boolean done;

    public RangeIterator(DelimitedRanges ranges) {
        this.ranges = ranges;
        this.start = ranges.delimiters.startIndex;
        this.searchFrom = start;
    }

    @Override
    public final boolean hasNext() {
        return !done;
    }

    @Override
    public final Object next() {
        if (done) {
            throw new NoSuchElementException();
        }
        CharSequence input = ranges.input;
        // Past the end nothing can match. This happens after an empty match at the last position.
        IndexRange match = searchFrom > input.length() ? null : ranges.delimiters.nextMatch(input, searchFrom);
        if (match == null) {
            done = true;
            // There is always a final range, even an empty one. For "a," split on "," the ranges
            // are (0, 0) and then (2, 1).
            return new IndexRange(start, input.length() - 1);
        }
        // For "a,b" split on ",", this range is (0, 0) and start moves to 2.
        IndexRange range = new IndexRange(start, match.first - 1);
        start = match.last + 1;
        // After an empty match the search moves on by one, or it would match there again.
        searchFrom = match.last < match.first ? start + 1 : start;
        return range;
    }
}
