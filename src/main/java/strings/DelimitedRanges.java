package strings;

/** The parts of input between the matches of its delimiters. */
public final class DelimitedRanges {
    public final CharSequence input;
    public final DelimiterList delimiters;

    /**
     * The input is kept as given. Ranges are computed only while they are iterated.
     */
    public DelimitedRanges(CharSequence input, DelimiterList delimiters) {
        this.input = input;
        this.delimiters = delimiters;
    }
}
