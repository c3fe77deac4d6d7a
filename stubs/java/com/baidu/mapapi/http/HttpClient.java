/*
 * Stand-in for the Baidu map SDK's HttpClient (the SDK cannot be had here): only the callback names
 * that src/main/java/com/baidu/platform/comapi/a/b.java, a piece of that SDK's internals, builds on.
 */
package com.baidu.mapapi.http;

public class HttpClient {
    public enum HttpStateError {
        NETWORK_ERROR, SERVER_ERROR
    }

    public static abstract class ProtoResultCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailed(HttpStateError error);
    }
}
