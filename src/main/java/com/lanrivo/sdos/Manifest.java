/*
 * Groups permission names as string constants in a nested permission class; three of the four
 * constants carry @SuppressWarnings("unused"), so only WRITE is left to the compiler's unused-code
 * warning.
 */
package com.lanrivo.sdos;

public final class Manifest
{

    public static final class permission {

        public static final String WRITE = "com.company.app.fileprovider.WRITE";

        @SuppressWarnings("unused")
        public static final String JPUSH_MESSAGE = "com.lanrivo.sdos.permission.JPUSH_MESSAGE";
        @SuppressWarnings("unused")
        public static final String DEVICE_POWER = "android.permission.DEVICE_POWER";

        @SuppressWarnings("unused")
        public static final String MIPUSH_RECEIVE = "com.lanrivo.sdos.permission.MIPUSH_RECEIVE";
    }
}
