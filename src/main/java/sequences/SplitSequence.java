/*
 * Wraps a DelimitedRanges so that each iterator call starts a fresh RangeIterator at the
 * delimiters' startIndex, which lets the sequence be walked repeatedly.
 */
package sequences;

import java.util.Iterator;

import strings.DelimitedRanges;
import strings.RangeIterator;

/** The ranges of a DelimitedRanges as an Iterable. */
public final class SplitSequence implements Iterable {
    public final DelimitedRanges ranges;

    public SplitSequence(DelimitedRanges ranges) {
        this.ranges = ranges;
    }

    @Override
    public final Iterator iterator() {
        return new RangeIterator(ranges);
    }
}
