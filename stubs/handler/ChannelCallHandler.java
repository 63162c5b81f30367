// Stand-in for Flutter's method-call handler: what a channel's handler implements.
package handler;

import call.ChannelCall;

import result.MethodResult;

public interface ChannelCallHandler {
    void onMethodCall(ChannelCall call, MethodResult result);
}
