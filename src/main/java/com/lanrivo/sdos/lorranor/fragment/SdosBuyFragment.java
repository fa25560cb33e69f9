/*
 * Shows an online purchase page with four product sections (courses, memberships, matching goods
 * and rehabilitation advisers), each loaded through DataLoader under its own what code from 1 to
 * 4. The results come back through getData and onSuccess, are stored in the four list fields and
 * are drawn as inflated rows. Section headers toggle an expanded flag and redraw their section,
 * and two tabs switch the course section between its first two items and all of them. A buy click
 * records the item in olbean and a type code, may show a prompt dialog, and then requests code 5.
 * The code 5 result either opens a confirmation dialog or starts the order screen directly.
 * Results that arrive while the page is paused are queued in droppedWhats and requested again in
 * onResume.
 */
package com.lanrivo.sdos.lorranor.fragment;

import app.model.GoodsItem;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.viewmodel.CreationExtras;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.dialog2.ConfirmDialog;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;

import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.lorranor.activity.MusicVipListActivity;
import com.lanrivo.sdos.lorranor.activity.SdosQrddActivity;
import com.lanrivo.sdos.lorranor.activity.SdosYyxqActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * Acts as the DataListener for every DataLoader it creates: getData(what) produces the result for
 * a code and onSuccess(what, result) consumes it. It is also the click listener for the four
 * section headers and the two course tabs.
 */
public class SdosBuyFragment extends Fragment implements DataTask.DataListener, View.OnClickListener {
    /**
     * Is false between onPause and onResume, and onSuccess checks it before touching any list or
     * view.
     */
    private boolean showflag = true; // 判断页面是否显示
    /**
     * Holds the what codes whose results were dropped while paused. onSuccess adds a code only if
     * it is absent, so each code appears at most once, and onResume drains the list.
     */
    private final List<Integer> droppedWhats = new ArrayList<Integer>();
    /**
     * Is the outer block of the course section, hidden and shown together with the tclist
     * container when isTc changes.
     */
    private LinearLayout fg_sdos_recovery_training;

    /**
     * Is the confirmation dialog built by showBuyDialog when the code 5 result carries a message.
     * Each call replaces it with a new instance.
     */
    private ConfirmDialog checkTipDialog;

    /**
     * Is the dialog built by showPromptDialog. Course, goods and adviser rows all use it, and each
     * call replaces it.
     */
    private ConfirmDialog showKangFuDialog;

    /**
     * Is the item whose buy button was pressed last. It starts as an empty GoodsItem, getData(5)
     * reads its id, and the order intent reads its price, id, style and name.
     */
    private GoodsItem olbean = new GoodsItem(); // 选中购买项目

    /**
     * These four lists start empty so that the size checks in the render methods work before any
     * result has arrived. onSuccess replaces them with the loaded lists.
     */
    private List<GoodsItem> tclist = new ArrayList<GoodsItem>();
    private List<GoodsItem> hylist = new ArrayList<GoodsItem>();
    private List<GoodsItem> splist = new ArrayList<GoodsItem>();
    private List<GoodsItem> kanfulist = new ArrayList<GoodsItem>();

    private TextView tvTitle;
    private TextView tv_hykt, tv_yygm, tv_kfsf, tv_ptcp;
    private TextView fg_all, fg_tj;

    /**
     * Is the purchase category set with olbean by each buy click: "0" membership, "1" course, "2"
     * goods, "3" adviser. It is passed to the order screen as "type" and decides how the price
     * extra is computed.
     */
    private String type;

    /**
     * True means a section is expanded. All four sections start expanded, and each header click
     * flips one of them before that section is redrawn.
     */
    private boolean isTc=true,isHy=true,isSp=true,isKanfu=true;

    /**
     * Is captured in onActivityCreated. Every render method looks up its row container through
     * activity.findViewById, so they all need it to be set first.
     */
    private Activity activity;

    /**
     * Returns the empty CreationExtras, so view models created through this fragment's default
     * factory receive no extras.
     */
    @Override
    public CreationExtras getDefaultViewModelCreationExtras() {
        return CreationExtras.Empty.INSTANCE;
    }

