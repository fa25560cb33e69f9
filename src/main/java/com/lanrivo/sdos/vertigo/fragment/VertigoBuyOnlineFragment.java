/*
 * Builds a purchase screen with three collapsible lists: recovery-training packages, return-visit
 * services and goods. Each list is loaded through its own DataLoader key and drawn as inflated
 * rows. getData runs the query for a key, and onSuccess takes the result, drops fixed ids, stores
 * it in the matching list field and redraws that section. The recovery section also has a row of
 * filter chips; the selected chip is marked in its tag and mapped to a level code. A buy tap
 * stores the item in olbean and a type code, then sends a CONFIRM_PRODUCT request guarded by
 * isStartActivity. Its reply either shows a dialog or goes straight to the order confirmation
 * screen.
 */
package com.lanrivo.sdos.vertigo.fragment;

import app.model.GoodsItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;
import app.image.AppUtils;

import app.data.DataTask;
import app.data.DataLoader;
import app.config.AppConstants;
import com.lanrivo.sdos.common.UserManager;
import app.data.DataLogic;

/**
 * 立即购买
 * vertigo在线购买列表
 */
public class VertigoBuyOnlineFragment extends BaseFragment implements DataTask.DataListener, OnClickListener {
    private View rootView;
    /**
     * Filter chip for the recommended choice; it sits in the filter row and is handled like the
     * other chips.
     */
    private TextView fragment_vertigo_recovery_training_filter_tuijian_id;
    /**
     * The section titles also act as toggles. handleFilterSelection reads the chips by their text,
     * so their labels must match the filter string resources.
     */
    private TextView recoveryTrainingServerView, return_visit_view, filterAllView, filterPrimaryEditionView, filterAdvancedEditionView, filterEarRecoveryView;
    private TextView buyGoodsView;
    /**
     * Row of filter chips. Every child is cast to TextView when the row is reset or scanned, so
     * only TextViews may be placed in it.
     */
    private LinearLayout recoveryTrainingServerFilterView;
    /**
     * Host activity, set in onViewCreated. List redraws find their containers through it, so the
     * fragment layout must be in the activity's view tree.
     */
    private Activity activity;

    /**
     * Request keys passed to DataLoader and switched on in getData and onSuccess. Each of the
     * three list keys also equals the category code its query sends.
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
    private final int QUERY_RETURN_VISIT_SERVER = 6;
    private final int QUERY_GOODS_LIST = 7;
    /**
     * Key for the purchase check of the item held in olbean.
     */
    private final int CONFIRM_PRODUCT = 8;

