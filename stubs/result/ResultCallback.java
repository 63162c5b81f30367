// Stand-in for Flutter's method-channel result (Flutter's embedding is not served here): the
// reply that a handler sends back to the Dart side.
package result;

public interface ResultCallback {
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);
}
