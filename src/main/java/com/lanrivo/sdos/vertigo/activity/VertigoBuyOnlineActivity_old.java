/*
 * Renders three purchasable lists (recovery training services, return-visit services and goods)
 * and runs the purchase check for a tapped item. onCreate calls initViews, which binds the title
 * bars and filter tags and starts three DataLoaders with ids 5, 6 and 7. getData maps each id to a
 * queryGoodsList call, and onSuccess stores the list and calls the matching show method. A buy tap
 * stores the item in olbean and its list code in type, then starts a CONFIRM_PRODUCT loader;
 * onSuccess opens the order confirmation screen or a dialog with the returned message. Title taps
 * toggle each section and filter tags re-render the recovery list.
 */
package com.lanrivo.sdos.vertigo.activity;

import app.model.GoodsItem;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Spannable;
import android.text.Spanned;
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

import app.config.AppConstants;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.ImageLoadTask;
import app.image.IphoneUserUtils;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

import com.lanrivo.sdos.common.UserManager;

/**
 * 眩晕科在线购买
 * 头部分为恢复训练，复诊服务两个列表容器和商品列表容器
 * 恢复训练列表容器标题栏有过滤基础版、高级版、耳石复位
 * 等按钮,点击这些按钮能过滤恢复训练列表的商品
 */
