/*
 * Shows a product's purchase detail screen and, when the user buys, forwards the product to the
 * order confirmation screen. initControlUI binds the views, fills them from the launching Intent,
 * and then starts requests 1 to 4. Each DataLoader carries an id that selects a server call in
 * getData and the matching branch in onSuccess. Request 1 stores the product in proInfo, and both
 * the buy result (request 5) and the prompt dialog's confirm button read it later to build the
 * confirmation Intent. The buy button either shows the prompt in mPromptContent first or goes
 * straight to request 5, and sends users who are not logged in to LoginActivity.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.adapter.PreviewVideoAdapter;
import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask.DataListener;
import app.data.HtmlImageTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;
import app.model.Coupon;
import app.model.GoodsItem;
import app.model.ProductItem;
import app.model3.PreviewVideo;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.common.view.NoScrollListView;
import com.lanrivo.sdos.common.view.NoScrollWebView;

import com.lanrivo.sdos.common.UserManager;

import java.util.List;

/**
 * 眩晕-网购详情
 */
public class VertigoOnlineBuyDetailsActivity extends BaseActivity implements
        OnClickListener, DataListener {
    // 价格
    private TextView mPriceView;
    // 可用的优惠券
    private TextView available_coupons_view;
    // 商品的促销
    private TextView commodity_promotion;
    // 赠送的卡券
    private TextView mGiftCardView;

    /**
     * Label row for the member gift; request 3 shows it, or fills it with the "none" text.
     */
    private TextView give_members_view;

    /**
     * Holds the gifted member name from request 3, and is hidden when the name is empty.
     */
    private TextView give_members_count_view;
    // 立即购买
    private TextView buy_now_view;

    /**
     * Category line that shows the Intent title, with a leading icon picked by the style extra.
     */
    private TextView buy_details_views;
    // 商品描述
    private TextView mDetailsDescView;
    // 商品详情
    private NoScrollWebView webview;
    // 头部标题
    private TextView mHeaderTitle;
    // 商品名称
    private TextView mGoodsNameView;
    // 商品副名称
    private TextView mGoodsSubNameView;
    // 商品Icon
    private ImageView mGoodIconImageView;
    // 赠送的卡券
    private LinearLayout mGiftCardViewLayout;
    // 可用的优惠券
    private LinearLayout mAvailableCouponsLayout;

    /**
     * Holds whichever prompt dialog was built last; both dialog builders overwrite it, and their
     * button listeners cancel this field rather than a local copy.
     */
    private AlertDialog dialog; // 对话框

    /**
     * The header opens a style element that ender closes at once, so the description HTML is
     * wrapped with empty styling inside an article_list div.
     */
    private String header = "<html><head><meta name='content-type' content='text/html; charset=utf-8'>\n"
            + "<meta http-equiv='content-type' content='text/html;charset=utf-8'><style>\n";

    private String ender = "</style></head><body><div class='article_list'>";

    private String footer = "</div></body></html>";

    /**
     * Product id taken from the Intent; every request in getData sends it together with the user
     * token, so it must be set before loadData runs.
     */
    private String mGoodID;

    /**
     * Price passed in by the caller; it is shown until request 1 replaces it with the server
     * price.
     */
    private String mGoodsPrice;

    /**
     * Style code from the Intent; applyIntentData uses it to choose the video list and the icon.
     */
    private String style;

    private String mGoodsName;

    /**
     * Product returned by request 1; it stays null until that request succeeds, and both buy paths
     * skip opening the confirmation screen while it is null.
     */
    private ProductItem proInfo;
    /**
     * Prompt text from the Intent; a non-null value makes the buy button go through showBuyPrompt
     * instead of firing request 5 directly.
     */
    private String mPromptContent = null;

    private NoScrollListView mVideoListView;

    private TextView mVideoViewTitle;

    private PreviewVideoAdapter videoListAdapter;

    /**
     * Preview videos from the serialized "olBuy" goods extra; this stays null when that extra is
     * missing.
     */
    private List<PreviewVideo> mPreviewVideoList;
    private String yhqid;

    @Override
    protected void initBaseData() {

    }

    /**
     * Copies the Intent extras into fields and views; it runs after the views are bound and before
     * loadData, because the requests read mGoodID.
     */
    private void applyIntentData() {

        String titName = getIntent().getStringExtra("title");
        mHeaderTitle.setText("" + titName);
        mPromptContent = getIntent().getStringExtra("promptcontent");
        GoodsItem goods = (GoodsItem) getIntent().getSerializableExtra("olBuy");
        if (goods != null){
            mPreviewVideoList = goods.getPreviewVideos();
        }
        buy_details_views.setText(titName);
        mGoodID = getIntent().getStringExtra("id");
        mGoodsPrice = getIntent().getStringExtra("order_price");
        style = getIntent().getStringExtra("style");
        mGoodsName = getIntent().getStringExtra("goods_name");
        mPriceView.setText(mGoodsPrice + getString(R.string.yuan));
        // Hidden by default; only style "5" makes the video list visible and fills it.
        mVideoListView.setVisibility(View.GONE);
        if ("5".equals(style)){
            mVideoListView.setVisibility(View.VISIBLE);
            setupVideoList();
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_make_up_view, 0,
                    0, 0);
        }else if ("6".equals(style)){
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_super_experience, 0,
                    0, 0);
        }else if ("7".equals(style)){
            buy_details_views.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_cosmetonics, 0,
                    0, 0);
        }
    }

    /**
     * Starts the four detail requests (product, gift cards, gifted member, usable coupons); each
     * result arrives in onSuccess under the same id, in no order the code relies on.
     */
    private void loadData() {
        new DataLoader(1, this).getData();
        new DataLoader(2, this).getData();
        new DataLoader(3, this).getData();
        new DataLoader(4, this).getData();

    }

    /**
     * Creates the adapter only once and then sizes the list to its full content height.
     */
    private void setupVideoList(){
        if (videoListAdapter == null){
            videoListAdapter = new PreviewVideoAdapter(this,mPreviewVideoList);
        }
        mVideoListView.setAdapter(videoListAdapter);
        adjustVideoListHeight();
    }
    /**
     * Sums each row's measured height plus the dividers between rows so the list takes its full
     * height inside the page; for example, three rows of 100 px with a 2 px divider give 300 + 2 ×
     * 2 = 304 px.
     */
    private void adjustVideoListHeight() {
        if (mVideoListView == null) {
            return;
        }
        Adapter listAdapter = mVideoListView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) {
            View listItem = listAdapter.getView(i, null, mVideoListView);
            // Measuring with (0, 0) uses unspecified specs, so each row reports its natural
            // height.
            listItem.measure(0, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        ViewGroup.LayoutParams params = mVideoListView.getLayoutParams();
        params.height = totalHeight + (mVideoListView.getDividerHeight() * (listAdapter.getCount() - 1));
        mVideoListView.setLayoutParams(params);
    }
    /**
     * Loads the description into the web view with no base URL, wrapped in header, ender and
     * footer.
     */
    public void loadDescription(String context) {
        webview.loadDataWithBaseURL(null, header + ender + context + footer, "text/html",
                "utf-8",
                null);
    }

    @Override
    public Object getData(int id) {
        switch (id) {
            case 1:
                return DataLogic.getInstance().getProductInfo(UserManager.getInstance().getToken(),
                        mGoodID);
            case 2:
                return DataLogic.getInstance().getCouponListForProduct(
                        UserManager.getInstance().getToken(), mGoodID);
            case 3:
                return DataLogic.getInstance().getMemberForProduct(
                        UserManager.getInstance().getToken(), mGoodID);
            case 4:
                return DataLogic.getInstance().getUsableCouponListForProduct(
                        UserManager.getInstance().getToken(), mGoodID);
            // Buy check, started from the buy button or the prompt dialogs; its String result
            // decides whether a prompt is shown or the order screen opens.
            case 5:
                return DataLogic.getInstance().confirmProduct(
                        UserManager.getInstance().getToken(), mGoodID);
            default:
                break;
        }
        return null;
    }

    @Override
    protected void initControlUI() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.vertigo_online_buy_details_activity);

        mPriceView = (TextView) findViewById(R.id.price_view);
        available_coupons_view = (TextView) findViewById(R.id.available_coupons_view);
        commodity_promotion = (TextView) findViewById(R.id.commodity_promotion);
        mGiftCardView = (TextView) findViewById(R.id.gift_card_view);
        give_members_view = (TextView) findViewById(R.id.give_members_view);
        give_members_count_view = (TextView) findViewById(R.id.give_members_count_view);

        buy_now_view = (TextView) findViewById(R.id.buy_now_view);
        buy_now_view.setOnClickListener(this);

        buy_details_views = (TextView) findViewById(R.id.buy_details_views);
        mDetailsDescView = (TextView) findViewById(R.id.commodity_name);
        webview = (NoScrollWebView) findViewById(R.id.commodity_details_view);
        mHeaderTitle = (TextView) findViewById(R.id.header_title_view);
        mGoodsNameView = (TextView) findViewById(R.id.good_name_view);
        mGoodsSubNameView = (TextView) findViewById(R.id.good_sub_name_view);
        mGoodIconImageView = (ImageView) findViewById(R.id.good_icon_view);
        mGiftCardViewLayout = (LinearLayout) findViewById(R.id.gift_card_view_layout);
        mAvailableCouponsLayout = (LinearLayout) findViewById(R.id.available_coupons_layout);

        mVideoListView = (NoScrollListView) findViewById(R.id.video_list_view);

        applyIntentData();
        showHeaderBack(true);
        // Requests start only after applyIntentData has set mGoodID, which getData sends.
        loadData();// 加载商品详情

    }

    /**
     * 触发方法入口
     *
     * @param view 触发对象
     */
    @Override
    public void onClick(View view) {

        // The buy button's path depends on login and prompt: a logged-in user with a prompt goes
        // to showBuyPrompt, one without a prompt fires request 5, and a user who is not logged in
        // is sent to LoginActivity.
        switch (view.getId()) {
            case R.id.buy_now_view:
                if (UserManager.getInstance().isLogin()) {
                    if (mPromptContent != null) {
                        showBuyPrompt(mPromptContent);

                    } else {
                        // 自动发起第5个请求，得到返回结果后再跳转到确认订单页面
                        new DataLoader(5, this).getData();
                    }
                } else {
                    Intent intent = new Intent();
                    intent.setClass(VertigoOnlineBuyDetailsActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the web view's child views before destroying it, after the superclass teardown.
        webview.removeAllViews();
        webview.destroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Lets the Jzvd player react to the pause so that video does not keep playing behind the
        // activity.
        cn.jzvd.Jzvd.goOnPlayOnPause();
    }

    @Override
    public void onSuccess(int id, Object obj) {
        switch (id) {
            case 1://根据id获取商品详情数据返回
                if (obj != null) {
                    proInfo = (ProductItem) obj;
                    mGoodsNameView.setText(proInfo.getName());
                    mGoodsSubNameView.setText(proInfo.getSubName());
                    // Replaces the Intent price with the server price.
                    mPriceView.setText(proInfo.getPrice() + getString(R.string.yuan));
                    // 加载商品的Icon
                    new ImageLoadTask(mGoodIconImageView, AppConstants.SERVER_RES + proInfo.getFile()
                            + ".shtml").execute();
                    // Passes the screen width in pixels to HtmlImageTask with the description text
                    // view; the same description also goes to the web view.
                    DisplayMetrics dm = new DisplayMetrics();
                    getWindowManager().getDefaultDisplay().getMetrics(dm);
                    new HtmlImageTask(dm.widthPixels, mDetailsDescView, proInfo.getMobileDesc()).execute();
                    loadDescription(proInfo.getMobileDesc());
                }
                break;
            case 2://根据id获取赠送的卡券列表返回
                // Each entry is a list of strings, and only its second element is shown as the
                // card name.
                List<List<String>> giftCardList = (List<List<String>>) obj;

                // Old rows are cleared only when new cards arrive; an empty list instead writes
                // the "none" text into the gift card label.
                if (giftCardList.size() > 0) {
                    mGiftCardViewLayout.removeAllViews();

                    for (List<String> item : giftCardList) {
                        LinearLayout giftCardViewLayout = (LinearLayout) LayoutInflater
                                .from(VertigoOnlineBuyDetailsActivity.this).inflate(
                                        R.layout.vertigo_online_buy_gift_card_view_layout_item,
                                        null);
                        // 赠送的卡券
                        ((TextView) giftCardViewLayout.findViewById(R.id.gift_card_item_view))
                                .setText(item.get(1));
                        mGiftCardViewLayout.addView(giftCardViewLayout);
                    }

                } else {
                    mGiftCardView.setText("赠卡券：无");
                }
                break;
            case 3://根据id获取相对应的会员返回
                Coupon couponItem = (Coupon) obj;
                // A null or empty name counts as no member gift.
                if (couponItem.getName() != null && !"".equals(couponItem.getName())) {
                    give_members_view.setVisibility(View.VISIBLE);
                    give_members_count_view.setText(couponItem.getName());
                } else {
                    give_members_count_view.setVisibility(View.GONE);
                    give_members_view.setText("赠会员：无");
                }
                break;
            case 4://显示可用的优惠券数据返回
                List<Coupon> couponList = (List<Coupon>) obj;

                // As with the gift cards, the coupon rows are rebuilt only for a non-empty list.
                if (couponList.size() > 0) {
                    mAvailableCouponsLayout.removeAllViews();

                    for (Coupon item : couponList) {
                        LinearLayout availableCouponsLayout = (LinearLayout) LayoutInflater
                                .from(VertigoOnlineBuyDetailsActivity.this)
                                .inflate(
                                        R.layout.vertigo_online_buy_available_coupons_view_layout_item,
                                        null);
                        // 优惠券名称
                        ((TextView) availableCouponsLayout
                                .findViewById(R.id.available_coupons_item_view)).setText(item
                                .getName());
                        mAvailableCouponsLayout.addView(availableCouponsLayout);
                    }
                } else {
                    available_coupons_view.setText("可用的优惠券：无");
                }
                break;
            case 5: //购买按钮事件数据返回
                // A non-empty String is treated as prompt text for a dialog; null or an empty
                // string goes straight to the order screen.
                String obj1 = (String) obj;
                // 有提示内容时先弹出提示，否则直接跳转到确认订单页面
                if (obj1 != null && !"".equals(obj1)) {
                    showPromptDialog(obj1);
                } else {
                    // If request 1 has not returned yet, the buy result is dropped without any
                    // feedback.
                    if (proInfo != null) {
                        Intent it = new Intent();
                        it.putExtra("id", proInfo.getId());
                        it.putExtra("goods_name", proInfo.getName());
                        it.putExtra("style", proInfo.getStyle());
                        it.putExtra("order_price", proInfo.getPrice());
                        it.putExtra("good_icon_url", proInfo.getFile());
                        it.setClass(this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                        startActivity(it);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds a cancelable dialog that shows msg; confirm opens the order screen from proInfo, and
     * cancel only closes it.
     */
    public void showPromptDialog(final String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View promptContentView = View.inflate(this,
                R.layout.dialog_update_content, null);

        builder.setView(promptContentView);
        builder.setCancelable(true);
        // 提示内容
        TextView versionContentView = (TextView) promptContentView
                .findViewById(R.id.version_content_view);

        // 取消按钮
        Button cancelView = (Button) promptContentView
                .findViewById(R.id.cancel_view);

        // 确定按钮
        Button confirmView = (Button) promptContentView
                .findViewById(R.id.confirm_view);

        // 设置值
        versionContentView.setText(msg);

        dialog = builder.create();
        // 展示对话框
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Divides before multiplying, so the width is 9/10 of the screen rounded down to tens; for
        // example, 1085 px gives 108 × 9 = 972 px.
        params.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);

        // Listeners are attached after show(); they call cancel on the dialog field, which still
        // refers to this dialog unless another prompt is built in the meantime.
        confirmView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                // Does nothing beyond closing the dialog if request 1 has not yet stored the
                // product.
                if (proInfo == null) {
                    return;
                }
                Intent it = new Intent();
                it.putExtra("id", proInfo.getId());
                it.putExtra("name", proInfo.getName());
                it.putExtra("style", style);
                // This second put with the same key replaces the Intent style set just above with
                // the server style.
                it.putExtra("style", proInfo.getStyle());
                it.putExtra("price", proInfo.getPrice());
                it.putExtra("good_icon_url", proInfo.getFile());
                it.setClass(VertigoOnlineBuyDetailsActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(it);

            }
        });
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });


    }

    /**
     * Shows the Intent prompt before buying; when IphoneUserUtils.isIphoneUser accepts msg, no
     * dialog is built, and request 5 fires directly unless msg contains the activity-ended text.
     */
    public void showBuyPrompt(final String msg) {
        if (IphoneUserUtils.isIphoneUser(msg)) {
            // A message with the activity-ended text stops the purchase on this path with no
            // dialog.
            if (msg.contains("活动已结束")) {
                return;
            }
            new DataLoader(5, VertigoOnlineBuyDetailsActivity.this).getData();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        View promptContentView = View.inflate(this,
                R.layout.dialog_update_content, null);

        builder.setView(promptContentView);
        builder.setCancelable(true);
        TextView versionContentView = (TextView) promptContentView
                .findViewById(R.id.version_content_view);
        Button cancelView = (Button) promptContentView
                .findViewById(R.id.cancel_view);
        Button confirmView = (Button) promptContentView
                .findViewById(R.id.confirm_view);
        versionContentView.setText(msg);
        // Stored in the shared dialog field so that both buttons below can close it.
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);

        // Confirm closes the dialog and fires request 5, except when msg holds the activity-ended
        // text, in which case confirm only closes it.
        confirmView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
                if (msg.contains("活动已结束")) {
                    return;
                }
                new DataLoader(5, VertigoOnlineBuyDetailsActivity.this).getData();
            }
        });
        // Cancel only closes the dialog; no request is sent.
        cancelView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

    }
}
