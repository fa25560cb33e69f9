package app.image;

import android.os.Handler;
import android.os.Message;

import com.lanrivo.sdos.common.UserManager;

import java.util.List;

import app.data.DataLogic;

/**
 * Loads the trial (preview) exercise videos in a background thread and hands them to the handler
 * as a message with what = GET_PREVIEW_SUCCESS and obj = List of app.model3.PreviewVideo (empty
 * when the server gives nothing).
 */
public class VertigoPreDataFetcher {
    public static final int GET_PREVIEW_SUCCESS = 8216;
    private final Handler handler;

    public VertigoPreDataFetcher(Handler handler) {
        this.handler = handler;
    }

    public void getJsonFromInternet() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List list = DataLogic.getInstance().getTrialVideoList(UserManager.getInstance().getToken());
                handler.sendMessage(Message.obtain(handler, GET_PREVIEW_SUCCESS, list));
            }
        }).start();
    }
}
