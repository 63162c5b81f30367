/*
 * Records how a MethodResult was settled: kind names the callback used, value keeps a success
 * result and code an error code; error messages and details are dropped.
 */
package de.bridelio.work_timer;

import result.MethodResult;

/** The Dart side's end of a call: records the reply. */
final class Reply implements MethodResult {
    String kind;
    Object value;
    String code;

    @Override
    public void success(Object result) {
        kind = "success";
        value = result;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        kind = "error";
        code = errorCode;
    }

    @Override
    public void notImplemented() {
        kind = "notImplemented";
    }
}
