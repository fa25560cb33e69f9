package com.lanrivo.sdos.lorranor.musicview.util;

import android.content.Context;
import android.content.res.TypedArray;

/**
 * 自定义属性值帮助类
 */

public class CustomAttrValueUtil {

    /**
     * 获取color
     * @param styleableName 属性名称
     * @param defaultColor 默认颜色
     * @param context Context
     * @return 对应属性值 color
     */
    public static int getAttrColorValue(int styleableName, int defaultColor, Context context) {

        // The array holds only the requested attribute, so index 0 below reads it.
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{styleableName});
        int colorValue = typedArray.getColor(0, defaultColor);
        // Recycle before returning; typedArray must not be read after this.
        typedArray.recycle();

        return colorValue;
    }
}
