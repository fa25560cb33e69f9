/*
 * Confirms an order for one item before payment. The item's id, name, price and kind arrive as
 * intent extras, and the screen lists claimable coupons and the user's own coupons, lets the user
 * pick coupons and agree to the purchase terms, and for some items choose a delivery address. Each
 * server call goes through a DataLoader with a request number: getData maps that number to a
 * DataLogic call built from the current fields, and onSuccess renders the result for the same
 * number. The fields price, myCouponId and myCouponIds are shared by the coupon row tap handlers,
 * refreshCoupons and onResume. The order request reads the coupon ids and addrid as they stand
 * when pay is tapped.
 */
package com.lanrivo.sdos.lorranor.activity;

import com.lanrivo.sdos.R;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask.DataListener;
import app.image.AppUtils;
import app.image.ClickUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.AddressItem;
import app.model.Coupon;
import app.model.CouponRecord;
import app.model3.BaseResult;
import app.model3.OrderInfo;

import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.common.activity.SdosXieYiNewActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoAdressListActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own DataListener, so every DataLoader created here calls back into getData and
 * onSuccess of this activity.
 */
public class SdosQrddActivity extends BaseActivity implements DataListener {

    private String name;
    /**
     * Item id from the "id" extra; it is sent with both coupon list requests and with the order.
     */
    private String proid;
    /**
     * Only "2" shows the address row and loads the address list.
     */
    private String style;
    /**
     * When "2", pay is refused until addrid is set; the value is also forwarded to the payment
     * screen.
     */
    private String type;//商品种类
    /**
     * Running payable amount: it starts at the "price" extra and moves by each coupon's price as
     * coupons are picked or dropped; it may fall below zero, and the label then shows 0.01元.
     */
    private BigDecimal price;
    /**
     * Undiscounted baseline; picking a non-overlay coupon resets price to it before refreshCoupons
     * subtracts every selected coupon again.
     */
    private BigDecimal allprice;

    private boolean xyflag = false;//是否同意订购协议

    /**
     * Set by a tap on a claimable coupon row just before request 2 reads it.
     */
    private String yhqid;  //优惠券id
    private TextView mTvActprice;

    /**
     * Selected overlay coupons, each id followed by a comma, e.g. "12,34,"; the trailing comma
     * lets isCouponSelected match whole ids only.
     */
    private String myCouponIds = "";//消耗品使用优惠券
    /**
     * Holds at most one coupon whose isOverlay is "0"; an empty string means none is picked.
     */
    private String myCouponId ="";//仪器使用的优惠券
    /**
     * Last list from request 3; refreshCoupons rebuilds the rows from it without another server
     * call.
     */
    private List<CouponRecord> uselist = new ArrayList<>();

    /**
     * Null until an address is chosen or loaded; request 4 looks it up and request 6 sends it with
     * the order.
     */
    private Long addrid;

    /**
     * Runs the server call for a request number, reading proid, yhqid, addrid and the coupon ids
     * at call time, so each must be set before its DataLoader starts; unknown numbers return null.
     * onSuccess handles the result under the same number.
     */
    @Override
    public Object getData(int requestId) {
        Object obj = null;
        switch (requestId) {
            //优惠券（消耗品）
            case 1:
                obj = DataLogic.getInstance().getCouponList(token,proid);
                break;
            case 2:
                obj = DataLogic.getInstance().getCoupon(token, yhqid);
                break;
            case 3:
                obj = DataLogic.getInstance().useMyCouponList(token, proid);
                break;
            //收货地址详情
            case 4:
                obj = DataLogic.getInstance().getReceiptAddr(token, addrid);
                break;
            case 5:
                obj = DataLogic.getInstance().getReceiptAddrList(token);
                break;
            //订单提交
            case 6:
                // The single non-overlay coupon and the comma list of overlay coupons are sent as
                // separate arguments.
                obj = DataLogic.getInstance().addOrder(token, myCouponId, myCouponIds, proid, addrid,"0");
                break;
            default:
                break;
        }
        return obj;
    }

