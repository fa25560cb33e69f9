/*
 * Shows an online purchase screen with three collapsible product lists, where each row opens a
 * details page and has a buy button. initView sends the recovery-training query; getData maps each
 * request code to a DataLogic call, and onSuccess casts the result and redraws the matching list.
 * A buy tap by a logged-in user stores the item in olbean and a list code in type, may show a
 * prompt, then sends a product-confirmation request; isStartActivity blocks further buy requests
 * until onSuccess handles the reply. That reply either opens a confirm dialog or goes straight to
 * the order confirmation screen. A row of filter tabs narrows the recovery list, and each tab's
 * Boolean tag records which one is selected.
 */
package com.lanrivo.sdos.vertigo.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanrivo.sdos.common.activity.LoginActivity;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;
import app.model.GoodsItem;
import app.config.AppConstants;
import app.data.DataLogic;
import app.data.DataLoader;
import app.data.DataTask;
import app.image.ImageLoadTask;
import app.image.AppUtils;
import android.text.TextUtils;

/**
 * 在线购买
 */
public class VertigoBuyOnlineActivity extends BaseActivity implements DataTask.DataListener, View.OnClickListener
{
    private TextView buyGoodsView;
    /**
     * Holds whichever prompt or confirm dialog was shown last; the button listeners cancel through
     * this field rather than a local, so they close the most recently created dialog.
     */
    private AlertDialog dialog;
    private TextView filterAdvancedEditionView;
    private TextView filterAllView;
    private TextView filterEarRecoveryView;
    private TextView filterPrimaryEditionView;
    /**
     * Set from a QUERY_GOODS_LIST reply and drawn by showGoodsList, which treats null like an
     * empty list.
     */
    private List<GoodsItem> goodsList;
    private ImageView ivBack;
    /**
     * Recovery-training items left after onSuccess drops the excluded ids; the filters and the
     * collapsed view show slices of this list.
     */
    private List<GoodsItem> recoveryServerList;
    private LinearLayout recoveryTrainingServerFilterView;
    private TextView recoveryTrainingServerView;
    private List<GoodsItem> returnVisitServerList;
    private TextView return_visit_view;
    private TextView tvTitle;
    /**
     * List code of the last buy tap: "1" for recovery rows, "2" for return visit rows, "3" for
     * goods rows; only showConfirmDialog passes it on.
     */
    private String type;
    /**
     * Request codes for DataLoader; for the three list queries getData passes the same digits as
     * the category string, so code 5 queries category "5".
     */
    private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
    private final int QUERY_RETURN_VISIT_SERVER = 6;
    private final int QUERY_GOODS_LIST = 7;
    /**
     * Asks the server about olbean before ordering; onSuccess reads its reply as a message String.
     */
    private final int CONFIRM_PRODUCT = 8;
    /**
     * False while a CONFIRM_PRODUCT request is pending; every buy path checks it so repeated taps
     * send one request, and onSuccess sets it back to true.
     */
    private boolean isStartActivity = true;
    /**
     * Expanded state of the recovery section, flipped by its header; when false,
     * showRecoveryServerList hides both the list and the filter bar.
     */
    private boolean isShowRecoveryTraining = true;
    /**
     * Expanded states of the return visit and goods sections, each flipped by its header in
     * onClick.
     */
    private boolean isReturnVisitServer = true;
    private boolean isShowGoodsList = true;
    /**
     * Item chosen by the last buy tap; it starts as an empty GoodsItem, so it is not null before
     * any tap.
     */
    private GoodsItem olbean = new GoodsItem();
    /**
     * Raw recovery-training reply, before onSuccess applies the exclusion filter.
     */
    private List<GoodsItem> newProductList = new ArrayList<>();

