/*
 * Lists OnlineConsultation entries with their question, times and, when present, a doctor's
 * answer, each collapsed to two lines behind an expand toggle. Delete and pay buttons appear by
 * rules on the isReply, isFree and order status strings. Every button gets a QuestionClickListener
 * built with the row position and an action flag. That class also serves as the DataTask listener:
 * a delete first confirms in a dialog and then runs task 1 through DataLoader, and a pay runs task
 * 2. getData makes the server call for each task, and onSuccess handles its result.
 */
package app.lorranor.adapter;

import app.model.OnlineConsultation;
import app.model.Order;
import app.model3.BaseResult;
import app.model2.Doctor;
import app.image.AppUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.dialog2.ConfirmDialog;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.lorranor.activity.SdosPayActivity;

import java.util.List;

public class QuestionListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference; a successful delete removes from it directly.
	 */
	private List<OnlineConsultation> renwuList;
	private LayoutInflater inflater;

	public QuestionListAdapter(Context context, List<OnlineConsultation> renwuList2) {
		this.context = context;
		this.renwuList = renwuList2;
		this.inflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return renwuList.size();
	}

	public Object getItem(int position) {
		return renwuList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View view, ViewGroup parent) {
		ViewHolder holder;
		if (view == null) {
			holder = new ViewHolder();
			view = inflater.inflate(R.layout.sdos_question_row, null);
			holder.nameText = (TextView) view.findViewById(R.id.name_text);
			holder.replyButton = (TextView) view.findViewById(R.id.reply_btn);
			holder.questionTimeText = (TextView) view.findViewById(R.id.question_time_text);
			holder.answerTimeText = (TextView) view.findViewById(R.id.answer_time_text);
			holder.answerText = (TextView) view.findViewById(R.id.answer_content_text);
			holder.answerLayout = (LinearLayout) view.findViewById(R.id.answer_rl);
			holder.questionText = (TextView) view.findViewById(R.id.question_content_text);
			holder.deleteButton = (TextView) view.findViewById(R.id.delete_btn);
			holder.payButton = (TextView) view.findViewById(R.id.pay_button);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.questionText.setText(renwuList.get(position).getQuestion());
		holder.questionTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getQuetsionTime()));
		// A null or empty answer hides the whole answer block; otherwise the doctor's JSON is
		// parsed to show the name before the reply.
		if (renwuList.get(position).getAnswer() == null || "".equals(renwuList.get(position).getAnswer())) {
			holder.answerLayout.setVisibility(View.GONE);
		} else {
			holder.answerLayout.setVisibility(View.VISIBLE);
			holder.answerTimeText.setText(BaseActivity.getStrTimeByS(renwuList.get(position).getAnswerTime()));
			holder.answerText.setText(renwuList.get(position).getAnswer());
			JsonParser parser = new JsonParser();
			Doctor doctor = (Doctor) parser.parseObject(renwuList.get(position).getDoctor(), Doctor.class);
			holder.nameText.setText(doctor.getName() + "  回复：");
		}
		// The collapsed state is reset on every bind, since a recycled row may have been expanded
		// for another entry.
		holder.questionText.setMaxLines(2);
		holder.answerText.setMaxLines(2);
		holder.replyButton.setText("展开");
		holder.replyButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
		holder.replyButton.setOnClickListener(new QuestionClickListener(position, holder.questionText, holder.answerText, holder.replyButton, 1));
		// Delete first shows only for an entry whose isReply and isFree are both "0".
		if ("0".equals(renwuList.get(position).getIsReply()) && "0".equals(renwuList.get(position).getIsFree())) {
			holder.deleteButton.setVisibility(View.VISIBLE);
		} else {
			holder.deleteButton.setVisibility(View.GONE);
		}
		// When isFree is not "0", the order status overrides that: status "0" shows both delete
		// and pay, and any other status or a null order hides both. For example isReply "1",
		// isFree "1", status "0" shows both; isReply "0", isFree "0" shows delete only.
		if (!"0".equals(renwuList.get(position).getIsFree())) {
			if (renwuList.get(position).getOrder() != null && "0".equals(renwuList.get(position).getOrder().getStatus())) {
				holder.deleteButton.setVisibility(View.VISIBLE);
				holder.payButton.setVisibility(View.VISIBLE);
			} else {
				holder.deleteButton.setVisibility(View.GONE);
				holder.payButton.setVisibility(View.GONE);
			}
		} else {
			holder.payButton.setVisibility(View.GONE);
		}
		holder.deleteButton.setOnClickListener(new QuestionClickListener(position, holder.questionText, holder.answerText, holder.replyButton, 2));
		holder.payButton.setOnClickListener(new QuestionClickListener(position, holder.questionText, holder.answerText, holder.replyButton, 3));
		return view;
	}

	final static class ViewHolder {
		TextView nameText;
		TextView questionTimeText;
		TextView answerTimeText;
		TextView answerText;
		TextView questionText;
		LinearLayout answerLayout;
		TextView replyButton;
		TextView deleteButton;
		TextView payButton;
	}

	class QuestionClickListener implements View.OnClickListener, DataTask.DataListener {
		/**
		 * Question text, answer text and toggle button of the row; only action 1 reads them.
		 */
		private TextView mTvR;
		private TextView mTvC;
		private TextView mTvS;
		// 1: 展开/折叠, 2: 删除, 3: 支付
		private int flag;
		/**
		 * Row position at bind time, used to index renwuList in getData and onSuccess.
		 */
		private int point;

		public QuestionClickListener(int position, TextView textView, TextView textView2, TextView textView3, int flag) {
			this.mTvR = textView;
			this.mTvC = textView2;
			this.mTvS = textView3;
			this.flag = flag;
			this.point = position;
		}

		public void showDeleteDialog() {
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.PrivacyDialog);
			dialog.setMessage("确定删除该咨询信息吗？");
			dialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {

				@Override
				public void onNegativeClick() {
					dialog.dismiss();
				}

			});
			dialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {

				@Override
				public void onPositiveClick() {
					// Dismisses before starting task 1, which getData maps to the delete call.
					dialog.dismiss();
					DataLoader dataLoader = new DataLoader(1, QuestionClickListener.this);
					dataLoader.getData();
				}

			});
			dialog.show();
		}

		@Override
		public Object getData(int taskCode) {
			switch (taskCode) {
			case 1:
				return DataLogic.getInstance().deleteMyConsultingList(BaseActivity.token, renwuList.get(point).getId());
			case 2:
				return DataLogic.getInstance().getOrderInfo(BaseActivity.token, renwuList.get(point).getOrder().getId());
			}
			return null;
		}

		@Override
		public void onClick(View p1) {
			switch (flag) {
			case 1:
				// Two max lines means collapsed; expanding raises both limits to 100 and flips the
				// label and arrow, and a second click restores 2.
				if (mTvR.getMaxLines() == 2) {
					mTvS.setText("折叠");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_shou, 0);
					mTvR.setMaxLines(100);
					mTvC.setMaxLines(100);
				} else {
					mTvS.setText("展开");
					mTvS.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.jiantou_zhan, 0);
					mTvR.setMaxLines(2);
					mTvC.setMaxLines(2);
				}
				break;
			case 2:
				showDeleteDialog();
				break;
			case 3:
				// Fetches order details first so the pay screen gets the id, name and price from
				// the server result.
				DataLoader dataLoader2 = new DataLoader(2, this);
				dataLoader2.getData();
				break;
			default:
				break;
			}
		}

		@Override
		public void onSuccess(int taskCode, Object result) {
			if (taskCode == 1) {
				BaseResult repBase = (BaseResult) result;

				// Both outcomes toast the server message; only success removes the entry and
				// refreshes, which rebinds the remaining rows with their shifted positions.
				if (repBase.getResult()) {
					AppUtils.showToast(repBase.getMsg());
					renwuList.remove(point);
					notifyDataSetChanged();
				} else {
					AppUtils.showToast(repBase.getMsg());
				}
			} else if (taskCode == 2) {
				Order order = (Order) result;
				// Opens the pay screen with the fetched order's id, name and price and a type of
				// "3".
				Intent intent = new Intent();
				intent.putExtra("orderid", order.getId());
				intent.putExtra("ordername", order.getName());
				intent.putExtra("price", order.getPrice());
				intent.putExtra("type", "3");
				intent.setClass(context, SdosPayActivity.class);
				context.startActivity(intent);
			}
		}
	}
}
