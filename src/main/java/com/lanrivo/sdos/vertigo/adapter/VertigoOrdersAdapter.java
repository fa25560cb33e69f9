/*
 * Binds a shared list of orders to list rows, reusing each inflated row through a ViewHolder kept
 * in the view's tag. Each getView call first rewrites the order's type from its product's style.
 * It then fills in the name, price and date, and switches the row between paid and unpaid modes.
 * It also wires click handlers that open product detail, payment, billing, order info or a delete
 * dialog. The Order objects are changed in place, and the delete handler casts the context to
 * VertigoOrdersListActivity, passing it the row position.
 */
package com.lanrivo.sdos.vertigo.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.BillingServicesActivity;
import com.lanrivo.sdos.lorranor.activity.SdosHyxqActivity;
import app.model.Order;
import app.model.ProductItem;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlineBuyDetailsActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOnlinePaymentActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrderInfoActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoOrdersListActivity;
import com.lanrivo.sdos.vertigo.activity.VertigoVipListActivity;

import java.util.List;

public class VertigoOrdersAdapter extends BaseAdapter {

    private Context context;

    private LayoutInflater inflater;

    /**
     * Held by reference rather than copied, so the setType calls in getView change the caller's
     * Order objects.
     */
    private List<Order> ddList;

    public VertigoOrdersAdapter(Context context, List<Order> ddList) {
        this.context = context;
        this.ddList = ddList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return ddList.size();
    }

