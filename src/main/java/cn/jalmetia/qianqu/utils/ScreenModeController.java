/*
 * Changes the screen brightness and later puts it back, using both the system settings and the
 * current window. initScreenManager stores the system brightness and whether automatic mode is on
 * in static fields. setBrightness switches automatic mode off, applies the level to the window and
 * writes it to the system setting. restoreScreenBrightAndMode uses the stored fields to restore
 * the mode and level. The fields are static and shared by all callers, so initScreenManager has to
 * run before the first change, or the original values are lost.
 */
package cn.jalmetia.qianqu.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.Settings;
import android.view.WindowManager;

public class ScreenModeController {

    public static int screenBrightness;
    /**
     * BRIGHTNESS_OVERRIDE_NONE is negative and tells the window to follow the system brightness
     * again.
     */
    public static float defaultBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
    public static boolean screenMode;//系统亮度模式

    // 获取当前是否自动亮度
    public static boolean isAutoBrightness(ContentResolver aContentResolver) {
        try {
            // A mode value of 1 means automatic. If the setting can't be found, the exception is
            // printed and the previously stored screenMode is returned unchanged.
            screenMode = (Settings.System.getInt(aContentResolver,
                    Settings.System.SCREEN_BRIGHTNESS_MODE) == 1);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return screenMode;
    }

    // 获取屏幕亮度
    public static int getScreenBrightness(ContentResolver aContentResolver) {
        // If the read fails, the full level 255 is kept.
        screenBrightness = 255;
        try {
            screenBrightness = Settings.System.getInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception localException) {

        }
        return screenBrightness;
    }


    // 设置自动亮度
    private static void setScreenMode(ContentResolver aContentResolver, int paramInt) {
        try {
            Settings.System.putInt(aContentResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, paramInt);
        } catch (Exception localException) {
            localException.printStackTrace();
        }

        return;
    }

    // 设置屏幕亮度
    public static void setBrightness(Activity activity, int brightness) {

        // screenMode is not updated after switching to manual, so a later restore still knows that
        // automatic mode was the original setting.
        if (screenMode) {//判断手机是否处于自动调节亮度的模式

            // 如果手机是自动调节亮度模式，需要切换模式，把模式改成0

            setScreenMode(activity.getContentResolver(), 0);//0->允许手动设置亮度模式

        }

        WindowManager.LayoutParams params = activity.getWindow()
                .getAttributes();
        // This maps the 0 to 255 system scale onto the window's 0 to 1 range. For example, 128
        // gives 128 / 255 ≈ 0.502.
        params.screenBrightness = Float.valueOf(brightness) * (1f / 255f);//255为最高亮度，亮度进度1，要用255划分，所以 是最高亮度的1/255
        activity.getWindow().setAttributes(params);
        saveBrightness(activity.getContentResolver(), brightness);
    }

    public static void saveBrightness(ContentResolver resolver, int brightness) {
        Uri uri = Settings.System
                .getUriFor("screen_brightness");
        Settings.System.putInt(resolver, "screen_brightness",
                brightness);
        // Notifying the settings URI lets observers of the brightness setting pick up the new
        // value.
        resolver.notifyChange(uri, null);

    }


    /**
     * 恢复亮度和模式
     */
    public static void restoreScreenBrightAndMode(final Context context) {
        // A stored level of 0 is replaced by 50 so that restoring never blacks out the screen.
        screenBrightness = (screenBrightness == 0 ? 50 : screenBrightness);

        if (screenMode) {
            setScreenMode(((Activity) context).getContentResolver(), 1);//1->自动调节亮度模式

            // With automatic mode back on, the window override is removed so the system takes over
            // the brightness again.
            WindowManager.LayoutParams preParams = ((Activity) context).getWindow().getAttributes();
            preParams.screenBrightness = defaultBrightness;
            ((Activity) context).getWindow().setAttributes(preParams);

        } else if (!screenMode) {
            setBrightness((Activity) context, screenBrightness);
        }
    }

    public static void initScreenManager(ContentResolver aContentResolver, Context context){
        screenBrightness = getScreenBrightness(aContentResolver);
        screenMode = isAutoBrightness(aContentResolver);
    }
}
