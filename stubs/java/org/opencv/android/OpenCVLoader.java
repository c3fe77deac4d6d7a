/*
 * Stand-in for OpenCV's Android loader (the official AAR's natives load only on Android): initDebug
 * loads the desktop natives of org.openpnp:opencv, which carry org.opencv.core and imgproc here.
 */
package org.opencv.android;

public class OpenCVLoader {

    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }
}
