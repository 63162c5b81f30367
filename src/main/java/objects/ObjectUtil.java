package objects;

public final class ObjectUtil {
    /** Null-safe equality: two nulls are equal. */
    public static final boolean areEqual(Object first, Object second) {
        // When first is not null the result is first.equals(second), so an asymmetric equals can
        // give a different answer if the arguments are swapped.
        return first == null ? second == null : first.equals(second);
    }
}