    /**
     * True while no purchase check is in flight. Buy taps set it false when they send
     * CONFIRM_PRODUCT, and onSuccess sets it back, so repeated taps send only one request.
     */
    private boolean isStartActivity = true;
    /**
     * Expanded state of each section. All three start expanded, and a title click flips its flag
     * before redrawing.
     */
    private boolean isShowRecoveryTraining = true;
    private boolean isReturnVisitServer = true;
    private boolean isShowGoodsList = true;
    /**
     * Goods rows left after id exclusion. The list is never null and is cleared on each load; the
     * details span checks membership here to pick its title.
     */
    private List<GoodsItem> goodsList = new ArrayList<>();
    /**
     * Return-visit items exactly as delivered; null until the first response arrives.
     */
    private List<GoodsItem> returnVisitServerList;
    /**
     * Recovery items left after exclusion. The filters and the title toggle read this list and do
     * nothing while it is null.
     */
    private List<GoodsItem> recoveryServerList;
    /**
     * Section code of the last accepted buy tap: 1 recovery, 2 return visit, 3 goods.
     * showConfirmDialog forwards it to the order screen.
     */
    private String type;
    /**
     * Item of the last accepted buy tap. getData sends its id for CONFIRM_PRODUCT and the reply
     * handlers read it, so it must be set before the request starts.
     */
    private GoodsItem olbean = new GoodsItem();
    /**
     * Raw recovery response, before the exclusions are applied.
     */
    private List<GoodsItem> newProductList = new ArrayList<>();
    /**
     * Holds whichever prompt or confirm dialog was created last; the button handlers cancel that
     * one.
     */
    private AlertDialog dialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A retained root is reused. It is detached from its old parent first because a view can
        // have only one parent, and the container will add it again.
        if (rootView != null) {
            ViewGroup savedParent = (ViewGroup) rootView.getParent();
            if (savedParent != null) {
                savedParent.removeView(rootView);
            }
        } else {
            // First creation: inflate and bind, which also starts the three list queries.
            rootView = inflater.inflate(R.layout.fragment_vertigo_buy_goods, null);
            initViews(rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // activity must be set before any list redraw, since every redraw looks up its container
        // through it.
        activity = getActivity();
        initData();
        if (view != null) {
            // Binds the views passed in here again, which also issues the three list queries
            // again.
            initViews(view);
        }
    }

    private void initData() {

    }

    /**
     * Looks up and wires every control and hides the filter row at first. Then it starts the
     * recovery, return-visit and goods queries, whose results come back through onSuccess.
     */
    private void initViews(View view) {
        TextView tv_title = (TextView) view.findViewById(R.id.activity_title);
        tv_title.setText(R.string.vertigo_buy_online);
        recoveryTrainingServerView = (TextView) view.findViewById(R.id.buy_recovery_training_list_title);
        recoveryTrainingServerView.setOnClickListener(this);
        recoveryTrainingServerFilterView = (LinearLayout) view.findViewById(R.id.vertigo_recovery_server_filter);
        recoveryTrainingServerFilterView.setVisibility(View.GONE);

        filterAllView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_all_id);
        fragment_vertigo_recovery_training_filter_tuijian_id = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_tuijian_id);
        filterAllView.setOnClickListener(this);
        fragment_vertigo_recovery_training_filter_tuijian_id.setOnClickListener(this);
        filterPrimaryEditionView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
        filterPrimaryEditionView.setOnClickListener(this);
        filterAdvancedEditionView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id);
        filterAdvancedEditionView.setOnClickListener(this);
        filterEarRecoveryView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id);
        filterEarRecoveryView.setOnClickListener(this);
        return_visit_view = (TextView) view.findViewById(R.id.return_visit_view);
        return_visit_view.setOnClickListener(this);
        buyGoodsView = (TextView) view.findViewById(R.id.vertigo_buy_goods_list_title);
        buyGoodsView.setOnClickListener(this);
        // Each loader carries its key. getData runs the matching query and onSuccess receives the
        // result, in whatever order the queries finish.
        new DataLoader(QUERY_RECOVERY_TRAINING_SERVER, this).getData();
        new DataLoader(QUERY_RETURN_VISIT_SERVER, this).getData();
        new DataLoader(QUERY_GOODS_LIST, this).getData();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buy_recovery_training_list_title:
                // The flag is flipped first so the redraw and the icon below use the new state.
                // The redraw uses at most three items: five stored items give the first three, two
                // give both. It ignores whichever chip is selected.
                isShowRecoveryTraining = !isShowRecoveryTraining;
                // 最多显示三条数据
                if (recoveryServerList != null) {
                    if (recoveryServerList.size() >= 3) {
                        refreshRecoveryServers(recoveryServerList.subList(0, 3), false);
                    } else {
                        refreshRecoveryServers(recoveryServerList, false);
                    }
                }
                //列表收起展开图标
                setToggleIcon(R.mipmap.buy_recovery_training_list_title, isShowRecoveryTraining, (TextView) v);
                // The filter row follows the section state even while the list is still null.
                setFilterVisible(isShowRecoveryTraining);
                break;
            case R.id.vertigo_buy_goods_list_title:
                // The flag is flipped before the redraw, which reads it to decide whether to add
                // rows.
                isShowGoodsList = !isShowGoodsList;
                refreshGoodsList();
                //列表收起展开图标
                setToggleIcon(R.mipmap.buy_goods_list_title, isShowGoodsList, (TextView) v);
                break;
            case R.id.fragment_vertigo_recovery_training_filter_all_id:
            case R.id.fragment_vertigo_recovery_training_filter_primary_edition_id:
            case R.id.fragment_vertigo_recovery_training_filter_advanced_edition_id:
            case R.id.fragment_vertigo_recovery_training_filter_tuijian_id:
            case R.id.fragment_vertigo_recovery_training_filter_ear_recovery_id://恢复训练筛选
                // Reset sets every chip's tag to false before the tapped chip is marked true, so
                // getSelectedFilterView finds exactly this chip.
                resetFilterViews();
                selectFilterView((TextView) v);
                handleFilterSelection(getSelectedFilterView());
                break;
            case R.id.return_visit_view:
                // Flipped first; the redraw and the arrow icon both read the new value.
                isReturnVisitServer = !isReturnVisitServer;
                refreshReturnVisitServers();
                //列表收起展开图标
                setToggleIcon(R.mipmap.return_visit_list_title, isReturnVisitServer, (TextView) v);
                break;
        }

    }

    /**
     * 过滤恢复训练服务套餐
     *
     * @param isPrimary 筛选代码："0" 全部，"1"~"3" 按眩晕等级，"4" 推荐（前3个）
     */
    private void filterRecoveryServers(String isPrimary) {
        // Nothing to filter until the recovery response has arrived.
        if (recoveryServerList == null) {
            return;
        }
        // Recommended shows the first three items. With fewer than three, nothing is redrawn and
        // the list stays as it was.
        if ("4".equals(isPrimary)) {
            if (null != recoveryServerList && recoveryServerList.size() >= 3) {

                List<GoodsItem> newData = recoveryServerList.subList(0, 3);
                refreshRecoveryServers(newData, true);
            }
        } else if ("0".equals(isPrimary)) {
            // All: the full stored list with isFilterChage true, so an empty list shows the
            // no-results row instead of hiding the section.
            refreshRecoveryServers(recoveryServerList, true);
        } else {
            // Level codes keep the items whose dizziness level equals the code; an item with a
            // null level never matches. An empty result goes to refreshRecoveryServers with
            // isFilterChage true, which draws the no-results row.
            List<GoodsItem> newData = new ArrayList<>();

            for (GoodsItem server : recoveryServerList) {
                if (isPrimary.equals(server.getDizzinessLevel())) {
                    newData.add(server);
                }
            }

            refreshRecoveryServers(newData, true);
        }

    }

    /**
     * 获取选上的筛选图标
     */
    private TextView getSelectedFilterView() {
        // Returns the first chip whose tag is true, or the All chip if none is. The tag is unboxed
        // as a boolean, so every chip must have been through resetFilterViews first, which onClick
        // makes sure of.
        int n = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < n; i++) {
            TextView filterView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);

            if ((boolean) filterView.getTag()) {
                return filterView;
            }
        }
        return filterAllView;
    }

    /**
     * 处理恢复训练筛选
     *
     * @param filterSelectedView 筛选图标
     */
    private void handleFilterSelection(TextView filterSelectedView) {
        // Maps the chip's visible text to a filter code by comparing it with the string resources.
        // Text that matches none of them leaves the list unchanged.
        String selectedTxt = filterSelectedView.getText().toString();
        if (selectedTxt.equals(getResources().getString(R.string.vertigo_buy_recovery_training_filter_all))) {
            filterRecoveryServers("0");
        } else if (selectedTxt.equals(getResources().getString(R.string.vertigo_buy_recovery_training_filter_p_edition))) {
            filterRecoveryServers("1");
        } else if (selectedTxt.equals(getResources().getString(R.string.vertigo_buy_recovery_training_filter_m_edition))) {
            filterRecoveryServers("2");
        } else if (selectedTxt.equals(getResources().getString(R.string.vertigo_buy_recovery_training_filter_h_edition))) {
            filterRecoveryServers("3");
        } else if (selectedTxt.equals(getResources().getString(R.string.vertigo_buy_recovery_training_filter_tuijian))) {//4为推荐（显示前3个）
            filterRecoveryServers("4");
        }
    }

    /**
     * 选中当前筛选图标
     */
    private void selectFilterView(TextView filterSelectedView) {
        // The highlight plus a true tag mark this chip as the current selection.
        filterSelectedView.setBackgroundResource(R.drawable.vertigo_filter_selected_bg);
        filterSelectedView.setTextColor(getResources().getColor(R.color.vertigo_buy_filter_txt_color_selected));
        filterSelectedView.setTag(true);
    }

    /**
     * 重置筛选图标
     */
    private void resetFilterViews() {
        // Puts every chip back to the unselected style and a false tag, the value
        // getSelectedFilterView reads.
        int n = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < n; i++) {
            TextView filterView = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            filterView.setBackgroundResource(R.drawable.vertigo_filter_bg);
            filterView.setTextColor(getResources().getColor(R.color.vertigo_buy_filter_txt_color));
            filterView.setTag(false);
        }
    }

    /**
     * 恢复训练图标显示或者隐藏
     *
     * @param visible 显示true | 隐藏false
     */
    private void setFilterVisible(boolean visible) {
        // Guard for calls made before initViews has bound the row.
        if (recoveryTrainingServerFilterView == null) {
            return;
        }

        if (visible) {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        } else {
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置收起展开图标
     *
     * @param itemLeftIconRes 左边图标icon
     * @param visible         true 向上箭头 | false 向下箭头
     */
    private void setToggleIcon(int itemLeftIconRes, boolean visible, TextView v) {
        // The left icon names the section; the right icon is the up arrow while expanded and the
        // down arrow while collapsed. Zero leaves the top and bottom without a drawable.
        v.setCompoundDrawablesWithIntrinsicBounds(itemLeftIconRes, 0, visible ? R.mipmap.vertigo_up : R.mipmap.vertigo_down, 0);
    }

    /**
     * 刷新立即购买-在线购买列表
     */
    private void refreshGoodsList() {
        // Rebuilds the goods rows from goodsList on each call; old rows are removed first so a
        // redraw never duplicates them. With an empty goodsList nothing is added and the container
        // keeps its visibility.
        LinearLayout goodsServerList = (LinearLayout) activity.findViewById(R.id.vertigo_buy_goods_list);
        goodsServerList.removeAllViews();
        if (goodsList.size() > 0) {
            if (isShowGoodsList) {
                goodsServerList.setVisibility(View.VISIBLE);
                for (final GoodsItem m : goodsList) {
                    LinearLayout goodsItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.vertigo_buy_goods_item_new, null);
                    goodsItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetails(m, getString(R.string.vertigo_month_card) + "详情");
                        }
                    });
                    // The level badge belongs only to recovery rows, so it is hidden here.
                    goodsItem.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                    TextView goodsNameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_title);
                    goodsNameView.setText(m.getName());
                    TextView subNameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_sub_title);
                    bindSubNameSpan(m, subNameView);
                    TextView priceView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_price);
                    priceView.setText(m.getPrice() + "元");
                    ImageView ico = (ImageView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_ico);
                    // The icon URL is the server resource base, then the item's file value, then a
                    // .shtml suffix.
                    new ImageLoadTask(ico, AppConstants.SERVER_RES + m.getFile() + ".shtml").execute();
                    Button unBuyView = (Button) goodsItem.findViewById(R.id.vertigo_order_confirm_or_order_view);
                    unBuyView.setTag(m);
                    unBuyView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            GoodsItem goodsItem = (GoodsItem) v.getTag();
                            // Buying needs a login. Otherwise only the login screen opens and the
                            // tap is not remembered.
                            if (UserManager.getInstance().isLogin()) {
                                // Taps are ignored while an earlier purchase check is pending.
                                if (!isStartActivity) {
                                    return;
                                }
                                // type and olbean are set before any request, because getData and
                                // the reply handlers read them.
                                type = "3";
                                olbean = m;
                                if ("1".equals(m.getIsprompt())) {//“1”表示需要提示的内容
                                    showPrompt(m.getPromptcontent());
                                } else {
                                    if (isStartActivity == true) {
                                        // The flag drops to false as the request starts; the
                                        // CONFIRM_PRODUCT branch in onSuccess sets it back.
                                        new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this).getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent loginIntent = new Intent();
                                loginIntent.setClass(activity, LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                    });

                    goodsServerList.addView(goodsItem);
                }
            } else {
                // Collapsed: the rows were already removed above and the container stays visible,
                // so the section shows no rows.
                goodsServerList.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Shows the item's prompt before a purchase check. When IphoneUserUtils.isIphoneUser accepts
     * the message, no dialog appears: a message containing 无法购买 stops here, and any other sends
     * the check at once. Otherwise a dialog shows the message at nine tenths of the screen width.
     */
    private void showPrompt(String promptmsg) {
        if (IphoneUserUtils.isIphoneUser(promptmsg)) {
            if (promptmsg.contains("无法购买")) {

            } else {
                if (isStartActivity == true) {
                    new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this).getData();
                    isStartActivity = false;
                }
            }
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            View dialogView = View.inflate(activity, R.layout.dialog_confirm_common, null);
            builder.setView(dialogView);
            builder.setCancelable(true);
            TextView tv_msg = (TextView) dialogView.findViewById(R.id.dialog_content);
            Button okBtn = (Button) dialogView.findViewById(R.id.exit_btn_sure);
            Button noBtn = (Button) dialogView.findViewById(R.id.exit_btn_cancel);
            tv_msg.setText(promptmsg);
            dialog = builder.create();
            dialog.show();
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            // Integer math divides before it multiplies: a width of 1080 gives 108 * 9 = 972, and
            // 1085 also gives 972.
            params.width = AppUtils.getMobileWidth() / 10 * 9;
            dialog.getWindow().setAttributes(params);
            // The exit_btn_cancel button is the one that continues. It closes the dialog and,
            // unless the message contains 无法购买, sends the purchase check under the same in-flight
            // guard.
            noBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (promptmsg.contains("无法购买")) {
                        return;
                    }
                    if (isStartActivity == true) {
                        new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this).getData();
                        isStartActivity = false;
                    }
                }
            });
            // The exit_btn_sure button only closes the dialog, so the purchase goes no further.
            okBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });
        }

    }

    /**
     * 刷新恢复训练服务套餐列表
     *
     * @param dataList      数据源
     * @param isFilterChage true 表示套餐列表筛选
     */
    private void refreshRecoveryServers(List<GoodsItem> dataList, boolean isFilterChage) {
        // Rebuilds the recovery rows from dataList, which may be a subList view of
        // recoveryServerList. Expanded with data, it shows the filter row and one row per item;
        // collapsed, it hides both. With empty data, a load or toggle hides the section, while a
        // filter change shows one placeholder row.
        LinearLayout goodsServerList = (LinearLayout) activity.findViewById(R.id.vertigo_buy_recovery_training_server_layout);
        LayoutInflater inflater = LayoutInflater.from(activity);
        goodsServerList.removeAllViews();
        if (dataList.size() > 0) {
            if (isShowRecoveryTraining) {
                setFilterVisible(isShowRecoveryTraining);
                goodsServerList.setVisibility(View.VISIBLE);

                for (final GoodsItem server : dataList) {
                    LinearLayout goodsItem = (LinearLayout) inflater.inflate(R.layout.vertigo_buy_goods_item_new, null);
                    goodsItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetails(server, getString(R.string.vertigo_recovery_training_server_item_detail));
                        }
                    });
                    goodsItem.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                    TextView nameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_title);
                    nameView.setText(server.getName());
                    TextView subNameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_sub_title);
                    TextView priceView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_price);
                    priceView.setText(server.getPrice() + "元");
                    ImageView ico = (ImageView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_ico);
                    bindSubNameSpan(server, subNameView);
                    TextView lev = (TextView) goodsItem.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id);
                    lev.setVisibility(View.VISIBLE);
                    // Levels 1, 2 and 3 label the badge with the same strings the filter chips
                    // use. Any other level, or null, leaves the layout's own text.
                    String dizzLevel = server.getDizzinessLevel();
                    if (dizzLevel != null) {
                        if (dizzLevel.equals("" + "1")) {
                            lev.setText(R.string.vertigo_buy_recovery_training_filter_p_edition);
                        } else if (dizzLevel.equals("" + "2")) {
                            lev.setText(R.string.vertigo_buy_recovery_training_filter_m_edition);
                        } else if (dizzLevel.equals("" + "3")) {
                            lev.setText(R.string.vertigo_buy_recovery_training_filter_h_edition);
                        }
                    }
                    new ImageLoadTask(ico, AppConstants.SERVER_RES + server.getFile() + ".shtml").execute();
                    Button unBuyView = (Button) goodsItem.findViewById(R.id.vertigo_order_confirm_or_order_view);
                    unBuyView.setTag(server);
                    unBuyView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            GoodsItem goodsItem = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin()) {
                                if (!isStartActivity) {
                                    return;
                                }
                                // Type 1 marks a recovery package for the order screen.
                                type = "1";
                                olbean = server;
                                if ("1".equals(server.getIsprompt())) {//“1”表示需要提示的内容
                                    showPrompt(server.getPromptcontent());
                                } else {
                                    if (isStartActivity == true) {
                                        new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this).getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent loginIntent = new Intent();
                                loginIntent.setClass(activity, LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                    });

                    goodsServerList.addView(goodsItem);
                }
            } else {
                setFilterVisible(false);
                goodsServerList.setVisibility(View.GONE);
            }
        } else {
            if (!isFilterChage) {
                setFilterVisible(false);
                goodsServerList.setVisibility(View.GONE);
            } else {
                // The placeholder reuses the row layout: it hides the layout's first child and
                // shows the no-results text while hiding the no-results block.
                goodsServerList.removeAllViews();
                LinearLayout goodsItem = (LinearLayout) inflater.inflate(R.layout.vertigo_buy_goods_item_new, null);
                goodsItem.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.VISIBLE);
                goodsItem.getChildAt(0).setVisibility(View.GONE);
                TextView no_results_views_txt = (TextView) goodsItem.findViewById(R.id.no_results_views_txt);
                no_results_views_txt.setVisibility(View.VISIBLE);
                RelativeLayout no_results_views = (RelativeLayout) goodsItem.findViewById(R.id.no_results_views);
                no_results_views.setVisibility(View.GONE);
                goodsServerList.addView(goodsItem);
                goodsServerList.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds the return-visit rows. While the list is null or empty it only clears the
     * container, and a collapsed section hides the container.
     */
    private void refreshReturnVisitServers() {
        LinearLayout goodsServerList = (LinearLayout) activity.findViewById(R.id.vertigo_return_visit_server_layout);
        goodsServerList.removeAllViews();
        if (returnVisitServerList != null && returnVisitServerList.size() > 0) {
            if (isReturnVisitServer) {
                goodsServerList.setVisibility(View.VISIBLE);
                for (final GoodsItem m : returnVisitServerList) {
                    LinearLayout goodsItem = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.vertigo_buy_goods_item_new, null);
                    goodsItem.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openDetails(m, getString(R.string.vertigo_return_visit_server) + "详情");
                        }
                    });
                    goodsItem.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition_id).setVisibility(View.GONE);
                    TextView goodsNameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_title);
                    goodsNameView.setText(m.getName());
                    TextView subNameView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_sub_title);
                    bindSubNameSpan(m, subNameView);
                    TextView priceView = (TextView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_price);
                    priceView.setText(m.getPrice() + "元");
                    ImageView ico = (ImageView) goodsItem.findViewById(R.id.vertigo_buy_goods_item_ico);
                    new ImageLoadTask(ico, AppConstants.SERVER_RES + m.getFile() + ".shtml").execute();
                    Button unBuyView = (Button) goodsItem.findViewById(R.id.vertigo_order_confirm_or_order_view);
                    unBuyView.setTag(m);
                    unBuyView.setOnClickListener(new OnClickListener() {
                        public void onClick(View v) {
                            GoodsItem goodsItem = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin()) {
                                if (!isStartActivity) {
                                    return;
                                }
                                // Type 2 marks a return-visit service for the order screen.
                                type = "2";
                                olbean = m;
                                if ("1".equals(m.getIsprompt())) {//“1”表示需要提示的内容
                                    showPrompt(m.getPromptcontent());
                                } else {
                                    if (isStartActivity == true) {
                                        new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineFragment.this).getData();
                                        isStartActivity = false;
                                    }
                                }
                            } else {
                                Intent loginIntent = new Intent();
                                loginIntent.setClass(activity, LoginActivity.class);
                                startActivity(loginIntent);
                            }
                        }
                    });

                    goodsServerList.addView(goodsItem);
                }
            } else {
                goodsServerList.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Opens the details screen with the item's id, style, name, price and the item itself under
     * olBuy, plus the given title. The prompt text is added only when the item's prompt flag is 1.
     */
    private void openDetails(GoodsItem item, String title) {
        Intent intent = new Intent();
        intent.putExtra("id", item.getId());
        intent.putExtra("style", item.getStyle());
        intent.putExtra("goods_name", item.getName());
        intent.putExtra("title", title);
        intent.putExtra("order_price", item.getPrice());
        intent.putExtra("olBuy", item);
        if ("1".equals(item.getIsprompt())) {
            intent.putExtra("promptcontent", item.getPromptcontent());
        }
        intent.setClass(activity, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }

    @Override
    public Object getData(int key) {
        // Runs the query for a DataLoader key. Each list key asks getOnlineBuy for its section
        // code with the user's token; the confirm key checks olbean's id. An unknown key gives
        // null.
        switch (key) {
            case QUERY_RECOVERY_TRAINING_SERVER:
                return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "5");
            case QUERY_RETURN_VISIT_SERVER:
                return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "6");
            case QUERY_GOODS_LIST:
                return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "7");
            case CONFIRM_PRODUCT:
                return DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(), olbean.getId());
        }
        return null;
    }

    /**
     * 跳转到确认订单页面
     */
    private void navigateToConfirmOrder(GoodsItem view) {
        // Direct route to the order screen, used when the purchase check returns no message. It
        // sends goods_name, order_price and the icon file, while the route in showConfirmDialog
        // sends name, price and type instead.
        Intent buyIntent = new Intent();
        buyIntent.putExtra("id", view.getId());
        buyIntent.putExtra("goods_name", view.getName());
        buyIntent.putExtra("style", view.getStyle());
        buyIntent.putExtra("order_price", view.getPrice());
        buyIntent.putExtra("good_icon_url", view.getFile());
        buyIntent.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(buyIntent);
    }

    /**
     * Builds the sub-title from the sub name, cut to its first 50 characters plus ... when longer,
     * followed by two spaces and the details marker. For sub name abc the text is abc  详情 >>, 10
     * characters long: the click span covers indices 5 to 7, and the 16 dip size span covers 5 to
     * 10.
     */
    private void bindSubNameSpan(final GoodsItem a, TextView txt) {
        String orgTxt = null;
        String detail;
        if (a.getSubName().length() > 50) {
            detail = a.getSubName().substring(0, 50) + "...";
            orgTxt = detail + "  详情 >>";
        } else {
            detail = a.getSubName();
            orgTxt = a.getSubName() + "  详情 >>";
        }
        Spannable sp = Spannable.Factory.getInstance().newSpannable(orgTxt);
        ClickableSpan cs = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Goods and return-visit rows open details with their own section's title.
                String title = getString(R.string.vertigo_recovery_training_server_item_detail);
                if (goodsList.contains(a)) {
                    title = getString(R.string.vertigo_month_card) + "详情";
                } else if (returnVisitServerList != null && returnVisitServerList.contains(a)) {
                    title = getString(R.string.vertigo_return_visit_server) + "详情";
                }
                openDetails(a, title);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Link color without an underline, so the marker reads as a link.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }
        };

        // The offsets count back from the end, so they hold for any sub-name length. A
        // 60-character sub name becomes 53 characters plus the 7 marker characters, and the spans
        // still land on the marker.
        sp.setSpan(cs, orgTxt.length() - 5, orgTxt.length() - 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sp.setSpan(new AbsoluteSizeSpan(16, true), orgTxt.length() - 5, orgTxt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        txt.setText(sp);
    }

    /**
     * Shows the message returned by the purchase check. The exit_btn_cancel button opens the order
     * confirmation screen with olbean's price, id, style and name plus type; exit_btn_sure only
     * closes the dialog. Those fields are read when the button is pressed, so they describe the
     * last accepted buy tap.
     */
    public void showConfirmDialog(String im) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        View dialogView = View.inflate(activity, R.layout.dialog_confirm_common, null);
        builder.setView(dialogView);
        builder.setCancelable(true);
        TextView tv_msg = (TextView) dialogView.findViewById(R.id.dialog_content);
        Button okBtn = (Button) dialogView.findViewById(R.id.exit_btn_sure);
        Button noBtn = (Button) dialogView.findViewById(R.id.exit_btn_cancel);
        tv_msg.setText(im);
        dialog = builder.create();
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(params);
        noBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("price", olbean.getPrice());
                intent.putExtra("id", olbean.getId());
                intent.putExtra("style", olbean.getStyle());
                intent.putExtra("name", olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);
            }
        });
        okBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    @Override
    public void onSuccess(int key, Object object) {
        // Handles each finished request by its key. Each branch runs inside a try, so a result of
        // the wrong shape does not escape this method.
        switch (key) {
            case QUERY_RECOVERY_TRAINING_SERVER:
                try {
                    newProductList = (List<GoodsItem>) object;
                    recoveryServerList = new ArrayList<>();
                    for (int i = 0; i < newProductList.size(); i++) {
                        String id = newProductList.get(i).getId();
                        // 排除指定医生及指定编号的套餐
                        if (!"24583252".equals("" + newProductList.get(i).getDoctorId())) {
                            if (!"67".equals("" + id) && !"68".equals("" + id) && !"58".equals("" + id) && !"107".equals("" + id)
                                    && !"108".equals("" + id)) {
                                GoodsItem mDoctorList = newProductList.get(i);
                                recoveryServerList.add(mDoctorList);
                            }
                        }
                    }
                    // The first load shows only the first two kept items. With none, nothing is
                    // drawn and the section stays as it was.
                    if (recoveryServerList != null && recoveryServerList.size() > 0) {
                        // For example, five kept items show indices 0 and 1, while a single item
                        // shows only index 0.
                        List<GoodsItem> newData = recoveryServerList.subList(0, Math.min(2, recoveryServerList.size()));
                        refreshRecoveryServers(newData, false);
                    }
                } catch (Exception e) {
                    Log.e("VertigoBuyOnline", "recovery training list failed", e);
                }
                break;
            case QUERY_RETURN_VISIT_SERVER:

                try {
                    // Stored as delivered with no exclusion, then drawn using the section's
                    // current expanded state.
                    returnVisitServerList = (List<GoodsItem>) object;
                    refreshReturnVisitServers();
                } catch (Exception e) {
                }
                break;
            case QUERY_GOODS_LIST:

                try {
                    List<GoodsItem> goodsItemList = (List<GoodsItem>) object;
                    // Cleared first, so a repeated load replaces the list instead of appending to
                    // it.
                    goodsList.clear();
                    // 排除指定编号的商品
                    for (int i = 0; i < goodsItemList.size(); i++) {
                        String id = goodsItemList.get(i).getId();
                        // Drops eleven fixed ids; every other item is kept, including one with a
                        // null id, because of the string join.
                        if (!"154".equals("" + id) && !"155".equals("" + id) && !"164".equals("" + id)
                                && !"162".equals("" + id) && !"157".equals("" + id) && !"169".equals("" + id)
                                && !"167".equals("" + id) && !"159".equals("" + id) && !"166".equals("" + id)
                                && !"165".equals("" + id) && !"163".equals("" + id)) {
                            GoodsItem mVesitList = goodsItemList.get(i);
                            goodsList.add(mVesitList);
                        }
                    }
                    refreshGoodsList();
                } catch (Exception e) {
                    Log.e("VertigoBuyOnline", "goods list failed", e);
                }
                break;
            case CONFIRM_PRODUCT:
                try {
                    String im = (String) object;
                    // Reset before branching, so a new buy tap is accepted again once the reply
                    // has arrived.
                    isStartActivity = true;
                    // A non-empty message goes to the dialog and the user decides there; a null or
                    // empty reply goes straight to the order screen with olbean.
                    if (im != null && !"".equals(im)) {
                        showConfirmDialog(im);
                    } else {
                        navigateToConfirmOrder(olbean);
                    }
                } catch (Exception e) {
                }
                break;
        }

    }

}