    /**
     * Wires back and pay to onClick; the back row is made visible here.
     */
    @Override
    protected void initBaseData() {
        findViewById(R.id.backLayout).setOnClickListener(this);
        findViewById(R.id.backLayout).setVisibility(View.VISIBLE);
        findViewById(R.id.payBtn).setOnClickListener(this);
    }

    @Override
    protected void initControlUI() {
        // The layout is set first so the findViewById calls below find their views.
        setContentView(R.layout.act_sdos_qrdd);
        ((TextView) findViewById(R.id.headTitle)).setText("确认订单");

        proid = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        style = getIntent().getStringExtra("style");
        type = getIntent().getStringExtra("type");
        // new BigDecimal throws NullPointerException for a missing extra and NumberFormatException
        // for a non-numeric one, so callers must pass a numeric price string.
        price = new BigDecimal(getIntent().getStringExtra("price"));
        // price and allprice can share one instance because BigDecimal add and subtract return new
        // objects and leave allprice unchanged.
        allprice = price;

        ((TextView) findViewById(R.id.tv_name)).setText(name);

        findViewById(R.id.checkBoxLayout).setOnClickListener(this);
        findViewById(R.id.tv_protocol).setOnClickListener(this);

        mTvActprice = (TextView) findViewById(R.id.tv_actprice);
        ((TextView) findViewById(R.id.tv_oldprice)).setText(price + "元");
        mTvActprice.setText(price +"元");

        //获取消耗券列表
        new DataLoader(1, this).getData();

        //获取仪器优惠券列表
        new DataLoader(3, this).getData();

        // The address row is only active for style "2"; request 5 fills it with the held, default
        // or first address.
        if ("2".equals(style)) {
            findViewById(R.id.rll_setad).setVisibility(View.VISIBLE);
            findViewById(R.id.rll_setad).setOnClickListener(this);
            new DataLoader(5, this).getData();//获取数据
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Tests resultCode, not requestCode: the address list reports a pick with 10001, and a
        // missing addrId extra yields 0. The id then drives request 4 to show that address.
        if (resultCode == 10001) {
            addrid = data.getLongExtra("addrId", 0);
            new DataLoader(4, this).getData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view) {
        // Blank intent used by the address branch; the protocol branch builds its own.
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.backLayout:
                finish();
                break;
            case R.id.payBtn:
                // Checks run in order: agreement, then an address for type "2", then
                // ClickUtils.isFastDoubleClick. Request 6 starts only when all pass.
                if (!xyflag) {
                    showBuyTipDialog();
                    return;
                }
                if("2".equals(type) && addrid==null){
                    AppUtils.showToast("请选择收货地址");
                    return;
                }
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                new DataLoader(6, this).getData();
                break;
            case R.id.checkBoxLayout:
                // Toggles agreement and swaps the tick image to match.
                xyflag =!xyflag;
                if (xyflag)
                    ((ImageView) findViewById(R.id.checkImg)).setImageResource(R.mipmap.ic_ms01_sele02);
                else
                    ((ImageView) findViewById(R.id.checkImg)).setImageResource(R.mipmap.ic_ms02_sele01);
                break;
            case R.id.tv_protocol:
                intent = new Intent(this, SdosXieYiNewActivity.class);
                intent.putExtra("urlIndex", 0);
                startActivity(intent);
                break;
            case R.id.rll_setad:
                // Started for a result; onActivityResult only acts on result code 10001.
                intent.putExtra("selflag", true);
                intent.setClass(this, VertigoAdressListActivity.class);
                startActivityForResult(intent, 10001);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int requestId, Object obj) {
        switch (requestId) {
            //调取消耗优惠券
            case 1:
                // Claimable coupons: each row's use button records yhqid, swaps itself for the
                // tv_yyz label and starts request 2.
                List<Coupon> list = (List<Coupon>) obj;
                LinearLayout conpouLinearLayout = (LinearLayout) findViewById(R.id.tab_yhqcontent);
                // Cleared first so a repeat load from onResume does not duplicate rows.
                conpouLinearLayout.removeAllViews();
                if (list.size() > 0) {
                    findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    //优惠券列表显示
                    for (final Coupon CouponItem : list) {
                        LinearLayout itemView = (LinearLayout) LayoutInflater.from(SdosQrddActivity.this).inflate(R.layout.item_top_yhq, null);
                        TextView tv_yhqje = (TextView) itemView.findViewById(R.id.tv_yhqje);
                        tv_yhqje.setText(CouponItem.getName());
                        itemView.findViewById(R.id.tab_use).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                yhqid = CouponItem.getId();
                                itemView.findViewById(R.id.tab_use).setVisibility(View.GONE);
                                itemView.findViewById(R.id.tv_yyz).setVisibility(View.VISIBLE);
                                //调用服务器使用这张优惠券
                                new DataLoader(2, SdosQrddActivity.this).getData();
                            }
                        });
                        conpouLinearLayout.addView(itemView);
                    }
                } else {
                    findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                // A successful claim reloads the user's own coupons with request 3 so the new
                // coupon can be picked.
                BaseResult baseResult = (BaseResult) obj;
                if (baseResult.getResult()) {
                    new DataLoader(3, this).getData();
                }
                break;
            case 3:
                // Own coupons are kept in uselist for refreshCoupons. Rows are marked from the
                // current selection, but price is not touched here, so deductions already made
                // survive a reload.
                uselist = (List<CouponRecord>) obj;
                conpouLinearLayout = (LinearLayout) findViewById(R.id.tab_mycontent);
                conpouLinearLayout.removeAllViews();
                if (uselist.size() > 0) {
                    findViewById(R.id.tv_nodata02).setVisibility(View.GONE);
                    //优惠券列表显示
                    for (CouponRecord CouponItem : uselist) {
                        // Each record carries its coupon as JSON; parsing yields the name, price
                        // and isOverlay flag that the tap handler uses.
                        final Coupon coup = new JsonParser().parseObject(CouponItem.getCoupon(), Coupon.class);
                        LinearLayout itemView = (LinearLayout) LayoutInflater.from(SdosQrddActivity.this).inflate(R.layout.item_my_yhq, null);
                        TextView tv_yhqje = (TextView) itemView.findViewById(R.id.tv_yhqje);
                        tv_yhqje.setText(coup.getName());

                        if(myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(CouponItem.getId())){
                            ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_a);
                        }
                        final CouponRecord couponRecord = CouponItem;
                        if(myCouponId.equals(CouponItem.getId())){
                            ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_a);
                        }
                        itemView.findViewById(R.id.tab_mycontentList).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Coupons with isOverlay "0" share the one slot myCouponId.
                                // Tapping the held one clears it and adds its price back. Tapping
                                // another takes the slot, resets price to allprice and lets
                                // refreshCoupons subtract every selection again, which also drops
                                // the old holder's deduction.
                                if ("0".equals(coup.getIsOverlay())) {
                                    if(couponRecord.getId().equals(myCouponId)){
                                        myCouponId = "";
                                        price = price.add(new BigDecimal(coup.getPrice()));
                                        // Price may go negative while the label floors at 0.01元:
                                        // 10 minus a 15 coupon leaves price -5 and shows 0.01元.
                                        if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                            mTvActprice.setText("0.01元");
                                        } else {
                                            mTvActprice.setText(price + "元");
                                        }
                                        ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_b);
                                    }else{
                                        myCouponId = couponRecord.getId();
                                        price = allprice;
                                        refreshCoupons();
                                    }
                                }else{
                                    // Other coupons toggle in myCouponIds. Removal adds a leading
                                    // comma so the first id also matches: removing 12 from
                                    // ",12,34," gives ",34," and then "34,".
                                    if (isCouponSelected(couponRecord.getId())) {
                                        myCouponIds = ("," + myCouponIds).replace("," + couponRecord.getId() + ",", ",").substring(1);

                                        price = price.add(new BigDecimal(coup.getPrice()));
                                        if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                            mTvActprice.setText("0.01元");
                                        } else {
                                            mTvActprice.setText(price + "元");
                                        }

                                        ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(isCouponSelected(couponRecord.getId())?R.mipmap.ic_select_a:R.mipmap.ic_select_b);
                                    } else {
                                        // Appending keeps the trailing-comma format, and price
                                        // drops by the coupon's price.
                                        myCouponIds += (couponRecord.getId() + ",");
                                        price = price.subtract(new BigDecimal(coup.getPrice()));
                                        if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                            mTvActprice.setText("0.01元");
                                        } else {
                                            mTvActprice.setText(price + "元");
                                        }
                                        ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(myCouponIds.contains(couponRecord.getId())?R.mipmap.ic_select_a:R.mipmap.ic_select_b);
                                    }
                                }
                            }
                        });
                        conpouLinearLayout.addView(itemView);
                    }
                } else {
                    findViewById(R.id.tv_nodata02).setVisibility(View.VISIBLE);
                }
                break;
            case 4:
                // Shows the address fetched after a pick in the address list.
                AddressItem addressItem = (AddressItem) obj;
                ((TextView) findViewById(R.id.tv_person)).setText(addressItem.getName()+"      "+addressItem.getMobile());
                ((TextView) findViewById(R.id.tv_addr)).setText(addressItem.getArea()+addressItem.getDetailAddr());
                break;
            case 5:
                List<AddressItem> addressItems = (List<AddressItem>) obj;
                if (addressItems.size() > 0) {
                    // Becomes true once a list entry matches the held or default address.
                    boolean isDefault = false;
                    for (AddressItem item : addressItems) {
                        // An address already held in addrid is kept when listed; with none held the
                        // one flagged as default (1) wins. Otherwise the first entry is used. An
                        // empty list leaves addrid as it was.
                        if (addrid != null ? addrid.equals(item.getAddrId()) : item.getIsDefault() == 1) {
                            ((TextView) findViewById(R.id.tv_person)).setText(item.getName()+"      "+item.getMobile());
                            ((TextView) findViewById(R.id.tv_addr)).setText(item.getArea()+item.getDetailAddr());
                            addrid = item.getAddrId();
                            isDefault = true;
                            break;
                        }
                    }
                    // With no match, the first entry is shown and its id is held.
                    if (!isDefault) {
                        ((TextView) findViewById(R.id.tv_person)).setText(addressItems.get(0).getName()+"      "+addressItems.get(0).getMobile());
                        ((TextView) findViewById(R.id.tv_addr)).setText(addressItems.get(0).getArea()+addressItems.get(0).getDetailAddr());
                        addrid = addressItems.get(0).getAddrId();
                    }
                }
                break;
            case 6:
                OrderInfo orderInfo = (OrderInfo) obj;
                // A missing or empty order id counts as failure, and nothing else happens.
                if (orderInfo.getId() == null || "".equals(orderInfo.getId())) {
                    AppUtils.showToast("提交失败！");
                    return;
                }
                // Hands the order id, name, type and the server's price to the payment screen.
                // This activity stays open, so returning to it runs the reset in onResume.
                Intent intent = new Intent();
                intent.putExtra("orderid", orderInfo.getId());
                intent.putExtra("ordername", orderInfo.getName());
                intent.putExtra("type", type);
                intent.putExtra("price", orderInfo.getPrice());
                Log.e("chm", "加入订单=-=====orderid======="+orderInfo.getId());
                intent.setClass(SdosQrddActivity.this, SdosPayActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Lets onResume skip its first call, since initControlUI already started the same loads.
     */
    private boolean isFirst = true;

    @Override
    public void onResume() {
        super.onResume();
        if(isFirst){
            isFirst = false;
        }else{
            // On each later resume, the coupon picks and price go back to the intent's values and
            // both coupon lists are reloaded, so selections made before leaving are dropped.
            myCouponIds = "";
            myCouponId = "";
            price = new BigDecimal(getIntent().getStringExtra("price"));
            allprice = price;

            if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                mTvActprice.setText("0.01元");
            } else {
                mTvActprice.setText(price + "元");
            }
            //获取消耗券列表
            new DataLoader(1, this).getData();

            //获取仪器优惠券列表
            new DataLoader(3, this).getData();

            // After an address pick, onActivityResult runs before onResume, so requests 4 and 5
            // both run; request 5 keeps the picked id because addrid is already held.
            if ("2".equals(style)) {
                findViewById(R.id.rll_setad).setVisibility(View.VISIBLE);
                findViewById(R.id.rll_setad).setOnClickListener(this);
                new DataLoader(5, this).getData();//获取数据
            }
        }
    }

    /**
     * Wraps the list in a leading comma and searches for ",id,", so id 4 does not match inside
     * "34,"; an empty list gives "," and returns false.
     */
    private boolean isCouponSelected(String id) {
        return ("," + myCouponIds).contains("," + id + ",");
    }

    //刷新优惠券
    public void refreshCoupons(){
        // Rebuilds own-coupon rows from uselist and recomputes price: callers set price to
        // allprice first, and each selected row subtracts its coupon's price. E.g. allprice 100
        // with overlay picks 10 and 5, then a non-overlay 20 chosen: 100-10-5-20 = 65.
        LinearLayout conpouLinearLayout = (LinearLayout) findViewById(R.id.tab_mycontent);
        conpouLinearLayout.removeAllViews();
        if (uselist.size() > 0) {
            findViewById(R.id.tv_nodata02).setVisibility(View.GONE);
            //优惠券列表显示
            for (CouponRecord CouponItem : uselist) {
                final Coupon coup = new JsonParser().parseObject(CouponItem.getCoupon(), Coupon.class);
                LinearLayout itemView = (LinearLayout) LayoutInflater.from(SdosQrddActivity.this).inflate(R.layout.item_my_yhq, null);
                TextView tv_yhqje = (TextView) itemView.findViewById(R.id.tv_yhqje);
                tv_yhqje.setText(coup.getName());

                // Unlike the rows built for request 3, selected rows here also subtract their
                // price.
                if(myCouponIds != null && !"".equals(myCouponIds) && isCouponSelected(CouponItem.getId())){
                    price = price.subtract(new BigDecimal(coup.getPrice()));
                    ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_a);
                }
                final CouponRecord couponRecord = CouponItem;
                if(myCouponId.equals(CouponItem.getId())){
                    price = price.subtract(new BigDecimal(coup.getPrice()));
                    ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_a);
                }
                itemView.findViewById(R.id.tab_mycontentList).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same tap rules as the rows built for request 3; a non-overlay switch
                        // calls this method again.
                        if ("0".equals(coup.getIsOverlay())) {
                            if(couponRecord.getId().equals(myCouponId)){
                                myCouponId = "";
                                price = price.add(new BigDecimal(coup.getPrice()));
                                if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                    mTvActprice.setText("0.01元");
                                } else {
                                    mTvActprice.setText(price + "元");
                                }
                                ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(R.mipmap.ic_select_b);
                            }else{
                                myCouponId = couponRecord.getId();
                                price = allprice;
                                refreshCoupons();
                            }
                        }else{
                            if (isCouponSelected(couponRecord.getId())) {
                                myCouponIds = ("," + myCouponIds).replace("," + couponRecord.getId() + ",", ",").substring(1);

                                price = price.add(new BigDecimal(coup.getPrice()));
                                if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                    mTvActprice.setText("0.01元");
                                } else {
                                    mTvActprice.setText(price + "元");
                                }

                                ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(isCouponSelected(couponRecord.getId())?R.mipmap.ic_select_a:R.mipmap.ic_select_b);
                            } else {
                                myCouponIds += (couponRecord.getId() + ",");
                                price = price.subtract(new BigDecimal(coup.getPrice()));
                                if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
                                    mTvActprice.setText("0.01元");
                                } else {
                                    mTvActprice.setText(price + "元");
                                }
                                ((ImageView) itemView.findViewById(R.id.iv_select)).setBackgroundResource(myCouponIds.contains(couponRecord.getId())?R.mipmap.ic_select_a:R.mipmap.ic_select_b);
                            }
                        }
                    }
                });
                conpouLinearLayout.addView(itemView);
            }
        } else {
            findViewById(R.id.tv_nodata02).setVisibility(View.VISIBLE);
        }

        // Shows the recomputed total, floored at 0.01元 for zero or negative values.
        if (price != null && price.compareTo(BigDecimal.ZERO) <= 0) {
            mTvActprice.setText("0.01元");
        } else {
            mTvActprice.setText(price + "元");
        }
    }
}
