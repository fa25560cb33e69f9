/*
 * Fills one service tab from its arguments and starts two loads when its view is made. The product
 * load supplies the subtitle, the description and the style later put in the order; the coupon
 * load renders the usable coupons as tag views. Buying asks for login, then runs a CONFIRM_PRODUCT
 * load whose reply opens the order screen directly or after a tip dialog. The order price is
 * recomputed by getTotalPrice each time, an order opens only when that total can be computed, and
 * the optional type argument picks the tinnitus or the vertigo order screen.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.model.Coupon;
import app.model.ProductItem;

import java.math.BigDecimal;
import java.util.List;

/**
 * 服务详情页（MusicVipListActivity）的一个标签页：一种耳鸣训练学员服务的名称、月价、有效期、
 * 总价、介绍和可用优惠券；"立即开通"先确认能否购买，再进入确认订单（type "0"，价格 = 月价 × 有效月数）。
 * 未登录时进入登录页。
 */
public class TabVipXqFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {
    private static final String ARG_NAME = "name";
    private static final String ARG_ID = "id";
    private static final String ARG_MEMBER_VALID = "memberValid";
    private static final String ARG_PRICE = "price";

    private static final int LOAD_PRODUCT = 1;
    private static final int LOAD_COUPONS = 2;
    private static final int CONFIRM_PRODUCT = 5;

    /**
     * Copied from the arguments in onCreate. All four stay null when the fragment was built
     * without arguments.
     */
    private String name, id, memberValid, price;
    /**
     * Set by the product load. Until that load succeeds it is null, and openOrder passes it on as
     * it is.
     */
    private String style;
    private View rootView;
    private ConfirmDialog checkTipDialog;

    /**
     * Read only in openOrder, straight from the arguments; onCreate does not copy it.
     */
    private static final String ARG_TYPE = "type";

    /**
     * 眩晕学员服务页（VertigoVipListActivity）用：type 为 "1" 时，"立即开通"进入眩晕学员的确认订单页
     * （VertigoVipQrddActivity，附带的参数相同）。
     */
    public static TabVipXqFragment newInstance(String name, String id, String memberValid, String price, String type) {
        // The four-value factory always sets arguments, so getArguments is non-null here and the
        // type is added to that same bundle.
        TabVipXqFragment fragment = newInstance(name, id, memberValid, price);
        fragment.getArguments().putString(ARG_TYPE, type);
        return fragment;
    }

