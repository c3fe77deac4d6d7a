/*
 * Stand-in for a Baidu map SDK internal (the SDK cannot be had here): the request whose answer
 * src/main/java/com/baidu/platform/comapi/a/b.java passes on. Only the member that file calls.
 */
package com.baidu.platform.comapi.a;

class a {
    /** The answer text of the request, as the result callback receives it. */
    static String access$1100(a request, String text) {
        return text;
    }
}