    /**
     * Opens the order confirmation screen when the confirm reply carries no message; it sends
     * goods_name, order_price and good_icon_url, which differ from the keys showConfirmDialog
     * uses, and it sends no type.
     */
    private void startConfirmOrder(GoodsItem bean)
    {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("goods_name", bean.getName());
        intent.putExtra("style", bean.getStyle());
        intent.putExtra("order_price", bean.getPrice());
        intent.putExtra("good_icon_url", bean.getFile());
        intent.setClass(this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
        startActivity(intent);
    }

    /**
     * 根据选中的筛选项文字筛选康复训练服务
     */
    private void filterBySelected(TextView view)
    {
        // Five string resources are mapped to level codes "0" to "4" for filterRecoveryServer;
        // text that matches none of them leaves the list unchanged.
        String text = view.getText().toString();
        if (text.equals(getResources().getString(2131821109)))
        {
            filterRecoveryServer("0");
        }
        else if (text.equals(getResources().getString(2131821111)))
        {
            filterRecoveryServer("1");
        }
        else if (text.equals(getResources().getString(2131821108)))
        {
            filterRecoveryServer("2");
        }
        else if (text.equals(getResources().getString(2131821110)))
        {
            filterRecoveryServer("3");
        }
        else if (text.equals(getResources().getString(2131821112)))
        {
            filterRecoveryServer("4");
        }
    }

    /**
     * Returns the first filter tab whose tag is TRUE, or filterAllView if none is; every child
     * must be a TextView with a Boolean tag, which resetFilters in onClick ensures before this
     * runs.
     */
    private TextView getSelectedFilterView()
    {
        int childCount = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TextView child = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            if ((Boolean) child.getTag())
            {
                return child;
            }
        }
        return filterAllView;
    }

    /**
     * Binds the recovery header, the four filter tabs and the return visit and goods headers to
     * onClick, and hides the filter bar until data arrives.
     */
    private void initView()
    {
        (recoveryTrainingServerView = (TextView) findViewById(2131362536)).setOnClickListener(this);
        (recoveryTrainingServerFilterView = (LinearLayout) findViewById(2131362535)).setVisibility(View.GONE);
        (filterAllView = (TextView) findViewById(2131362531)).setOnClickListener(this);
        (filterPrimaryEditionView = (TextView) findViewById(2131362533)).setOnClickListener(this);
        (filterAdvancedEditionView = (TextView) findViewById(2131362530)).setOnClickListener(this);
        (filterEarRecoveryView = (TextView) findViewById(2131362532)).setOnClickListener(this);
        (return_visit_view = (TextView) findViewById(2131362543)).setOnClickListener(this);
        (buyGoodsView = (TextView) findViewById(2131362511)).setOnClickListener(this);
        // Dismissed at the top of onSuccess, whatever the request code.
        showProgressDialog(this, "\u6570\u636e\u52a0\u8f7d\u4e2d...");
        // Only the recovery-training list is requested here; its reply draws the first two items.
        new DataLoader(QUERY_RECOVERY_TRAINING_SERVER, this).getData();
    }

    /**
     * "0" 全部，"4" 只显示前两项，其余按眩晕等级筛选
     */
    private void filterRecoveryServer(String level)
    {
        // Level "4" keeps at most the first two items: with 3 or more it takes subList(0, 2), and
        // with 0 to 2 the whole list already fits.
        if ("4".equals(level))
        {
            List<GoodsItem> recoveryServerList = this.recoveryServerList;
            if (recoveryServerList != null && recoveryServerList.size() >= 3)
            {
                showRecoveryServerList(this.recoveryServerList.subList(0, 2), true);
            }
            else
            {
                showRecoveryServerList(this.recoveryServerList, true);
            }
            return;
        }
        // Level "0" shows every kept item.
        if ("0".equals(level))
        {
            showRecoveryServerList(this.recoveryServerList, true);
            return;
        }
        // Any other code keeps the items whose dizziness level equals it; for levels ["1","2","1"]
        // and code "1" two items remain, and an empty result shows the placeholder because
        // showEmptyView is true.
        List<GoodsItem> list = new ArrayList<>();
        for (GoodsItem bean : this.recoveryServerList)
        {
            if (level.equals(bean.getDizzinessLevel()))
            {
                list.add(bean);
            }
        }
        showRecoveryServerList(list, true);
    }

