/*
 * Shows one product's detail screen. It reads the product id, type and prompt text from the
 * launching Intent, labels the section header by type, and starts four DataLoader requests. Each
 * result comes back through onSuccess under the same id that getData dispatches on, and fills in
 * the product info, its HTML description, gift coupons, a benefit name or usable coupons. Submit,
 * once logged in and once the product has loaded, may show a prompt and then runs request 5, which
 * leads to SdosQrddActivity. onActivityResult passes gallery, camera and recording results back to
 * the embedded page, through the chrome client's pending upload callbacks or through the page's
 * setInputText function.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.Coupon;
import app.model.ProductItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.activity.MyWebviewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.mywebview.MyWebView;
import com.lanrivo.sdos.common.view.mywebview.WebViewJSInterface;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;
import app.image.UriPathResolver;

import org.json.JSONObject;

import java.io.File;
import java.util.List;

public class SdosYyxqActivity extends BaseActivity implements DataTask.DataListener {

    /**
     * Log tag used by the file-result handlers below.
     */
    private static final String TAG = SdosYyxqActivity.class.getSimpleName();

    /**
     * proid is sent with every request in getData. type only picks the header label and is
     * forwarded as the "type" extra to the order screen.
     */
    private String proid, type;
    /**
     * Stays null until request 1 succeeds with data. The submit click does nothing while it is
     * null, and both paths to SdosQrddActivity read its id, name, style and price.
     */
    private ProductItem proInfo;
    // 产品描述h5内容的包装字符串
    private String header = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n" +
            "<meta http-equiv='content-type' content='text/html;charset=utf-8'>" + "<style>\n";

    /**
     * loadProductHtml joins header, ender, the description and footer in that order. header opens
     * a style element and ender closes it straight away, so the wrapped page carries no CSS rules.
     */
    private String ender = "</style></head><body><div class='article_list'>";

    private String footer = "</div></body></html>";

    //显示产品描述的h5页面容器
    private MyWebView webview;

    /**
     * A new dialog is built on each showConfirmDialog call, and YesOnclick dismisses whichever one
     * is stored here at that moment.
     */
    private ConfirmDialog checktipsDialog;

    /**
     * Null when the Intent has no "promptcontent" extra; the submit click then skips the prompt
     * and runs request 5 directly.
     */
    private String mPromptContent = null; // 提示内容
    private ConfirmDialog showPromptDialog; // 提示框
    /**
     * 服务请求方法
     */
    @Override
    public Object getData(int id) {
        // Ids 1 to 4 come from the loaders started in initControlUI, and id 5 from the submit
        // flow. The returned object reaches onSuccess with the same id, and any other id returns
        // null.
        switch (id) {
            case 1:
                return DataLogic.getInstance().getProductInfo(token, proid);

            case 2:
                return DataLogic.getInstance().getCouponListForProduct(token, proid);

            case 3:
                return DataLogic.getInstance().getMemberForProduct(token, proid);

            case 4:
                return DataLogic.getInstance().getUsableCouponListForProduct(token, proid);

            case 5:
                return DataLogic.getInstance().confirmProduct(token, proid);
        }
        return null;
    }