    @Override
    public void onDestroyView() {
        // Dismisses the dialogs before the view is torn down, so neither one stays on screen for a
        // page whose view is gone.
        dismissDialogs();
        super.onDestroyView();
    }

    /**
     * 销毁所有对话框
     */
    private void dismissDialogs() {
        // Each dismissal has its own try, so an exception from the first dialog does not stop the
        // second from being dismissed.
        try {
            if (checkTipDialog != null && checkTipDialog.isShowing()) {
                checkTipDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
        try {
            if (showKangFuDialog != null && showKangFuDialog.isShowing()) {
                showKangFuDialog.dismiss();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void onPause() {
        // From this point onSuccess queues results instead of drawing them.
        showflag = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        showflag = true;
        super.onResume();
        // The queue is copied and cleared before reloading. If a reloaded result lands while the
        // page is paused again, onSuccess re-adds its code to droppedWhats, which is not the list
        // being iterated.
        List<Integer> pending = new ArrayList<Integer>(droppedWhats);
        droppedWhats.clear();
        for (Integer w : pending) {
            // Each reload goes through getData and onSuccess just like the first load. A queued
            // code 5 runs again with whatever olbean and type hold now.
            new DataLoader(w, this).getData();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the title, headers and tabs are looked up from the fragment view. The row
        // containers are found later through the activity.
        tvTitle = view.findViewById(R.id.sdos_tv_title);
        tv_hykt = view.findViewById(R.id.tv_hykt);
        tv_yygm = view.findViewById(R.id.tv_yygm);
        tv_kfsf = view.findViewById(R.id.tv_kfsf);
        tv_ptcp = view.findViewById(R.id.tv_ptcp);

        fg_all = view.findViewById(R.id.fg_all);
        fg_tj = view.findViewById(R.id.fg_tj);

        fg_sdos_recovery_training = view.findViewById(R.id.fg_sdos_recovery_training);

        // Both tabs and all four headers route to onClick below, which dispatches on the view id.
        fg_tj.setOnClickListener(this);
        fg_all.setOnClickListener(this);

        tv_hykt.setOnClickListener(this);
        tv_yygm.setOnClickListener(this);
        tv_ptcp.setOnClickListener(this);
        tv_kfsf.setOnClickListener(this);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The activity is stored before the loads start, because every render path called from
        // onSuccess uses it.
        activity = getActivity();
        tvTitle.setText("在线购买");
        // The four loads are independent, and each one renders only its own section when its
        // result arrives.
        new DataLoader(1, this).getData(); //获取疗愈课程
        new DataLoader(2, this).getData(); //获取会员课程
        new DataLoader(3, this).getData(); //获取配套商品
        new DataLoader(4, this).getData(); //获取康复顾问
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment machinery adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_sdos_training, container, false);
    }

    @Override
    public void onClick(View view) {
        // Each header case flips its flag, redraws the section (drawing nothing visible when
        // collapsed) and then swaps the arrow icon to match the new flag.
        switch (view.getId()) {
            case R.id.tv_ptcp:
                isSp=!isSp;
                showSpList();
                refreshSpArrow();
                break;
            case R.id.tv_kfsf:
                isKanfu=!isKanfu;
                showKanfuList();
                refreshKanfuArrow();
                break;
            case R.id.tv_yygm:
                // The course header also resets the tabs to the recommended one. For example, with
                // 5 courses only rows 0 and 1 are drawn, whether the section is being expanded or
                // collapsed.
                isTc=!isTc;
                setTabUnselected(fg_all);
                setTabSelected(fg_tj);
                // subList(0, 2) needs at least two items. With zero or one item, showTcList draws
                // the whole tclist, which shows the same rows.
                if(tclist!=null&&tclist.size()>=2){
                    List<GoodsItem> itemsChild=tclist.subList(0, 2);
                    renderTcList(itemsChild);
                }else{
                    showTcList();
                }
                refreshTcArrow();
                break;
            case R.id.tv_hykt:
                isHy=!isHy;
                showHyList();
                refreshHyArrow();
                break;
            case R.id.fg_all:
                // The all tab draws the whole tclist but still respects isTc, so a collapsed
                // section stays hidden.
                setTabUnselected(fg_tj);
                setTabSelected(fg_all);
                renderTcList(tclist);
                break;
            case R.id.fg_tj:
                setTabUnselected(fg_all);
                setTabSelected(fg_tj);
                // The recommended tab applies the same first-two rule as the course header,
                // without changing isTc.
                if(tclist!=null&&tclist.size()>=2){
                    List<GoodsItem> itemsChild=tclist.subList(0, 2);
                    renderTcList(itemsChild);
                }else{
                    showTcList();
                }
                break;
        }
    }

    /**
     * Marks a tab as selected with a white border and white text, and records true in the view
     * tag.
     */
    private void setTabSelected(TextView tw){
        tw.setBackgroundResource(R.drawable.shape_tv_border_white_r); //设置背景
        tw.setTextColor(getResources().getColor(R.color.white));
        tw.setTag(true);
    }

    /**
     * Is the counterpart of setTabSelected: gray border, gray text and tag false.
     */
    private void setTabUnselected(TextView tw){
        tw.setBackgroundResource(R.drawable.shape_tv_border_gray_r); //设置背景
        tw.setTextColor(getResources().getColor(R.color.text_gray_color));
        tw.setTag(false);
    }

    public void refreshTcArrow(){
        // Keeps the left icon fixed and sets the right-hand arrow, which points up when expanded
        // and down when collapsed.
        tv_yygm.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_icon_tc, 0, isTc?R.drawable.arrow_up:R.drawable.arrow_down, 0);
    }

    public void refreshHyArrow(){
        tv_hykt.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_icon_member, 0, isHy ?R.drawable.arrow_up:R.drawable.arrow_down, 0);
    }

    public void refreshSpArrow(){
        tv_ptcp.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_icon_product, 0, isSp?R.drawable.arrow_up:R.drawable.arrow_down, 0);
    }

    public void refreshKanfuArrow(){
        // The adviser header uses the same left icon as the membership header.
        tv_kfsf.setCompoundDrawablesWithIntrinsicBounds(R.drawable.item_icon_member, 0, isKanfu?R.drawable.arrow_up:R.drawable.arrow_down, 0);
    }

    /**
     * 渲染商品套餐列表
     * @param items 要显示的套餐
     */
    public void renderTcList(List<GoodsItem> items) {
        // Removes the old rows first so that repeated calls never stack duplicates. If items is
        // empty, the container is only cleared and its visibility is left as it was.
        LinearLayout li = activity.findViewById(R.id.tclist);
        li.removeAllViews();
        if (items.size() > 0) {
            if(isTc){
                li.setVisibility(View.VISIBLE);
                fg_sdos_recovery_training.setVisibility(View.VISIBLE);
                for (final GoodsItem item : items) {
                    // The row is inflated without a parent, hence the lint suppression. addView
                    // then gives it the container's default layout params.
                    @SuppressLint("InflateParams") final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fg_item_kanfu, null);
                    TextView name = ll.findViewById(R.id.txt_name);
                    name.setText(item.getName());
                    TextView type = ll.findViewById(R.id.txt_type);
                    type.setText(item.getSubName());
                    TextView price = ll.findViewById(R.id.txt_price);
                    price.setText(item.getPrice() + "元");
                    ImageView avatar = ll.findViewById(R.id.im_head);
                    // The bundled placeholder is decoded anew for each row and shows until
                    // ImageLoadTask replaces it with the server image.
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.before_face);
                    avatar.setImageBitmap(b);
                    // The image URL is SERVER_RES, then the item's file value, then ".shtml".
                    ImageLoadTask loadMain = new ImageLoadTask(avatar, AppConstants.SERVER_RES + item.getFile() + ".shtml");
                    loadMain.execute();
                    //查看详情
                    type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "产品介绍");
                            intent.putExtra("type", "1");
                            if("1".equals(item.getIsprompt())){
                                intent.putExtra("promptcontent", item.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //查看详情
                    View li_qxxq = ll.findViewById(R.id.li_qxxq);
                    li_qxxq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "产品介绍");
                            intent.putExtra("type", "1");
                            if("1".equals(item.getIsprompt())){
                                intent.putExtra("promptcontent", item.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //立即购买
                    final View li_button = ll.findViewById(R.id.li_button);
                    li_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // When logged in, type and olbean are set before any dialog or
                            // request, because getData(5) and the code 5 handling read them later.
                            // When not logged in, only the login screen opens and nothing is
                            // recorded.
                            if (UserManager.getInstance().isLogin()) {
                                SdosBuyFragment.this.type = "1";
                                olbean = item;
                                if("1".equals(item.getIsprompt())) {
                                    String content = item.getPromptcontent();
                                    // When the prompt text is empty or contains this phrase, the
                                    // dialog is skipped and code 5 is requested at once. Any other
                                    // text goes to showPromptDialog, which applies its own skip
                                    // check.
                                    if (TextUtils.isEmpty(content) || content.contains("如您是苹果手机用户")) {
                                        new DataLoader(5, SdosBuyFragment.this).getData();
                                    }else{
                                        showPromptDialog(item.getPromptcontent());
                                    }
                                } else {
                                    new DataLoader(5, SdosBuyFragment.this).getData();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    li.addView(ll);
                }
            }else{
                // A collapsed course section hides both its row container and the outer block.
                li.setVisibility(View.GONE);
                fg_sdos_recovery_training.setVisibility(View.GONE);
            }
        }
    }



    /**
     * 更新在线课程
     */
    public void showTcList() {
        // Works like renderTcList but always draws the full tclist, and its detail screens are
        // titled "服务详情" instead of "产品介绍".
        LinearLayout li = activity.findViewById(R.id.tclist);
        li.removeAllViews();
        if (tclist.size() > 0) {
            if(isTc){
                li.setVisibility(View.VISIBLE);
                fg_sdos_recovery_training.setVisibility(View.VISIBLE);
                for (final GoodsItem item : tclist) {
                    @SuppressLint("InflateParams") final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fg_item_kanfu, null);
                    TextView name = ll.findViewById(R.id.txt_name);
                    name.setText(item.getName());
                    TextView type = ll.findViewById(R.id.txt_type);
                    type.setText(item.getSubName());
                    TextView price = ll.findViewById(R.id.txt_price);
                    price.setText(item.getPrice() + "元");
                    ImageView avatar = ll.findViewById(R.id.im_head);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.before_face);
                    avatar.setImageBitmap(b);
                    ImageLoadTask loadMain = new ImageLoadTask(avatar, AppConstants.SERVER_RES + item.getFile() + ".shtml");
                    loadMain.execute();
                    //查看详情
                    type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "服务详情");
                            intent.putExtra("type", "1");
                            if("1".equals(item.getIsprompt())){
                                intent.putExtra("promptcontent", item.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //查看详情
                    View li_qxxq = ll.findViewById(R.id.li_qxxq);
                    li_qxxq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "服务详情");
                            intent.putExtra("type", "1");
                            if("1".equals(item.getIsprompt())){
                                intent.putExtra("promptcontent", item.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //立即购买
                    final View li_button = ll.findViewById(R.id.li_button);
                    li_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                SdosBuyFragment.this.type = "1";
                                olbean = item;
                                if("1".equals(item.getIsprompt())){
                                    String content = item.getPromptcontent();
                                    if (TextUtils.isEmpty(content) || content.contains("如您是苹果手机用户")) {
                                        new DataLoader(5, SdosBuyFragment.this).getData();
                                    }else{
                                        showPromptDialog(item.getPromptcontent());
                                    }
                                }else{
                                    new DataLoader(5, SdosBuyFragment.this).getData();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    li.addView(ll);
                }
            }else{
                li.setVisibility(View.GONE);
                fg_sdos_recovery_training.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新会员课程
     */
    public void showHyList() {
        // Uses the membership row layout. Visibility is set inside the loop, so an empty hylist
        // leaves it unchanged. The detail block opens MusicVipListActivity with only the item id.
        LinearLayout li = activity.findViewById(R.id.hy_list);
        li.removeAllViews();
        if (hylist.size() > 0) {
            if(isHy){
                for (final GoodsItem item : hylist) {
                    li.setVisibility(View.VISIBLE);
                    @SuppressLint("InflateParams") final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fg_item_vip, null);
                    TextView li_title = ll.findViewById(R.id.li_title);
                    li_title.setText(item.getName());
                    TextView price = ll.findViewById(R.id.tv_price);
                    // The price is shown per month. For example, a price of "30" gives
                    // "(仅需30元/月)".
                    price.setText("(仅需" + item.getPrice() + "元/" + "月)");
                    // 详情
                    View li_hy_details = ll.findViewById(R.id.li_hy_details);
                    li_hy_details.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.setClass(activity, MusicVipListActivity.class);
                            startActivity(intent);
                        }
                    });
                    //购买
                    View but_li_buy = ll.findViewById(R.id.but_li_buy);
                    but_li_buy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                // No local variable named type is in scope here, so this assigns
                                // the field directly. The other render methods qualify the field
                                // because their local TextView type hides it. Memberships have no
                                // prompt step and go straight to code 5.
                                type = "0";
                                olbean = item;
                                new DataLoader(5, SdosBuyFragment.this).getData();
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    li.addView(ll);
                }
            }else{
                // A collapsed membership section hides only its row container. No outer block is
                // toggled here.
                li.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新康复顾问
     */
    public void showKanfuList() {
        // Uses the same row layout as the courses, but only li_qxxq opens details, with detail
        // type "4" even though the purchase type is "3".
        LinearLayout li = activity.findViewById(R.id.kanfu_list);
        li.removeAllViews();
        if (kanfulist.size() > 0) {
            if(isKanfu){
                li.setVisibility(View.VISIBLE);
                for (final GoodsItem item : kanfulist) {
                    @SuppressLint("InflateParams") final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fg_item_kanfu, null);
                    TextView name = ll.findViewById(R.id.txt_name);
                    name.setText(item.getName());
                    TextView type = ll.findViewById(R.id.txt_type);
                    type.setText(item.getSubName());
                    TextView price = ll.findViewById(R.id.txt_price);
                    price.setText(item.getPrice() + "元");
                    ImageView avatar = ll.findViewById(R.id.im_head);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.before_face);
                    avatar.setImageBitmap(b);
                    ImageLoadTask loadMain = new ImageLoadTask(avatar, AppConstants.SERVER_RES + item.getFile() + ".shtml");
                    loadMain.execute();
                    //查看详情
                    View li_qxxq = ll.findViewById(R.id.li_qxxq);
                    li_qxxq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "服务详情");
                            intent.putExtra("type", "4");
                            if("1".equals(item.getIsprompt())){
                                intent.putExtra("promptcontent", item.getPromptcontent());
                            }
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //立即购买
                    final View li_button = ll.findViewById(R.id.li_button);
                    li_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                // Unlike the course rows, an adviser row with isprompt "1" always
                                // calls showPromptDialog without checking the content first. The
                                // skip check inside showPromptDialog still applies.
                                SdosBuyFragment.this.type = "3";
                                olbean = item;
                                if("1".equals(item.getIsprompt())){
                                    showPromptDialog(item.getPromptcontent());
                                }else{
                                    new DataLoader(5, SdosBuyFragment.this).getData();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    li.addView(ll);
                }
            }else{
                li.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 更新商品配套
     */
    public void showSpList() {
        // Uses the goods row layout with its s_ ids. Detail screens here get type "2" and never
        // receive promptcontent.
        LinearLayout li = activity.findViewById(R.id.spllist);
        li.removeAllViews();
        if (splist.size() > 0) {
            if(isSp){
                li.setVisibility(View.VISIBLE);
                for (final GoodsItem item : splist) {
                    @SuppressLint("InflateParams") final LinearLayout ll = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fg_item_shangpin, null);
                    TextView name = ll.findViewById(R.id.s_name);
                    name.setText(item.getName());
                    TextView type = ll.findViewById(R.id.s_type);
                    type.setText(item.getSubName());
                    TextView price = ll.findViewById(R.id.s_price);
                    price.setText(item.getPrice() + "元");
                    ImageView avatar = ll.findViewById(R.id.s_head);
                    Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.before_face);
                    avatar.setImageBitmap(b);
                    ImageLoadTask loadMain = new ImageLoadTask(avatar, AppConstants.SERVER_RES + item.getFile() + ".shtml");
                    loadMain.execute();
                    //查看详情
                    type.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "配套商品详情");
                            intent.putExtra("type", "2");
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //查看详情
                    View qxxq = ll.findViewById(R.id.s_qxxq);
                    qxxq.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            intent.putExtra("id", item.getId());
                            intent.putExtra("tittle", "配套商品详情");
                            intent.putExtra("type", "2");
                            intent.setClass(activity, SdosYyxqActivity.class);
                            startActivity(intent);
                        }
                    });
                    //立即购买
                    final View s_button = ll.findViewById(R.id.s_button);
                    s_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (UserManager.getInstance().isLogin()) {
                                // Goods follow the same prompt-or-request choice as advisers, with
                                // purchase type "2".
                                SdosBuyFragment.this.type = "2";
                                olbean = item;
                                if("1".equals(item.getIsprompt())){
                                    showPromptDialog(item.getPromptcontent());
                                }else{
                                    new DataLoader(5, SdosBuyFragment.this).getData();
                                }
                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    li.addView(ll);
                }
            }else{
                li.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 显示购买提示弹窗
     */
    public void showBuyDialog(String message) {
        // Closes any open dialog first, so at most one of the two dialogs is showing when this one
        // appears.
        dismissDialogs();
        checkTipDialog = new ConfirmDialog(getActivity(), R.style.ConfirmDialogTheme);

        checkTipDialog.setMessage(message);

        checkTipDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                // Cancelling only closes the dialog. olbean and type keep their values until the
                // next buy click.
                checkTipDialog.dismiss();
            }
        });

        checkTipDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                checkTipDialog.dismiss();
                Intent intent = new Intent();
                // A membership price is price multiplied by memberValid, using BigDecimal, so both
                // strings must parse as decimals. For example, "30" × "12" gives "360" and "29.9"
                // × "12" gives "358.8". The other types pass the price string unchanged, and any
                // other type value adds no price extra.
                if ("0".equals(type)) {
                    intent.putExtra("price", "" + new BigDecimal(olbean.getPrice()).multiply(new BigDecimal(olbean.getMemberValid())));
                } else if ("1".equals(type)) {
                    intent.putExtra("price", olbean.getPrice());
                } else if ("2".equals(type)) {
                    intent.putExtra("price", olbean.getPrice());
                } else if ("3".equals(type)) {
                    intent.putExtra("price", olbean.getPrice());
                }
                intent.putExtra("id", olbean.getId());
                intent.putExtra("style", olbean.getStyle());
                intent.putExtra("name", olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(activity, SdosQrddActivity.class);
                startActivity(intent);
            }
        });
        checkTipDialog.show();
    }

    /**
     * 显示购买前的提示弹窗，无需提示时直接确认购买
     */
    public void showPromptDialog(String promptcontent) {
        // When IphoneUserUtils.isIphoneUser accepts the text, no dialog is shown and code 5 is
        // requested immediately.
        if(IphoneUserUtils.isIphoneUser(promptcontent)){
            new DataLoader(5, this).getData();
            return;
        }
        // Closes any open dialog before building the new one, as showBuyDialog does.
        dismissDialogs();
        showKangFuDialog = new ConfirmDialog(getActivity(), R.style.ConfirmDialogTheme);

        showKangFuDialog.setMessage(promptcontent);

        showKangFuDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
            @Override
            public void onNegativeClick() {
                showKangFuDialog.dismiss();
            }
        });

        showKangFuDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
            @Override
            public void onPositiveClick() {
                // Confirming requests code 5. The caller has already set olbean and type, so the
                // request and its result use the clicked item.
                showKangFuDialog.dismiss();
                new DataLoader(5, SdosBuyFragment.this).getData();
            }
        });
        showKangFuDialog.show();
    }


    /**
     * 加载数据
     */
    @Override
    public Object getData(int what) {
        // Maps each what code to a request; an unknown code returns null. The section codes map to
        // category strings as 1 to "1", 2 to "3", 3 to "2" and 4 to "4", so codes 2 and 3 are
        // swapped against their category strings.
        Object obj = null;
        switch (what) {
            //获取疗愈课程
            case 1:
                obj = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "1");
                break;
            //获取会员课程
            case 2:
                obj = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "3");
                break;
            //获取配套商品
            case 3:
                obj = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "2");
                break;
            //获取康复顾问
            case 4:
                obj = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "4");
                break;
            case 5: //购买前确认所选项目
                // Reads olbean's id when getData runs, not when the loader was created, so it uses
                // whichever item was recorded last by then.
                obj = DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(), olbean.getId());
                break;
        }
        return obj;
    }


    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int what, Object object) {
        try {
            // Results that arrive while the page is paused are dropped before the list fields are
            // assigned. They are remembered and requested again on resume.
            if (!showflag) { //页面不显示，不渲染页面
                // The contains check keeps one entry per code. Several paused results for the same
                // code lead to a single reload on resume.
                if (!droppedWhats.contains(what)) {
                    droppedWhats.add(what);
                }
                return;
            }
            switch (what) {
                //获取疗愈课程
                case 1:
                    // The recommended tab shows only the first two courses. subList is a view
                    // backed by tclist, not a copy. With fewer than two items the whole list is
                    // drawn, which is the same content. A null result leaves tclist empty.
                    tclist = object != null ? (List<GoodsItem>) object : new ArrayList<GoodsItem>();
                    if(tclist!=null&&tclist.size()>=2){
                        List<GoodsItem> itemsChild=tclist.subList(0, 2);
                        renderTcList(itemsChild);
                    }else{
                        showTcList();
                    }
                    break;
                case 2:
                    // The result is cast without checking and stored as is. showHyList, showSpList
                    // and showKanfuList then read the size of the new list.
                    hylist = (List<GoodsItem>) object;
                    showHyList();
                    break;
                case 3:
                    splist = (List<GoodsItem>) object;
                    showSpList();
                    break;
                case 4:
                    kanfulist = (List<GoodsItem>) object;
                    showKanfuList();
                    break;
                case 5:
                    // A non-empty message goes to the confirmation dialog first. An empty or null
                    // message skips the dialog and opens the order screen with the same extras the
                    // dialog's confirm button builds.
                    String message = (String) object;
                    if (!TextUtils.isEmpty(message)) {
                        showBuyDialog(message);
                    } else {
                        Intent intent = new Intent();
                        if ("0".equals(type)) {
                            // The membership price is again price × memberValid, so "30" and "12"
                            // give "360". Course, goods and adviser prices are passed as the raw
                            // price string.
                            intent.putExtra("price", "" + new BigDecimal(olbean.getPrice()).multiply(new BigDecimal(olbean.getMemberValid())));
                            intent.setClass(activity, SdosQrddActivity.class);
                        } else if ("1".equals(type)) {
                            intent.putExtra("price", olbean.getPrice());
                        } else if ("2".equals(type)) {
                            intent.putExtra("price", olbean.getPrice());
                        } else if ("3".equals(type)) {
                            intent.putExtra("price", olbean.getPrice());
                        }
                        // id, style, name and type are added for every category, so the order
                        // screen always receives them from olbean and the type field.
                        intent.putExtra("id", olbean.getId());
                        intent.putExtra("style", olbean.getStyle());
                        intent.putExtra("name", olbean.getName());
                        intent.putExtra("type", type);
                        intent.setClass(activity, SdosQrddActivity.class);
                        startActivity(intent);
                    }
                    break;
            }
        } catch (Exception ignored) {
        }
    }
}
