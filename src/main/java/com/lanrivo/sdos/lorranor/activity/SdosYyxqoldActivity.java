/*
 * Shows one product's details and leads the user to order confirmation. initControlUI reads the
 * "id", "type" and "promptcontent" extras, sets a section heading that depends on type, and starts
 * loaders 1 to 4. Each loader id matches a case in getData, which queries DataLogic with token and
 * proid, and the same case in onSuccess, which fills the views. When the user is logged in and
 * proInfo has loaded, submit starts loader 5, either directly or after checkAndShowPrompt. Loader
 * 5's prompt string either opens a confirm dialog or goes straight to SdosQrddActivity. Both paths
 * build the order extras from proInfo.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.model.ProductItem;
import app.model.Coupon;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.List;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.data.HtmlImageTask;
import app.dialog2.ConfirmDialog;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;

public class SdosYyxqoldActivity extends BaseActivity implements DataTask.DataListener{
	
	private WebView wv_view;
	/**
	 * Product id from the intent's "id" extra; every DataLogic query in getData passes it together
	 * with token.
	 */
	private String proid;
	/**
	 * Intent "type" extra: it picks the heading in initControlUI and is passed on unchanged to
	 * SdosQrddActivity.
	 */
	private String type;
	/**
	 * Set only when loader 1 succeeds with non-null data; until then submit does nothing, and both
	 * order intents read its id, name, style and price.
	 */
	private ProductItem proInfo;
	private ConfirmDialog checktipsDialog; //提示确认
	private ConfirmDialog showPromptDialog; //提示确认
	/**
	 * Intent "promptcontent" extra; when it is non-null, submit goes through checkAndShowPrompt
	 * instead of starting loader 5 directly.
	 */
	private String mPromptContent = null;
	
	/**
	 * Runs the DataLogic query for loader id 1 to 5; any other id returns null. onSuccess receives
	 * the returned object under the same id and casts it to match.
	 */
	@Override
	public Object getData(int id) {
		Object result = null;
		 switch(id){
         case 1:
                 result = DataLogic.getInstance().getProductInfo(token,proid);
                 break;
         case 2:
                 result = DataLogic.getInstance().getCouponListForProduct(token,proid);
                 break;
         case 3:
                 result = DataLogic.getInstance().getMemberForProduct(token,proid);
                 break;
         case 4:
                 result = DataLogic.getInstance().getUsableCouponListForProduct(token,proid);
                 break;
         case 5:
                 result = DataLogic.getInstance().confirmProduct(token,proid);
                 break;
         }
         return result;
	}

	/**
	 * Casts data by id: 1 to ProductItem, 2 to a list of lists, 3 to Coupon, 4 to a list of
	 * Coupon, and 5 to String.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int id, Object data) {
		switch(id){
        case 1:
                //产品信息
                if(data != null){
                        // Kept in a field because submit checks it and the order intents read from
                        // it later.
                        proInfo = (ProductItem)data;
                        ((TextView)findViewById(R.id.proname)).setText(proInfo.getName());
	    				((TextView)findViewById(R.id.subname)).setText(proInfo.getSubName());
	    				((TextView)findViewById(R.id.cost)).setText(proInfo.getPrice() + "元");
	    				DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		    			getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		    	        // The description HTML goes into the layout's web view (the twin screen's layout has no
		    	        // text view for it).
		    	        ((WebView)findViewById(R.id.webview)).loadDataWithBaseURL(null, proInfo.getMobileDesc(), "text/html", "utf-8", null);
		    	        
		    	        // The placeholder drawable is shown first, and ImageLoadTask then loads
		    	        // the image for AppConstants.SERVER_RES + file + ".shtml" into the same
		    	        // view.
		    	        ImageView img_product = (ImageView) findViewById(R.id.proimg);
			    		img_product.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.headimageempty));
			 		  	//设置加载图片
			 			new ImageLoadTask(img_product, AppConstants.SERVER_RES + proInfo.getFile() + ".shtml").execute();
                }
                break;
        case 2://送卡券
                // Element 1 of each inner list becomes the row's name. The container is cleared
                // first, so a repeated load does not double the rows; an empty list sets the yxqxx
                // text instead and leaves the container untouched.
                List<List> listhykq = (List<List>) data;
 			          if(listhykq.size() > 0 ){
 			        	  LinearLayout ll_content1 = ((LinearLayout)findViewById(R.id.yxqlist));
 			        	  ll_content1.removeAllViews();
                               for(List l : listhykq){
                            	   LinearLayout llhykq = (LinearLayout) LayoutInflater.from(SdosYyxqoldActivity.this).inflate(R.layout.layout_sdos_yyyhqlist,null);
                            	   ((TextView)llhykq.findViewById(R.id.yhqname)).setText((CharSequence) l.get(1));
                            	   ll_content1.addView(llhykq);
                               }
                      }else{
                    	  ((TextView)findViewById(R.id.yxqxx)).setText("赠卡券：无");
 			          }
                break;
        case 3://送权益
                Coupon couponqy = (Coupon)data;
    	          // A null or empty name hides xdylayout and puts the no-benefit text into zqxx
    	          // instead.
    	          if(couponqy.getName() != null && !"".equals(couponqy.getName())){
                              findViewById(R.id.xdylayout).setVisibility(View.VISIBLE);
                              ((TextView)findViewById(R.id.xdylayout)).setText(couponqy.getName());
                      }else{
                    	  findViewById(R.id.xdylayout).setVisibility(View.GONE);
                    	  ((TextView)findViewById(R.id.zqxx)).setText("赠权益：无");
                      }
                break;
        case 4://优惠券
                List<Coupon> listyhq = (List<Coupon>) data;

                // Works like case 2: the yxqlist2 container is cleared, then one inflated row is
                // added per coupon, showing getName; an empty list sets the yxqxx2 text instead.
                if(listyhq.size() > 0){
                			LinearLayout ll_content2 = ((LinearLayout)findViewById(R.id.yxqlist2));
                			ll_content2.removeAllViews();
                        for(Coupon l : listyhq){
                        	LinearLayout llyhq = (LinearLayout) LayoutInflater.from(SdosYyxqoldActivity.this).inflate(R.layout.layout_sdos_yyyhqlist2,null);
                        	((TextView)llyhq.findViewById(R.id.yhqname2)).setText(l.getName());
                        	ll_content2.addView(llyhq);
                        	
                        }
                }else{
                	((TextView)findViewById(R.id.yxqxx2)).setText("可用的优惠券：无");
                }
                break;
        case 5://确认购买
                String prompt = (String)data;
                // A non-empty prompt from confirmProduct must be accepted in showCheckTipsDialog
                // first. A null or empty prompt goes straight to SdosQrddActivity with the same
                // five extras that the dialog's OK button sends.
                if(prompt != null && !"".equals(prompt)){
                	showCheckTipsDialog(prompt);
                }else{
	            	Intent itorder = new Intent();
	                itorder.putExtra("id", proInfo.getId());
	                itorder.putExtra("name", proInfo.getName());
	                itorder.putExtra("type", type);
	                itorder.putExtra("style", proInfo.getStyle());
	                itorder.putExtra("price", proInfo.getPrice());
					itorder.setClass(SdosYyxqoldActivity.this, SdosQrddActivity.class);
					startActivity(itorder);
                }
                break;     
		}
	}
	
	@Override
	protected void initBaseData() {
		// Both the back button and submit are handled in onClick.
		findViewById(R.id.activity_back).setOnClickListener(this);
		findViewById(R.id.activity_back).setVisibility(View.VISIBLE);
	
		findViewById(R.id.submit).setOnClickListener(this);
	}

	@Override
	protected void initControlUI() {
		// The layout must be set before any findViewById below, since the heading and the loaders'
		// views come from it.
		setContentView(R.layout.layout_sdos_yysp);	
		
		String tittle = getIntent().getStringExtra("tittle");
		((TextView)findViewById(R.id.title)).setText(tittle);
		proid = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		mPromptContent = getIntent().getStringExtra("promptcontent");
		// Types "1", "2", "4", "5", "6" and "7" each set the heading text and its left icon; any
		// other type keeps the layout's default heading.
		if("1".equals(type)){//音頻產品
			((TextView)findViewById(R.id.yysptitle)).setText("产品介绍");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_habitat, 0, 0, 0);
		}else if("2".equals(type)){//配套商品
			((TextView)findViewById(R.id.yysptitle)).setText("产品详情");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info, 0, 0, 0);
		}else if("4".equals(type)){//套餐
			((TextView)findViewById(R.id.yysptitle)).setText("套餐详情");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ecare, 0, 0, 0);
		} else if ("5".equals(type)) {
			((TextView)findViewById(R.id.yysptitle)).setText("视频套餐详情");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_habitat, 0, 0, 0);
		} else if ("6".equals(type)) {
			((TextView)findViewById(R.id.yysptitle)).setText("产品详情");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_info, 0, 0, 0);
		} else if ("7".equals(type)) {
			((TextView)findViewById(R.id.yysptitle)).setText("服务详情");
			((TextView)findViewById(R.id.yysptitle)).setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_ecare, 0, 0, 0);
		}

		
		// Loaders 1 to 4 fill separate views, so they do not depend on each other's order; only
		// submit waits for loader 1, because it needs proInfo.
		new DataLoader(1,this).getData();
		new DataLoader(2,this).getData();
		new DataLoader(3,this).getData();
		new DataLoader(4,this).getData();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id){
            case R.id.activity_back://返回按钮
                    finish();
                    break;
            case R.id.submit:
                // When not logged in, LoginActivity opens and this screen stays underneath.
                if(islogin == true){
                //购买
                	if (proInfo == null) {
                		break;
                	}
                	// With an intent prompt, loader 5 runs only after checkAndShowPrompt lets it
                	// through.
                	if (mPromptContent != null) {
                		checkAndShowPrompt(mPromptContent);
                	} else {
                		new DataLoader(5,this).getData();
                	}   
                	
                }else{
                	Intent intent = new Intent();
    		        intent.setClass(SdosYyxqoldActivity.this, LoginActivity.class);
    		        startActivity(intent);
                }
                break;
		}	
	}
	
	/**
	 * 显示提示
	 * @param preferenceMessage
	 */
	public void showCheckTipsDialog(String preferenceMessage){
		// Each call builds a new dialog and replaces checktipsDialog. Cancel only dismisses it; OK
		// dismisses it and opens SdosQrddActivity.
		checktipsDialog = new ConfirmDialog(this,R.style.dialog);
		checktipsDialog.setTitle("提醒");
		checktipsDialog.setMessage(preferenceMessage);
		checktipsDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {
				checktipsDialog.dismiss();
			}
		});
		checktipsDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
			@Override
			public void onPositiveClick() {
				// 确认跳转到确认立即下单
				checktipsDialog.dismiss();
				Intent itorder2 = new Intent();
	            itorder2.putExtra("id", proInfo.getId());  
	            itorder2.putExtra("name", proInfo.getName());
	            itorder2.putExtra("type", type);
	            itorder2.putExtra("style", proInfo.getStyle());
	            itorder2.putExtra("price", proInfo.getPrice());
				itorder2.setClass(SdosYyxqoldActivity.this, SdosQrddActivity.class);
				startActivity(itorder2);  
			}
		});
		checktipsDialog.show();
	}
	
	/**
	 * 检查并且显示购买提示
	 * @param content
	 */
	public void checkAndShowPrompt(String content) {
		// 无需提示时直接进行下一步操作
		if(IphoneUserUtils.isIphoneUser(content)) {
			// No dialog is shown here. Loader 5 still runs next, so its own prompt can still open
			// showCheckTipsDialog.
			new DataLoader(5,SdosYyxqoldActivity.this).getData();
		}else {
			// Here loader 5 starts only from OK; Cancel just closes the dialog and leaves the
			// screen as it was.
			showPromptDialog = new ConfirmDialog(SdosYyxqoldActivity.this,R.style.dialog);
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
					// 确认跳转到确认立即下单
					showPromptDialog.dismiss();
					new DataLoader(5,SdosYyxqoldActivity.this).getData();
				}
			});
			showPromptDialog.show();
		}
	}
}
