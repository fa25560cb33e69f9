/*
 * Confirm-order screen for one product whose id, name, style, type and price arrive as intent
 * extras. Every server call goes through a DataLoader id: getData maps the id to a DataLogic
 * request, and onSuccess handles the result under the same id. Opening the page loads the
 * product's coupons (1) and the user's usable coupons (3), plus the address list (5) when style is
 * "2". Claiming a coupon (2) triggers another usable-coupon load, and picking an address comes
 * back through onActivityResult to load that one address (4). Submitting (6) sends the held coupon
 * id and address id, then opens the payment screen with the new order.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.image.AppUtils;
import app.image.ClickUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.model.AddressItem;
import app.model.Coupon;
import app.model.CouponRecord;
import app.model3.BaseResult;
import app.model3.OrderInfo;
import com.lanrivo.sdos.common.UserManager;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * 类描述：确认订单页面
 */

public class VertigoVipQrddActivity extends BaseActivity implements DataTask.DataListener{

    private String proid;
    private String name;
    private String style;
    private String type;
    private TextView mTvActprice;
    private BigDecimal price;
    /**
     * Agreement checkbox state; each tap on rl_qrdd_qxyy flips it, and submit is refused while it
     * is false.
     */
    private boolean xyflag=false;
    private String yhqid;//优惠券id
    private String token;
    private BigDecimal allprice ;
    private String myCouponIds="";//已领取优惠券ids
    /**
     * Filled by loader 3 and sent with the order; later resumes reset it to "".
     */
    private String myCouponId="";//已领取优惠券id
    private List<CouponRecord> uselist=new ArrayList<CouponRecord>();
    /**
     * Lets onResume skip the first resume, because initControlUI has already started the same
     * loads.
     */
    private boolean isFirst = true;

    /**
     * Stays null until an address is chosen or loaded. The submit check for style "2" relies on
     * that null.
     */
    private Long addrid;

