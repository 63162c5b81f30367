package closeable;

import java.io.Closeable;

public final class CloseUtil {
    /** Closes after cause was thrown; a failure while closing is kept as suppressed by cause. */
    public static final void closeFinally(Closeable closeable, Throwable cause) {
        try {
            // cause must not be null. A failure to close never replaces cause and is only attached
            // to it.
            closeable.close();
        } catch (Throwable closeFailure) {
            cause.addSuppressed(closeFailure);
        }
    }
}
