/*
 * Shows a logged-in user three sections of purchasable items (recovery-training services,
 * return-visit services and goods) and takes a tapped item through a purchase check to the order
 * confirmation screen. On resume, or when the fragment is unhidden, the login state chooses
 * between a login link and the lists; when logged in, three DataLoader requests start, getData
 * maps each request code to a getOnlineBuy category, and onSuccess filters each result into a
 * shared list and renders that section as inflated item rows. Header taps flip a per-section
 * expanded flag and re-render, while filter chips narrow the recovery list by dizziness level. Buy
 * buttons share olbean, type and the isStartActivity gate: the tapped item and its section code
 * are stored before a CONFIRM_PRODUCT request reads olbean, and the reply either opens a
 * confirmation dialog or goes straight to order confirmation.
 */
package com.lanrivo.sdos.vertigo.fragment;

import app.model.GoodsItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseFragment;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyConfirmationOfOrderActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyDetailsActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * 在线购买-医生服务商品
 */
public class VertigoDoctorBuyOnlineFragment extends BaseFragment implements DataTask.DataListener, View.OnClickListener {

    /**
     * Request codes for DataLoader, matched in both getData and onSuccess; the first three are
     * also sent as the matching category string to getOnlineBuy (code 5 sends "5", and so on).
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5; // 查询眩晕康复训练服务
    private final int QUERY_RETURN_VISIT_SERVER = 6; // 查询复诊服务
    private final int QUERY_GOODS_LIST = 7; // 查询商品列表
    private final int CONFIRM_PRODUCT = 8;// 确认商品是否可以购买

    /**
     * Gate for the purchase check: buy handlers start a CONFIRM_PRODUCT request only while this is
     * true and set it false right after, and it is set true again only in the CONFIRM_PRODUCT
     * branch of onSuccess, so a second tap before the reply does nothing.
     */
    private boolean isStartActivity = true;

    private TextView tvLogin;
    private RelativeLayout rlDoctorProduct;
    private ScrollView svDefault;
    /**
     * Both values are refreshed from UserManager in onResume and onHiddenChanged; sourceid is
     * compared with each item's doctor id to find the user's own doctor's products.
     */
    private boolean isLogin;
    private String sourceid;
    /**
     * Kept across onCreateView calls so the inflated layout and its bound views are built once and
     * reused.
     */
    private View rootView;
    private ListView lv_new_product;

    private Activity activity;

    private TextView recoveryTrainingServerView;
    private TextView filterAllView;
    private TextView filterAdvancedEditionView;
    private TextView filterPrimaryEditionView;
    /**
     * 推荐产品
     */
    private TextView fragment_vertigo_recovery_training_filter_tuijian_id;
    private TextView filterEarRecoveryView;
    private TextView return_visit_view;
    private TextView buyGoodsView;

    private LinearLayout recoveryTrainingServerFilterView;

    /**
     * Expanded state of the three sections; each starts true and is flipped by a tap on its
     * header, and the render methods read it to decide whether to list rows or hide them.
     */
    private boolean isShowRecoveryTraining = true;
    private boolean isReturnVisitServer = true;
    private boolean isShowGoodsList = true;

