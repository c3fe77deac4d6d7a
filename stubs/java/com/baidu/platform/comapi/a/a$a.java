/*
 * Stand-in for a Baidu map SDK internal (the SDK cannot be had here): the result callback that
 * src/main/java/com/baidu/platform/comapi/a/b.java hands a request's outcome to.
 */
package com.baidu.platform.comapi.a;

import com.baidu.mapapi.http.HttpClient;

interface a$a {
    void a(HttpClient.HttpStateError error);

    void a(String result);
}
