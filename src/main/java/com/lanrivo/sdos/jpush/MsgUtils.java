/*
 * Posts an immediate local notification through the JPush SDK with builder 0 and a fixed JSON
 * extras payload. The notification id is the current time in seconds, and the broadcast time is
 * the current time in milliseconds.
 */
package com.lanrivo.sdos.jpush;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.data.JPushLocalNotification;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 功能描述：推送通知
 * 项目名称：sdos
 */
public class MsgUtils {

    /**
     * The private constructor keeps this a static-only helper.
     */
    private MsgUtils () {

    }

    /**
     * 发送通知
     */
    public static void buildLocalNotification (Context context, String title, String contentInfo) {
        JPushLocalNotification ln = new JPushLocalNotification();
        ln.setBuilderId(0);
        ln.setContent(contentInfo);
        ln.setTitle(title);
        // The id has one-second resolution, so two calls within the same second get the same id.
        ln.setNotificationId(System.currentTimeMillis()/1000);
        ln.setBroadcastTime(System.currentTimeMillis());
        Map<String, Object> map = new HashMap<>();
        map.put("name", "jpush");
        map.put("test", "111");
        ln.setExtras(new JSONObject(map).toString());
        JPushInterface.addLocalNotification(context, ln);
    }
}