    /**
     * Section code of the last buy tap: "1" recovery training, "2" return visit, "3" goods;
     * showConfirmDialog passes it on as the "type" extra.
     */
    private String type;
    /**
     * The item whose buy button was tapped last; getData reads its id for CONFIRM_PRODUCT and the
     * confirm dialog reads its fields, so it must be assigned before either runs.
     */
    private GoodsItem olbean = new GoodsItem();
    /**
     * Shared by showConfirmDialog and showMessage; it always holds the most recently created
     * dialog, which its own buttons cancel.
     */
    private AlertDialog dialog;
    /**
     * Raw recovery-training response, replaced on each load.
     */
    private List<GoodsItem> newProductList=new ArrayList<GoodsItem>();
    /**
     * Recovery items left after id filtering, or only the doctor's own items when there are any;
     * the header toggle and the filter chips read from it.
     */
    private List<GoodsItem> recoveryServerList;
    private List<GoodsItem> returnVisitServerList;
    private List<GoodsItem> goodsList = new ArrayList<GoodsItem>();
    /**
     * Items whose doctor id equals sourceid, rebuilt on each recovery-training response.
     */
    private List<GoodsItem> DoctorGoodsList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view can have only one parent, so it is detached from the previous container
        // before being returned again; adding it while still attached would throw
        // IllegalStateException.
        if (rootView != null) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_vertigo_online_buy, null);
            initViews(rootView);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The render methods look up their containers and inflate rows through this activity, so
        // they need onViewCreated to have run first.
        activity = getActivity();
        if (view != null) {
            // Runs the lookups again on the view being shown, so the fields point at this view's
            // children.
            initViews(view);
        }
    }

    /**
     * Binds the fields and registers this fragment as click listener for the section headers and
     * the five filter chips. The filter row starts hidden even though isShowRecoveryTraining
     * starts true; showRecoveryServers shows it once there are items to list.
     */
    private void initViews(View view) {
        TextView topTitleView = (TextView) view.findViewById(R.id.top_title);
        topTitleView.setText(R.string.recovery_training_server);


        recoveryTrainingServerView = (TextView) view.findViewById(R.id.vertigo_recovery_training_server);
        recoveryTrainingServerView.setOnClickListener(this);

        recoveryTrainingServerFilterView = (LinearLayout) view.findViewById(R.id.recovery_training_server_filter);
        recoveryTrainingServerFilterView.setVisibility(View.GONE);

        filterAllView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_all);
        fragment_vertigo_recovery_training_filter_tuijian_id = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_tuijian_id);

        filterAllView.setOnClickListener(this);
        fragment_vertigo_recovery_training_filter_tuijian_id.setOnClickListener(this);

        filterPrimaryEditionView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition);
        filterPrimaryEditionView.setOnClickListener(this);

        filterAdvancedEditionView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_advanced_edition);
        filterAdvancedEditionView.setOnClickListener(this);

        filterEarRecoveryView = (TextView) view.findViewById(R.id.fragment_vertigo_recovery_training_filter_rehabilitation_ear_rehabilitation);
        filterEarRecoveryView.setOnClickListener(this);

        return_visit_view = (TextView) view.findViewById(R.id.return_visit_view);
        return_visit_view.setOnClickListener(this);

        buyGoodsView = (TextView) view.findViewById(R.id.buy_goods);
        buyGoodsView.setOnClickListener(this);
        tvLogin = (TextView) view.findViewById(R.id.tv_login);
        svDefault = (ScrollView) view.findViewById(R.id.sv_default);
        lv_new_product = (ListView)view.findViewById(R.id.lv_new_product);
        rlDoctorProduct = (RelativeLayout)view.findViewById(R.id.rl_doctor_product);
        // Opens the login screen; when the user comes back, onResume reads the new login state and
        // loads the lists.
        tvLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Logged out shows only the login panel; logged in hides it and refetches all three
        // sections on every resume.
        isLogin = UserManager.getInstance().isLogin();
        sourceid = UserManager.getInstance().getSourceid();
        if (!isLogin){
            svDefault.setVisibility(View.GONE);
            lv_new_product.setVisibility(View.GONE);
            tvLogin.setVisibility(View.VISIBLE);
            rlDoctorProduct.setVisibility(View.VISIBLE);
        }else{
            rlDoctorProduct.setVisibility(View.GONE);
            svDefault.setVisibility(View.VISIBLE);
            lv_new_product.setVisibility(View.VISIBLE);
            requestAllServers();
        }
        Log.i("onres",sourceid);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Repeats the onResume check when the fragment becomes visible again, but leaves
        // lv_new_product's visibility as it is.
        super.onHiddenChanged(hidden);
        if (!isHidden()) {
            isLogin = UserManager.getInstance().isLogin();
            sourceid = UserManager.getInstance().getSourceid();
            if (!isLogin) {
                svDefault.setVisibility(View.GONE);
                tvLogin.setVisibility(View.VISIBLE);
                rlDoctorProduct.setVisibility(View.VISIBLE);
            }else{
                rlDoctorProduct.setVisibility(View.GONE);
                svDefault.setVisibility(View.VISIBLE);
                requestAllServers();
            }
        }
    }

    /**
     * Starts three independent loads; each result arrives under its own request code and fills its
     * own list, so the sections may render in any order.
     */
    private void requestAllServers() {
        DataLoader loader = new DataLoader(QUERY_RECOVERY_TRAINING_SERVER, this);
        loader.getData();

        DataLoader loader1 = new DataLoader(QUERY_RETURN_VISIT_SERVER, this);
        loader1.getData();

        DataLoader loader2 = new DataLoader(QUERY_GOODS_LIST, this);
        loader2.getData();

    }

    @Override
    public Object getData(int requestCode) {
        Object data = null;
        switch (requestCode) {
            case QUERY_RECOVERY_TRAINING_SERVER:
                data = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "5");
                break;
            case QUERY_RETURN_VISIT_SERVER:
                data = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "6");
                break;
            case QUERY_GOODS_LIST:
                data = DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "7");
                break;
            case CONFIRM_PRODUCT:
                data = DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(), olbean.getId());
                break;
            default:
                break;
        }
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int requestCode, Object data) {
        switch (requestCode) {
            case QUERY_RECOVERY_TRAINING_SERVER:
                try {
                    newProductList = (List<GoodsItem>) data;
                    recoveryServerList = new ArrayList<GoodsItem>();
                    DoctorGoodsList = new ArrayList<GoodsItem>();
                    // With no sourceid, recoveryServerList stays empty and nothing is rendered
                    // here, so later header taps and filters have no recovery items to show.
                    if (TextUtils.isEmpty(sourceid)) {
                        svDefault.setVisibility(View.VISIBLE);
                        rlDoctorProduct.setVisibility(View.GONE);
                    }else{
                        for (int i = 0; i < newProductList.size(); i++) {
                            String proId = newProductList.get(i).getId();
                            String doctorId = newProductList.get(i).getDoctorId();

                            // A fixed set of product ids and one doctor id are skipped. Prefixing
                            // with "" turns a null id into the text "null", so null ids never
                            // match and never throw.
                            if ("67".equals(""+ proId) || "68".equals("" + proId)
                                    || "58".equals("" + proId) || "107".equals("" + proId)
                                    || "108".equals("" + proId) || "24583252".equals(""+doctorId)) {
                                continue;
                            }

                            // equals with a null doctorId gives false, so items without a doctor
                            // still go into recoveryServerList but never into DoctorGoodsList.
                            if (sourceid.equals(doctorId)) {
                                DoctorGoodsList.add(newProductList.get(i));
                            }
                            recoveryServerList.add(newProductList.get(i));
                        }
                        // If the user's doctor has products, only those are kept and shown.
                        // Otherwise the first two remaining items are shown, or the only one.
                        if (DoctorGoodsList != null && DoctorGoodsList.size() > 0) {
                            svDefault.setVisibility(View.VISIBLE);
                            rlDoctorProduct.setVisibility(View.GONE);
                            // The list is refilled with the doctor's items, so later header
                            // toggles and filters work only on those items.
                            recoveryServerList.clear();
                            recoveryServerList.addAll(DoctorGoodsList);// 本医生的产品放到集中显示且只显示本医生的产品
                            showRecoveryServers(DoctorGoodsList, false);
                        }else{
                            svDefault.setVisibility(View.VISIBLE);
                            rlDoctorProduct.setVisibility(View.GONE);
                            if (recoveryServerList!=null &&  recoveryServerList.size()>0) {
                                // subList is a view onto recoveryServerList, so the full list
                                // stays available for the filters. For example, 5 remaining items
                                // show indices 0 and 1, and 1 item shows just that one.
                                showRecoveryServers(recoveryServerList.subList(0, Math.min(2, recoveryServerList.size())), false);
                            }
                        }

                    }
                } catch (Exception e) {

                }
                break;
            case QUERY_RETURN_VISIT_SERVER:
                try {
                    // Return-visit items are used as received, with no id filtering.
                    returnVisitServerList = (List<GoodsItem>) data;
                    showReturnVisitServers();
                } catch (Exception e) {

                }
                break;
            case QUERY_GOODS_LIST:
                try {
                    List list = (List) data;
                    // Cleared first so that a reload on the next resume replaces the goods instead
                    // of appending duplicates.
                    goodsList.clear();

                    for (int i = 0; i < list.size(); i++) {
                        String proId = ((GoodsItem) list.get(i)).getId();

                        // A fixed set of goods ids is excluded; the "" prefix makes a null id
                        // compare as the text "null" and be kept.
                        if ("154".equals("" + proId) || "155".equals("" + proId)
                                || "164".equals("" + proId) || "162".equals("" + proId)
                                || "157".equals("" + proId) || "169".equals("" + proId)
                                || "167".equals("" + proId) || "159".equals("" + proId)
                                || "166".equals("" + proId) || "165".equals("" + proId)
                                || "163".equals("" + proId)) {
                            continue;
                        }

                        goodsList.add((GoodsItem) list.get(i));
                    }

                    // Renders the filtered goodsList into its section.
                    R();
                } catch (Exception e) {

                }
                break;
            case CONFIRM_PRODUCT:
                try {
                    String result = (String) data;
                    // The gate reopens before branching, so buy buttons respond again whichever
                    // path follows.
                    isStartActivity = true;
                    // A non-empty reply is shown as text in the confirm dialog; a null or empty
                    // reply skips the dialog and goes straight to order confirmation.
                    if (result != null && !"".equals(result)) {
                        showConfirmDialog(result);
                    } else {
                        startOrderConfirmation(olbean);
                    }
                } catch (Exception e) {

                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.vertigo_recovery_training_server:
                // The header tap re-renders with up to three items (5 items show indices 0 to 2, 2
                // items show both), whereas the first load shows at most two.
                isShowRecoveryTraining = !isShowRecoveryTraining;
                if (recoveryServerList != null) {
                    if (recoveryServerList.size() >= 3) {
                        showRecoveryServers(recoveryServerList.subList(0, 3), false);
                    } else {
                        showRecoveryServers(recoveryServerList, false);
                    }
                }

                updateArrowIcon(R.drawable.vertigo_game_online, isShowRecoveryTraining, (TextView) v);
                // Applied after showRecoveryServers, so the filter row follows the flag even where
                // that call hid it for an empty list.
                setRecoveryFilterVisible(isShowRecoveryTraining);
                break;
            case R.id.fragment_vertigo_recovery_training_filter_all:
                // All five chips take the same steps: every chip is unmarked, the tapped one is
                // marked, and the marked chip is read back to pick the level. It is always the
                // tapped chip, because setSelectedStyle has just set its tag.
                clearFilterSelection();
                setSelectedStyle((TextView) v);
                selectFilterLevel(getSelectedFilterView());
                break;
            case R.id.fragment_vertigo_recovery_training_filter_advanced_edition:
                clearFilterSelection();
                setSelectedStyle((TextView) v);
                selectFilterLevel(getSelectedFilterView());
                break;
            case R.id.fragment_vertigo_recovery_training_filter_primary_edition:
                clearFilterSelection();
                setSelectedStyle((TextView) v);
                selectFilterLevel(getSelectedFilterView());
                break;
            case R.id.fragment_vertigo_recovery_training_filter_rehabilitation_ear_rehabilitation:
                clearFilterSelection();
                setSelectedStyle((TextView) v);
                selectFilterLevel(getSelectedFilterView());
                break;
            case R.id.fragment_vertigo_recovery_training_filter_tuijian_id:
                clearFilterSelection();
                setSelectedStyle((TextView) v);
                selectFilterLevel(getSelectedFilterView());
                break;
            case R.id.return_visit_view:
                // Flips the return-visit section and re-renders it from the list already loaded,
                // with no new request.
                isReturnVisitServer = !isReturnVisitServer;
                showReturnVisitServers();
                updateArrowIcon(R.drawable.go_returnvisit, isReturnVisitServer, (TextView) v);
                break;
            case R.id.buy_goods:
                // Flips the goods section and re-renders it from goodsList.
                isShowGoodsList = !isShowGoodsList;
                R();
                updateArrowIcon(R.drawable.network_consultation, isShowGoodsList, (TextView) v);
                break;

            default:
                break;
        }
    }

    private void updateArrowIcon(int resid, boolean isShow, TextView view) {
        // Left drawable is the section icon; right drawable is the up arrow when expanded and
        // arrow_open when collapsed.
        view.setCompoundDrawablesWithIntrinsicBounds(resid, 0, isShow ? R.drawable.arrow_condition_up : R.drawable.arrow_open, 0);
    }

    /**
     * Renders goodsList into R.id.Goods, looked up through the activity. Rows are always removed
     * first. When collapsed, the container stays visible with no rows, and when goodsList is empty
     * its visibility is left untouched.
     */
    private void R() {
        LinearLayout mLinearLayout = (LinearLayout) activity.findViewById(R.id.Goods);
        mLinearLayout.removeAllViews();
        LinearLayout yuanView;
        if (goodsList != null && goodsList.size() > 0) {
            if (isShowGoodsList) {
                mLinearLayout.setVisibility(View.VISIBLE);

                for (final GoodsItem goodsItem : goodsList) {
                    // Goods rows reuse the shared item layout with the level badge hidden, because
                    // goods carry no dizziness level.
                    yuanView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_vertigo_online_buy_server_item_layout, null);
                    yuanView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A row tap opens the details screen with the goods title plus "详情";
                            // the buy button below has its own listener.
                            startDetailsActivity(goodsItem, VertigoDoctorBuyOnlineFragment.this.getString(R.string.buy_goods_server) + "详情");
                        }
                    });
                    TextView levelTextViewP = (TextView) yuanView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition);
                    levelTextViewP.setVisibility(View.GONE);

                    TextView title = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_name_textview);
                    title.setText(goodsItem.getName());

                    TextView content = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_introduction_detail_textview);
                    setDetailLink(goodsItem, content);

                    TextView price = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_price_textview);
                    price.setText(goodsItem.getPrice() + "元");

                    ImageView image = (ImageView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_cover_image);
                    // The cover image address is AppConstants.SERVER_RES, then the item's file
                    // value, then ".shtml", loaded by ImageLoadTask.
                    new ImageLoadTask(image, AppConstants.SERVER_RES + goodsItem.getFile() + ".shtml").execute();

                    Button mbButton = (Button) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_buy_button);
                    mbButton.setTag(goodsItem);
                    mbButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsItem olbean = (GoodsItem) v.getTag();
                            // A logged-out user is sent to the login screen instead of starting
                            // the check.
                            if (UserManager.getInstance().isLogin()) {
                                if (!isStartActivity) {
                                    return;
                                }
                                // Marks the goods section for the confirm dialog; olbean must be
                                // set here because getData reads it when the loader runs.
                                type = "3";
                                VertigoDoctorBuyOnlineFragment.this.olbean = goodsItem;
                                // Items flagged with isprompt "1" show their prompt text through
                                // showMessage first; the rest go straight to the CONFIRM_PRODUCT
                                // request, after which the gate closes.
                                if ("1".equals(goodsItem.getIsprompt())) {
                                    showMessage(goodsItem.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        DataLoader loader3 = new DataLoader(CONFIRM_PRODUCT, VertigoDoctorBuyOnlineFragment.this);
                                        loader3.getData();
                                        isStartActivity = false;
                                    }
                                }

                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    mLinearLayout.addView(yuanView);
                }
            } else {
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Level tags come from selectFilterLevel. "4" shows the first two items when there are at
     * least three, otherwise all of them (3 items show 2, 2 items show 2); "0" shows everything;
     * any other tag keeps items whose dizziness level equals it. isFilter is true so an empty
     * result shows a placeholder row.
     */
    private void filterRecoveryServers(String levelTag) {
        if ("4".equals(levelTag)) {
            if (recoveryServerList != null && recoveryServerList.size() >= 3) {
                showRecoveryServers(recoveryServerList.subList(0, 2), true);
            } else {
                showRecoveryServers(recoveryServerList, true);
            }
        } else if ("0".equals(levelTag)) {
            showRecoveryServers(recoveryServerList, true);
        } else {
            List<GoodsItem> levelList = new ArrayList<GoodsItem>();
            for (GoodsItem item : recoveryServerList) {
                // Items with no dizziness level never match a level tag.
                if (levelTag.equals(item.getDizzinessLevel())) {
                    levelList.add(item);
                }
            }
            showRecoveryServers(levelList, true);
        }
    }

    /**
     * Rebuilds recovery_training_linearlayout from servers, which may be a subList view. Four
     * outcomes: items and expanded list rows and show the filter; items and collapsed hide both
     * list and filter; empty without a filter hides both; empty with a filter shows one
     * placeholder row so the chips stay usable.
     */
    private void showRecoveryServers(List servers, boolean isFilter) {
        LinearLayout mLinearLayout = (LinearLayout) activity.findViewById(R.id.recovery_training_linearlayout);
        LayoutInflater mInflater = LayoutInflater.from(activity);
        mLinearLayout.removeAllViews();
        LinearLayout yuanView;
        if (servers.size() > 0) {
            if (isShowRecoveryTraining) {
                setRecoveryFilterVisible(isShowRecoveryTraining);
                mLinearLayout.setVisibility(View.VISIBLE);

                for (final GoodsItem goodsItem :(List<GoodsItem>) servers) {
                    yuanView = (LinearLayout) mInflater.inflate(R.layout.fragment_vertigo_online_buy_server_item_layout, null);
                    yuanView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(goodsItem, getString(R.string.recovery_training_server_detail));
                        }
                    });

                    TextView dizzyLevel = (TextView) yuanView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition);
                    dizzyLevel.setVisibility(View.VISIBLE);
                    TextView name = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_name_textview);
                    name.setText(goodsItem.getName());
                    TextView content = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_introduction_detail_textview);
                    TextView price = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_price_textview);
                    price.setText(goodsItem.getPrice() + "元");
                    ImageView image = (ImageView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_cover_image);

                    setDetailLink(goodsItem, content);
                    TextView levelTextView = (TextView) yuanView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition);
                    levelTextView.setVisibility(View.VISIBLE);
                    // Level "1" shows the advanced label, "2" the primary label and "3" the
                    // ear-rehabilitation label; null or any other value leaves the badge text as
                    // inflated.
                    String levelId = goodsItem.getDizzinessLevel();
                    if (levelId != null) {
                        if (levelId.equals("1")) {
                            levelTextView.setText(R.string.vertigo_advanced_edition);
                        } else if (levelId.equals("2")) {
                            levelTextView.setText(R.string.vertigo_primary_edition);
                        } else if (levelId.equals("3")) {
                            levelTextView.setText(R.string.vertigo_rehabilitation_ear_rehabilitation);
                        }
                    }
                    new ImageLoadTask(image, AppConstants.SERVER_RES + goodsItem.getFile() + ".shtml").execute();

                    Button mbButton = (Button) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_buy_button);
                    mbButton.setTag(goodsItem);
                    mbButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsItem olbean = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin()) {
                                if (!isStartActivity) {
                                    return;
                                }
                                // Marks the recovery-training section for the confirm dialog;
                                // otherwise this handler follows the same login, prompt and gate
                                // steps as the goods rows.
                                type = "1";
                                VertigoDoctorBuyOnlineFragment.this.olbean = goodsItem;
                                if ("1".equals(goodsItem.getIsprompt())) {
                                    showMessage(goodsItem.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        DataLoader loader3 = new DataLoader(CONFIRM_PRODUCT, VertigoDoctorBuyOnlineFragment.this);
                                        loader3.getData();
                                        isStartActivity = false;
                                    }
                                }

                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    mLinearLayout.addView(yuanView);
                }
            } else {
                setRecoveryFilterVisible(false);
                mLinearLayout.setVisibility(View.GONE);
            }
        } else {
            if (!isFilter) {
                setRecoveryFilterVisible(false);
                mLinearLayout.setVisibility(View.GONE);
            } else {
                // The placeholder hides the first child and the price layout, and shows the
                // empty-message text, so it reads as a note rather than a buyable item.
                mLinearLayout.removeAllViews();
                yuanView = (LinearLayout) mInflater.inflate(R.layout.fragment_vertigo_online_buy_server_item_layout, null);
                yuanView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition).setVisibility(View.VISIBLE);
                yuanView.getChildAt(0).setVisibility(View.GONE);
                TextView msgView = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_price_empty_textview);
                msgView.setVisibility(View.VISIBLE);
                RelativeLayout priceLayout = (RelativeLayout) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_price_layout);
                priceLayout.setVisibility(View.GONE);
                mLinearLayout.addView(yuanView);
                mLinearLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Rebuilds return_visit_linearlayout from returnVisitServerList; a null or empty list clears
     * the rows without changing the container's visibility.
     */
    private void showReturnVisitServers() {
        LinearLayout mLinearLayout = (LinearLayout) activity.findViewById(R.id.return_visit_linearlayout);
        mLinearLayout.removeAllViews();
        LinearLayout yuanView;
        if (returnVisitServerList != null && returnVisitServerList.size() > 0) {
            if (isReturnVisitServer) {
                mLinearLayout.setVisibility(View.VISIBLE);

                for (final GoodsItem goodsItem : returnVisitServerList) {
                    yuanView = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.fragment_vertigo_online_buy_server_item_layout, null);
                    yuanView.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startDetailsActivity(goodsItem, VertigoDoctorBuyOnlineFragment.this.getString(R.string.returnvisit_htm) + "详情");
                        }
                    });

                    TextView levelTextView = (TextView) yuanView.findViewById(R.id.fragment_vertigo_recovery_training_filter_primary_edition);
                    levelTextView.setVisibility(View.GONE);
                    TextView title = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_name_textview);
                    title.setText(goodsItem.getName());

                    TextView content = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_introduction_detail_textview);
                    setDetailLink(goodsItem, content);

                    TextView price = (TextView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_price_textview);
                    price.setText(goodsItem.getPrice() + "元");

                    ImageView image = (ImageView) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_item_cover_image);
                    new ImageLoadTask(image, AppConstants.SERVER_RES + goodsItem.getFile() + ".shtml").execute();

                    Button mbButton = (Button) yuanView.findViewById(R.id.fragment_vertigo_online_buy_server_buy_button);
                    mbButton.setTag(goodsItem);
                    mbButton.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            GoodsItem olbean = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin()) {
                                if (!isStartActivity) {
                                    return;
                                }
                                // Marks the return-visit section for the confirm dialog; the
                                // login, prompt and gate steps match the other sections.
                                type = "2";
                               VertigoDoctorBuyOnlineFragment.this.olbean = goodsItem;
                                if ("1".equals(goodsItem.getIsprompt())) {
                                    showMessage(goodsItem.getPromptcontent());
                                } else {
                                    if (isStartActivity) {
                                        DataLoader loader3 = new DataLoader(CONFIRM_PRODUCT, VertigoDoctorBuyOnlineFragment.this);
                                        loader3.getData();
                                        isStartActivity = false;
                                    }
                                }

                            } else {
                                Intent intent = new Intent();
                                intent.setClass(activity, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });

                    mLinearLayout.addView(yuanView);
                }
            } else {
                mLinearLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setDetailLink(final GoodsItem goodsItem, TextView contentView) {
        // The sub-name is cut to its first 50 characters plus "..." when longer, then "  详情 >>" (7
        // characters) is appended. For a 10-character sub-name the text is 17 long; for a
        // 60-character one it is 50 + 3 + 7 = 60.
        String content = goodsItem.getSubName();
        String fullContent;
        if (content.length() > 50) {
            fullContent = content.substring(0, 50) + "...";
            fullContent = fullContent + "  详情 >>";
        } else {
            fullContent = content + "  详情 >>";
        }
        Spannable style = Spannable.Factory.getInstance().newSpannable(fullContent);

        ClickableSpan span = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                // Draws the link in the paint's link colour without an underline.
                ds.setColor(ds.linkColor);
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // The title follows the list holding the item: goodsList is checked first, then
                // returnVisitServerList, and anything else gets the recovery-training detail
                // title.
                String title = getString(R.string.recovery_training_server_detail);
                if (goodsList.contains(goodsItem)) {
                    title = getString(R.string.buy_goods_server) + "详情";
                } else if (returnVisitServerList != null && returnVisitServerList.contains(goodsItem)) {
                    title = getString(R.string.returnvisit_htm) + "详情";
                }
                startDetailsActivity(goodsItem, title);
            }
        };
        // Offsets count back from the end: length - 5 to length - 3 covers just "详情" for the
        // click, and length - 5 to the end sets "详情 >>" at 16dip. With length 17 that is 12 to 14
        // and 12 to 17.
        style.setSpan(span, fullContent.length() - 5, fullContent.length() - 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        style.setSpan(new AbsoluteSizeSpan(16, true), fullContent.length() - 5, fullContent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        contentView.setText(style);
    }

    private void setRecoveryFilterVisible(boolean visible) {
        // Guards calls made before initViews has bound the filter row.
        if (null == recoveryTrainingServerFilterView) {
            return;
        }
        if (visible) {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        } else {
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }

    private void setSelectedStyle(TextView view) {
        view.setBackgroundResource(R.drawable.vertigo_shape_background_blue);
        view.setTextColor(getResources().getColor(R.color.white));
        // The tag true marks the selected chip; getSelectedFilterView finds it by this tag.
        view.setTag(true);
    }

    private void clearFilterSelection() {
        // Every child of the filter row must be a TextView or the cast throws. Resets each chip to
        // the white style with its tag set to false.
        int count = recoveryTrainingServerFilterView.getChildCount();
        TextView view;
        for (int i = 0; i < count; i++) {
            view = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            view.setBackgroundResource(R.drawable.vertigo_shape_background_white);
            view.setTextColor(getResources().getColor(R.color.black_3));
            view.setTag(false);
        }
    }

    /**
     * Returns the first child whose tag is true, or filterAllView when none is marked. Unboxing a
     * null tag would throw, so it relies on clearFilterSelection having run first, as it does in
     * every onClick branch.
     */
    private TextView getSelectedFilterView() {
        int count = recoveryTrainingServerFilterView.getChildCount();
        TextView view;
        for (int i = 0; i < count; i++) {
            view = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            if ((Boolean) view.getTag()) {
                return view;
            }
        }
        return filterAllView;
    }

    private void selectFilterLevel(TextView view) {
        // Maps the chip by comparing its displayed text with string resources, so chip labels must
        // equal those resources exactly; a label matching none of them leaves the list unchanged.
        // The tags "1" to "3" match the level mapping in showRecoveryServers.
        String levelText = view.getText().toString();
        if (levelText.equals(getResources().getString(R.string.vertigo_all))) {
            filterRecoveryServers("0");
        } else if (levelText.equals(getResources().getString(R.string.vertigo_advanced_edition))) {
            filterRecoveryServers("1");
        } else if (levelText.equals(getResources().getString(R.string.vertigo_primary_edition))) {
            filterRecoveryServers("2");
        } else if (levelText.equals(getResources().getString(R.string.vertigo_rehabilitation_ear_rehabilitation))) {
            filterRecoveryServers("3");
        } else if (levelText.equals(getResources().getString(R.string.tuijian))) {
            filterRecoveryServers("4");
        }
    }

    /**
     * 跳转到商品的详情
     */
    private void startDetailsActivity(GoodsItem goodsItem, String tag) {
        // putExtra with the whole item as "olBuy" compiles only because GoodsItem is Serializable
        // or Parcelable. The prompt text travels only for items flagged with isprompt "1".
        Intent intentD = new Intent();
        intentD.putExtra("id", goodsItem.getId());
        intentD.putExtra("style", goodsItem.getStyle());
        intentD.putExtra("goods_name", goodsItem.getName());
        intentD.putExtra("title", tag);
        intentD.putExtra("order_price", goodsItem.getPrice());
        intentD.putExtra("olBuy", goodsItem);
        
        if ("1".equals(goodsItem.getIsprompt())) {
            intentD.putExtra("promptcontent", goodsItem.getPromptcontent());
        } 
        intentD.setClass(activity, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intentD);
    }

    private void startOrderConfirmation(GoodsItem orderItem) {
        // Uses the keys "order_price" and "good_icon_url" and sends no type, unlike the confirm
        // dialog, which sends "price", "name" and "type" to the same activity.
        Intent intent_buy = new Intent();
        intent_buy.putExtra("id", orderItem.getId());
        intent_buy.putExtra("goods_name", orderItem.getName());
        intent_buy.putExtra("style", orderItem.getStyle());
        intent_buy.putExtra("order_price", orderItem.getPrice());
        intent_buy.putExtra("good_icon_url", orderItem.getFile());
        intent_buy.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(intent_buy);
    }

    /**
     * 显示确认对话框，确认后跳转到订单确认页
     */
    public void showConfirmDialog(String tag) {
        // Builds a custom-layout dialog showing the server's reply text; the confirm button goes
        // on to order confirmation and cancel only closes it.
        AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
        View purchaseView = View.inflate(activity, R.layout.alert_dialog_confirm_layout, null);
        mBuilder.setView(purchaseView);
        mBuilder.setCancelable(true);

        TextView contentView = (TextView) purchaseView.findViewById(R.id.alert_dialog_content);
        Button cancelBtn = (Button) purchaseView.findViewById(R.id.alert_dialog_cancel);
        Button confirmBtn = (Button) purchaseView.findViewById(R.id.alert_dialog_confirm);
        contentView.setText(tag);

        dialog = mBuilder.create();
        dialog.show();

        LayoutParams lp = dialog.getWindow().getAttributes();
        // The width is set after show() and becomes 90% of the screen width with integer division:
        // 1080 gives 108 * 9 = 972, and 1085 also gives 972.
        lp.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(lp);

        confirmBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                Intent intent = new Intent();
                // Reads olbean and type when confirm is tapped, not when the dialog was built.
                intent.putExtra("price", VertigoDoctorBuyOnlineFragment.this.olbean.getPrice());
                intent.putExtra("id", VertigoDoctorBuyOnlineFragment.this.olbean.getId());
                intent.putExtra("style", VertigoDoctorBuyOnlineFragment.this.olbean.getStyle());
                intent.putExtra("name", VertigoDoctorBuyOnlineFragment.this.olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(activity, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);
            }
        });

        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
    }

    private void showMessage(final String tag) {

        // When IphoneUserUtils.isIphoneUser accepts the prompt text, no dialog is shown: text
        // containing "无法购买" stops here, and any other text starts the purchase check at once.
        if (IphoneUserUtils.isIphoneUser(tag)) {
            if (tag.contains("无法购买")) {

            }else{
                if (isStartActivity) {
                    DataLoader loader3 = new DataLoader(CONFIRM_PRODUCT, VertigoDoctorBuyOnlineFragment.this);
                    loader3.getData();
                    isStartActivity = false;
                }
            }
        } else {
            // Otherwise the prompt is shown in a dialog sized like the confirm dialog; confirm
            // applies the same "无法购买" check before starting the request.
            AlertDialog.Builder mBuilder = new AlertDialog.Builder(activity);
            View purchaseView = View.inflate(activity, R.layout.alert_dialog_confirm_layout, null);
            mBuilder.setView(purchaseView);
            mBuilder.setCancelable(true);

            TextView contentView = (TextView) purchaseView.findViewById(R.id.alert_dialog_content);
            Button cancelBtn = (Button) purchaseView.findViewById(R.id.alert_dialog_cancel);
            Button confirmBtn = (Button) purchaseView.findViewById(R.id.alert_dialog_confirm);
            contentView.setText(tag);

            dialog = mBuilder.create();
            dialog.show();

            LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = AppUtils.getMobileWidth() / 10 * 9;
            dialog.getWindow().setAttributes(lp);

            confirmBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                    if (tag.contains("无法购买")) {

                    }else{
                        // The gate is checked again because it may have closed while the dialog
                        // was open.
                        if (isStartActivity) {
                            DataLoader loader3 = new DataLoader(CONFIRM_PRODUCT, VertigoDoctorBuyOnlineFragment.this);
                            loader3.getData();
                            isStartActivity = false;
                        }
                    }
                }
            });

            cancelBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancelling starts no request, so isStartActivity keeps its value and the buy
                    // buttons stay usable.
                    dialog.cancel();
                }
            });
        }
    }

}
