/*
 * Lets the user pick a hearing-test picture from the gallery or the camera, preview it, upload it,
 * view the record already on the server and delete that record. Network work goes through
 * DataLoader objects built with a flag and this fragment as listener: getData(flag) builds the
 * request, and onSuccess(flag, result) posts the result to the UI thread, where handleResponse
 * dispatches it (1 upload, 2 load existing record, 3 delete). The state shared by these paths is
 * uploadImageForLorranor (local file to send), lorranorTestId (server record; non-empty blocks
 * selecting and submitting) and the static orderid and statusMap on SdosZhenDuanMainActivity.
 * onViewCreated binds views before setupPage, which starts the flag 2 load.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.model.LorranorTestResult;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosEmwcActivity;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

import java.io.File;
import java.util.ArrayList;

import app.model3.BaseResult;

import app.config.AppConstants;

import app.image.BitmapLoader;
import app.image.ImageLoadTask;
import app.image.AppUtils;

import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;

import app.dialog2.ConfirmDialog;

public class SdosMyTlPicFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {
    ArrayList picList = new ArrayList<>();
    ArrayList tempList =new ArrayList<>();
    /**
     * Absolute path of the local cache copy that will be uploaded; null when nothing is selected.
     * It is set in onActivityResult, cleared on a successful delete or an invalid file, and read
     * by getData(1).
     */
    private String uploadImageForLorranor;
    /**
     * Path the camera app is asked to write to. It is set in openCamera before launching and read
     * back when the REQUEST_CODE_TAKE_PHOTO result arrives.
     */
    public String imageUrl;
    private View mRootView;
    private ImageView mIvPic;
    private TextView mBtnNext;
    private TextView mBtnDelete;
    private TextView mBtnSel;
    private LinearLayout mLlOld;
    private ImageView mIvOldPic;

    // 调试日志统一Tag
    private static final String TAG = "TlPicDebug";

    /**
     * The two request codes let onActivityResult tell a camera result from a gallery result.
     */
    private static final int REQUEST_CODE_TAKE_PHOTO = 2;
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    /**
     * Passed to the camera as EXTRA_OUTPUT: a FileProvider content URI on API 24+, a file URI
     * below that.
     */
    private Uri mPhotoUri;

    // 文件共享Provider authority
    private static final String FILE_PROVIDER_AUTHORITY = "com.lanrivo.sdos.fileprovider";

     //专属权限申请常量
    private static final int REQUEST_CODE_PERMISSION = 1006; // 权限申请请求码
    // Android 13+ 媒体权限
    private static final String PERMISSION_READ_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES;

    // 提交确认弹窗
    private ConfirmDialog checkForLorranorDialog;
    /**
     * Id of the record already on the server; the empty string means none. A non-empty value makes
     * onSelectPicture and submitImage refuse, and it is the id sent by the flag 3 delete.
     */
    private String lorranorTestId = "";


    /**
     * Copies the picked image's bytes into a new file so the upload can read a plain path. It
     * returns the absolute path, or null for a null context or URI, or when an IOException occurs.
     */
    private String copyImageToCache(Context context, Uri imageUri) {
        if (context == null || imageUri == null) return null;
        java.io.InputStream inputStream = null;
        java.io.FileOutputStream outputStream = null;
        try {
            inputStream = context.getContentResolver().openInputStream(imageUri);
            // 优先用应用专属外部缓存目录
            File cacheDir = context.getExternalCacheDir();
            // getExternalCacheDir returns null when shared storage is unavailable, so the internal
            // cache is used instead.
            if (cacheDir == null) {
                cacheDir = context.getCacheDir(); // 兜底用内部缓存
            }
            // A millisecond timestamp gives each pick its own file; the name always ends in .jpg,
            // whatever the source format.
            File targetFile = new File(cacheDir, "tl_pic_" + System.currentTimeMillis() + ".jpg");
            outputStream = new java.io.FileOutputStream(targetFile);

            // 分块复制
            byte[] buffer = new byte[1024];
            int len;
            // Example: a 2500-byte image is written as 1024, 1024 and 452 bytes, then read returns
            // -1 and the loop ends.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            outputStream.flush();
            return targetFile.getAbsolutePath();
        } catch (java.io.IOException e) {
            Log.e(TAG, "复制图片到缓存失败", e);
            return null;
        } finally {
            // 关闭流
            try {
                if (inputStream != null) inputStream.close();
                if (outputStream != null) outputStream.close();
            } catch (java.io.IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On success, returns the screen to the no-record state: panel hidden, status 0, submit
     * backgrounds, and cleared id, path and preview, so selecting and submitting work again. A
     * result that is not a BaseResult throws here and is caught by handleResponse.
     */
    private void handleDeleteResult(Object result) {
        BaseResult br = (BaseResult) result;
        if (br.getResult()) {
            // 成功：UI恢复
            mLlOld.setVisibility(View.GONE);
            // The shared status map is updated before refreshStatusIcons is called on the host
            // activity.
            SdosZhenDuanMainActivity.statusMap.put("lorranorTest", 0);
            if (getActivity() instanceof SdosZhenDuanMainActivity) {
                ((SdosZhenDuanMainActivity) getActivity()).refreshStatusIcons();
            }
            mBtnNext.setBackgroundResource(R.mipmap.btn_submit);
            mBtnSel.setBackgroundResource(R.mipmap.btn_submit);
            showMessage("删除图片成功");
            lorranorTestId = "";
            uploadImageForLorranor = null;
            mIvPic.setImageBitmap(null);
        } else {
            showMessage("删除图片失败");
        }
    }

    /**
     * Acts only when flag is "1" and the record type is "0". It then switches both buttons to the
     * btn_cutquestion background, stores the record id and shows the old-picture panel. The server
     * image is loaded asynchronously into it from SERVER_RES + hearingFile + ".shtml".
     */
    private void showExistingTest(Object result) {
        LorranorTestResult r = (LorranorTestResult) result;
        if ("1".equals(r.getFlag()) && "0".equals(r.getLorranorTest().getType())) {
            mBtnNext.setBackgroundResource(R.mipmap.btn_cutquestion);
            mBtnSel.setBackgroundResource(R.mipmap.btn_cutquestion);
            lorranorTestId = r.getLorranorTest().getId();
            mLlOld.setVisibility(View.VISIBLE);
            // The placeholder stays visible until ImageLoadTask replaces it.
            Bitmap bit = BitmapFactory.decodeResource(getResources(), R.mipmap.app_nopic);
            mIvOldPic.setImageBitmap(bit);
            String url = AppConstants.SERVER_RES + r.getLorranorTest().getHearingFile() + ".shtml";
            ImageLoadTask task = new ImageLoadTask(mIvOldPic, url);
            task.execute();
        }
    }

    /**
     * Rejects selection while a server record exists. Otherwise it shows the source chooser
     * directly when both permissions are held, or the rationale dialog first.
     */
    private void onSelectPicture() {
        if (lorranorTestId != null && !lorranorTestId.isEmpty()) {
            showMessage("请先删除已上传的图片");
            return;
        }
        if (hasMediaPermissions()) {
            showSourceChooser();
        } else {
            showPermissionRationale();
        }
    }

    // 提交图片
    private void submitImage() {
        Log.d(TAG, "点击提交，lorranorTestId=" + lorranorTestId + ", path=" + uploadImageForLorranor);
        if (lorranorTestId != null && !lorranorTestId.isEmpty()) {
            showMessage("请先删除已上传的图片");
            return;
        }
        if (uploadImageForLorranor == null || uploadImageForLorranor.isEmpty()) {
            showMessage("请选择图片！");
            return;
        }

        // The cached file may have been removed since it was picked, so its presence and size are
        // rechecked at submit time.
        File f = new File(uploadImageForLorranor);
        if (!f.exists() || f.length() == 0) {
            showMessage("图片文件无效，请重新选择");
            uploadImageForLorranor = null;
            mIvPic.setImageBitmap(null);
            return;
        }

        // 提交逻辑
        boolean flag = false;
        String orderid = SdosZhenDuanMainActivity.orderid;
        // Each value is null-checked before the == 1 comparison, because comparing a missing entry
        // would unbox null. Example: {lorranorAssess=1, lorranorMatching=0} leaves flag false, and
        // the upload starts without confirmation.
        if (SdosZhenDuanMainActivity.statusMap != null
                && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") != null
                && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1
                && SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") != null
                && SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") == 1) {
            flag = true;
        }

        // Confirmation is required only when an order id exists and both other steps are done;
        // otherwise the flag 1 upload starts at once.
        if (orderid != null && !orderid.isEmpty() && flag) {
            showSubmitConfirm();
        } else {
            showMessage("正在上传图片，请稍候...");
            Log.d(TAG, "开始发起上传请求");
            DataLoader task = new DataLoader(1, this);
            task.getData();
        }
    }

    // 处理上传接口回调
    private void handleSubmitResult(Object result) {
        // The step check is evaluated again here, at result time, so it reflects the status map as
        // it is when the response arrives.
        BaseResult br = (BaseResult) result;
        if (br.getResult()) {
            // 上传成功
            boolean flag = false;
            if (SdosZhenDuanMainActivity.statusMap != null
                    && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") != null
                    && SdosZhenDuanMainActivity.statusMap.get("lorranorAssess") == 1
                    && SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") != null
                    && SdosZhenDuanMainActivity.statusMap.get("lorranorMatching") == 1) {
                flag = true;
            }
            if (flag) {
                // When all steps are done, the app moves on to SdosEmwcActivity with frtype "2".
                // lorranorTest is not updated in this branch.
                BaseActivity.frtype = "2";
                AppUtils.onAppPause();
                Intent intent = new Intent();
                intent.setClass(getActivity(), SdosEmwcActivity.class);
                startActivity(intent);
            } else {
                // Otherwise lorranorTest is marked done, the icons are refreshed and the sub
                // fragment is shown.
                SdosZhenDuanMainActivity.statusMap.put("lorranorTest", 1);
                if (getActivity() instanceof SdosZhenDuanMainActivity) {
                    SdosZhenDuanMainActivity act = (SdosZhenDuanMainActivity) getActivity();
                    act.refreshStatusIcons();
                    act.showMyTlsubFragment();
                }
                showMessage("上传成功");
            }
        } else {
            // Falls back to a generic message when the server sends no text.
            String msg = br.getMsg() == null ? "上传失败" : br.getMsg();
            showMessage(msg);
        }
    }

    /**
     * True only when the camera permission and the image-read permission for this API level are
     * both granted. Below 33 that is READ_EXTERNAL_STORAGE, from 33 READ_MEDIA_IMAGES. It returns
     * false when the fragment has no context.
     */
    private boolean hasMediaPermissions() {
        Context context = getContext();
        if (context == null) return false;

        // 相机权限
        boolean hasCamera = ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
                == PackageManager.PERMISSION_GRANTED;

        boolean hasMedia;
        if (android.os.Build.VERSION.SDK_INT >= 33) { // Android 13+ 新媒体权限
            hasMedia = ContextCompat.checkSelfPermission(context, PERMISSION_READ_MEDIA_IMAGES)
                    == PackageManager.PERMISSION_GRANTED;
        } else { // Android 12及以下 相册权限
            hasMedia = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED;
        }

        return hasCamera && hasMedia;
    }

    /**
     * 进入页面初始化
     */
    private void setupPage() {
        Activity activity = getActivity();
        if (activity == null) return;

        // 放开主线程的StrictMode限制
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        TextView myTitle = (TextView) activity.findViewById(R.id.tv_title);
        myTitle.setText("听力水平测试");

        String orderid = SdosZhenDuanMainActivity.orderid;
        // 无订单号且isHy时显示“保存”，否则显示“提交”
        if ((orderid == null || "".equals(orderid)) && BaseActivity.isHy) {
            mBtnNext.setText("保存");
        } else {
            mBtnNext.setText("提交");
        }
        //加载已上传的图片
        DataLoader task2 = new DataLoader(2, SdosMyTlPicFragment.this);
        task2.getData();
    }

    /**
     * 绑定控件并给按钮设置点击监听
     */
    private void bindViews(View view) {
        // All three buttons share onClick, which dispatches on the view id.
        mIvPic = (ImageView) view.findViewById(R.id.imageView1);
        mBtnNext = (TextView) view.findViewById(R.id.test_btn_next);
        mBtnSel = (TextView) view.findViewById(R.id.test_btn_sel);
        mBtnDelete = (TextView) view.findViewById(R.id.test_btn_delete);
        mLlOld = (LinearLayout) view.findViewById(R.id.ll_old);
        mIvOldPic = (ImageView) view.findViewById(R.id.iv_oldpic);

        mBtnNext.setOnClickListener(this);
        mBtnSel.setOnClickListener(this);
        mBtnDelete.setOnClickListener(this);
    }

    /**
     * Runs on the UI thread. A null result gets a generic retry message, and an unknown flag is
     * ignored. Exceptions thrown by a handler, such as a failed cast, are logged and shown as a
     * processing failure instead of crashing.
     */
    private void handleResponse(int flag, Object result) {
        Log.d(TAG, "接口回调 id=" + flag + ", result=" + result);
        if (result == null) {
            showMessage("请求失败，请重试");
            return;
        }

        try {
            if (flag == 1) {
                handleSubmitResult(result);
            } else if (flag == 2) {
                showExistingTest(result);
            } else if (flag == 3) {
                handleDeleteResult(result);
            }
        } catch (Exception e) {
            Log.e(TAG, "接口处理异常", e);
            showMessage("数据处理失败，请重试");
        }
    }

    /**
     * Positive button of the rationale dialog: the system permission request starts only after the
     * user agrees.
     */
    private void onPermissionAgreed(DialogInterface dialog, int which) {
        dialog.dismiss();
        requestMediaPermissions();
    }

    /** 权限被拒绝 */
    private void onPermissionDenied(DialogInterface dialog, int which) {
        dialog.dismiss();
        showMessage("未授权无法选择或拍摄图片");
    }

    /**
     * The which index follows the items order in showSourceChooser: 0 opens the gallery, 1 opens
     * the camera, and anything else does nothing.
     */
    private void onSourceChosen(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case 0: openGallery(); break;
            case 1: openCamera(); break;
            default: break;
        }
    }

    /**
     * Static, so it captures no fragment; callers go through showMessage, which posts it to the UI
     * thread.
     */
    private static void showToast(Activity ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    // 打开相册
    private void openGallery() {
        // The chosen image comes back as a content URI under REQUEST_CODE_PICK_IMAGE and is copied
        // by copyImageToCache.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 动态申请相机和相册权限
     */
    private void requestMediaPermissions() {
        // Requests only the permissions still missing. Example: on API 34 with the camera granted
        // but media not, the array is just [READ_MEDIA_IMAGES]. If nothing is missing, it goes
        // straight to the chooser.
        FragmentActivity act = getActivity();
        if (act == null) return;

        java.util.ArrayList<String> permList = new java.util.ArrayList<>();

        // 相机权限
        if (ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permList.add(Manifest.permission.CAMERA);
        }

        // Android 13+ 用媒体权限，以下版本用存储权限
        if (android.os.Build.VERSION.SDK_INT >= 33) {
            if (ContextCompat.checkSelfPermission(act, PERMISSION_READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED) {
                permList.add(PERMISSION_READ_MEDIA_IMAGES);
            }
        } else {
            if (ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
            }
        }

        // 权限均已授予，直接显示选图方式
        if (permList.isEmpty()) {
           showSourceChooser();
            return;
        }

        // 动态申请权限，专属请求码
        requestPermissions(permList.toArray(new String[0]), REQUEST_CODE_PERMISSION);
    }

    /** 权限说明弹窗 */
    private void showPermissionRationale() {
        // Skips showing when the activity is gone or finishing or the fragment is detached.
        // Because the dialog is not cancelable, it closes only through one of its buttons.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || isDetached()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("权限申请说明")
                .setMessage("为完成听力表图片上传功能，需要获取以下权限：\n" +
                        "1. 相机权限：用于拍摄听力表照片\n" +
                        "2. 相册权限：用于选择已保存的听力表图片\n" +
                        "我们仅在上传图片时使用该权限，不会访问您的其他文件。")
                .setPositiveButton("同意授权", (dialog, which) -> onPermissionAgreed(dialog, which))
                .setNegativeButton("取消", (dialog, which) -> onPermissionDenied(dialog, which))
                .setCancelable(false)
                .show();
    }

    /**
     * 选择图片来源：本地图片或拍照
     */
    private void showSourceChooser() {
        // Uses the same guard as the rationale dialog; the negative button only closes the
        // chooser.
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || isDetached()) {
            return;
        }
        String[] items = {"选择本地图片", "拍照"};
        new AlertDialog.Builder(activity)
                .setTitle("上传图片")
                .setItems(items, (dialog, which) -> onSourceChosen(dialog, which))
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * 调用相机拍照，照片写入外部缓存目录
     */
    private void openCamera() {
        Context activity = getActivity();
        if (activity == null) {
            return;
        }
        // The photo file lives in the external cache directory, so mounted external storage is
        // required.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            showMessage("内存卡不存在，无法拍照");
            return;
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(activity.getExternalCacheDir(), "tl_pic_" + System.currentTimeMillis() + ".jpg");
        // From API 24 a file URI handed to another app throws FileUriExposedException, so a
        // FileProvider content URI with a read grant is used.
        if (Build.VERSION.SDK_INT >= 24) {
            mPhotoUri = FileProvider.getUriForFile(activity, FILE_PROVIDER_AUTHORITY, photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            mPhotoUri = Uri.fromFile(photoFile);
        }
        // The absolute path is stored before launching, because the camera result carries no path
        // and onActivityResult reads imageUrl.
        imageUrl = photoFile.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri);
        startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO);
    }

    /**
     * Safe to call from any thread: it posts to the UI thread, and it silently ignores a null
     * message or a missing or detached activity.
     */
    private void showMessage(String msg) {
        Activity act = getActivity();
        if (act == null || isDetached() || msg == null) {
            return;
        }
        act.runOnUiThread(() -> showToast(act, msg));
    }

    @Override
    public Object getData(int flag) {
        Context activity = getActivity();
        if (activity == null) {
            return null;
        }

        SharedPreferences sp = activity.getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
        String userToken = sp.getString("token", "");

        if (flag == 1) {
            // Reads uploadImageForLorranor at call time, so the file sent is the one selected when
            // the request runs.
            return DataLogic.getInstance().addLorranorTestForUpload(userToken, uploadImageForLorranor, SdosZhenDuanMainActivity.orderid);
        } else if (flag == 2) {
            return DataLogic.getInstance().getLorranorTestDetail(userToken, SdosZhenDuanMainActivity.orderid);
        } else if (flag == 3) {
            return DataLogic.getInstance().deleteLorranorTest(userToken, lorranorTestId, SdosZhenDuanMainActivity.orderid);
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        FragmentActivity activity = getActivity();
        // Cancelled or failed pick and camera results are ignored without a message.
        if (activity == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        try {
            // 拍照回调
            if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
                File photoFile = new File(imageUrl);
                if (photoFile.exists()) {
                    // The captured file is passed to BitmapLoader.saveBitmapToCache, and the path
                    // it returns becomes the upload path shown in the preview.
                    String path = BitmapLoader.saveBitmapToCache(imageUrl, activity);
                    uploadImageForLorranor = path;
                    // 加载图片显示
                    Bitmap bitmap = BitmapLoader.loadBitmapFile(uploadImageForLorranor);
                    mIvPic.setImageBitmap(bitmap);
                    Log.d(TAG, "拍照成功，路径=" + uploadImageForLorranor);
                } else {
                    showMessage("拍照失败，请重试");
                }
                // 选图回调
            } else if (requestCode == REQUEST_CODE_PICK_IMAGE) {
                // A gallery result without a URI cannot be copied, so processing stops here.
                if (data == null || data.getData() == null) {
                    showMessage("图片获取失败");
                    return;
                }
                // 复制图片到缓存，不依赖原路径
                String copiedPath = copyImageToCache(activity, data.getData());
                // A failed copy returns null, and the existence check also covers a file that was
                // never created.
                if (copiedPath != null && new File(copiedPath).exists()) {
                    uploadImageForLorranor = copiedPath;
                    // 显示图片
                    Bitmap bitmap = BitmapFactory.decodeFile(uploadImageForLorranor);
                    mIvPic.setImageBitmap(bitmap);
                    Log.d(TAG, "选图成功，路径=" + uploadImageForLorranor);
                } else {
                    showMessage("图片读取失败，请重试");
                }
            }
        } catch (Exception e) {
            // 捕获所有异常，只记录日志并提示
            Log.e(TAG, "图片处理异常", e);
            showMessage("图片处理失败，请重试");
        }
    }

    // 按钮点击事件
    @Override
    public void onClick(View view) {
        // 页面未加载或已销毁时不执行任何逻辑
        Activity activity = getActivity();
        if (activity == null || isDetached()) {
            // Guard for clicks that arrive while the fragment has no activity or is detached.
            Toast.makeText(getContext(), "页面状态异常，请重试", Toast.LENGTH_SHORT).show();
            return;
        }

        int id = view.getId();
        if (id == R.id.test_btn_sel) {
            onSelectPicture();
        } else if (id == R.id.test_btn_next) {
            submitImage();
        } else if (id == R.id.test_btn_delete) {
            // 删除已上传的图片
            DataLoader task3 = new DataLoader(3, SdosMyTlPicFragment.this);
            task3.getData();
        }
    }

    /**
     * 释放根视图引用
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the inflated root view reference when the fragment is destroyed.
        mRootView = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates; binding and data loading wait for onViewCreated.
        mRootView = inflater.inflate(R.layout.activity_sdos_my_tl_pic, container, false);
        return mRootView;
    }

    /**
     * 动态权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (hasMediaPermissions()) {
                showMessage("授权成功");
                showSourceChooser(); // 授权成功，显示选图方式
            } else {
                showMessage("部分权限未授予，无法选择或拍摄图片，请在设置中开启");
            }
        }
    }

    /**
     * 接口回调，切到主线程处理结果
     */
    @Override
    public void onSuccess(int flag,final Object result) {
        // Drops the result when the fragment has lost its activity or is detached. Otherwise
        // handling moves to the UI thread, because the handlers touch views.
        Activity activity = getActivity();
        if (activity == null || isDetached()) {
            return;
        }
        activity.runOnUiThread(() -> handleResponse(flag, result));
    }

    /**
     * 视图创建完成后，再绑控件、初始化数据
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come first, because setupPage writes to mBtnNext.
        bindViews(view);
        setupPage();
    }

    /**
     * Final confirmation shown only when every assessment step is done. Confirming dismisses the
     * dialog and starts the flag 1 upload; cancelling only dismisses it. The dialog is kept in a
     * field so both listeners can dismiss it.
     */
    public void showSubmitConfirm() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing() || isDetached()) {
            return;
        }
        checkForLorranorDialog = new ConfirmDialog(getActivity(), R.style.dialog_confirm);
        checkForLorranorDialog.setTitle("提醒");
        checkForLorranorDialog.setMessage("您的耳鸣在线测评已全部完成，提交后将不允许再修改，请您确认是否提交？");
        checkForLorranorDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checkForLorranorDialog.dismiss();
            }
        });
        checkForLorranorDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checkForLorranorDialog.dismiss();
                showMessage("正在提交，请稍候...");
                DataLoader task = new DataLoader(1, SdosMyTlPicFragment.this);
                task.getData();
            }
        });
        checkForLorranorDialog.show();
    }
}