    public static TabVipXqFragment newInstance(String name, String id, String memberValid, String price) {
        TabVipXqFragment fragment = new TabVipXqFragment();
        Bundle args = new Bundle();
        args.putString(ARG_NAME, name);
        args.putString(ARG_ID, id);
        args.putString(ARG_MEMBER_VALID, memberValid);
        args.putString(ARG_PRICE, price);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            name = args.getString(ARG_NAME);
            id = args.getString(ARG_ID);
            memberValid = args.getString(ARG_MEMBER_VALID);
            price = args.getString(ARG_PRICE);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_vip_xq_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TextView) view.findViewById(R.id.tv_vip_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_vip_price)).setText("仅需" + price + "元/月");
        ((TextView) view.findViewById(R.id.tv_vip_valid)).setText("有效期：" + memberValid + "个月");
        // A missing total leaves the total line blank instead of showing the word null.
        String total = getTotalPrice();
        ((TextView) view.findViewById(R.id.tv_vip_total)).setText(total == null ? "" : "合计：" + total + "元");
        view.findViewById(R.id.btn_vip_buy).setOnClickListener(this);

        // Both loads start on every view creation, so a tab whose view is recreated fetches the
        // product and coupons again.
        new DataLoader(LOAD_PRODUCT, this).getData();
        new DataLoader(LOAD_COUPONS, this).getData();
    }

    /**
     * 总价 = 月价 × 有效月数；任一为空或不是数字时为 null。
     */
    private String getTotalPrice() {
        // Example: price "19.9" and memberValid "12" give "238.8". BigDecimal keeps the product
        // exact, unlike floating point.
        if (TextUtils.isEmpty(price) || TextUtils.isEmpty(memberValid)) {
            return null;
        }
        try {
            return "" + new BigDecimal(price).multiply(new BigDecimal(memberValid));
        } catch (NumberFormatException e) {
            // A non-numeric value such as "abc" throws in the BigDecimal constructor and becomes
            // null. That blanks the total line and stops openOrder.
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_vip_buy) {
            if (UserManager.getInstance().isLogin()) {
                // A logged-in user gets the server check first; the order screen opens only from
                // its reply.
                new DataLoader(CONFIRM_PRODUCT, this).getData();
            } else {
                Intent intent = new Intent();
                intent.setClass(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        }
    }

    @Override
    public Object getData(int type) {
        String token = UserManager.getInstance().getToken();
        if (type == LOAD_PRODUCT) {
            return DataLogic.getInstance().getProductInfo(token, id);
        } else if (type == LOAD_COUPONS) {
            return DataLogic.getInstance().getUsableCouponListForProduct(token, id);
        } else if (type == CONFIRM_PRODUCT) {
            return DataLogic.getInstance().confirmProduct(token, id);
        }
        return null;
    }

    @Override
    public void onSuccess(int type, Object result) {
        // Results for a fragment that has left its activity, or that never made its view, are
        // dropped before any view lookup.
        if (!isAdded() || rootView == null) {
            return;
        }
        if (type == LOAD_PRODUCT) {
            if (result != null) {
                ProductItem product = (ProductItem) result;
                // Kept for openOrder, which puts it in the order intent.
                style = product.getStyle();
                ((TextView) rootView.findViewById(R.id.tv_vip_subname)).setText(product.getSubName());
                // The description is rendered from HTML; when it is empty, the view keeps its
                // layout text.
                if (!TextUtils.isEmpty(product.getMobileDesc())) {
                    ((TextView) rootView.findViewById(R.id.tv_vip_desc)).setText(Html.fromHtml(product.getMobileDesc()));
                }
            }
        } else if (type == LOAD_COUPONS) {
            List<Coupon> coupons = (List<Coupon>) result;
            LinearLayout couponLayout = (LinearLayout) rootView.findViewById(R.id.ll_vip_coupons);
            // Old tags are removed first, so a reload replaces the coupon list instead of adding
            // to it. A null or empty list shows the header with "无" and no tags.
            couponLayout.removeAllViews();
            if (coupons != null && coupons.size() > 0) {
                ((TextView) rootView.findViewById(R.id.tv_vip_coupon_count)).setText("可用的优惠券：");
                for (Coupon coupon : coupons) {
                    View tag = LayoutInflater.from(getActivity()).inflate(R.layout.tag_for_coupons, couponLayout, false);
                    ((TextView) tag.findViewById(R.id.tv_name)).setText(coupon.getName());
                    couponLayout.addView(tag);
                }
            } else {
                ((TextView) rootView.findViewById(R.id.tv_vip_coupon_count)).setText("可用的优惠券：无");
            }
        } else if (type == CONFIRM_PRODUCT) {
            // Both null and "" count as having no message.
            String msg = (String) result;
            // 无提示信息时直接进入确认订单，否则先提示
            if (msg == null || "".equals(msg)) {
                openOrder();
            } else {
                showTipDialog(msg);
            }
        }
    }

    private void showTipDialog(String message) {
        checkTipDialog = new ConfirmDialog(getActivity(), R.style.cdialog);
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
                // OK leads to the same openOrder used when there is no message; cancel ends the
                // purchase.
                openOrder();
            }
        });
        checkTipDialog.show();
    }

    private void openOrder() {
        String total = getTotalPrice();
        // Without a computable total, no order screen opens and the user is shown nothing.
        if (total == null) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("id", id);
        intent.putExtra("name", name);
        // Type "0" marks a service order; the plan list in TabFwListFragment sends "1".
        intent.putExtra("type", "0");
        intent.putExtra("style", style);
        intent.putExtra("price", total);
        // Type "1" in the arguments sends the order to the vertigo screen. Any other value, or no
        // arguments, uses SdosQrddActivity, with the same extras either way.
        boolean vertigo = getArguments() != null && "1".equals(getArguments().getString(ARG_TYPE));
        intent.setClass(getActivity(), vertigo ? com.lanrivo.sdos.vertigo.activity.VertigoVipQrddActivity.class : SdosQrddActivity.class);
        startActivity(intent);
    }
}
