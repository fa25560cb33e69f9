/*
 * Shows the course plans that the host passes in through setFwData, filtered and trimmed by the
 * type and keyword from the arguments, with one inflated row per plan. Buying runs as a chain: the
 * tapped row's item is stored in olbean, an optional prompt dialog may appear, and a
 * CONFIRM_PRODUCT load then asks the server about that plan. The reply opens the order screen
 * either at once or after a second dialog. The rows are rebuilt from scratch on every setFwData
 * while the view exists, and again on each view creation.
 */
package com.lanrivo.sdos.lorranor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.UserManager;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;
import app.model.GoodsItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 鸣舒方案（TinitusFwShopActivity）的一个标签页：耳鸣疗愈方案（课程）列表。
 * 类型 "0" 为推荐（前两项，与在线购买页的推荐一致），"1" 为全部；关键字不为空时只列名称含关键字的方案。
 * 每行可查看详情（SdosYyxqActivity），或在登录后确认购买并进入确认订单（SdosQrddActivity，type "1"）。
 */
public class TabFwListFragment extends Fragment implements DataTask.DataListener {
    private static final String ARG_TYPE = "type";
    private static final String ARG_KEYWORD = "keyword";
    /**
     * This is the only request code this fragment issues; getData and onSuccess ignore any other.
     */
    private static final int CONFIRM_PRODUCT = 5;

    private String type;
    private String keyword;
    /**
     * Starts empty so that renderList works before the host has delivered any data.
     */
    private List<GoodsItem> fwList = new ArrayList<GoodsItem>();
    /**
     * Holds the plan whose buy button was tapped last. getData and openOrder both read it, so it
     * must be set before a confirm load starts.
     */
    private GoodsItem olbean;
    private ConfirmDialog checkTipDialog;
    private ConfirmDialog promptDialog;
    private View rootView;

