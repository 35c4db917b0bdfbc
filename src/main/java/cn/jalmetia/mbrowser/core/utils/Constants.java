/*
 * Shared log tag, package name, and the DEBUG switch gating helper logging.
 */
package cn.jalmetia.mbrowser.core.utils;

public class Constants {
    public static boolean DEBUG = false;
    public final static String TAG = "MbrowserCore";
    public final static String APPLICATION_PACKAGE_NAME="cn.jalmetia.mbrowser";
}
