/*
 * Shows a hearing test for the order in the "orderid" extra. Request 1 loads a LorranorTest: type
 * "0" shows the stored result image, loaded by ImageLoadTask over a placeholder, and any other
 * type builds comma-separated left and right value strings and loads the server test page in the
 * WebView for the ear in flag. Tapping the left or right tab switches flag, the tab colours and
 * the page. The next button runs request 2 and opens SdosZhenDuanMainActivity with type "2" only
 * if checkForReport returns true. Request 1 runs again on each resume after the first.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.model.LorranorTest;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.R;
import com.lanrivo.sdos.lorranor.activity.SdosZhenDuanMainActivity;

public class SdosEmtlcsActivity extends BaseActivity implements DataTask.DataListener{

    /**
     * Chooses which value string loadWebPage sends; starting at 1 means the first page shown after
     * request 1 is the right ear's.
     */
    private int flag = 1;//0左耳，1右耳
    
    private WebView webview;  //听力测试界面
    
    private String leftvals = "";
    private String rightvals = "";
    private String orderid;
    private boolean isFirst = true;
    
    /**
     * Created in onPageStarted and dismissed in onPageFinished by the client that loadWebPage
     * installs, so it is only shown while a page loads.
     */
    protected ProgressDialog loadingDialog; 
    
    /**
     * Every result ends in a comma, and null or blank input becomes "-10", so eight fields always
     * give eight entries; e.g. " 25 " gives "25," and null gives "-10,".
     */
    private String formatValue(String val) {
        if(val != null && !"".equals(val.trim())) {
            return val.trim() + ",";
        }
        return "-10" + ",";
    }
    
    private void loadWebPage(){
        // LOAD_NO_CACHE makes each tab switch fetch the page again instead of reusing a cached
        // copy.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        
        // Example query for the left ear: flag=0&needSound=0&vals=20,-10,35,... with the values
        // appended as they are.
        webview.loadUrl(AppConstants.SERVER + "/lorranorTest/index.html?flag=" + flag + "&needSound=" + 0 + "&vals=" + (flag==0 ? leftvals : rightvals));
       
        // Each call installs a fresh client, which shows loadingDialog when a page starts and
        // dismisses it when the page finishes.
        webview.setWebViewClient(new WebViewClient(){              
            @Override
            public void onPageFinished(WebView view, String url) {
                
                super.onPageFinished(view, url);
                // 网页加载完成
                loadingDialog.dismiss();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                
                super.onPageStarted(view, url, favicon);
                loadingDialog = ProgressDialog.show(SdosEmtlcsActivity.this,"","正在加载，请稍候...",true,true);
            }
        });
    }
    
    /**
     * The parameter hides the flag field: here it is the request id, not the ear.
     */
    @Override
    public Object getData(int flag) {
        if(flag == 1) {
            DataLogic dataLogic = DataLogic.getInstance();
            Object rs =  dataLogic.getLorranorTest(token, orderid);
            return rs;
        } else if(flag == 2) {
            DataLogic dataLogic = DataLogic.getInstance();
            Object rs =  dataLogic.checkForReport(token, orderid);    
            return rs;
        }
        return null;
    }

    @Override
    protected void initBaseData() {
        
        DataLoader dataLoader=new DataLoader(1,this);
        dataLoader.getData();
    }
    
    @Override
    protected void initControlUI() {
        this.setContentView(R.layout.sdos_emtlcs);
        TextView tv=(TextView) this.findViewById(R.id.title_name);
        tv.setText("听力测试");
        this.findViewById(R.id.img_back).setVisibility(View.VISIBLE);
        this.findViewById(R.id.img_back).setOnClickListener(this);
        this.findViewById(R.id.layout_emlcsleft).setOnClickListener(this);
        this.findViewById(R.id.layout_emlcsright).setOnClickListener(this);
        
        orderid = this.getIntent().getStringExtra("orderid");
        this.findViewById(R.id.tv_emcxnext).setOnClickListener(this);
        
        webview=(WebView)findViewById(R.id.webView);
        webview.getSettings().setJavaScriptEnabled(true);               
     
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
           case R.id.img_back:                
                finish();
                break;
           case R.id.layout_emlcsleft:
               // The tab bars swap colours: the chosen side's bar turns white and the other turns
               // #79EBFF.
               flag = 0;                                     
               findViewById(R.id.view_right).setBackgroundColor(Color.parseColor("#79EBFF"));
               findViewById(R.id.view_left).setBackgroundColor(Color.parseColor("#FFFFFF"));
               loadWebPage();
               break;
           case R.id.layout_emlcsright:
               flag = 1;                                              
               findViewById(R.id.view_left).setBackgroundColor(Color.parseColor("#79EBFF"));
               findViewById(R.id.view_right).setBackgroundColor(Color.parseColor("#FFFFFF"));
               loadWebPage();
               break;
           case R.id.tv_emcxnext:
               // As in the list screen, a null orderid also takes the server-check path, because
               // "".equals(null) is false.
               if(!"".equals(orderid)) {
                   DataLoader dataLoader=new DataLoader(2,SdosEmtlcsActivity.this);
                   dataLoader.getData();
               } else {
                   Intent intent=new Intent();
                   intent.putExtra("orderid", orderid);
                   intent.putExtra("type", "2");
                   intent.setClass(this, SdosZhenDuanMainActivity.class);
                   startActivity(intent);
               }
               break;
        }
       
    }
    
    public void onResume(){
    	super.onResume();
		if(!isFirst) {
			DataLoader dataLoader=new DataLoader(1,this);
			dataLoader.getData();
		}else {
			isFirst = false;
		}
    }


    @Override
    public void onSuccess(int requestId, Object result) {
        if(requestId == 1) {
            LorranorTest test = (LorranorTest)result;
            
            if("0".equals(test.getType())) {
                findViewById(R.id.layout_emlcstestresult).setVisibility(View.VISIBLE);
                ImageView img = (ImageView)findViewById(R.id.img_emtlcstestresult);
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.icon_bg));    //默认图片
                // The image URL is SERVER_RES followed by the hearing file name and ".shtml",
                // loaded over the default image set just above.
                ImageLoadTask imge=new ImageLoadTask(img,AppConstants.SERVER_RES+test.getHearingFile()+".shtml");
                imge.execute();
            } else {
                findViewById(R.id.layout_emlcstest).setVisibility(View.VISIBLE);
                // formatValue always adds a comma, so the length check always passes and substring
                // removes only the trailing comma, e.g. "20,-10,35," becomes "20,-10,35".
                leftvals = formatValue(test.getLeft_1()) + formatValue(test.getLeft_2()) + formatValue(test.getLeft_3())
                        + formatValue(test.getLeft_4()) + formatValue(test.getLeft_5()) + formatValue(test.getLeft_6())
                        + formatValue(test.getLeft_7()) + formatValue(test.getLeft_8());
                if(leftvals.length() > 0) {
                    leftvals = leftvals.substring(0, leftvals.length() - 1);
                }
                rightvals = formatValue(test.getRight_1()) + formatValue(test.getRight_2()) + formatValue(test.getRight_3())
                        + formatValue(test.getRight_4()) + formatValue(test.getRight_5()) + formatValue(test.getRight_6())
                        + formatValue(test.getRight_7()) + formatValue(test.getRight_8());
                if(rightvals.length() > 0) {
                    rightvals = rightvals.substring(0, rightvals.length() - 1);
                }
                
                // Loads the page for the current flag, which is the right ear unless a tab has
                // been tapped.
                loadWebPage();
            }
        } else if(requestId == 2) {
            Boolean canCDate = (Boolean)result;
            if(canCDate) {
                Intent intent=new Intent();
                intent.putExtra("orderid", orderid);
                intent.putExtra("type", "2");
                intent.setClass(this, SdosZhenDuanMainActivity.class);
                startActivity(intent);
            } else {
                AppUtils.showToast("您的耳鸣在线测评已经完成，不能再修改!");
            }
        }
    }
}
