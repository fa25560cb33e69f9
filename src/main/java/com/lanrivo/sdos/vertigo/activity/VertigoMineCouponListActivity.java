/*
 * Shows the user's coupons under four tabs, each backed by one request code from 1 to 4. On entry
 * initBaseData issues code 1, and while isFirst is true each result chains to the next code, so
 * the counts on the four tab buttons fill in one after another; the code 4 result ends the chain
 * by clearing isFirst. After that, tapping a tab highlights its background, sets flag and requests
 * only that tab's list, whose result replaces the ListView adapter. flag goes to CouponAdapter
 * along with the list for the selected tab.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.CouponInfo;
import app.model.CouponOrder;

import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.adapter.CouponAdapter;
import app.adapter.ReceivableCouponAdapter;

import app.data.DataTask;
import app.data.DataLogic;
import app.data.DataLoader;

import java.util.ArrayList;
import java.util.List;

public class VertigoMineCouponListActivity extends BaseActivity implements DataTask.DataListener {
    private ListView couponListView;
    /**
     * Shared by tabs 1 to 3; a new instance is built for every result that is displayed.
     */
    CouponAdapter couponAdapter = null;
    /**
     * Used only for tab 4, whose items are CouponInfo rather than CouponOrder.
     */
    ReceivableCouponAdapter uncollectedAdapter = null;//未领取
    private List<CouponOrder> notUsedCouponList = new ArrayList<CouponOrder>();
    private List<CouponOrder> usedCouponList = new ArrayList<CouponOrder>();
    private List<CouponOrder> expiredCouponList = new ArrayList<CouponOrder>();
    private List<CouponInfo> unCollectedCouponList = new ArrayList<CouponInfo>();

    /**
     * Current tab, 1 to 4, matching the request codes; it is set before each request so the
     * adapter built in onSuccess receives it.
     */
    private int flag = 1;//默认是未使用的列表

    /**
     * Stays true until the first code 4 result, while results chain 1→2→3→4 to fill every tab
     * count.
     */
    private boolean isFirst = true;

    @Override
    public Object getData(int what) {
        // Codes 1 to 4 map to the four list calls; any other code yields null.
        switch (what) {
            case 1:
                return DataLogic.getInstance().getUsedCouponList(token);
            case 2:
                return DataLogic.getInstance().getDisabledCouponList(token);
            case 3:
                return DataLogic.getInstance().getExpiredCouponList(token);
            case 4:
                return DataLogic.getInstance().getNoCouponList(token);
            default:
                return null;
        }
    }

    @Override
    protected void initBaseData() {
        // Only code 1 is issued here; the chain in onSuccess fetches the other three.
        couponListView = (ListView) findViewById(R.id.mine_coupon_lv);
        /**初始化为请求未使用的优惠卷列表*/
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initControlUI() {
        setContentView(R.layout.activity_vertigo_mine_coupon_list);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.mine_coupon_list);
        findViewById(R.id.iv_back).setVisibility(View.VISIBLE);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.wsy_button).setOnClickListener(this);//未使用
        findViewById(R.id.ysy_button).setOnClickListener(this);//已使用
        findViewById(R.id.ygq_button).setOnClickListener(this);//已过期
        findViewById(R.id.wlq_button).setOnClickListener(this);//未领取
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.wsy_button://未使用
                showNotUsedCoupons();
                break;
            case R.id.ysy_button://已使用
                flag = 2;
                // Each tab sets its own background to the highlight colour and the other three to
                // white; the four cases differ only in which one is highlighted.
                findViewById(R.id.txsy_wsy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_ysy_bg).setBackgroundColor(Color.parseColor("#79EBFF"));
                findViewById(R.id.txsy_ygq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_wlq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                /**请求已使用的优惠卷列表*/
                new DataLoader(2, this).getData();

                break;
            case R.id.ygq_button://已过期
                flag = 3;
                findViewById(R.id.txsy_wsy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_ysy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_ygq_bg).setBackgroundColor(Color.parseColor("#79EBFF"));
                findViewById(R.id.txsy_wlq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                new DataLoader(3, this).getData();
                break;
            case R.id.wlq_button://未领取

                flag = 4;
                findViewById(R.id.txsy_wsy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_ysy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_ygq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
                findViewById(R.id.txsy_wlq_bg).setBackgroundColor(Color.parseColor("#79EBFF"));

                /**请求未领取的优惠卷列表*/
                new DataLoader(4, this).getData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int what, Object message) {

        switch (what) {

            case 1://未使用
                // Empties the previous list object before the field is replaced by the new
                // response.
                notUsedCouponList.clear();
                notUsedCouponList = (List<CouponOrder>) message;//未使用
                ((TextView) findViewById(R.id.wsy_button)).setText("未使用(" + notUsedCouponList.size() + ")");
                // Code 1 always installs its adapter, during the first pass too, so the first
                // tab's list is what appears on entry.
                couponAdapter = new CouponAdapter(this, notUsedCouponList, flag);
                couponListView.setAdapter(couponAdapter);
                // On the first pass the next tab is fetched only to fill its count.
                if (isFirst) {
                    /**请求已使用的优惠卷列表*/
                    new DataLoader(2, this).getData();
                }
                break;

            case 2://已使用
                usedCouponList.clear();
                usedCouponList = (List<CouponOrder>) message;//已使用
                ((TextView) findViewById(R.id.ysy_button)).setText("已使用(" + usedCouponList.size() + ")");
                // During the first pass only the count is updated and code 3 is requested; the
                // list keeps showing the first tab.
                if (isFirst) {
                    new DataLoader(3, this).getData();/**请求已过期的优惠卷列表*/
                } else {
                    /**如果不是第一次进来，则不用中请求已过期列表，直接刷新tab视图*/
                    couponAdapter = new CouponAdapter(this, usedCouponList, flag);
                    couponListView.setAdapter(couponAdapter);
                }
                break;

            case 3://已过期
                expiredCouponList.clear();
                expiredCouponList = (List<CouponOrder>) message;
                ((TextView) findViewById(R.id.ygq_button)).setText("已过期(" + expiredCouponList.size() + ")");
                // Same pattern as code 2: chain to code 4 on the first pass, otherwise display
                // this list.
                if (isFirst) {
                    new DataLoader(4, this).getData();/**请求未领取的优惠卷列表*/
                } else {
                    /**如果不是第一次进来，则不用中请求未领取列表，直接刷新tab视图*/
                    couponAdapter = new CouponAdapter(this, expiredCouponList, flag);
                    couponListView.setAdapter(couponAdapter);
                }
                break;
            case 4://未领取
                unCollectedCouponList.clear();
                unCollectedCouponList = (List<CouponInfo>) message;
                ((TextView) findViewById(R.id.wlq_button)).setText("未领取(" + unCollectedCouponList.size() + ")");
                // The first code 4 result ends the chain without switching the view, because the
                // user is still on the first tab.
                if (isFirst) {
                    isFirst = false;
                } else {
                    /**如果不是第一次进来，直接刷新tab视图*/
                    uncollectedAdapter = new ReceivableCouponAdapter(this, unCollectedCouponList);
                    couponListView.setAdapter(uncollectedAdapter);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 显示未使用的优惠卷
     */
    public void showNotUsedCoupons() {
        // Also serves as the first tab's button handler; it always requests code 1 again rather
        // than reusing the stored list.
        flag = 1;
        findViewById(R.id.txsy_wsy_bg).setBackgroundColor(Color.parseColor("#79EBFF"));
        findViewById(R.id.txsy_ysy_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
        findViewById(R.id.txsy_ygq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
        findViewById(R.id.txsy_wlq_bg).setBackgroundColor(Color.parseColor("#FFFFFF"));
        new DataLoader(1, this).getData();/**请求未使用的优惠卷列表*/
    }

}
