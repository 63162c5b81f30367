package collections;

import java.util.Collection;

public final class SequenceUtils {
    /** A collection's size, else 10 as a first capacity. */
    public static final int sizeOrDefault(Iterable iterable) {
        // This is only a sizing hint. A non-collection is not walked, so 10 may be too small or
        // too large.
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}
