/*
 * Lists a fixed subset of purchasable items fetched from the server and lets a logged-in user
 * start buying one. onCreate builds the header and list, then issues request code 1; onSuccess
 * filters that result into showTcData, which the adapter shows. Tapping an item stores it in
 * currentolbean and sends a guest to login; otherwise it either shows the item's prompt first or
 * issues code 5 straight away. The code 5 result leads either to a tip dialog that opens
 * SdosQrddActivity or directly to the order confirmation screen, both carrying the item's id,
 * style, name, price and type.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.GoodsItem;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;

import app.adapter.RecommendAdapter;

import app.data.DataTask;
import app.data.DataLogic;
import app.data.DataLoader;
import app.dialog2.ConfirmDialog;
import com.lanrivo.sdos.common.UserManager;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import app.image.IphoneUserUtils;

public class VertigoHospitalActivity extends BaseActivity
        implements DataTask.DataListener {

    private ListView mView;
    private RecommendAdapter mAdapter;
    private TextView tvTitle;//标题
    private ImageView ivBack;//返回按键
    private TextView tv_empty;//暂无数据
    /**
     * Holds the full list from the last code 1 response; only the filtered showTcData is handed to
     * the adapter.
     */
    private List<GoodsItem> tclist = new ArrayList<>();//推荐列表
    private List<GoodsItem> showTcData = new ArrayList<>();

    /**
     * Item the user last tapped; the code 5 request and both dialogs read it, so it must be set
     * before any of them run.
     */
    private GoodsItem currentolbean;
    private String myToken;
    private ConfirmDialog showKangFuDialog;

    /**
     * Purchase type passed on to the next screen; the tap handler sets it to "1" before any code 5
     * request.
     */
    private String type;
    private ConfirmDialog checkTipDialog;

    @Override
    protected void initControlUI() {

    }

    @Override
    protected void initBaseData() {

    }

    @Override
    public Object getData(int what) {
        // Reads the token afresh on each call instead of using the field, so each request uses the
        // login state of that moment.
        String myToken = UserManager.getInstance().getToken();

        if (1 == what) {
            // Code 1 fetches the item list, with "5" as the second argument.
            return DataLogic.getInstance().getOnlineBuy(myToken, "5");
        } else if (2 == what) {
            return null;
        } else if (5 == what) {
            // Code 5 checks the tapped item with the server; the result is a message string that
            // onSuccess inspects.
            return DataLogic.getInstance().confirmProduct(myToken, currentolbean.getId());
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vertigo_online_buy);

        tvTitle = (TextView) findViewById(R.id.tv_header_title);
        ivBack = findViewById(R.id.iv_header_back);
        mView = (ListView) findViewById(R.id.listView);
        tvTitle.setText("科研课题");
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        myToken = UserManager.getInstance().getToken();

        DataLoader dataAsync = new DataLoader(1, this);//请求推荐数据
        dataAsync.getData();

        // The adapter is bound to showTcData while it is still empty; it is filled when the code 1
        // result arrives in onSuccess.
        mAdapter = new RecommendAdapter(this, showTcData);
        mView.setAdapter(mAdapter);

        mAdapter.setOnBuyRecommItemChrldListner(new RecommendAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                currentolbean = mAdapter.getRecommend(position);

                //判断是否登录
                if (UserManager.getInstance().isLogin()) {
                    type = "1";
                    // An item whose isprompt is "1" goes through showKangFuTip first; any other
                    // value is confirmed at once.
                    if ("1".equals(currentolbean.getIsprompt())) {
                        showKangFuTip(currentolbean.getPromptcontent());
                    } else {
                        DataLoader dataAsync = new DataLoader(5, VertigoHospitalActivity.this);
                        dataAsync.getData();
                    }
                } else {
                    //未登录,跳转登陆
                    Intent intent = new Intent();
                    intent.setClass(VertigoHospitalActivity.this, LoginActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onSuccess(int what, Object Message) {
        if (1 == what) {
            tclist = (List<GoodsItem>) Message;
            // Keeps, in server order, only items whose id is one of six fixed ids; e.g. ids 58,
            // 70, 139 leave 58 and 139. A null id becomes "null" and matches none.
            if (tclist != null && tclist.size() > 0) {
                for (int i = 0; i < tclist.size(); i++) {
                    String itemid = tclist.get(i).getId();
                    if ("139".equals("" + itemid) || "67".equals("" + itemid)
                            || "68".equals("" + itemid) || "58".equals("" + itemid)
                            || "107".equals("" + itemid) || "108".equals("" + itemid)) {
                        GoodsItem goodsItem = tclist.get(i);
                        showTcData.add(goodsItem);
                    }
                }
            }
            // The adapter is only refreshed when at least one item matched; otherwise the list
            // stays as it was.
            if (showTcData != null && showTcData.size() > 0) {
                mAdapter.setDdList(showTcData);
            }

        } else if(5 == what){
            String message = (String) Message;
            // A non-empty message means the user must see it first; null or "" goes straight to
            // order confirmation.
            if (message != null && !"".equals(message)) {
                showPriceTipDialog(message);
            } else {
                Intent intent = new Intent();
                if ("0".equals(type)) {
                    // For type "0" the price passed on is price × memberValid using BigDecimal, so
                    // e.g. 30 and 12 give "360" without floating-point rounding.
                    intent.putExtra("price", "" + (new BigDecimal(currentolbean.getPrice()).multiply(new BigDecimal(currentolbean.getMemberValid()))));
                    intent.setClass(this, SdosQrddActivity.class);
                } else if ("1".equals(type)) {
                    intent.putExtra("price", currentolbean.getPrice());
                } else if ("2".equals(type)) {
                    intent.putExtra("price", currentolbean.getPrice());
                } else if ("3".equals(type)) {
                    intent.putExtra("price", currentolbean.getPrice());
                }
                // id, style, name and type are added whatever the type is.
                intent.putExtra("id", currentolbean.getId());
                intent.putExtra("style", currentolbean.getStyle());
                intent.putExtra("name", currentolbean.getName());
                intent.putExtra("type", type);
                intent.setClass(this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Shows the server message with cancel and confirm buttons; confirm builds the same extras as
     * the direct path but opens SdosQrddActivity instead.
     */
    public void showPriceTipDialog(String message) {
        checkTipDialog = new ConfirmDialog(this, 2131886373);
        checkTipDialog.setMessage(message);
        checkTipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                checkTipDialog.dismiss();
            }
        });
        checkTipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checkTipDialog.dismiss();

                Intent intent = new Intent();
                if ("0".equals(type)) {
                    intent.putExtra("price", "" + (new BigDecimal(currentolbean.getPrice()).multiply(new BigDecimal(currentolbean.getMemberValid()))));
                } else if ("1".equals(type)) {
                    intent.putExtra("price", currentolbean.getPrice());
                } else if ("2".equals(type)) {
                    intent.putExtra("price", currentolbean.getPrice());
                }
                intent.putExtra("id", currentolbean.getId());
                intent.putExtra("style", currentolbean.getStyle());
                intent.putExtra("name", currentolbean.getName());
                intent.putExtra("type", type);
                intent.setClass(VertigoHospitalActivity.this, SdosQrddActivity.class);
                startActivity(intent);
            }
        });

        checkTipDialog.show();
    }

    /**
     * 根据提示内容决定直接确认商品或先弹出提示框
     *
     * @param message
     */
    public void showKangFuTip(String message) {
        // When IphoneUserUtils.isIphoneUser accepts the prompt text, no dialog is shown and code 5
        // is issued directly.
        if (IphoneUserUtils.isIphoneUser(message)) {
            DataLoader dataAsync = new DataLoader(5, this);
            dataAsync.getData();
        } else {
            // Otherwise the prompt is shown; only the confirm button issues code 5, while cancel
            // just closes the dialog.
            showKangFuDialog = new ConfirmDialog(this, 2131886373);
            showKangFuDialog.setMessage(message);
            showKangFuDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
                @Override
                public void onNegativeClick() {
                    showKangFuDialog.dismiss();
                }
            });
            showKangFuDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
                @Override
                public void onPositiveClick() {
                    showKangFuDialog.dismiss();
                    DataLoader dataAsync = new DataLoader(5, VertigoHospitalActivity.this);
                    dataAsync.getData();
                }
            });

            showKangFuDialog.show();
        }
    }

}
