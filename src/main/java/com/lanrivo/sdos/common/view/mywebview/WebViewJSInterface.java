package com.lanrivo.sdos.common.view.mywebview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * The "android" object that MyWebView's pages call: open the album (request 2222), the camera
 * (1111, the photo goes to mCurrentPhotoPath) or the sound recorder (3333). The activity that
 * hosts the view receives the result and hands the file back to the page.
 */
public class WebViewJSInterface {
    public static final int REQUEST_CAMERA = 1111;
    public static final int REQUEST_ALBUM = 2222;
    public static final int REQUEST_RECORDER = 3333;

    /** Where the last camera photo is written. */
    public static String mCurrentPhotoPath;

    private final MyWebView webView;

    public WebViewJSInterface(MyWebView webView) {
        this.webView = webView;
    }

    @JavascriptInterface
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("image/*");
        start(intent, REQUEST_ALBUM);
    }

    @JavascriptInterface
    public void openCamera() {
        Activity activity = webView.getActivity();
        if (activity == null) {
            return;
        }
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = activity.getFilesDir();
        }
        File photo = new File(dir, "web_photo_" + System.currentTimeMillis() + ".jpg");
        mCurrentPhotoPath = photo.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", photo);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } catch (IllegalArgumentException e) {
            // no file provider for that folder: the camera keeps the photo itself
        }
        start(intent, REQUEST_CAMERA);
    }

    @JavascriptInterface
    public void openRecorder() {
        start(new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION), REQUEST_RECORDER);
    }

    private void start(final Intent intent, final int requestCode) {
        final Activity activity = webView.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    activity.startActivityForResult(intent, requestCode);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, "没有可用的应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