    /**
     * 显示副标题，末尾追加可点击的"详情"链接
     */
    private void setSubNameWithDetails(final GoodsItem bean, TextView view)
    {
        // Subtitles longer than 50 characters are cut to 50 plus "...", so a 60-character subtitle
        // becomes 53 characters before the suffix is added.
        String subName = bean.getSubName();
        String text;
        if (subName.length() > 50)
        {
            String shortName = subName.substring(0, 50) + "...";
            // The suffix is two spaces, a two-character word, a space and ">>", seven characters
            // in all; the span offsets below count back from the end of the text.
            text = shortName + "  \u8be6\u60c5 >>";
        }
        else
        {
            text = subName + "  \u8be6\u60c5 >>";
        }
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
        // The clickable span runs from length-5 to length-3, covering only the two-character word:
        // a 20-character subtitle gives 27 characters of text and indices 22 to 24. Flag 33 is
        // SPAN_EXCLUSIVE_EXCLUSIVE.
        spannable.setSpan(new ClickableSpan()
        {
            @Override
            public void onClick(View widget)
            {
                // Uses the same title resource whichever list's row called this method.
                startDetails(bean, getString(2131821101));
            }

            @Override
            public void updateDrawState(TextPaint paint)
            {
                // Keeps the link colour but drops the underline.
                paint.setColor(paint.linkColor);
                paint.setUnderlineText(false);
            }
        }, text.length() - 5, text.length() - 3, 33);
        // The 16 dip size runs from the word to the end, taking in " >>" as well.
        spannable.setSpan(new AbsoluteSizeSpan(16, true), text.length() - 5, text.length(), 33);
        view.setText(spannable);
    }

    /**
     * Marks one tab as chosen: selected background, highlight colour, and a TRUE tag that
     * getSelectedFilterView looks for.
     */
    private void selectFilter(TextView view)
    {
        view.setBackgroundResource(2131231683);
        view.setTextColor(getResources().getColor(2131100493));
        view.setTag(Boolean.TRUE);
    }

    /**
     * Returns every filter child to the unselected look with tag FALSE, so only the tab selected
     * next carries TRUE.
     */
    private void resetFilters()
    {
        int childCount = recoveryTrainingServerFilterView.getChildCount();
        for (int i = 0; i < childCount; i++)
        {
            TextView child = (TextView) recoveryTrainingServerFilterView.getChildAt(i);
            child.setBackgroundResource(2131231684);
            child.setTextColor(getResources().getColor(2131099687));
            child.setTag(Boolean.FALSE);
        }
    }

    /**
     * Returns early if initView has not yet bound the filter bar.
     */
    private void showFilterView(boolean show)
    {
        View recoveryTrainingServerFilterView = this.recoveryTrainingServerFilterView;
        if (recoveryTrainingServerFilterView == null)
        {
            return;
        }
        if (show)
        {
            recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
        }
        else
        {
            recoveryTrainingServerFilterView.setVisibility(View.GONE);
        }
    }

    /**
     * Sets the header's left icon and picks the right arrow from the expanded flag; the top and
     * bottom drawables are cleared.
     */
    private void setArrowIcon(int leftIcon, boolean expanded, TextView view)
    {
        view.setCompoundDrawablesWithIntrinsicBounds(leftIcon, 0, expanded ? 2131689537 : 2131689533, 0);
    }

