/*
 * Chooses which Provider the factory builds. If the Android SDK level is 34 or higher, or cannot
 * be determined, it returns a ModernProvider; otherwise it uses the base factory's create. The
 * level is read by reflection only once, when the nested holder class is first touched, and later
 * calls reuse the cached value.
 */
package app.compat;

import java.lang.reflect.Field;

import provider.Provider;

public class SdkAwareFactory extends base.BaseFactory {

    private static final class SdkVersionHolder {
        private static final SdkVersionHolder INSTANCE = new SdkVersionHolder();
        private static final Integer sdkVersion = readSdkInt();

        private SdkVersionHolder() {
        }

        // 通过反射读取 Build.VERSION.SDK_INT，非正数或读取失败时为 null
        private static Integer readSdkInt() {
            try {
                Class<?> buildVersion = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = buildVersion.getField("SDK_INT");
                Object value = sdkIntField.get(null);
                if (value instanceof Integer) {
                    int sdkInt = (Integer) value;
                    return sdkInt > 0 ? sdkInt : null;
                }
            } catch (Throwable ignored) {
                // 读取失败时返回 null
            }
            return null;
        }
    }

    private boolean isSdkAtLeast(int minSdk) {
        Integer sdkVersion = SdkVersionHolder.sdkVersion;
        // A null level means not on Android, a failed lookup or a non-positive value, and it
        // counts as new enough. For example, minSdk 34 with level 33 gives false, while a null
        // level gives true.
        return sdkVersion == null || sdkVersion >= minSdk;
    }

    @Override
    public Provider create() {
        if (isSdkAtLeast(34)) {
            return new modern.ModernProvider();
        }
        return super.create();
    }
}
