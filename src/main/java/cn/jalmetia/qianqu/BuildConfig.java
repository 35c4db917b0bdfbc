package cn.jalmetia.qianqu;

/** Automatically generated file. DO NOT MODIFY */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "cn.jalmetia.mbrowser";
    public static final String FLAVOR = "mbrowser_应用汇";
    public static final String FLAVOR_app = "mbrowser";
    public static final String FLAVOR_channel = "_应用汇";
    public static final int VERSION_CODE = 28;
    public static final String VERSION_NAME = "6.0.10";
    // Fields from build type: release
    public static final String BUILD_TYPE = "release";
}
