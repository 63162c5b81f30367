package ranges;

/** The indices first to last, both included; empty when last is below first. */
public final class IndexRange {
    public final int first;
    public final int last;

    /**
     * The constructor does not check its bounds. For example, (3, 2) is the empty range at index
     * 3.
     */
    public IndexRange(int first, int last) {
        this.first = first;
        this.last = last;
    }
}