//加载产品描述的h5内容
    public  void loadProductHtml(String content){
        // The description is loaded as UTF-8 HTML with a null base URL, so the WebView treats it
        // as about:blank and relative links inside it have no server to resolve against.
        webview.loadDataWithBaseURL(null, header + ender + content + footer, "text/html", "utf-8", null);
        webview.setCanBackPreviousPage(true, this);

    }

    /**
     * 初始化数据
     */
    @Override
    protected void initBaseData() {
        // Both the back button and submit are routed to onClick; the back button is made visible
        // here as well.
        findViewById(R.id.activity_back).setOnClickListener(this);
        findViewById(R.id.activity_back).setVisibility(View.VISIBLE);
        findViewById(R.id.submit).setOnClickListener(this);
    }

    /**
     * 初始化控件
     */
    @Override
    protected void initControlUI() {
        // setContentView must come before every findViewById below, including the webview that
        // loadProductHtml and the result handlers use later.
        setContentView(R.layout.layout_sdos_yysp);
        String tittle = getIntent().getStringExtra("tittle");
        ((TextView) findViewById(R.id.title)).setText(tittle);
        webview = (MyWebView) findViewById(R.id.webview);

        proid = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        mPromptContent = getIntent().getStringExtra("promptcontent");
        // Only types 1, 2, 4, 5, 6 and 7 change the header. For example, "6" gets the same
        // product-details text and info icon as "2", while an unlisted value such as "3" leaves
        // the layout's default text.
        if ("1".equals(type)) {
            ((TextView) findViewById(R.id.yysptitle)).setText("产品介绍");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_habitat, 0, 0, 0);
        } else if ("2".equals(type)) {
            ((TextView) findViewById(R.id.yysptitle)).setText("产品详情");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info, 0, 0, 0);
        } else if ("4".equals(type)) {
            ((TextView) findViewById(R.id.yysptitle)).setText("服务详情");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ecare, 0, 0, 0);
        } else if (type.equals("5")) {
            ((TextView) findViewById(R.id.yysptitle)).setText("视频套餐详情");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_habitat, 0, 0, 0);
        } else if (type.equals("6")) {
            ((TextView) findViewById(R.id.yysptitle)).setText("产品详情");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info, 0, 0, 0);
        } else if (type.equals("7")) {
            ((TextView) findViewById(R.id.yysptitle)).setText("服务详情");
            ((TextView) findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ecare, 0, 0, 0);
        }

        (new DataLoader(1, this)).getData();
        (new DataLoader(2, this)).getData();
        (new DataLoader(3, this)).getData();
        (new DataLoader(4, this)).getData();
        // Enables JavaScript and installs the view clients on the same webview that
        // loadProductHtml fills when request 1 succeeds.
        initWebView();
    }

    /**
     * 显示提示框
     * @param content
     */
    public void showPrompt(String content) {
    	// When IphoneUserUtils.isIphoneUser returns true for the prompt text, the order request
    	// runs at once with no dialog. Otherwise a reminder dialog is shown, and only its confirm
    	// button starts request 5.
    	if(IphoneUserUtils.isIphoneUser(content)) {
    		// 创建订单
            (new DataLoader(5, this)).getData();
    	} else {
    		// 弹出提示框
    		showPromptDialog = new ConfirmDialog(this, R.style.myCustomDialog);
            showPromptDialog.setTitle("提醒");
            showPromptDialog.setMessage(content);
            showPromptDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    showPromptDialog.dismiss();
                }
            });
            showPromptDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() { 
                	// The dialog is dismissed before the order request starts; the cancel button
                	// only dismisses it.
                	showPromptDialog.dismiss();
                	// 创建订单
                    (new DataLoader(5, SdosYyxqActivity.this)).getData();
                }
            });
            showPromptDialog.show();
    	}
    	
    }
    
    /**
     * 初始化Webview
     */
    public void initWebView() {
        // 设置支持JavaScript脚本
        webview.getSettings().setJavaScriptEnabled(true);
        // UTF-8 default matches the charset that the header string declares for the description
        // page.
        webview.getSettings().setDefaultTextEncodingName("utf-8");
        webview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebViewTrace", "加载结束");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                Log.d("WebViewTrace", "开始加载");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Log.d("WebViewTrace", "Url：" + url);

                // A URL containing the survey address opens in MyWebviewActivity, with the URL
                // passed as the "webUrl" extra. Every other URL is loaded again in this same
                // webview.
                if (url.contains("http://survey.vendor.example/")) {
                    Intent intent = new Intent(SdosYyxqActivity.this, MyWebviewActivity.class);
                    intent.putExtra("webUrl", url);
                    startActivity(intent);
                } else {
                    view.loadUrl(url);
                }

                // Returning true stops the WebView from loading the URL on its own, which is why
                // the else branch calls loadUrl explicitly.
                return true;
            }
        });
        // This chrome client only logs the progress and the page title.
        webview.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                Log.d("WebViewTrace", "newProgress：" + progress);
            }

            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Log.d("WebViewTrace", "标题：" + title);
            }
        });
    }

    /**
     * 把选取结果传给页面的setInputText
     */
    private void setInputText(WebView view, String text) {
        // JSONObject.quote makes the text a quoted, escaped JavaScript string, so quotes or
        // backslashes in a path still form a valid call. For example, the text a"b becomes
        // setInputText("a\"b"). The returned value is ignored.
        view.evaluateJavascript("setInputText(" + JSONObject.quote(text) + ")", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
            }
        });
    }

    /**
     * Android 5.0及以上的文件选择回调
     */
    private void onActivityResultAboveL(int requestCode, Intent data) {
        // Nothing to deliver when the chrome client holds no pending multi-file callback.
        if (webview.getMyWebChromeClient().getmUploadCallbackAboveL() == null) {
            return;
        }
        Uri result;
        // 2222 takes the picked URI from the Intent data; 1111 builds a file URI from
        // WebViewJSInterface.mCurrentPhotoPath; any other code yields null.
        if (requestCode == 2222) {
            if (data != null) {
                result = data.getData();
            } else {
                result = null;
            }
        } else if (requestCode == 1111) {
            File file = new File(WebViewJSInterface.mCurrentPhotoPath);
            Uri fileUri = Uri.fromFile(file);
            // 通知媒体库扫描新拍的照片
            Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
            scanIntent.setData(fileUri);
            sendBroadcast(scanIntent);
            result = Uri.fromFile(file);
        } else {
            result = null;
        }
        Log.w(TAG, "{onActivityResultAboveL}文件路径地址：" + result.toString());
        // Hands over a one-element array, then clears the callback so that a later file chooser
        // can register its own.
        webview.getMyWebChromeClient().getmUploadCallbackAboveL().onReceiveValue(new Uri[]{result});
        webview.getMyWebChromeClient().setmUploadCallbackAboveL(null);
    }

    /**
     * 相册(2222)、相机(1111)、录音(3333)的返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri uri = null;
        // Only RESULT_OK and RESULT_CANCELED are handled; any other result code does nothing.
        if (resultCode == RESULT_OK) {
            if (requestCode == 2222) {
                Uri result;
                if (data == null) {
                    result = null;
                } else {
                    result = data.getData();
                }
                Log.w(TAG, "{onActivityResult}文件路径地址：" + result.toString());
                // Three cases are checked in order. With no pending callback, the resolved path
                // goes to the page's setInputText. With a multi-file callback, handling passes to
                // onActivityResultAboveL. Otherwise the older single-Uri callback receives the
                // result and is then cleared.
                if (webview.getMyWebChromeClient().getmUploadMessage() == null
                        && webview.getMyWebChromeClient().getmUploadCallbackAboveL() == null) {
                    Log.w(TAG, "{onActivityResult}文件路径地址(js)：" + result.toString());
                    // UriPathResolver turns the picked URI into the path string that is sent to
                    // the page after the gallery prefix.
                    String path = UriPathResolver.getPath(this, Uri.parse(result.toString()));
                    setInputText(webview, "打开本地相册：" + path);
                } else if (webview.getMyWebChromeClient().getmUploadCallbackAboveL() != null) {
                    onActivityResultAboveL(requestCode, data);
                } else if (webview.getMyWebChromeClient().getmUploadMessage() != null) {
                    webview.getMyWebChromeClient().getmUploadMessage().onReceiveValue(result);
                    webview.getMyWebChromeClient().setmUploadMessage(null);
                }
            }
            if (requestCode == 1111) {
                // The camera result ignores the Intent and reads the path stored in
                // WebViewJSInterface.mCurrentPhotoPath for both the scan and the page text.
                Uri photoUri = Uri.fromFile(new File(WebViewJSInterface.mCurrentPhotoPath));
                Intent scanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
                scanIntent.setData(photoUri);
                sendBroadcast(scanIntent);
                Log.e(TAG, "WebViewJSInterface.mCurrentPhotoPath=" + WebViewJSInterface.mCurrentPhotoPath);
                setInputText(webview, "打开相机：" + WebViewJSInterface.mCurrentPhotoPath);
            }
            if (requestCode == 3333) {
                if (data != null) {
                    // The recording URI comes from the Intent data and is resolved to a path in
                    // the same way as a gallery pick.
                    uri = data.getData();
                }
                Log.w(TAG, "录音文件路径地址：" + uri.toString());
                String path = UriPathResolver.getPath(this, Uri.parse(uri.toString()));
                Log.w(TAG, "录音文件路径地址：" + path);
                setInputText(webview, "打开录音：" + path);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // On cancel, each pending upload callback receives null and is cleared, which ends the
            // page's open file-chooser request.
            if (webview.getMyWebChromeClient().getmUploadMessage() != null) {
                webview.getMyWebChromeClient().getmUploadMessage().onReceiveValue(null);
                webview.getMyWebChromeClient().setmUploadMessage(null);
            }
            if (webview.getMyWebChromeClient().getmUploadCallbackAboveL() != null) {
                webview.getMyWebChromeClient().getmUploadCallbackAboveL().onReceiveValue(null);
                webview.getMyWebChromeClient().setmUploadCallbackAboveL(null);
            }
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_back:
                this.finish();
                break;

            case R.id.submit:
                // Without a login, the tap opens LoginActivity. With one, it continues only if
                // request 1 has already filled proInfo.
                if (islogin) {
                    if (proInfo == null) {
                        break;
                    }
                	// 这里做去除是否苹果手机用户提醒 
                	if(mPromptContent != null && !mPromptContent.contains("如您是苹果手机用户")) {
                		showPrompt(mPromptContent);
                	} else {
                		(new DataLoader(5, this)).getData();
                	}
                } else {
                    Intent intent = new Intent();
                    intent.setClass(this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }
    /**
     * 销毁整个Activity
     */
    @Override
    public void onDestroy() {
        // Child views are removed and the webview destroyed before the base class tears down the
        // activity.
        webview.removeAllViews();
        webview.destroy();
        super.onDestroy();
    }
    /**
     * 请求回调
     */
    @Override
    public void onSuccess(int id, Object data) {

        switch (id) {
            case 1:
                if (data != null) {
                    // A null result from request 1 leaves proInfo null and the product fields
                    // empty.
                    proInfo = (ProductItem) data;
                    ((TextView) findViewById(R.id.proname)).setText(proInfo.getName());
                    ((TextView) findViewById(R.id.subname)).setText(proInfo.getSubName());
                    ((TextView) findViewById(R.id.cost)).setText(proInfo.getPrice() + "元");

                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    //加载产品描述
                    loadProductHtml(proInfo.getMobileDesc());
                    ImageView iv = (ImageView) findViewById(R.id.proimg);
                    ((ImageView) findViewById(R.id.proimg)).setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.headimageempty));
                    // A placeholder image is set first, then replaced by the image loaded from
                    // SERVER_RES plus the product's file name plus ".shtml".
                    new ImageLoadTask(iv, AppConstants.SERVER_RES + proInfo.getFile() + ".shtml").execute();
                }
                break;


            case 2:

                // Request 2 returns a list of string rows, and index 1 of each row becomes one
                // inflated entry in yxqlist. An empty list only sets the gift-coupon label to
                // "none".
                List<List<String>> datalist2 = (List<List<String>>) data;
                if (datalist2.size() > 0) {
                    LinearLayout yxqlinear2 = (LinearLayout) findViewById(R.id.yxqlist);
                    yxqlinear2.removeAllViews();
                    for (List<String> list : datalist2) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_sdos_yyyhqlist, null);
                        ((TextView) layout.findViewById(R.id.yhqname)).setText(list.get(1));
                        yxqlinear2.addView(layout);
                    }
                } else
                    ((TextView) findViewById(R.id.yxqxx)).setText("赠卡券：无");
                break;

            case 3:
                Coupon coupon3 = (Coupon) data;
                // A null or empty benefit name hides xdylayout and sets the benefit label to
                // "none". Otherwise the name is written into xdylayout itself.
                if (coupon3.getName() == null || "".equals(coupon3.getName())) {
                    findViewById(R.id.xdylayout).setVisibility(View.GONE);
                    ((TextView) findViewById(R.id.zqxx)).setText("赠权益：无");
                } else {
                    findViewById(R.id.xdylayout).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.xdylayout)).setText(coupon3.getName());
                }
                break;

            case 4:

                // Each usable coupon's name fills one inflated row in yxqlist2, replacing earlier
                // rows. An empty list sets the usable-coupon label to "none".
                List<Coupon> couponList = (List<Coupon>) data;

                if (couponList.size() > 0) {
                    LinearLayout yxqlinear = (LinearLayout) findViewById(R.id.yxqlist2);
                    yxqlinear.removeAllViews();
                    for (Coupon c : couponList) {
                        LayoutInflater inflater = LayoutInflater.from(this);
                        LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.layout_sdos_yyyhqlist2, null);
                        ((TextView) layout.findViewById(R.id.yhqname2)).setText(c.getName());
                        yxqlinear.addView(layout);
                    }
                } else
                    ((TextView) findViewById(R.id.yxqxx2)).setText("可用的优惠券：无");
                break;

            case 5:
                String message = (String) data;
                // A null or empty reply from request 5 opens SdosQrddActivity straight away. Any
                // other text is shown in a confirm dialog whose confirm button opens the same
                // screen with the same extras.
                if (message == null || "".equals(message)) {

                    Intent intent = new Intent();
                    intent.putExtra("id", proInfo.getId());
                    intent.putExtra("name", proInfo.getName());
                    intent.putExtra("type", type);
                    intent.putExtra("style", proInfo.getStyle());
                    intent.putExtra("price", proInfo.getPrice());
                    intent.setClass(this, SdosQrddActivity.class);
                    startActivity(intent);
                } else {
                    showConfirmDialog(message);
                }
                break;
        }
    }

    /**
     * Shared confirm handler for checktipsDialog. It dismisses the dialog and starts
     * SdosQrddActivity with proInfo's id, name, style and price plus the current type.
     */
    private ConfirmDialog.PositiveClickListener YesOnclick = new ConfirmDialog.PositiveClickListener() {
        public void onPositiveClick() {
            checktipsDialog.dismiss();

            Intent intent = new Intent();
            intent.putExtra("id", proInfo.getId());
            intent.putExtra("name", proInfo.getName());
            intent.putExtra("type", type);
            intent.putExtra("style", proInfo.getStyle());
            intent.putExtra("price", proInfo.getPrice());
            intent.setClass(SdosYyxqActivity.this, SdosQrddActivity.class);
            startActivity(intent);
        }
    };

    /**
     * Shows the message from request 5 with cancel and confirm buttons; cancel only dismisses the
     * dialog, and confirm runs YesOnclick.
     */
    public void showConfirmDialog(String content) {

        checktipsDialog = new ConfirmDialog(this, R.style.myCustomDialog);
        checktipsDialog.setTitle("提醒");
        checktipsDialog.setMessage(content);
        checktipsDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checktipsDialog.dismiss();
            }
        });
        checktipsDialog.setYesOnclickListener("确定", YesOnclick);
        checktipsDialog.show();
    }

}
