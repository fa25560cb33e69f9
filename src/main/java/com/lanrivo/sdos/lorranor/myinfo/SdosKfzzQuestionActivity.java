/*
 * Runs a single-choice survey that shows one question at a time. It loads the form and any earlier
 * answers through DataLoader callbacks, draws the current question as tappable option rows, and
 * submits all answers together. getData and onSuccess dispatch on the same request code: 1 is the
 * form, 2 saves answers, 3 fetches previous answers. resultmap maps "q" plus the question id to
 * the chosen option id. showQuestion, allAnswered and the save request read it, and
 * OptionClickListener writes it. index holds the 1-based number of the question on screen, and
 * every navigation path goes through showQuestion.
 */
package com.lanrivo.sdos.lorranor.myinfo;

import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.DensityUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.QuestionOptions;
import app.model.ScoreOption;
import app.model.SurveyAnswer;
import app.model.SurveyQuestion;
import app.model3.BaseResult;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.R;
import com.lanrivo.sdos.common.base.BaseActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class SdosKfzzQuestionActivity extends BaseActivity implements DataTask.DataListener {
	/**
	 * Spacing in pixels, set in initBaseData from 10dp so it scales with screen density; it is
	 * reused for title and divider margins, option padding and icon padding.
	 */
	int margin = 0;
	private int index = 0;// 当前第几题
	private HashMap<String, String> resultmap = new HashMap<String, String>();
	/**
	 * Maps option id to its TextView for the question on screen only; showQuestion replaces the
	 * map on each draw, so OptionClickListener touches just the visible options.
	 */
	private HashMap<String, View> viewmap = new HashMap<String, View>();
	/**
	 * Parsed form from request 1; it stays null until that request succeeds, and onClick ignores
	 * every button except back while it is null.
	 */
	private SurveyAnswer info;
	/**
	 * Form id from the "id" intent extra (0 when absent), sent with requests 1 and 3.
	 */
	private Long sid;
	private String orderid;
	
	/**
	 * True when the title extra contains the scale name tested in initControlUI; it puts the
	 * options in one horizontal row in zheHao with icons below, and changes the single-question
	 * layout.
	 */
	private boolean flag = false;//判断是否是特例
	
	@Override
	protected void initBaseData() {
		margin = DensityUtils.dp2px(this, 10.0f);
		findViewById(R.id.title_left).setOnClickListener(this);
		findViewById(R.id.first_question).setOnClickListener(this);
		findViewById(R.id.forward_btn).setOnClickListener(this);
		findViewById(R.id.yuantiao).setOnClickListener(this);
		findViewById(R.id.backward_btn).setOnClickListener(this);
		findViewById(R.id.tiaozhuan).setOnClickListener(this);
		
		//加载已作答的答案
		new DataLoader(3, this).getData();
		
		findViewById(R.id.last_question2).setOnClickListener(this);
		findViewById(R.id.title_left).setVisibility(View.VISIBLE);
		
		// Fetches the form. If the answers from request 3 are handled first, the form handler's
		// showQuestion(1) reads them from resultmap; if the form is handled first, the answers
		// handler redraws question 1.
		new DataLoader(1, this).getData();
	}

	@Override
	public Object getData(int flag) {
		// The parameter flag shadows the field flag here and in onSuccess, so these branches test
		// the request code, not the special-scale switch.
		if (flag == 1) {
			// Request 1 reads the token from the "sdosCache" preferences, while requests 2 and 3
			// use the inherited token field.
			SharedPreferences sharedPreferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String strtoken = sharedPreferences.getString("token", "");
			return DataLogic.getInstance().getLorranorAssessForm(strtoken, sid);
		} else if(flag == 2){
			// Sends resultmap serialized by fastjson as a JSON object of "q"+question id to option
			// id, together with the form's id and the order id from the intent.
			return DataLogic.getInstance().saveMySurveyAnswerList(token, info.getId(), JSON.toJSONString(resultmap), orderid);
		} else if (flag == 3) {
			return DataLogic.getInstance().getAnswerList(token, sid);
		}
		return null;
	}

	@Override
	public void onClick(View v) {
		// While info is null every button but back is ignored, so the cases below never
		// dereference a missing form.
		if (info == null && v.getId() != R.id.title_left) {
			return;
		}
		switch (v.getId()) {
		case R.id.title_left:// 返回
			finish();
			break;

		case R.id.forward_btn:// 上一题
			// index is 1-based, so previous stops at question 1 and next stops at the list size.
			if (index > 1) {
				showQuestion(index - 1);
			}
			break;

		case R.id.backward_btn:// 下一题
			if (index < info.getSurvey().getQuestionList().size()) {
				showQuestion(index + 1);
			}
			break;

		case R.id.yuantiao:// 最后一题
			showQuestion(info.getSurvey().getQuestionList().size());
			break;

		case R.id.first_question:// 第一题
			showQuestion(1);
			break;

		case R.id.tiaozhuan:// 跳转
			String temp = ((EditText) findViewById(R.id.data_et)).getText().toString();
			if ("".equals(temp)) {
				AppUtils.showToast("请先输入题号");
			} else {
				int id;
				try {
					id = Integer.valueOf(temp);
				} catch (NumberFormatException e) {
					// Reached when the text cannot become an int. All digits means it overflowed
					// int, so it jumps to the last question, e.g. "99999999999" with 20 questions
					// gives 20. Anything else, such as a lone minus sign, gives 1.
					id = temp.matches("\\d+") ? info.getSurvey().getQuestionList().size() : 1;
				}
				// Clamps to 1..size, so "-3" becomes 1 and 25 with 20 questions becomes 20; the
				// field is then rewritten with the number actually shown.
				if (id < 1) {
					id = 1;
				}
				if (id > info.getSurvey().getQuestionList().size()) {
					id = info.getSurvey().getQuestionList().size();
				}
				
				((EditText) findViewById(R.id.data_et)).setText("" + id);
				
				showQuestion(id);
			}
			break;
		case R.id.last_question2:// 提交
			// Submits only when every question has an entry; allAnswered reports the first gap
			// itself.
			if(allAnswered()) {
				//提交答案
				new DataLoader(2, this).getData();
			}
			break;
		}
	}

	// 判断是否答完选择题
	private boolean allAnswered() {
		// Walks the questions in list order and stops at the first one without a "q"+id entry,
		// naming it by 1-based position, e.g. a gap at list index 2 toasts question 3.
		for (int i = 0; i < info.getSurvey().getQuestionList().size(); i++) {
			String str = resultmap.get("q" + info.getSurvey().getQuestionList().get(i).getId());
			if (str == null) {
				AppUtils.showToast("第" + (i + 1) + "题未作答");
				return false;
			}
		}
		return true;
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_survey_rg_question);
		
		((TextView) findViewById(R.id.title_text)).setText(getIntent().getStringExtra("title"));
		
		flag = getIntent().getStringExtra("title").contains("耳鸣响度视觉模拟量表");
		
		sid = getIntent().getLongExtra("id", 0);
		orderid = getIntent().getStringExtra("orderid");
	}

	@Override
	public void onSuccess(int flag, Object o) {
		if (flag == 1) {
			BaseResult br = (BaseResult) o;
			if (br.getResult() && br.getData() != null) {
				// The form's description fills the intro text before the first question is drawn.
				info = (SurveyAnswer) new JsonParser().parseObject(br.getData().toString(), SurveyAnswer.class);
				
				((TextView) findViewById(R.id.intro_txt)).setText(info.getSurvey().getDesc());
				showQuestion(1);
			}
		} else if (flag == 3) {
			List<QuestionOptions> lstMyInfo = (List<QuestionOptions>) o;
			for (QuestionOptions si: lstMyInfo) {
				// Keys follow the "q"+question id scheme used by showQuestion, allAnswered and
				// OptionClickListener, so restored answers count as answered and show as selected.
				resultmap.put("q" + si.getQuestion().getId().toString(), si.getOption().getId().toString());
				// Redraws only when the form is already parsed, since showQuestion dereferences
				// info.
				if (info != null) {
					showQuestion(1);
				}
			}
			
		} else if (flag == 2) {
			BaseResult br = (BaseResult) o;
			// On failure the screen stays open with resultmap intact, so the user can submit
			// again.
			if(br.getResult()) {
				AppUtils.showToast("提交成功");
				finish();
			} else {
				AppUtils.showToast("提交失败，请重试");
			}
		}
	}

	// 显示单选抽题
	private void showQuestion(int questionIndex) {
		
		final LinearLayout zheHao = (LinearLayout) findViewById(R.id.zhehaoId);
		
		// With a single question the navigation block is hidden; for the flagged scale
		// last_question stays visible instead of hiding along with zheHao.
		if(info.getSurvey().getQuestionList().size() == 1) {
			findViewById(R.id.qhqd_set).setVisibility(View.GONE);
			
			if(!flag) {
				findViewById(R.id.last_question).setVisibility(View.GONE);
				zheHao.setVisibility(View.GONE);
			} else {
				findViewById(R.id.last_question).setVisibility(View.VISIBLE);
			}
			
			
		} else {
			findViewById(R.id.qhqd_set).setVisibility(View.VISIBLE);
			findViewById(R.id.last_question).setVisibility(View.GONE);
		}

		// The submit button appears only on the last question.
		if (questionIndex == info.getSurvey().getQuestionList().size()) {
			findViewById(R.id.last_question2).setVisibility(View.VISIBLE);
		} else {
			findViewById(R.id.last_question2).setVisibility(View.GONE);
		}

		index = questionIndex;
		
		LinearLayout scroolview = (LinearLayout) findViewById(R.id.scroolview);
		// Both containers are cleared because options go into zheHao for the flagged scale and
		// into scroolview otherwise.
		scroolview.removeAllViews();
		zheHao.removeAllViews();

		// questionIndex is 1-based; callers keep it within 1..size, which this list lookup needs.
		SurveyQuestion question = info.getSurvey().getQuestionList().get(index - 1);
		
		TextView title_txt = new TextView(this);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.setMargins(0, margin, 0, 0);
		title_txt.setLayoutParams(linearParams);
		title_txt.setPadding(margin, margin, margin, margin);
		title_txt.setTextColor(Color.parseColor("#323232"));
		title_txt.setTextSize(18);
		// Prefixes the 1-based number and turns the &ldquo; and &rdquo; entities into plain double
		// quotes.
		title_txt.setText(this.index + "、" + question.getTitle().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
		scroolview.addView(title_txt);

		TextView line_txt = new TextView(this);
		// A view 1px high serves as a divider under the title.
		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		linearParams.setMargins(margin, 0, margin, 0);
		line_txt.setLayoutParams(linearParams);
		line_txt.setBackgroundColor(Color.parseColor("#F2F2F2"));
		scroolview.addView(line_txt);

		List<ScoreOption> options = question.getOptionList();

		// 写选项
		viewmap = new HashMap<String, View>();
		// Each option becomes a TextView registered in the freshly built viewmap.
		for (int i = 0; i < options.size(); i++) {
			TextView option_txt = new TextView(this);

			if(flag) {
				// Zero width with weight 1 shares the row equally among all options of the flagged
				// scale.
				linearParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
				option_txt.setLayoutParams(linearParams);
				option_txt.setTextSize(16);
				option_txt.setGravity(Gravity.CENTER);
				option_txt.setTextColor(Color.parseColor("#919191"));
				option_txt.setText(options.get(i).getText());
				option_txt.setPadding(0, 0, 0, margin);
			} else {
				linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearParams.setMargins(margin, 0, margin, 0);
				option_txt.setLayoutParams(linearParams);
				option_txt.setTextSize(16);
				option_txt.setTextColor(Color.parseColor("#919191"));
				option_txt.setText(options.get(i).getText());
				option_txt.setPadding(margin, margin, margin, margin);
			}
			

			Drawable drawable;

			// 判断该选项是否选中
			if (options.get(i).getId().toString().equals(resultmap.get("q" + question.getId().toString()))) {
				// Compares against the stored answer, so revisiting a question or loading saved
				// answers shows the earlier choice.
				drawable = getResources().getDrawable(R.drawable.ic_choiced);
			} else {
				drawable = getResources().getDrawable(R.drawable.ic_unchoiced);
			}

			// 这一步必须要做,否则不会显示.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if (flag) {
				option_txt.setCompoundDrawables(null, null, null, drawable);// 图标在下方
			} else {
				option_txt.setCompoundDrawables(null, null, drawable, null);
			}
			
			option_txt.setCompoundDrawablePadding(margin);

			// 设置监听，点击选中
			option_txt.setOnClickListener(new OptionClickListener(question.getId().toString(), options.get(i).getId().toString()));

			// Keyed by option id, the same value OptionClickListener compares against oid.
			viewmap.put(options.get(i).getId().toString(), option_txt);
			if (flag) {
				zheHao.addView(option_txt);
			} else {
				scroolview.addView(option_txt);
			}
		}

		/**
		 * 设置当前题号/共几题
		 */
		((TextView) findViewById(R.id.data_text)).setText("第" + this.index + "题/共" + info.getSurvey().getQuestionList().size() + "题");
	}

	/**
	 * 给选择的选项设置点击事件
	 */
	class OptionClickListener implements View.OnClickListener {
		/**
		 * Question and option ids as strings, bound when the option is drawn.
		 */
		private String qid;
		private String oid;

		public OptionClickListener(String qid, String oid) {
			this.qid = qid;
			this.oid = oid;
		}

		@Override
		public void onClick(View v) {
			// Walks every option of the visible question. The tapped one is stored as the answer
			// and gets the selected icon, and all others get the unselected icon, which gives
			// single choice without a redraw.
			Iterator<String> it = viewmap.keySet().iterator();
			while (it.hasNext()) {
				Drawable drawable;
				String temp = it.next();

				// 相等则更改图标
				if (temp.equals(oid)) {
					// Overwrites any earlier choice for this question, so changing the answer
					// leaves a single entry.
					resultmap.put("q" + qid, temp);
					drawable = getResources().getDrawable(R.drawable.ic_choiced);
				} else {
					drawable = getResources().getDrawable(R.drawable.ic_unchoiced);
				}

				// 这一步必须要做,否则不会显示.
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				if (flag) {
					((TextView) viewmap.get(temp)).setCompoundDrawables(null, null, null, drawable);// 图标在下方
				} else {
					((TextView) viewmap.get(temp)).setCompoundDrawables(null, null, drawable, null);
				}
				
				((TextView) viewmap.get(temp)).setCompoundDrawablePadding(margin);
			}
		}
	}
}
