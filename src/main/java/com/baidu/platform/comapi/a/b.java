/*
 * Adapts an HTTP result callback: a failure passes its error straight to the held result callback,
 * while a success string is first run through access$1100 with the held request.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

class b extends HttpClient.ProtoResultCallback {
    final a$a a;
    final a b;

    b(a protoRequest, a$a resultCallback) {
        this.b = protoRequest;
        this.a = resultCallback;
    }

    @Override
    public void onFailed(HttpClient.HttpStateError httpStateError) {
        this.a.a(httpStateError);
    }

    @Override
    public void onSuccess(String str) {
        this.a.a(com.baidu.platform.comapi.a.a.access$1100(this.b, str));
    }
}
