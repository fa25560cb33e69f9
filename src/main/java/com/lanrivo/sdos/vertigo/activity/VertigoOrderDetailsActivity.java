/*
 * Displays a single order. The price, id, date, name and icon come from intent extras right away.
 * DataLoader task 1 then fetches the full order through getData, and onSuccess fills in the
 * payment and video-download status. The download button opens the video detail list with an
 * Order2 assembled from the same extras.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.Order;
import app.model.ProductItem;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import app.model2.Order2;

import com.lanrivo.sdos.common.UserManager;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;

public class VertigoOrderDetailsActivity extends BaseActivity implements DataTask.DataListener{
    private final String TAG = "VertigoOrderDetailsActivity";
    private String mOrderID;
    private String mOrderPrice;
    private String mOrderCreateDateString;
    private String mGoodsName;
    private String orderCrateDate;
    private String style;

    private TextView mOrderPriceView;
    private TextView mOrderDiscountPriceView;
    private TextView mOrderActualPriceView;
    private TextView mOrderIDView;
    private TextView mOrderDateiew;
    private TextView mGoodNameView;
    private TextView mVideoStatusView;
    private TextView mOrderPaymentView;
    private TextView mDownloadButtonView;
    private LinearLayout mVideoDownloadStatusLayout;
    private boolean isDownloadVideo = false;
    private ImageView mGoodsIconView;
    private Order ddinfo = new Order();

    private String mGoodsIconUrl = "";

    @Override
    protected void initControlUI() {
        setContentView(R.layout.order_details_layout);
        this.showHeaderTitle(R.string.title_order_details);
        this.showHeaderBack(true);
        style = getIntent().getStringExtra("style");
        mOrderPrice = getIntent().getStringExtra("order_price");
        mOrderID = getIntent().getStringExtra("order_id");
        mGoodsName = getIntent().getStringExtra("goods_name");
        orderCrateDate = getIntent().getStringExtra("order_crate_date");
        mOrderCreateDateString = getIntent().getStringExtra("order_crate_date_string");
        mGoodsIconUrl = getIntent().getStringExtra("good_icon_url");

        mOrderPriceView = findViewById(R.id.order_pricetextView);
        // The same price extra fills the list, discount and actual price fields; no discount is
        // computed.
        mOrderPriceView.setText(mOrderPrice + getString(R.string.price_sign));
        mOrderDiscountPriceView = findViewById(R.id.discount_price_view);
        mOrderDiscountPriceView.setText(mOrderPrice + getString(R.string.price_sign));
        mOrderActualPriceView = findViewById(R.id.actual_price_view);
        mOrderActualPriceView.setText(mOrderPrice + getString(R.string.price_sign));

        mOrderIDView = findViewById(R.id.order_idTextView);
        mOrderDateiew = findViewById(R.id.order_dateTextView);

        mOrderIDView.setText(getString(R.string.order_id) + mOrderID);
        mOrderDateiew.setText(getString(R.string.order_date) + orderCrateDate);

        mGoodsIconView = findViewById(R.id.goods_icon);
        // The icon URL is the server resource prefix, then the icon extra, then a ".shtml" suffix.
        // A missing extra puts the literal text null into the path.
        new ImageLoadTask(mGoodsIconView, AppConstants.SERVER_RES + mGoodsIconUrl + ".shtml")
                .execute();

        mGoodNameView = findViewById(R.id.goods_name);
        mVideoStatusView = findViewById(R.id.video_status_view);

        mDownloadButtonView = findViewById(R.id.downloadButton);
        mDownloadButtonView.setOnClickListener(this);

        mVideoDownloadStatusLayout = findViewById(R.id.order_status_layout);
        mOrderPaymentView = findViewById(R.id.order_payment_view);

        // Styles "5", "6" and "7" choose the product-type prefix. Any other style leaves the name
        // view with its layout text.
        if ("5".equals(style)) {
            mGoodNameView.setText(getString(R.string.voice_product) + ":" + mGoodsName);
        } else if ("6".equals(style)) {
            mGoodNameView.setText(getString(R.string.video_product) + ":" + mGoodsName);
        } else if ("7".equals(style)) {
            mGoodNameView.setText(getString(R.string.mianfeifuwuproduct) + ":" + mGoodsName);
        }

        // The load starts only after every view that onSuccess touches has been looked up above.
        new DataLoader(1, this).getData();
    }

    @Override
    protected void initBaseData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.downloadButton:
                AppUtils.exitApp();
                Intent intent = new Intent(this, VertigoVideoDetailListActivity.class);
                Order2 info = new Order2();
                info.setName(mGoodsName);
                info.setId(mOrderID);
                // The creation-date extra must be the decimal text of a long. A null or
                // non-numeric value throws NumberFormatException here, and the list screen is not
                // opened.
                info.setCreateDate(Long.parseLong(mOrderCreateDateString));
                Bundle bundle = new Bundle();
                bundle.putSerializable("info", info);
                intent.putExtras(bundle);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(int taskId, Object data) {
        ddinfo = (Order) data;

        ProductItem product = ddinfo.getProduct();
        Log.d(TAG,"onSuccess="+ddinfo.getStatus()+"=product.getStyle()="+product.getStyle()+"=getIsDizzVideoDownload="+ddinfo.getIsDizzVideoDownload());

        Drawable drawable;
        // Status "1" counts as paid, and any other value, including null, counts as unpaid. The
        // icon and text are chosen together and applied on the next step.
        if ("1".equals(ddinfo.getStatus())) {
            drawable =  getResources().getDrawable(R.drawable.order_pay_icon);
            mOrderPaymentView.setText(getString(R.string.order_payment_over));
        } else {
            drawable =  getResources().getDrawable(R.drawable.order_notpay_icon);
            mOrderPaymentView.setText(getString(R.string.order_not_payment));
        }

        mOrderPaymentView.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);

        // The status layout stays hidden until data arrives. A download flag of "1" means
        // downloaded, and anything else means not downloaded.
        mVideoDownloadStatusLayout.setVisibility(View.VISIBLE);
        if ("1".equals(ddinfo.getIsDizzVideoDownload())) {
            // 1 表示已下载
            mVideoStatusView.setText(R.string.downloaded);
        } else {
            mVideoStatusView.setText(R.string.not_downloaded);
        }
    }

    @Override
    public Object getData(int taskId) {
        // taskId is ignored here; every request fetches this order by id with the token from
        // UserManager.
        return DataLogic.getInstance().getOrderInfo(UserManager.getInstance().getToken(), mOrderID);
    }
}
