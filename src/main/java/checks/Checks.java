package checks;

public final class Checks {
    /** Called where a value was found null: throws IllegalArgumentException with the message. */
    public static final void checkNotNull(String message) {
        throw new IllegalArgumentException(message);
    }
}