    /**
     * Rebuilds the goods section from goodsList on every call; old rows are removed first, so
     * repeated toggles don't stack duplicates.
     */
    private void showGoodsList()
    {
        LinearLayout layout = (LinearLayout) findViewById(2131362510);
        layout.removeAllViews();
        if (goodsList != null && goodsList.size() > 0)
        {
            if (isShowGoodsList)
            {
                layout.setVisibility(View.VISIBLE);
                for (final GoodsItem item : goodsList)
                {
                    // Rows reuse the same item layout as the other lists; the level label is
                    // hidden here.
                    View view = (LinearLayout) LayoutInflater.from(this).inflate(2131558615, null);
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            // The details title is a string resource with a fixed suffix appended.
                            startDetails(item, getString(2131821083) + "\u8be6\u60c5");
                        }
                    });
                    view.findViewById(2131362533).setVisibility(View.GONE);
                    ((TextView) view.findViewById(2131362549)).setText(item.getName());
                    setSubNameWithDetails(item, (TextView) view.findViewById(2131362544));
                    ((TextView) view.findViewById(2131362526)).setText(item.getPrice() + "\u5143");
                    ImageView iconView = (ImageView) view.findViewById(2131362518);
                    // The icon URL is SERVER_RES followed by the item's file value and ".shtml",
                    // so a file of "a1" gives SERVER_RES + "a1.shtml"; each row starts its own
                    // ImageLoadTask.
                    new ImageLoadTask(iconView, AppConstants.SERVER_RES + item.getFile() + ".shtml").execute(new Void[0]);
                    View buyButton = (Button) view.findViewById(2131362545);
                    buyButton.setTag(item);
                    buyButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            GoodsItem tag = (GoodsItem) v.getTag();
                            // Logged-out users go to LoginActivity and nothing is recorded; for
                            // logged-in users the tap is ignored while a confirm request is
                            // pending.
                            if (UserManager.getInstance().isLogin())
                            {
                                if (!isStartActivity)
                                {
                                    return;
                                }
                                // Type and item are recorded before any request, so the
                                // CONFIRM_PRODUCT query and a later confirm dialog use this row's
                                // item.
                                type = "3";
                                olbean = item;
                                // For items flagged "1", showPromptDialog sends the request
                                // itself: at once if the prompt is empty, otherwise on confirm.
                                if ("1".equals(item.getIsprompt()))
                                {
                                    showPromptDialog(item.getPromptcontent());
                                }
                                else if (isStartActivity)
                                {
                                    new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                    // Cleared once the request starts; the CONFIRM_PRODUCT branch
                                    // of onSuccess sets it back.
                                    isStartActivity = false;
                                }
                            }
                            else
                            {
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    layout.addView(view);
                }
            }
            else
            {
                layout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * With empty content no dialog is shown, and the request is sent directly if none is pending.
     */
    private void showPromptDialog(String content)
    {
        if (TextUtils.isEmpty(content))
        {
            if (isStartActivity)
            {
                new DataLoader(CONFIRM_PRODUCT, this).getData();
                isStartActivity = false;
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, 2131558785, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView contentView = (TextView) view.findViewById(2131362664);
        View cancelButton = (Button) view.findViewById(2131362217);
        View confirmButton = (Button) view.findViewById(2131362221);
        contentView.setText(content);
        (dialog = builder.create()).show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Width is nine tenths of the screen width, dividing first: 1080 gives 108 * 9 = 972, and
        // 1085 also gives 972.
        attributes.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(attributes);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Confirm closes the dialog and requests confirmation for olbean if no request is
                // pending; cancel only closes it, leaving olbean and type as the tap set them.
                dialog.cancel();
                if (isStartActivity)
                {
                    new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                    isStartActivity = false;
                }
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
    }

    /**
     * Draws a slice of recovery items: non-empty and expanded shows the filter bar and one row per
     * item; non-empty but collapsed, or empty with showEmptyView false, hides the list and the
     * bar; empty with showEmptyView true shows one placeholder row.
     */
    private void showRecoveryServerList(List<GoodsItem> list, boolean showEmptyView)
    {
        LinearLayout layout = (LinearLayout) findViewById(2131362529);
        LayoutInflater inflater = LayoutInflater.from(this);
        layout.removeAllViews();
        if (list.size() > 0)
        {
            boolean isShowRecoveryTraining = this.isShowRecoveryTraining;
            if (isShowRecoveryTraining)
            {
                showFilterView(isShowRecoveryTraining);
                layout.setVisibility(View.VISIBLE);
                for (final GoodsItem item : list)
                {
                    View view = (LinearLayout) inflater.inflate(2131558615, null);
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startDetails(item, getString(2131821101));
                        }
                    });
                    // Unlike the goods and return visit rows, these rows show the level label.
                    view.findViewById(2131362533).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(2131362549)).setText(item.getName());
                    TextView subNameView = (TextView) view.findViewById(2131362544);
                    ((TextView) view.findViewById(2131362526)).setText(item.getPrice() + "\u5143");
                    ImageView iconView = (ImageView) view.findViewById(2131362518);
                    setSubNameWithDetails(item, subNameView);
                    TextView levelView = (TextView) view.findViewById(2131362533);
                    levelView.setVisibility(View.VISIBLE);
                    // Levels "1" to "3" use the same string resources that filterBySelected
                    // matches, so a row's label reads like its filter tab; null or other levels
                    // keep the layout's default text.
                    String dizzinessLevel = item.getDizzinessLevel();
                    if (dizzinessLevel != null)
                    {
                        if (dizzinessLevel.equals("1"))
                        {
                            levelView.setText(2131821111);
                        }
                        else if (dizzinessLevel.equals("2"))
                        {
                            levelView.setText(2131821108);
                        }
                        else if (dizzinessLevel.equals("3"))
                        {
                            levelView.setText(2131821110);
                        }
                    }
                    new ImageLoadTask(iconView, AppConstants.SERVER_RES + item.getFile() + ".shtml").execute(new Void[0]);
                    View buyButton = (Button) view.findViewById(2131362545);
                    buyButton.setTag(item);
                    buyButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            GoodsItem tag = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin())
                            {
                                if (!isStartActivity)
                                {
                                    return;
                                }
                                // Recovery rows record type "1".
                                type = "1";
                                olbean = item;
                                if ("1".equals(item.getIsprompt()))
                                {
                                    showPromptDialog(item.getPromptcontent());
                                }
                                else if (isStartActivity)
                                {
                                    new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                    isStartActivity = false;
                                }
                            }
                            else
                            {
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    layout.addView(view);
                }
            }
            else
            {
                showFilterView(false);
                layout.setVisibility(View.GONE);
            }
        }
        else if (!showEmptyView)
        {
            showFilterView(false);
            layout.setVisibility(View.GONE);
        }
        else
        {
            // 筛选结果为空时显示空提示
            layout.removeAllViews();
            LinearLayout emptyLayout = (LinearLayout) inflater.inflate(2131558615, null);
            emptyLayout.findViewById(2131362533).setVisibility(View.VISIBLE);
            // The placeholder reuses the row layout, hiding its first child and a RelativeLayout
            // and showing a further text view.
            emptyLayout.getChildAt(0).setVisibility(View.GONE);
            ((TextView) emptyLayout.findViewById(2131362524)).setVisibility(View.VISIBLE);
            ((RelativeLayout) emptyLayout.findViewById(2131362528)).setVisibility(View.GONE);
            layout.addView(emptyLayout);
            // Makes the container visible again even if an earlier call hid it.
            layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds rows the same way as showGoodsList, but over returnVisitServerList, and collapsing
     * hides the container.
     */
    private void showReturnVisitServerList()
    {
        LinearLayout layout = (LinearLayout) findViewById(2131362542);
        layout.removeAllViews();
        if (returnVisitServerList != null && returnVisitServerList.size() > 0)
        {
            if (isReturnVisitServer)
            {
                layout.setVisibility(View.VISIBLE);
                for (final GoodsItem item : returnVisitServerList)
                {
                    View view = (LinearLayout) LayoutInflater.from(this).inflate(2131558615, null);
                    view.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            startDetails(item, getString(2131821107) + "\u8be6\u60c5");
                        }
                    });
                    view.findViewById(2131362533).setVisibility(View.GONE);
                    ((TextView) view.findViewById(2131362549)).setText(item.getName());
                    setSubNameWithDetails(item, (TextView) view.findViewById(2131362544));
                    ((TextView) view.findViewById(2131362526)).setText(item.getPrice() + "\u5143");
                    ImageView iconView = (ImageView) view.findViewById(2131362518);
                    new ImageLoadTask(iconView, AppConstants.SERVER_RES + item.getFile() + ".shtml").execute(new Void[0]);
                    View buyButton = (Button) view.findViewById(2131362545);
                    buyButton.setTag(item);
                    buyButton.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            GoodsItem tag = (GoodsItem) v.getTag();
                            if (UserManager.getInstance().isLogin())
                            {
                                if (!isStartActivity)
                                {
                                    return;
                                }
                                // Return visit rows record type "2".
                                type = "2";
                                olbean = item;
                                if ("1".equals(item.getIsprompt()))
                                {
                                    showPromptDialog(item.getPromptcontent());
                                }
                                else if (isStartActivity)
                                {
                                    new DataLoader(CONFIRM_PRODUCT, VertigoBuyOnlineActivity.this).getData();
                                    isStartActivity = false;
                                }
                            }
                            else
                            {
                                Intent intent = new Intent();
                                intent.setClass(VertigoBuyOnlineActivity.this, LoginActivity.class);
                                startActivity(intent);
                            }
                        }
                    });
                    layout.addView(view);
                }
            }
            else
            {
                layout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Opens the details screen with the item's fields and the whole item under "olBuy", so
     * GoodsItem must be Serializable or Parcelable for putExtra to accept it; the prompt text is
     * added only for items flagged "1".
     */
    private void startDetails(GoodsItem bean, String title)
    {
        Intent intent = new Intent();
        intent.putExtra("id", bean.getId());
        intent.putExtra("style", bean.getStyle());
        intent.putExtra("goods_name", bean.getName());
        intent.putExtra("title", title);
        intent.putExtra("order_price", bean.getPrice());
        intent.putExtra("olBuy", bean);
        if ("1".equals(bean.getIsprompt()))
        {
            intent.putExtra("promptcontent", bean.getPromptcontent());
        }
        intent.setClass(this, VertigoOnlineBuyDetailsActivity.class);
        startActivity(intent);
    }

    /**
     * Shows the server's message in the same dialog layout as the prompt; confirm opens the order
     * confirmation screen with olbean and type, and cancel only closes the dialog.
     */
    public void showConfirmDialog(String message)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = View.inflate(this, 2131558785, null);
        builder.setView(view);
        builder.setCancelable(true);
        TextView contentView = (TextView) view.findViewById(2131362664);
        View cancelButton = (Button) view.findViewById(2131362217);
        View confirmButton = (Button) view.findViewById(2131362221);
        contentView.setText(message);
        (dialog = builder.create()).show();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // Same nine-tenths width rule as the prompt dialog.
        attributes.width = AppUtils.getMobileWidth() / 10 * 9;
        dialog.getWindow().setAttributes(attributes);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
                Intent intent = new Intent();
                intent.putExtra("price", olbean.getPrice());
                intent.putExtra("id", olbean.getId());
                intent.putExtra("style", olbean.getStyle());
                intent.putExtra("name", olbean.getName());
                intent.putExtra("type", type);
                intent.setClass(VertigoBuyOnlineActivity.this, VertigoOnlineBuyConfirmationOfOrderActivity.class);
                startActivity(intent);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.cancel();
            }
        });
    }

    /**
     * Maps each request code to one DataLogic call using the user's token; CONFIRM_PRODUCT sends
     * olbean's id, so olbean must be set before that request, and an unknown code returns null.
     */
    @Override
    public Object getData(int requestCode)
    {
        if (requestCode == QUERY_RECOVERY_TRAINING_SERVER)
        {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "5");
        }
        else if (requestCode == QUERY_RETURN_VISIT_SERVER)
        {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "6");
        }
        else if (requestCode == QUERY_GOODS_LIST)
        {
            return DataLogic.getInstance().getOnlineBuy(UserManager.getInstance().getToken(), "7");
        }
        else if (requestCode == CONFIRM_PRODUCT)
        {
            return DataLogic.getInstance().confirmProduct(UserManager.getInstance().getToken(), olbean.getId());
        }
        return null;
    }

    /**
     * Shared click handler for the section headers, the filter tabs and the back icon, switched on
     * view id.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case 2131362511:
                // Flips the flag, redraws, then sets the arrow from the new value, so tapping an
                // expanded section collapses it.
                isShowGoodsList = !isShowGoodsList;
                showGoodsList();
                setArrowIcon(2131689529, isShowGoodsList, (TextView) view);
                break;
            case 2131362543:
                isReturnVisitServer = !isReturnVisitServer;
                showReturnVisitServerList();
                setArrowIcon(2131689532, isReturnVisitServer, (TextView) view);
                break;
            // The back icon bound in onCreate closes the screen.
            case 2131362689:
                finish();
                break;
            case 2131362530:
            case 2131362531:
            case 2131362532:
            case 2131362533:
                // Order matters: reset clears every tag, select tags the tapped tab, and
                // getSelectedFilterView then finds that same tab.
                resetFilters();
                selectFilter((TextView) view);
                filterBySelected(getSelectedFilterView());
                break;
            case 2131362536:
                // Re-expanding redraws only the first two items with showEmptyView false rather
                // than the filtered result, leaves the tab selection as it was, and does not
                // update this header's arrow.
                isShowRecoveryTraining = !isShowRecoveryTraining;
                if (recoveryServerList != null)
                {
                    showRecoveryServerList(recoveryServerList.subList(0, Math.min(2, recoveryServerList.size())), false);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle)
    {
        // Sets the layout and title, shows the back icon and sends its clicks to onClick, then
        // initView binds the rest and starts loading.
        super.onCreate(bundle);
        setContentView(2131558502);
        tvTitle = (TextView) findViewById(2131363407);
        (ivBack = (ImageView) findViewById(2131362689)).setVisibility(View.VISIBLE);
        tvTitle.setText("\u5728\u7ebf\u8d2d\u4e70");
        ivBack.setOnClickListener(this);
        initView();
    }

    /**
     * Dismisses the progress dialog, then casts the result according to the request code and
     * redraws; each branch swallows exceptions, so a wrong result type or an error while drawing
     * leaves that section as it was.
     */
    @Override
    public void onSuccess(int requestCode, Object result)
    {
        dismissProgressDialog();
        if (requestCode == QUERY_RECOVERY_TRAINING_SERVER)
        {
            try
            {
                newProductList = (List<GoodsItem>) result;
                this.recoveryServerList = new ArrayList<>();
                // 排除指定医生及指定编号的商品
                for (int i = 0; i < newProductList.size(); i++)
                {
                    String id = newProductList.get(i).getId();
                    // Appending to "" turns a null id or doctor id into "null", so the comparisons
                    // can't throw; an item is kept only when neither its doctor id nor its id
                    // matches one of the fixed values.
                    if (!"24583252".equals("" + newProductList.get(i).getDoctorId()) && !"67".equals("" + id)
                            && !"68".equals("" + id) && !"58".equals("" + id) && !"107".equals("" + id)
                            && !"108".equals("" + id))
                    {
                        GoodsItem bean = newProductList.get(i);
                        this.recoveryServerList.add(bean);
                    }
                }
                List<GoodsItem> recoveryServerList = this.recoveryServerList;
                // The first screen draws at most two items and passes showEmptyView false. With
                // no kept items nothing is drawn, and the filter bar stays hidden from initView.
                if (recoveryServerList != null)
                {
                    showRecoveryServerList(this.recoveryServerList.subList(0, Math.min(2, recoveryServerList.size())), false);
                }
            }
            catch (Exception e)
            {
            }
        }
        else if (requestCode == QUERY_RETURN_VISIT_SERVER)
        {
            try
            {
                // Replaces the stored list and redraws it under the section's current expanded
                // flag.
                returnVisitServerList = (List<GoodsItem>) result;
                showReturnVisitServerList();
            }
            catch (Exception e)
            {
            }
        }
        else if (requestCode == QUERY_GOODS_LIST)
        {
            try
            {
                // Replaces the stored goods list and redraws it under the section's current
                // expanded flag.
                goodsList = (List<GoodsItem>) result;
                showGoodsList();
            }
            catch (Exception e)
            {
            }
        }
        else if (requestCode == CONFIRM_PRODUCT)
        {
            try
            {
                String message = (String) result;
                // Re-enabled first, so the next buy tap works whichever branch follows.
                isStartActivity = true;
                // A non-empty message asks the user to confirm in a dialog; null or empty goes
                // straight to startConfirmOrder with olbean.
                if (message != null && !"".equals(message))
                {
                    showConfirmDialog(message);
                }
                else
                {
                    startConfirmOrder(olbean);
                }
            }
            catch (Exception e)
            {
            }
        }
    }

    /**
     * Left empty; setup runs in onCreate and initView.
     */
    @Override
    protected void initBaseData()
    {
    }

    @Override
    protected void initControlUI()
    {
    }
}
