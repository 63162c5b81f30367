// Stand-in for Flutter's method-channel result under the name that the handlers take; it is
// the same reply as ResultCallback, with notImplemented for a method that no handler knows.
package result;

public interface MethodResult extends ResultCallback {
    void notImplemented();
}
