package app.image;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.vertigo.vrview.VideoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.config.AppConstants;
import app.data.HttpUtil;

/**
 * Loads the VR demo videos (the server's trial-video list, read with the VR fields desc and tips)
 * in a background thread and hands them to the handler as a message with what =
 * GET_PREVIEW_SUCCESS and obj = List of vrview.VideoInfo (empty when the call fails).
 */
public class VrPreDataFetcher {
    public static final int GET_PREVIEW_SUCCESS = 8216;
    private final Handler handler;

    public VrPreDataFetcher(Handler handler) {
        this.handler = handler;
    }

    public void getJsonFromInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<VideoInfo> list = new ArrayList<VideoInfo>();
                try {
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("token", UserManager.getInstance().getToken());
                    String str = HttpUtil.post(AppConstants.GET_TRIAL_VIDEO_LIST, params);
                    if (str != null) {
                        JSONObject result = JSON.parseObject(str);
                        if (result != null && result.getJSONArray("data") != null) {
                            list = result.getJSONArray("data").toJavaList(VideoInfo.class);
                        }
                    }
                } catch (Exception e) {
                    // nothing to show: the list stays empty
                }
                handler.sendMessage(Message.obtain(handler, GET_PREVIEW_SUCCESS, list));
            }
        }).start();
    }
}
