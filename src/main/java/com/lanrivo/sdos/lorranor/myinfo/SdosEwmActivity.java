/*
 * Shows the doctor's QR code with its expert code and lets the user save the shown image into the
 * device gallery. One request fetches the code record. Its callback sets a bundled placeholder
 * image, then starts ImageLoadTask to replace it with the image from the server. Tapping the image
 * opens a confirm dialog. Confirming captures the ImageView's drawing cache, writes it to a JPEG
 * file, and registers that file with MediaStore.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.AppUtils;
import app.image.FileCacheUtils;
import app.image.ImageLoadTask;
import app.model.QrCode;

/*
    我的二维码
 */
public class SdosEwmActivity extends BaseActivity implements DataTask.DataListener {
    /**
     * Recreated on each tap of the image; the listeners dismiss whichever instance is current.
     */
    private ConfirmDialog checksaveDialog;
    private ImageView     mIvIvEwm;

    @Override
    public Object getData(int paramType) {
        // The request type is ignored; only type 1 is ever started in this class.
        return DataLogic.getInstance().getMyQrCodeForDoctor(token);
    }
    

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_my_ewm);
        setTitle("我的二维码");
        mIvIvEwm = (ImageView) findViewById(R.id.iv_ewm_ewm);
        findViewById(R.id.back).setVisibility(View.VISIBLE);
        findViewById(R.id.back).setOnClickListener(this);
        mIvIvEwm.setOnClickListener(this);
        // The square side is two thirds of the screen width, so a screen 1080 px wide gives a 720
        // by 720 image.
        int value = AppUtils.getMobileWidth() * 2 / 3;
        ViewGroup.LayoutParams lp = mIvIvEwm.getLayoutParams();
        lp.height = value;
        lp.width = value;
        mIvIvEwm.setLayoutParams((ViewGroup.LayoutParams) lp);
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.iv_ewm_ewm:
                showSaveDialog();
                break;
            default:
        }
    }

    @Override
    public void onSuccess(int taskType, Object resp) {
        // The response is cast straight to QrCode, and its id is shown after the expert code
        // label.
        QrCode qrCode = (QrCode) resp;
        ((TextView)findViewById(R.id.tv_ewm_id)).setText("专家编码："+qrCode.getId());
        // The placeholder stays until ImageLoadTask finishes. The image URL is SERVER_RES followed
        // by the code and ".shtml".
        mIvIvEwm.setImageBitmap(BitmapFactory.decodeResource(this.getResources(), R.drawable.ewm));
        new ImageLoadTask(mIvIvEwm, AppConstants.SERVER_RES+qrCode.getQrCode()+".shtml").execute();
    }

    public void showSaveDialog() {
        checksaveDialog = new ConfirmDialog(this, R.style.ConfirmDialog);
        checksaveDialog.setTitle("提醒");
        checksaveDialog.setMessage("是否保存图片到本地");
        checksaveDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checksaveDialog.dismiss();
            }
        });
        checksaveDialog.setYesOnclickListener("保存", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checksaveDialog.dismiss();
                // The saved bitmap is whatever the view currently draws, so saving before the
                // download ends stores the placeholder.
                mIvIvEwm.setDrawingCacheEnabled(true);
                Bitmap bitmap=mIvIvEwm.getDrawingCache();
                saveBitmapToGallery(SdosEwmActivity.this,bitmap);
            }
        });
        checksaveDialog.show();
    }

    //保存bitmap到本地，并且通知系统相册刷新
    private static void saveBitmapToGallery(Context context, Bitmap bitmap) {
        //1，保存图片到chace目录
        String cachePath=FileCacheUtils.getCachePath(context);
            // Files go into an sdos folder under the cache path. mkdir creates only that last
            // level, so the cache path itself must already exist.
            File appDir = new File(cachePath,"sdos");
            if (!appDir.exists()) {
                appDir.mkdir();
            }
            // A millisecond timestamp names each file, so repeated saves do not overwrite one
            // another unless two happen in the same millisecond.
            String fileName = System.currentTimeMillis() + ".jpg";
            File file = new File(appDir, fileName);
            FileOutputStream stream = null;
            try {
                // A write error ends the save before the gallery steps.
                stream = new FileOutputStream(file);
                //压缩并保存图片到本地
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                // Quality 100 passed to compress is the highest JPEG setting.
                stream.flush();
                stream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            } catch (IOException e) {
                e.printStackTrace();
                Toast.makeText(context, "图片保存失败", Toast.LENGTH_SHORT).show();
                return;
            } finally {
                // The stream may already be closed at this point; closing a FileOutputStream again
                // has no effect.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            //2，把图片插入到系统图库
            try {
                // insertImage copies the file into the system image store, titled with the file
                // name. A FileNotFoundException here is only logged, and the success toast still
                // follows.
                MediaStore.Images.Media.insertImage(context.getContentResolver(), file.getAbsolutePath(), fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            //3，通知图库更新
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + cachePath)));
            Toast.makeText(context, "图片保存成功", Toast.LENGTH_SHORT).show();

    }
    
}