    @Override
    protected void initBaseData() {
        // Only the back and submit buttons are wired here; the other clickable views are wired in
        // initControlUI.
        findViewById(R.id.iv_qrdd_back).setOnClickListener(this);
        findViewById(R.id.iv_qrdd_back).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_qrdd_qdtj).setOnClickListener(this);
    }

    @Override
    protected void initControlUI() {
        // The layout must be set first, because every findViewById below reads from it.
        setContentView(R.layout.activity_qmyz_qrdd);
        ((TextView) findViewById(R.id.tv_qrdd_title)).setText("确认订单");

        proid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        style=getIntent().getStringExtra("style");
        type = getIntent().getStringExtra("type");
        // new BigDecimal needs a plain decimal string, so a null or non-numeric "price" extra
        // throws before the screen is built.
        price = new BigDecimal(getIntent().getStringExtra("price"));
        allprice=price;
        ((TextView) findViewById(R.id.tv_qrdd_pro)).setText(name);
        findViewById(R.id.rl_qrdd_qxyy).setOnClickListener(this);
        findViewById(R.id.tv_qrdd_xy).setOnClickListener(this);
        token = UserManager.getInstance().getToken();
        mTvActprice = (TextView) findViewById(R.id.tv_qrdd_actprice);
        ((TextView) findViewById(R.id.tv_qrdd_price)).setText(price+"元");
        mTvActprice.setText(price+"元");

        DataLoader myDataLoader = new DataLoader(1, this);
        myDataLoader.getData();

        DataLoader myDataLoader33 = new DataLoader(3, this);
        myDataLoader33.getData();
        // Only style "2" shows the address block and loads the address list; with other styles
        // addrid stays null unless one is picked.
        if ("2".equals(style)) {
            findViewById(R.id.ll_qrdd_shdz).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_qrdd_shdz).setOnClickListener(this);
            DataLoader myDataLoader44 = new DataLoader(5, this);
            myDataLoader44.getData();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, so any screen returning 10001 sets the address; a
        // missing "addrId" extra yields 0, not null, which passes the style "2" submit check.
        if(resultCode == 10001){
            addrid = data.getLongExtra("addrId",0);
            DataLoader myDataLoader4 = new DataLoader(4, this);
            // Loader 4 fills the labels for the chosen address; the onResume that follows also
            // reloads the list (5), which keeps this addrid because it is now held.
            myDataLoader4.getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public Object getData(int loadId) {
        Object retValue = null;
        if (loadId == 1) {
            retValue = DataLogic.getInstance().getCouponList(token, proid);
        }else if(loadId == 2){
            retValue = DataLogic.getInstance().getCoupon(token, yhqid);
        }else if(loadId == 3){
            retValue = DataLogic.getInstance().useMyCouponList(token, proid);
        }else if(loadId == 4){
            retValue = DataLogic.getInstance().getReceiptAddr(token,addrid);
        }else if(loadId == 5){
            retValue = DataLogic.getInstance().getReceiptAddrList(token);
        }else if(loadId == 6){
            // The order carries the coupon record id from loader 3 (empty when none), the product
            // id and addrid, which is null for styles other than "2" unless an address was picked.
            retValue = DataLogic.getInstance().addOrder(token,myCouponId,myCouponIds,proid,addrid,"0");
        }
        return retValue;
    }

    @Override
    public void onSuccess(int loadId, Object result) {
        if (loadId == 1) {
            List<Coupon> list = (List<Coupon>) result;
            LinearLayout llw=(LinearLayout)findViewById(R.id.ll_qrdd_youh);
            // Clearing first keeps rows from doubling when onResume reloads the list.
            llw.removeAllViews();
            if(list.size()>0){
                findViewById(R.id.tv_qrdd_nouse).setVisibility(View.GONE);

                for(final Coupon coupon : list){
                    final LinearLayout linearLayout=(LinearLayout)  LayoutInflater.from(this).inflate(R.layout.item_youhuiquan,null);
                    TextView tv=(TextView)linearLayout.findViewById(R.id.tv_youhuiquan_name);
                    tv.setText(coupon.getName());
                    linearLayout.findViewById(R.id.bt_youhuiquan_get).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // yhqid is stored before loader 2 starts because getData(2) reads it.
                            yhqid=coupon.getId();
                            // The row swaps its claim button for a tick at once, before the claim
                            // result is known.
                            linearLayout.findViewById(R.id.bt_youhuiquan_get).setVisibility(View.GONE);
                            linearLayout.findViewById(R.id.iv_qrdd_gou).setVisibility(View.VISIBLE);
                            DataLoader myDataLoader = new DataLoader(2, VertigoVipQrddActivity.this);
                            myDataLoader.getData();
                        }
                    });
                    llw.addView(linearLayout);
                }
            }else{
                findViewById(R.id.tv_qrdd_nouse).setVisibility(View.VISIBLE);
            }
        } else if(loadId == 2){
            BaseResult baseResult = (BaseResult) result;
            // Only a successful claim refreshes the usable-coupon list; a failed claim leaves the
            // row showing its tick.
            if(baseResult.getResult()){
                DataLoader myDataLoader = new DataLoader(3, this);
                myDataLoader.getData();
            }
        }else if(loadId == 3){
            uselist = (List<CouponRecord>) result;
            if(uselist.size()>0){
                // Each record overwrites myCouponId, so with records A then B the order uses B's
                // id; an empty list leaves the value as it was.
                for (CouponRecord record : uselist){
                    Coupon coupon = (Coupon) new JsonParser().parseObject(record.getCoupon(), Coupon.class);
                    myCouponId = record.getId();
                }
            }
        }else if(loadId == 4){
            AddressItem addressItem = (AddressItem)result;
            TextView name_phone = (TextView)findViewById(R.id.tv_qrdd_dzname);
            name_phone.setText(addressItem.getName()+"      "+addressItem.getMobile());
            TextView dz = (TextView)findViewById(R.id.tv_qrdd_addr);
            dz.setText(addressItem.getArea()+addressItem.getDetailAddr());
        }else if(loadId == 5){
            // Keeps the address already held when it is listed; with none held it prefers the one
            // with isDefault == 1. Otherwise it uses the first one. An empty list leaves addrid and
            // the labels untouched.
            List<AddressItem> list = (List<AddressItem>)result;
            if(list.size()>0){
                for (AddressItem addressItem : list){
                    if(addrid != null ? addrid.equals(addressItem.getAddrId()) : addressItem.getIsDefault() == 1){
                        TextView name_phone = (TextView)findViewById(R.id.tv_qrdd_dzname);
                        name_phone.setText(addressItem.getName()+"      "+addressItem.getMobile());
                        TextView dz = (TextView)findViewById(R.id.tv_qrdd_addr);
                        dz.setText(addressItem.getArea()+addressItem.getDetailAddr());
                        addrid = addressItem.getAddrId();
                        return;
                    }
                }
                TextView name_phone = (TextView)findViewById(R.id.tv_qrdd_dzname);
                name_phone.setText(list.get(0).getName()+"      "+list.get(0).getMobile());
                TextView dz = (TextView)findViewById(R.id.tv_qrdd_addr);
                dz.setText(list.get(0).getArea()+list.get(0).getDetailAddr());
                addrid = list.get(0).getAddrId();
            }
        }else if(loadId == 6){
            OrderInfo orderInfo =(OrderInfo)result;
            // A null or empty order id counts as failure and keeps the user on this page.
            if (orderInfo.getId() == null || "".equals(orderInfo.getId())){
                AppUtils.showToast("提交失败！");
            }else{
                Intent intent=new Intent();
                intent.putExtra("order_id", orderInfo.getId());
                intent.putExtra("goods_name", orderInfo.getName());
                intent.putExtra("type", type);
                intent.putExtra("order_price", orderInfo.getPrice());
                // The payment screen receives style "8", not this page's style, while type passes
                // through unchanged.
                intent.putExtra("style", "8");
                Log.e("chm","加入订单=-=====orderid======="+orderInfo.getId());
                intent.setClass(VertigoVipQrddActivity.this, VertigoOnlinePaymentActivity.class);
                VertigoVipQrddActivity.this.startActivity(intent);
            }
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent=new Intent();
        switch (v.getId()) {
            case R.id.rl_qrdd_qxyy:
                // Each tap flips the flag; the gou image shows the agreed state and dagou the
                // other.
                xyflag=!xyflag;
                if(xyflag){
                    ((ImageView)findViewById(R.id.iv_qrdd_xyimg)).setImageResource(R.drawable.gou);
                }else{
                    ((ImageView)findViewById(R.id.iv_qrdd_xyimg)).setImageResource(R.drawable.dagou);
                }
                break;
            case R.id.tv_qrdd_xy:
                intent=new Intent(VertigoVipQrddActivity.this,SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 2);
                startActivity(intent);
                break;
            case R.id.iv_qrdd_back:
                finish();
                break;
            case R.id.tv_qrdd_qdtj:
                // Checks run in order: agreement, address for style "2", then the
                // fast-double-click guard. Only a tap that passes all three starts loader 6.
                if(!xyflag){
                    showBuyTipDialog();
                    return;
                }
                if ("2".equals(style) && addrid == null){
                    AppUtils.showToast("请选择收货地址");
                    return;
                }
                if(ClickUtils.isFastDoubleClick()){
                    return;
                }
                DataLoader myDataLoader = new DataLoader(6,VertigoVipQrddActivity.this);
                myDataLoader.getData();
                break;
            case R.id.ll_qrdd_shdz:
                intent.putExtra("selflag",true);
                intent.setClass(this, VertigoAdressListActivity.class);
                this.startActivityForResult(intent, 10001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Later resumes, such as coming back from the payment or address screen, reset the coupon
        // ids and price from the original extra and rerun the same loads as initControlUI.
        if (!isFirst){
            myCouponIds="";
            myCouponId="";
            price = new BigDecimal(getIntent().getStringExtra("price"));
            allprice = price;
            // A zero or negative price displays as "0.01元"; for example "0" gives 0.01元 and
            // "99.00" gives 99.00元. initControlUI shows the raw price without this floor.
            if(allprice.compareTo(BigDecimal.ZERO) <= 0){
                mTvActprice.setText("0.01元");
            }else{
                mTvActprice.setText(allprice+"元");
            }
            DataLoader myDataLoader = new DataLoader(1, this);
            myDataLoader.getData();

            DataLoader myDataLoader33 = new DataLoader(3, this);
            myDataLoader33.getData();
            if ("2".equals(style)) {
                findViewById(R.id.ll_qrdd_shdz).setVisibility(View.VISIBLE);
                findViewById(R.id.ll_qrdd_shdz).setOnClickListener(this);
                DataLoader myDataLoader44 = new DataLoader(5, this);
                myDataLoader44.getData();
            }
        }else {
            isFirst = false;
        }
    }

}