    @Override
    public Object getItem(int i) {
        return ddList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it shifts whenever rows are removed from ddList.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // Only a fresh row is inflated and searched for its views; a recycled row brings its old
        // holder and old state, so every text, visibility and listener below must be set again on
        // each call.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.v_plus_item_product_order_click, null);
            viewHolder.mBtnzf = (TextView) convertView.findViewById(R.id.to_pay_bt);
            viewHolder.mTvPrice = (TextView) convertView.findViewById(R.id.found_price);
            viewHolder.mTvDdxq = (TextView) convertView.findViewById(R.id.look_product_bt);
            viewHolder.mTvSpxq = (TextView) convertView.findViewById(R.id.looklook_bt);
            viewHolder.mTvWzf = (TextView) convertView.findViewById(R.id.found_status);
            viewHolder.mTvName = (TextView) convertView.findViewById(R.id.found_nane);
            viewHolder.mTvDate = (TextView) convertView.findViewById(R.id.found_buy_time);
            viewHolder.mBtnDelete = (TextView) convertView.findViewById(R.id.no_pay_product_delete);
            viewHolder.tv_billing_services = (TextView) convertView.findViewById(R.id.found_buy_detail);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Style maps to type as "3"→"0", "1"→"1", "2"→"2" and "8"→"8". Any other style leaves the
        // order's existing type unchanged, and an order with no product gets type "3". For
        // example, a style "3" order later reaches the payment screen with type "0".
        if (ddList.get(position).getProduct() != null) {
            final ProductItem product = ddList.get(position).getProduct();
            if ("3".equals(product.getStyle())) {
                ddList.get(position).setType("0");
            } else if ("1".equals(product.getStyle())) {
                ddList.get(position).setType("1");
            } else if ("2".equals(product.getStyle())) {
                ddList.get(position).setType("2");
            } else if ("8".equals(product.getStyle())) {
                ddList.get(position).setType("8");
            }
            // Shown again here because a recycled row may have been hidden by the no-product
            // branch.
            viewHolder.mTvSpxq.setVisibility(View.VISIBLE);
            viewHolder.mTvSpxq.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.putExtra("id", product.getId());
                    intent.putExtra("type", product.getStyle());
                    // Only styles 5, 3, 6, 7 and 8 pick a target screen. For any other style, such
                    // as "1" or "2", the intent has no component and the check below skips
                    // startActivity.
                    if ("5".equals(product.getStyle())) {
                        intent.putExtra("title", "产品详情");
                        intent.setClass(context, VertigoOnlineBuyDetailsActivity.class);
                    } else if ("3".equals(product.getStyle())) {
                        intent.setClass(context, SdosHyxqActivity.class);
                    } else if ("6".equals(product.getStyle())) {
                        intent.putExtra("title", "视频套餐详情");
                        intent.setClass(context, VertigoOnlineBuyDetailsActivity.class);
                    } else if ("7".equals(product.getStyle())) {
                        intent.putExtra("title", "套餐详情");
                        intent.setClass(context, VertigoOnlineBuyDetailsActivity.class);
                    } else if ("8".equals(product.getStyle())) {
                        intent.setClass(context, VertigoVipListActivity.class);
                    }
                    if (intent.getComponent() != null) {
                        context.startActivity(intent);
                    }
                }
            });
        } else {
            // With no product, the row also has no product-detail button.
            ddList.get(position).setType("3");
            viewHolder.mTvSpxq.setVisibility(View.GONE);
        }
        viewHolder.mTvName.setText(ddList.get(position).getName());
        viewHolder.mTvPrice.setText(ddList.get(position).getPrice() + "元");
        viewHolder.mTvDate.setText("订单日期：" + BaseActivity.getStrTimeByS(ddList.get(position).getCreateDate()));
        // Only status "1" counts as paid; every other value, null included, gives the unpaid
        // layout with pay and delete buttons.
        if ("1".equals(ddList.get(position).getStatus())) {
            viewHolder.mTvWzf.setText("已支付");
            viewHolder.mBtnzf.setText("已支付");
            viewHolder.tv_billing_services.setVisibility(View.VISIBLE);
            viewHolder.mBtnDelete.setVisibility(View.GONE);
            viewHolder.mBtnzf.setBackgroundResource(R.drawable.plus_order_list_back_rounded_green);
            // Clears a listener a recycled unpaid row may have left, so the "已支付" button does
            // nothing.
            viewHolder.mBtnzf.setOnClickListener(null);
        } else {
            viewHolder.mTvWzf.setText("未支付");
            viewHolder.mBtnzf.setText("去支付");
            viewHolder.tv_billing_services.setVisibility(View.GONE);
            viewHolder.mBtnDelete.setVisibility(View.VISIBLE);
            viewHolder.mBtnzf.setBackgroundResource(R.drawable.plus_order_list_back_rounded);
            viewHolder.mBtnzf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the order again at click time through the captured position. The "" +
                    // concatenations turn a null name or type into the text "null".
                    Intent intent = new Intent();
                    intent.putExtra("order_id", ddList.get(position).getId());
                    intent.putExtra("ordername", "" + ddList.get(position).getName());
                    intent.putExtra("order_price", ddList.get(position).getPrice());
                    intent.putExtra("type", "" + ddList.get(position).getType());
                    ProductItem orderProduct = ddList.get(position).getProduct();
                    // An order without a product sends the style extra as the string "null".
                    intent.putExtra("style", "" + (orderProduct != null ? orderProduct.getStyle() : null));
                    intent.setClass(context, VertigoOnlinePaymentActivity.class);
                    context.startActivity(intent);
                }
            });

            // The delete dialog receives the row position, which refers to ddList as it stands
            // when the user clicks.
            viewHolder.mBtnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    (((VertigoOrdersListActivity) context)).showDeleteDialog(position);
                }
            });
        }

        // Set on every row, but it only reacts on paid rows, since unpaid rows hide the view.
        viewHolder.tv_billing_services.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.setClass(context, BillingServicesActivity.class);
                context.startActivity(intent);
            }
        });
        viewHolder.mTvDdxq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The order id is passed under the key "orderid", unlike the "order_id" key the
                // payment screen gets.
                intent.putExtra("orderid", ddList.get(position).getId());
                intent.setClass(context, VertigoOrderInfoActivity.class);
                context.startActivity(intent);


            }
        });
        return convertView;
    }

    /**
     * Caches the row's views so findViewById runs only when a row is first inflated.
     */
    final static class ViewHolder {
        TextView mBtnzf;//支付按钮/已支付按钮
        TextView mTvPrice;//订单价格
        TextView mTvDdxq;//订单详情
        TextView mTvSpxq;//商品详情
        TextView mTvWzf;//未支付/已支付
        TextView mTvName;//名称
        TextView mTvDate;//日期
        TextView mBtnDelete;//删除
        TextView tv_billing_services;//计费服务
    }
}
