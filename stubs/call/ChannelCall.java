// Stand-in for Flutter's method call: the method's name and its arguments, as the Dart side
// sends them (a map from argument names to values, or null).
package call;

import java.util.Map;

public final class ChannelCall {
    public final String method;
    public final Map<String, ?> arguments;

    public ChannelCall(String method, Map<String, ?> arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    public Object argument(String key) {
        return arguments == null ? null : arguments.get(key);
    }
}