    public static TabFwListFragment newInstance(String type, String keyword) {
        TabFwListFragment fragment = new TabFwListFragment();
        Bundle args = new Bundle();
        args.putString(ARG_TYPE, type);
        args.putString(ARG_KEYWORD, keyword);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 设置方案列表（由宿主页面加载后传入），视图已创建时立即刷新。
     */
    public void setFwData(List fwData) {
        // Null becomes an empty list, and the raw list is cast without checking its elements. If
        // the view does not exist yet, onViewCreated renders the stored list later.
        fwList = fwData == null ? new ArrayList<GoodsItem>() : (List<GoodsItem>) fwData;
        if (rootView != null) {
            renderList();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Type and keyword are fixed when the fragment is created; nothing here changes them
            // afterwards, so a different filter needs a new instance.
            type = getArguments().getString(ARG_TYPE);
            keyword = getArguments().getString(ARG_KEYWORD);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tab_fw_list_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        renderList();
    }

    @Override
    public void onDestroyView() {
        // Open dialogs are dismissed together with the view. Clearing rootView means a later
        // setFwData only stores the data and renders nothing.
        if (checkTipDialog != null && checkTipDialog.isShowing()) {
            checkTipDialog.dismiss();
        }
        if (promptDialog != null && promptDialog.isShowing()) {
            promptDialog.dismiss();
        }
        rootView = null;
        super.onDestroyView();
    }

    /**
     * 本页要显示的方案：按关键字过滤后，推荐页只取前两项。
     */
    private List<GoodsItem> shownItems() {
        List<GoodsItem> items = new ArrayList<GoodsItem>();
        for (GoodsItem item : fwList) {
            // An empty or null keyword keeps every plan. Otherwise only plans with a non-null name
            // containing the keyword stay: keyword "ab" keeps a plan named "xaby" and drops one
            // named "a b" or one with no name.
            if (TextUtils.isEmpty(keyword) || (item.getName() != null && item.getName().contains(keyword))) {
                items.add(item);
            }
        }
        // Trimming happens after filtering. With five plans of which three match, type "0" shows
        // the first two matches and type "1" shows all three.
        if ("0".equals(type) && items.size() > 2) {
            return items.subList(0, 2);
        }
        return items;
    }

    private void renderList() {
        LinearLayout listLayout = rootView.findViewById(R.id.ll_fw_list);
        // Clearing first keeps repeated renders from stacking duplicate rows.
        listLayout.removeAllViews();
        List<GoodsItem> items = shownItems();
        rootView.findViewById(R.id.tv_fw_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        for (final GoodsItem item : items) {
            View row = LayoutInflater.from(getActivity()).inflate(R.layout.fg_item_kanfu, listLayout, false);
            ((TextView) row.findViewById(R.id.txt_name)).setText(item.getName());
            ((TextView) row.findViewById(R.id.txt_type)).setText(item.getSubName());
            ((TextView) row.findViewById(R.id.txt_price)).setText(item.getPrice() + "元");
            // The picture address is the resource server root, then the item's file field, then a
            // fixed suffix. Each row starts its own image load.
            new ImageLoadTask((ImageView) row.findViewById(R.id.im_head), AppConstants.SERVER_RES + item.getFile() + ".shtml").execute();
            //查看详情
            row.findViewById(R.id.li_qxxq).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", item.getId());
                    intent.putExtra("tittle", "产品介绍");
                    intent.putExtra("type", "1");
                    // The prompt text goes to the detail screen only for items flagged "1", the
                    // same flag that gates the purchase prompt.
                    if ("1".equals(item.getIsprompt())) {
                        intent.putExtra("promptcontent", item.getPromptcontent());
                    }
                    intent.setClass(getActivity(), SdosYyxqActivity.class);
                    startActivity(intent);
                }
            });
            //立即购买
            row.findViewById(R.id.li_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (UserManager.getInstance().isLogin()) {
                        // The item is recorded only for a logged-in user. A visitor is sent to
                        // login with nothing remembered, so the purchase starts over with a new
                        // tap.
                        olbean = item;
                        // Only a flagged item with non-empty prompt text goes through the prompt
                        // dialog; every other item goes straight to the confirm load.
                        if ("1".equals(item.getIsprompt()) && !TextUtils.isEmpty(item.getPromptcontent())) {
                            showPromptDialog(item.getPromptcontent());
                        } else {
                            new DataLoader(CONFIRM_PRODUCT, TabFwListFragment.this).getData();
                        }
                    } else {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }
            });
            listLayout.addView(row);
        }
    }

    /**
     * 购买前的提示，确认后再确认所选方案；与苹果用户相关的提示不显示。
     */
    private void showPromptDialog(String content) {
        // When isIphoneUser matches the content, the dialog is skipped and the confirm load starts
        // directly, the same as pressing OK.
        if (IphoneUserUtils.isIphoneUser(content)) {
            new DataLoader(CONFIRM_PRODUCT, this).getData();
            return;
        }
        promptDialog = new ConfirmDialog(getActivity(), R.style.ConfirmDialogTheme);
        promptDialog.setMessage(content);
        promptDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                // Cancelling ends the purchase here. olbean still holds the item, but nothing is
                // requested.
                promptDialog.dismiss();
            }
        });
        promptDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                promptDialog.dismiss();
                new DataLoader(CONFIRM_PRODUCT, TabFwListFragment.this).getData();
            }
        });
        promptDialog.show();
    }

    private void openOrder() {
        Intent intent = new Intent();
        intent.putExtra("id", olbean.getId());
        intent.putExtra("name", olbean.getName());
        intent.putExtra("style", olbean.getStyle());
        // Type "1" marks a plan order on the confirm screen; the service tab in TabVipXqFragment
        // sends "0" to the same screen.
        intent.putExtra("type", "1");
        intent.putExtra("price", olbean.getPrice());
        intent.setClass(getActivity(), SdosQrddActivity.class);
        startActivity(intent);
    }

    @Override
    public Object getData(int what) {
        // Only the confirm request uses olbean; any other code yields null.
        if (what == CONFIRM_PRODUCT) {
            return DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(), olbean.getId());
        }
        return null;
    }

    @Override
    public void onSuccess(int what, Object result) {
        // A reply that arrives after the fragment has left its activity is dropped, so no dialog
        // or screen opens from a page that is gone.
        if (what != CONFIRM_PRODUCT || !isAdded()) {
            return;
        }
        // The reply is read as a String, and TextUtils treats null as empty, so both null and ""
        // open the order screen without a dialog.
        String message = (String) result;
        // 无提示信息时直接进入确认订单，否则先提示
        if (TextUtils.isEmpty(message)) {
            openOrder();
        } else {
            // A non-empty reply is shown in a dialog. Only OK continues to the order screen;
            // cancel drops the purchase.
            checkTipDialog = new ConfirmDialog(getActivity(), R.style.ConfirmDialogTheme);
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
                    openOrder();
                }
            });
            checkTipDialog.show();
        }
    }
}