public class VertigoBuyOnlineActivity_old extends Activity implements
		DataTask.DataListener, View.OnClickListener {
	private TextView tvTitle;
	private ImageView ivBack;
	/**
	 * Loader ids passed to DataLoader and switched on in getData and onSuccess; for ids 5 to 7,
	 * getData sends the matching strings "5", "6" and "7" to queryGoodsList.
	 */
	private final int QUERY_RECOVERY_TRAINING_SERVER = 5;
	private final int QUERY_RETURN_VISIT_SERVER = 6;
	private final int QUERY_GOODS_LIST = 7;
	private final int CONFIRM_PRODUCT = 8;
	/**
	 * Guards the stock check. Every buy path returns or skips when this is false, and it is set
	 * false as soon as a CONFIRM_PRODUCT loader starts. onSuccess sets it back to true, so a
	 * second tap while a check is pending does nothing.
	 */
	private boolean isStartActivity = true;
	/**
	 * Expanded state of the three sections; each starts true and is flipped by a tap on its title
	 * bar before the section is re-rendered.
	 */
	private boolean isShowRecoveryTraining = true;
	private boolean isReturnVisitServer = true;
	private boolean isShowGoodsList = true;
	/**
	 * Holds whichever dialog was shown last, so the button listeners of showPromptDialog and
	 * showOrderConfirmDialog can cancel it; each new dialog overwrites it.
	 */
	private AlertDialog dialog;
	/**
	 * Item of the pending purchase. Buy handlers assign it before starting the CONFIRM_PRODUCT
	 * loader, because getData reads its id and onSuccess and the confirm dialog read its other
	 * fields.
	 */
	private GoodsItem olbean = new GoodsItem();
	/**
	 * 商品列表
	 */
	private List<GoodsItem> goodsList;
	/**
	 * 恢复训练服务列表
	 */
	private List<GoodsItem> recoveryServerList;
	/**
	 * 复诊服务列表
	 */
	private List<GoodsItem> returnVisitServerList;
	/**
	 * 恢复训练服务列表标题栏
	 */
	private TextView recoveryTrainingServerView;
	/**
	 * 恢复训练服务过滤条件视图
	 */
	private LinearLayout recoveryTrainingServerFilterView;
	/**
	 * 过滤查看所有恢复训练服务
	 */
	private TextView filterAllView;
	/**
	 * 过滤查看基础版恢复训练服务
	 */
	private TextView filterPrimaryEditionView;
	/**
	 * 过滤查看高级版恢复训练服务
	 */
	private TextView filterAdvancedEditionView;
	/**
	 * 过滤查看耳石复位服务
	 */
	private TextView filterEarRecoveryView;
	/**
	 * 复诊服务列表标题栏
	 */
	private TextView return_visit_view;
	/**
	 * 商品列表标题栏
	 */
	private TextView buyGoodsView;
	/**
	 * 购买商品的类型 1：恢复训练服务列表的商品；2：复诊服务列表的商品；3：商品列表的商品；
	 */
	private String type;

	/**
	 * 启动确认订单界面
	 *
	 */
	private void startConfirmationOrder(GoodsItem bean) {
		// Passes the item's id, name, style, price and icon file under these keys;
		// showOrderConfirmDialog opens the same screen with different keys ("price", "name", plus
		// "type").
		Intent intent = new Intent();
		intent.putExtra("id", bean.getId());
		intent.putExtra("goods_name", bean.getName());
		intent.putExtra("style", bean.getStyle());
		intent.putExtra("order_price", bean.getPrice());
		intent.putExtra("good_icon_url", bean.getFile());
		intent.setClass(VertigoBuyOnlineActivity_old.this,
				VertigoOnlineBuyConfirmationOfOrderActivity.class);
		startActivity(intent);
	}

	/**
	 * 根据过滤条件视图过滤恢复训练列表
	 *
	 * @param filterView 过滤条件视图
	 */
	private void updateFilterFromView(TextView filterView) {
		// Matches the tag's displayed text against the four label strings, so text matching none
		// of them changes nothing. The primary label maps to "0", which filterRecoveryServers
		// treats as showing the whole list; the advanced, earRecoveryBuy and all labels map to
		// "1", "2" and "3" and filter by dizziness level.
		String text = filterView.getText().toString();
		Resources r = getResources();
		if (text.equals(r.getString(R.string.primaryOnlineBuy))) {
			filterRecoveryServers("0");
		} else if (text.equals(r.getString(R.string.advancedOnlineBuy))) {
			filterRecoveryServers("1");
		} else if (text.equals(r.getString(R.string.earRecoveryBuy))) {
			filterRecoveryServers("2");
		} else if (text.equals(r.getString(R.string.allOnlineBuy))) {
			filterRecoveryServers("3");
		}
	}

	/**
	 * 获取被选中的过滤器视图，一般为过滤标题栏的标签
	 *
	 * @return 过滤器视图
	 */
	private TextView getCheckedRecoveryFilter() {
		// Assumes every child of the filter container is a TextView whose tag is a Boolean.
		// resetFilterViews sets all tags before each call from onClick, so the first child tagged
		// true is the tag just selected; filterAllView is returned when none is.
		int count = recoveryTrainingServerFilterView.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView filterView = (TextView) recoveryTrainingServerFilterView
					.getChildAt(i);
			if ((Boolean) filterView.getTag()) {
				return filterView;
			}
		}
		return filterAllView;
	}

	/**
	 * 初始化视图
	 * 
	 */
	private void initViews() {
		// 初始化恢复训练服务列表标题栏
		recoveryTrainingServerView = (TextView) findViewById(R.id.recovery_training_server);
		recoveryTrainingServerView.setOnClickListener(this);
		// 初始化恢复训练服务过滤条件容器
		recoveryTrainingServerFilterView = (LinearLayout) findViewById(R.id.recovery_training_server_filter);
		// The filter row starts hidden and is shown only through setRecoveryFilterVisible, once
		// recovery rows render or the title is toggled open.
		recoveryTrainingServerFilterView.setVisibility(View.GONE);
		// 初始化全部过滤标签
		filterAllView = (TextView) findViewById(R.id.filter_all);
		filterAllView.setOnClickListener(this);
		// 初始化基础版过滤标签
		filterPrimaryEditionView = (TextView) findViewById(R.id.goods_category);
		filterPrimaryEditionView.setOnClickListener(this);
		// 初始化高级版过滤标签
		filterAdvancedEditionView = (TextView) findViewById(R.id.filter_advanced_edition);
		filterAdvancedEditionView.setOnClickListener(this);
		// 初始化耳石复位过滤标签
		filterEarRecoveryView = (TextView) findViewById(R.id.filter_ear_recovery);
		filterEarRecoveryView.setOnClickListener(this);
		// 初始化复诊视图
		return_visit_view = (TextView) findViewById(R.id.return_visit_server);
		return_visit_view.setOnClickListener(this);
		// 初始化商品列表标题栏
		buyGoodsView = (TextView) findViewById(R.id.buy_goods);
		buyGoodsView.setOnClickListener(this);
		// 加载恢复训练服务数据
		new DataLoader(QUERY_RECOVERY_TRAINING_SERVER, this).getData();
		// 加载复诊服务数据
		new DataLoader(QUERY_RETURN_VISIT_SERVER, this).getData();
		// 加载产品购买数据
		new DataLoader(QUERY_GOODS_LIST, this).getData();
	}

	/**
	 * 根据恢复训练服务的级别过来恢复训练服务列表
	 *
	 * @param d 过滤级别,"0"：不过滤；其余值为要显示的恢复训练服务级别
	 */
	private void filterRecoveryServers(String d) {
		// Nothing can be filtered before the recovery query has succeeded.
		if (recoveryServerList == null) {
			return;
		}
		// "0" bypasses filtering and renders the stored list itself.
		if ("0".equals(d)) {
			showRecoveryServers(recoveryServerList, true);
			return;
		}
		// Keeps items whose dizziness level string equals d exactly; for d "2", an item with level
		// "2" stays and one with "1" or null is dropped.
		ArrayList<GoodsItem> gomdiItems = new ArrayList<GoodsItem>();
		for (GoodsItem item : recoveryServerList) {
			if (d.equals(item.getDizzinessLevel())) {
				gomdiItems.add(item);
			}
		}
		// showDefaultView is true, so a filter with no matches shows the empty-hint placeholder
		// row rather than hiding the section.
		showRecoveryServers(gomdiItems, true);
	}

	/**
	 * 换行超过特定的字符数显示省略号并增加一个指定颜色的详情标签，点击详情标签跳转到商品详情
	 * 
	 * @param olb 商品信息
	 * @param text 显示描述的文本视图
	 */
	private void bindSubName(final GoodsItem olb, TextView text) {
		// Builds the description text with a clickable details label at its end, in addition to
		// the row-level click that also opens details.
		String subName = olb.getSubName();
		String newSubName = "";
		// Descriptions over 50 characters are cut to the first 50 plus "...", so a 60-character
		// text becomes 53 characters before the suffix is added.
		if (subName.length() > 50) {
			subName = subName.substring(0, 50) + "...";
			newSubName = subName + "  详情" + " >>";
		} else {
			newSubName = subName + "  详情" + " >>";
		}
		// Both branches append the same 7-character suffix "  详情 >>", so span offsets are taken
		// from the end. For "abc" the result is "abc  详情 >>" of length 10: the click span covers 5
		// to 7 ("详情"), and the size span, 16 in device-independent pixels, covers 5 to 10 ("详情
		// >>").
		Spannable sp = Spannable.Factory.getInstance().newSpannable(newSubName);
		// 设置详情标签点击事件
		sp.setSpan(new ClickableSpan() {

			@Override
			public void updateDrawState(TextPaint ds) {
				// Draws the clickable part in the paint's link color without the default
				// underline.
				ds.setColor(ds.linkColor);
				ds.setUnderlineText(false);
			}

			@Override
			public void onClick(View widget) {
				// Uses the recovery training title whichever of the three lists the row belongs
				// to.
				startDetailsActivity(olb, getString(R.string.recoveryTraining));
			}
		}, newSubName.length() - 5, newSubName.length() - 3,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// 设置详情标签字体大小
		sp.setSpan(new AbsoluteSizeSpan(16, true), newSubName.length() - 5,
				newSubName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		text.setText(sp);
	}

	/**
	 * 选中过滤标签视图
	 *
	 * @param filterView 过滤标签视图
	 */
	private void selectFilterView(TextView filterView) {
		// Marks the tag as chosen both visually and through its Boolean tag, which
		// getCheckedRecoveryFilter reads back.
		filterView.setBackgroundResource(R.drawable.btn_orange);
		filterView.setTextColor(getResources().getColor(
				R.color.white));
		filterView.setTag(true);
	}

	/**
	 * 重置所有过滤标签视图为可选类型
	 */
	private void resetFilterViews() {
		// Returns every tag in the container to the unselected look with tag false, so after
		// onClick's reset-then-select only the tapped tag is selected.
		int count = recoveryTrainingServerFilterView.getChildCount();
		for (int i = 0; i < count; i++) {
			TextView filterView = (TextView) recoveryTrainingServerFilterView
					.getChildAt(i);
			filterView.setBackgroundResource(R.drawable.btn_orange_border);
			filterView.setTextColor(getResources().getColor(
					R.color.btn_orange_border_text));
			filterView.setTag(false);
		}
	}

	/**
	 * 设置过滤条件容器可视性
	 *
	 * @param d 是否显示
	 */
	private void setRecoveryFilterVisible(boolean d) {
		// Returns silently if called before initViews has bound the container.
		if (recoveryTrainingServerFilterView == null) {
			return;
		}
		if (d) {
			recoveryTrainingServerFilterView.setVisibility(View.VISIBLE);
		} else {
			recoveryTrainingServerFilterView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置按钮右边图标
	 * 
	 * @param addIcon
	 *            左边图标资源ID
	 * @param isCollapse
	 *            是否展开
	 * @param text
	 *            文本视图
	 */
	private void setDrawableIcon(int addIcon, boolean isCollapse, TextView text) {
		// The left icon is the section's own icon; the right icon is ico_select when expanded and
		// ico_down when collapsed.
		text.setCompoundDrawablesWithIntrinsicBounds(addIcon, 0,
				isCollapse ? R.mipmap.ico_select : R.mipmap.ico_down,
				0);
	}

	/**
	 * 显示商品列表
	 * 
	 */
	private void showGoodsList() {
		final LinearLayout goodsListView = (LinearLayout) findViewById(R.id.button_to_store_goods);
		// Clears previous rows first so re-rendering after a toggle does not duplicate them.
		goodsListView.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		// goodsList must have been set by onSuccess before this runs; an empty list only clears
		// the container and leaves its visibility unchanged.
		if (goodsList.size() > 0) {
			if (isShowGoodsList) {
				goodsListView.setVisibility(View.VISIBLE);
				for (final GoodsItem goodsItem : goodsList) {
					LinearLayout goodsLayout = (LinearLayout) inflater.inflate(
							R.layout.home_store_goods_item, null);
					goodsLayout
							.setOnClickListener(new android.view.View.OnClickListener() {

								@Override
								public void onClick(View v) {
									startDetailsActivity(
											goodsItem,
											getString(R.string.buyGoodsTitle)
													+ "详情");
								}
							});
					// Goods rows hide the category label, which only recovery rows show.
					goodsLayout.findViewById(R.id.goods_category).setVisibility(
							View.GONE);
					TextView goodsNameText = (TextView) goodsLayout
							.findViewById(R.id.goods_name);
					goodsNameText.setText(goodsItem.getName());

					TextView subNameText = (TextView) goodsLayout
							.findViewById(R.id.goods_describe);
					bindSubName(goodsItem, subNameText);

					TextView goodsPriceText = (TextView) goodsLayout
							.findViewById(R.id.goods_price);
					String goodsPriceDescribe = goodsItem.getPrice() + "元";
					goodsPriceText.setText(goodsPriceDescribe);

					ImageView goodsIconView = (ImageView) goodsLayout
							.findViewById(R.id.goods_icon);
					// Starts an ImageLoadTask for the URL built from SERVER_RES, the item's file
					// name and ".shtml".
					new ImageLoadTask(goodsIconView, AppConstants.SERVER_RES
							+ goodsItem.getFile() + ".shtml").execute();

					Button buyGoodsBtn = (Button) goodsLayout
							.findViewById(R.id.buy);
					buyGoodsBtn.setTag(goodsItem);
					buyGoodsBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoodsItem item = (GoodsItem) v.getTag();
							// Logged-out users are sent to LoginActivity; logged-in taps are
							// ignored while isStartActivity is false, that is, while a stock check
							// is pending.
							if (UserManager.getInstance().isLogin()) {
								// 购买商品
								if (!isStartActivity) {
									return;
								}
								// Records list code "3" and the item before any request, since
								// getData, onSuccess and showOrderConfirmDialog read these fields
								// later.
								type = "3";
								olbean = goodsItem;

								// Items whose isprompt is "1" go through showPromptDialog first;
								// all others start the stock check directly.
								if ("1".equals(goodsItem.getIsprompt())) {

									showPromptDialog(goodsItem.getPromptcontent());
								} else {
									// 验证库存，提交订单
									if (isStartActivity) {
										// Starting the loader and clearing the flag together
										// blocks further requests until onSuccess restores the
										// flag.
										new DataLoader(CONFIRM_PRODUCT,
												VertigoBuyOnlineActivity_old.this)
												.getData();
										isStartActivity = false;
									}
								}

							} else {
								Intent intent = new Intent();
								intent.setClass(VertigoBuyOnlineActivity_old.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}
					});
					goodsListView.addView(goodsLayout);
				}
			} else {
				// When collapsed, the rows were already removed above, so the container stays
				// visible but empty.
				goodsListView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Either starts the stock check at once or shows the prompt text first; when
	 * IphoneUserUtils.isIphoneUser returns true for the message, no dialog is shown.
	 */
	private void showPromptDialog(String meg) {
		if(IphoneUserUtils.isIphoneUser(meg)){
			if (isStartActivity) {
				new DataLoader(
						CONFIRM_PRODUCT,
						 VertigoBuyOnlineActivity_old.this).getData();
				isStartActivity = false;

			}
		}else{
			// The dialog's "no" button (back_btn) closes it and then starts the stock check, while
			// the "ok" button only closes it and leaves isStartActivity unchanged.
			AlertDialog.Builder builder = new AlertDialog.Builder(
					VertigoBuyOnlineActivity_old.this);
			View v = View.inflate(VertigoBuyOnlineActivity_old.this,
					R.layout.alert_dialog, null);
			builder.setView(v);
			builder.setCancelable(true);
			TextView mess = (TextView) v.findViewById(R.id.tv_mess);
			Button confirm_btn = (Button) v.findViewById(R.id.ok);
			Button back_btn = (Button) v.findViewById(R.id.no);
			mess.setText(meg);
			dialog = builder.create();
			dialog.show();
			// 重点：调整dialog宽度的代码
			WindowManager.LayoutParams params = dialog.getWindow()
					.getAttributes();
			// Width is nine tenths of AppUtils.getMobileWidth() with the integer division done
			// first: 1080 gives 108 * 9 = 972, and 1085 also gives 972.
			params.width = (AppUtils.getMobileWidth() / 10) * 9;
			dialog.getWindow().setAttributes(params);   
			back_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();
					if (isStartActivity) {
						new DataLoader(
								CONFIRM_PRODUCT,
								 VertigoBuyOnlineActivity_old.this).getData();
						isStartActivity = false;

					}

				}
			});
			confirm_btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.cancel();

				}
			});
			
		}
	}
	

	/**
	 * 加载恢复训练服务列表
	 * 
	 * @showDefaultView 数据为空时，是否显示默认视图
	 */
	private void showRecoveryServers(List recoveryList,
			boolean showDefaultView) {
		// 恢复训练服务列表容器
		final LinearLayout recoveryTrainingServiceView = (LinearLayout) findViewById(R.id.custom_buy);
		// 加载器
		LayoutInflater inflater = LayoutInflater.from(this);
		// Cleared first so each call, including filter changes, replaces the rows rather than
		// appending to them.
		recoveryTrainingServiceView.removeAllViews();
		// showDefaultView matters only for an empty list; a non-empty list is rendered or hidden
		// purely by isShowRecoveryTraining.
		if (recoveryList.size() > 0) {
			if (isShowRecoveryTraining) {
				// Rendering rows also reveals the filter row that initViews hid.
				setRecoveryFilterVisible(isShowRecoveryTraining);
				recoveryTrainingServiceView.setVisibility(View.VISIBLE);
				for (final GoodsItem recoveryItem : (List<GoodsItem>) recoveryList) {
					LinearLayout recoveryLayout = (LinearLayout) inflater
							.inflate(R.layout.home_store_goods_item, null);
					recoveryLayout
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									startDetailsActivity(
											recoveryItem,
											getString(R.string.recoveryTraining));
								}
							});
					recoveryLayout.findViewById(R.id.goods_category)
							.setVisibility(View.VISIBLE);
					TextView goodsNameText = (TextView) recoveryLayout
							.findViewById(R.id.goods_name);
					goodsNameText.setText(recoveryItem.getName());

					TextView subNameText = (TextView) recoveryLayout
							.findViewById(R.id.goods_describe);
					TextView goodsPriceText = (TextView) recoveryLayout
							.findViewById(R.id.goods_price);
					String goodsPriceDescribe = recoveryItem.getPrice() + "元";
					goodsPriceText.setText(goodsPriceDescribe);
					// 加载商品图标
					ImageView goodsIconView = (ImageView) recoveryLayout
							.findViewById(R.id.goods_icon);
					// 处理商品描述
					bindSubName(recoveryItem, subNameText);
					// 处理商品类型标签
					TextView goodsCategoryView = (TextView) recoveryLayout
							.findViewById(R.id.goods_category);
					goodsCategoryView.setVisibility(View.VISIBLE);
					// Maps the dizziness level to a label: "1" advanced, "2" earRecoveryBuy, "3"
					// allOnlineBuy. Any other value, including "0" or null, keeps the layout's
					// default label text.
					String category = recoveryItem.getDizzinessLevel();
					if (category != null) {
						if (category.equals("1")) {
							goodsCategoryView.setText(R.string.advancedOnlineBuy);
						} else if (category.equals("2")) {
							goodsCategoryView.setText(R.string.earRecoveryBuy);
						} else if (category.equals("3")) {
							goodsCategoryView.setText(R.string.allOnlineBuy);
						}
					}
					new ImageLoadTask(goodsIconView, AppConstants.SERVER_RES
							+ recoveryItem.getFile() + ".shtml").execute();

					Button buyRecoveryBtn = (Button) recoveryLayout
							.findViewById(R.id.buy);
					buyRecoveryBtn.setTag(recoveryItem);
					buyRecoveryBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoodsItem item = (GoodsItem) v.getTag();
							if (UserManager.getInstance().isLogin()) {
								// 购买商品
								if (!isStartActivity) {
									return;
								}
								// List code "1" marks a recovery training purchase; the rest of
								// this handler matches the other two lists.
								type = "1";
								olbean = recoveryItem;

								if ("1".equals(recoveryItem.getIsprompt())) {
									showPromptDialog(recoveryItem.getPromptcontent());
								} else {
									// 验证库存，提交订单
									if (isStartActivity) {
										new DataLoader(CONFIRM_PRODUCT,
												 VertigoBuyOnlineActivity_old.this)
												.getData();
										isStartActivity = false;
									}
								}

							} else {
								Intent intent = new Intent();
								intent.setClass( VertigoBuyOnlineActivity_old.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}
					});
					recoveryTrainingServiceView.addView(recoveryLayout);
				}
			} else {
				// Collapsing hides both the rows container and the filter row.
				setRecoveryFilterVisible(false);
				recoveryTrainingServiceView.setVisibility(View.GONE);
			}
		} else {
			// onSuccess and title toggles pass false, so an empty query result hides the section;
			// filter calls pass true and get a placeholder instead.
			if (!showDefaultView) {
				setRecoveryFilterVisible(false);
				recoveryTrainingServiceView.setVisibility(View.GONE);
			} else {
				recoveryTrainingServiceView.removeAllViews();
				LinearLayout defaultView = (LinearLayout) inflater.inflate(
						R.layout.home_store_goods_item, null);
				defaultView.findViewById(R.id.goods_category).setVisibility(
						View.VISIBLE);
				// The placeholder reuses the item layout: its first child and info block are
				// hidden and only the empty hint is shown.
				defaultView.getChildAt(0).setVisibility(View.GONE);
				((TextView) defaultView.findViewById(R.id.goods_empty_hint))
						.setVisibility(View.VISIBLE);
				((RelativeLayout) defaultView.findViewById(R.id.goods_info_layout))
						.setVisibility(View.GONE);
				recoveryTrainingServiceView.addView(defaultView);
				recoveryTrainingServiceView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 加载复诊服务列表
	 * 
	 */
	private void showReturnVisitServers() {
		// 复诊服务列表容器
		final LinearLayout returnVisitServiceView = (LinearLayout) findViewById(R.id.return_visit);
		returnVisitServiceView.removeAllViews();
		// Checks for null, so a missing or empty list just leaves the container cleared.
		if (returnVisitServerList != null && returnVisitServerList.size() > 0) {
			if (isReturnVisitServer) {
				returnVisitServiceView.setVisibility(View.VISIBLE);
				for (final GoodsItem returnVisitItem : returnVisitServerList) {
					LinearLayout returnVisitlayout = (LinearLayout) LayoutInflater
							.from(this).inflate(R.layout.home_store_goods_item,
									null);
					returnVisitlayout
							.setOnClickListener(new android.view.View.OnClickListener() {
								@Override
								public void onClick(View arg0) {
									startDetailsActivity(
											returnVisitItem,
											getString(R.string.return_visit)
													+ "详情");
								}
							});
					returnVisitlayout.findViewById(R.id.goods_category)
							.setVisibility(View.GONE);
					TextView goodsNameText = (TextView) returnVisitlayout
							.findViewById(R.id.goods_name);
					goodsNameText.setText(returnVisitItem.getName());

					TextView subNameText = (TextView) returnVisitlayout
							.findViewById(R.id.goods_describe);
					// 处理商品描述
					bindSubName(returnVisitItem, subNameText);

					TextView goodsPriceText = (TextView) returnVisitlayout
							.findViewById(R.id.goods_price);
					String goodsPriceDescribe = returnVisitItem.getPrice()
							+ "元";
					goodsPriceText.setText(goodsPriceDescribe);

					ImageView goodsIconView = (ImageView) returnVisitlayout
							.findViewById(R.id.goods_icon);
					new ImageLoadTask(goodsIconView, AppConstants.SERVER_RES
							+ returnVisitItem.getFile() + ".shtml").execute();

					Button buyReturnVisitBtn = (Button) returnVisitlayout
							.findViewById(R.id.buy);
					buyReturnVisitBtn.setTag(returnVisitItem);
					buyReturnVisitBtn.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							GoodsItem item = (GoodsItem) v.getTag();
							if (UserManager.getInstance().isLogin()) {
								// 购买商品
								if (!isStartActivity) {
									return;
								}
								// List code "2" marks a return-visit purchase.
								type = "2";
								olbean = returnVisitItem;

								if ("1".equals(returnVisitItem.getIsprompt())) {

									showPromptDialog(returnVisitItem.getPromptcontent());
								} else {
									// 验证库存，提交订单
									if (isStartActivity) {
										new DataLoader(CONFIRM_PRODUCT,
												 VertigoBuyOnlineActivity_old.this)
												.getData();
										isStartActivity = false;
									}
								}
							} else {
								Intent intent = new Intent();
								intent.setClass( VertigoBuyOnlineActivity_old.this,
										LoginActivity.class);
								startActivity(intent);
							}
						}
					});
					returnVisitServiceView.addView(returnVisitlayout);
				}
			} else {
				// Collapsing hides this container entirely, unlike the goods list.
				returnVisitServiceView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 启动详情界面
	 * 
	 * @param item
	 *            商品信息
	 * @param title
	 *            窗口标题
	 */
	private void startDetailsActivity(GoodsItem item, String title) {
		Intent intent = new Intent();
		intent.putExtra("id", item.getId());
		intent.putExtra("style", item.getStyle());
		intent.putExtra("goods_name", item.getName());
		intent.putExtra("title", title);
		intent.putExtra("order_price", item.getPrice());
		// Also passes the whole item under "olBuy"; this putExtra overload requires GoodsItem to
		// be Serializable or Parcelable.
		intent.putExtra("olBuy", item);
		// 如果是友情提示则传递参数
		if ("1".equals(item.getIsprompt())) {
			// The prompt text is passed only for items whose isprompt is "1".
			intent.putExtra("promptcontent", item.getPromptcontent());
		}
		intent.setClass(VertigoBuyOnlineActivity_old.this,
				VertigoOnlineBuyDetailsActivity.class);
		startActivity(intent);
	}

	@Override
	public Object getData(int id) {
		// Each query sends the current user token; an unknown id yields null.
		switch (id) {
			case QUERY_RECOVERY_TRAINING_SERVER:
				return DataLogic.getInstance().queryGoodsList(
						UserManager.getInstance().getToken(), "5");
			case QUERY_RETURN_VISIT_SERVER:
				return DataLogic.getInstance().queryGoodsList(
						UserManager.getInstance().getToken(), "6");
			case QUERY_GOODS_LIST:
				return DataLogic.getInstance().queryGoodsList(
						UserManager.getInstance().getToken(), "7");
			// Reads olbean's id, so olbean must be set before this loader starts.
			case CONFIRM_PRODUCT:
				return DataLogic.getInstance().confirmProduct(
						UserManager.getInstance().getToken(), olbean.getId());
			default:
				return null;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(int id, Object result) {
		// Every list and confirm case catches and drops all exceptions, so a result of the wrong
		// type leaves that section unrendered without any message.
		switch (id) {
			case QUERY_RECOVERY_TRAINING_SERVER:
				try {
					// The list is stored before rendering so filters and title toggles can
					// re-render it later.
					recoveryServerList = (List<GoodsItem>) result;
					showRecoveryServers(recoveryServerList, false);
				} catch (Exception e) {
				}
				break;
			case QUERY_RETURN_VISIT_SERVER:
				try {
					returnVisitServerList = (List<GoodsItem>) result;
					showReturnVisitServers();
				} catch (Exception e) {
				}
				break;
			case QUERY_GOODS_LIST:
				try {
					goodsList = (List<GoodsItem>) result;
					showGoodsList();
				} catch (Exception e) {
				}
				break;
			case CONFIRM_PRODUCT:
				try {
					// The flag is reset before branching, so the next buy tap is accepted
					// whichever way this check ends. A null or empty message means the item can be
					// bought.
					String errorMessage = (String) result;
					// 如果订单可购买
					isStartActivity = true;
					if (errorMessage == null || "".equals(errorMessage)) {
						// 启动服务订单确认界面
						startConfirmationOrder(olbean);
					} else {
						// 弹出对话框显示不能购买该商品的原因。
						showOrderConfirmDialog(errorMessage);
					}
				} catch (Exception e) {
				}
			// The CONFIRM_PRODUCT case has no break and falls through to here, which only breaks.
			default:
				break;
		}
	}

	/**
	 * 弹出确认对话框
	 * 
	 */

	public void showOrderConfirmDialog(String s) {
		// Shows the message returned by the stock check, using the same layout and width rule as
		// showPromptDialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = View.inflate(this, R.layout.alert_dialog, null);
		builder.setView(v);
		builder.setCancelable(true);
		TextView mess = (TextView) v.findViewById(R.id.tv_mess);
		Button confirm_btn = (Button) v.findViewById(R.id.ok);
		Button back_btn = (Button) v.findViewById(R.id.no);
		mess.setText(s);
		dialog = builder.create();
		dialog.show();
		// 重点：调整dialog宽度的代码
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();

		params.width = (AppUtils.getMobileWidth() / 10) * 9;
		dialog.getWindow().setAttributes(params);
		// The "no" button still opens the confirmation screen, passing price, id, style, name and
		// the list code from type; "ok" only closes the dialog.
		back_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				Intent intent = new Intent();
				intent.putExtra("price", olbean.getPrice());
				intent.putExtra("id", olbean.getId());
				intent.putExtra("style", olbean.getStyle());
				intent.putExtra("name", olbean.getName());
				intent.putExtra("type", type);
				intent.setClass( VertigoBuyOnlineActivity_old.this,
						VertigoOnlineBuyConfirmationOfOrderActivity.class);
				startActivity(intent);
			}
		});
		confirm_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// 恢复训练服务列表标题栏
			case R.id.recovery_training_server:
				// Re-renders the full stored list without a default view; a selected filter tag
				// keeps its highlight, but its filter is not reapplied.
				isShowRecoveryTraining = !isShowRecoveryTraining;
				// 更新恢复训练服务列表显示
				if (recoveryServerList != null) {
					showRecoveryServers(recoveryServerList, false);
				}
				// 展开收起标签设置
				setDrawableIcon(R.mipmap.ico_mysign2, isShowRecoveryTraining,
						((TextView) v));
				// 过滤条件容器设置
				setRecoveryFilterVisible(isShowRecoveryTraining);
				break;
			// 全部过滤标签
			case R.id.filter_all:
				// Each filter tag runs the same sequence: clear all tags, mark the tapped one,
				// then filter by the text of the selected tag.
				resetFilterViews();
				selectFilterView(((TextView) v));
				updateFilterFromView(getCheckedRecoveryFilter());
				break;
			// 基础版过滤标签
			case R.id.goods_category:
				resetFilterViews();
				selectFilterView(((TextView) v));
				updateFilterFromView(getCheckedRecoveryFilter());
				break;
			// 耳石复位恢复过滤标签
			case R.id.filter_ear_recovery:
				resetFilterViews();
				selectFilterView(((TextView) v));
				updateFilterFromView(getCheckedRecoveryFilter());
				break;
			// 高级版恢复过滤标签
			case R.id.filter_advanced_edition:
				resetFilterViews();
				selectFilterView(((TextView) v));
				updateFilterFromView(getCheckedRecoveryFilter());
				break;
			// 复诊服务列表标题栏
			case R.id.return_visit_server:
				// The flag flips before re-rendering so the show method sees the new state.
				isReturnVisitServer = !isReturnVisitServer;
				showReturnVisitServers();
				setDrawableIcon(R.mipmap.ico_fz, isReturnVisitServer,
						((TextView) v));
				break;
			// 商品列表标题栏
			case R.id.buy_goods:
				// Collapsing goods only empties the container, because showGoodsList keeps it
				// visible.
				isShowGoodsList = !isShowGoodsList;
				showGoodsList();
				setDrawableIcon(R.mipmap.ico_gwc, isShowGoodsList,
						((TextView) v));
				break;
			// The header back icon closes this screen.
			case R.id.ivback:
				finish();
				break;

			default:
				break;

		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initViews looks up its views and starts the three loaders.
		setContentView(R.layout.activity_dizziness_custom);

		tvTitle = (TextView) findViewById(R.id.title);
		ivBack = (ImageView) findViewById(R.id.ivback);

		ivBack.setVisibility(View.VISIBLE);
		tvTitle.setText("在线购买");

		ivBack.setOnClickListener(this);
		initViews();
	}

}
