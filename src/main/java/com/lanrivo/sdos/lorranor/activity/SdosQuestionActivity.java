/*
 * Shows one survey form a question at a time, records the chosen option for each question, and
 * submits the answers. initControlUI reads the form id, order id and title from the launching
 * Intent, and initBaseData wires the clicks and starts two loads: saved answers (type 3) and the
 * form itself (type 1). Both results arrive in onSuccess and lead to showQuestion. resultmap is
 * the shared state: option listeners write it, showQuestion reads it to mark selections, and the
 * save request sends it as JSON. Submitting checks that every question is answered, asks the
 * server whether this is the last unfinished form (type 4), may ask the user to confirm, then
 * saves (type 2) and either closes the page or opens SdosEmwcActivity.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.dialog2.ConfirmDialog;
import app.dialog2.SingleButtonDialog;
import app.data.DataLoader;
import app.data.DataLogic;
import app.data.DataTask;
import app.image.AppUtils;
import app.image.DensityUtils;
import com.lanrivo.sdos.common.utils.JsonParser;
import app.model.QuestionOptions;
import app.model.SurveyAnswer;
import app.model.ScoreOption;
import app.model.SurveyQuestion;
import app.model.SurveyScore;
import app.model3.BaseResult;

import android.content.Context;
import android.content.Intent;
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
import java.util.List;
import java.util.Set;

public class SdosQuestionActivity extends BaseActivity implements DataTask.DataListener {
	private Long sid;
	private String orderid;
	private SurveyAnswer info;
	/**
	 * Set true in onSuccess when the loaded form already carries a score; while true, the
	 * completion flow never opens SdosEmwcActivity.
	 */
	private boolean isAnswer=false;
	private SingleButtonDialog tjtxDialog;
	private ConfirmDialog checkForLorranorDialog;
	int margin = 0;
	/**
	 * Filled from the type 4 result just before saving, so it is false until the first submit
	 * attempt.
	 */
	private boolean isLast = false;										//是否最后一个测评表
	/**
	 * 1-based position of the question on screen; it stays 0 until the first showQuestion call.
	 */
	private  int index=0;
	/**
	 * Maps option id to its TextView for the current question only; showQuestion replaces the map,
	 * so OptionClickListener only repaints the visible options.
	 */
	private HashMap<String, View> viewmap = new HashMap<String, View>();
	/**
	 * Key is "q" plus the question id and value is the chosen option id, e.g. question 12 answered
	 * with option 45 gives "q12" -> "45".
	 */
	private HashMap<String, String> resultmap = new HashMap<String, String>();
	/**
	 * Set when the Intent title contains this phrase; it switches options to a horizontal row with
	 * the marker drawn below the text.
	 */
	private boolean flag = false;										//是否是耳鸣响度视觉模拟量表
	private String title = "";											//量表标题
	@Override
	public Object getData(int type) {
		// Each branch reads the token from the "sdosCache" preferences (empty if absent) and
		// issues one request; the type codes match those passed to DataLoader and handled in
		// onSuccess, and any other type returns null.
		if (type == 1) {
			SharedPreferences preferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String token = preferences.getString("token", "");
			return DataLogic.getInstance().getLorranorAssessForm(token, sid);
		} else if (type == 2) {
			SharedPreferences preferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String token = preferences.getString("token", "");
			// Needs info, because the answer id comes from the loaded form, and posts the whole
			// resultmap as JSON.
			return DataLogic.getInstance().saveLorranorAssessAnswerList(token,info.getId(),JSON.toJSONString(resultmap), orderid);
		}else if (type == 3) {
			SharedPreferences preferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String token = preferences.getString("token", "");
			return DataLogic.getInstance().getAnswerList(token, sid);
		}else if (type == 4) {
			SharedPreferences preferences = getSharedPreferences("sdosCache", Context.MODE_PRIVATE);
			String token = preferences.getString("token", "");
			return DataLogic.getInstance().checkLorranorAssessForLastUnfinish(token, orderid);
		}
		return null;
	}


	@Override
	protected void initBaseData() {
		// 10dp converted to pixels, reused below for margins, padding and the gap between option
		// text and marker.
		margin = DensityUtils.dp2px(this, 10);
		findViewById(2131362170).setOnClickListener(this);
		findViewById(2131362592).setOnClickListener(this);
		findViewById(2131362593).setOnClickListener(this);
		findViewById(2131362591).setOnClickListener(this);
		findViewById(2131362595).setOnClickListener(this);
		findViewById(2131362596).setOnClickListener(this);
		// The saved answers are requested before the form, and either reply may come first;
		// onSuccess shows the first question from whichever reply finds both pieces ready.
		DataLoader dataLoader3 = new DataLoader(3, this);
		dataLoader3.getData();
		findViewById(2131363281).setOnClickListener(this);
		// The submit view reads "保存" only when isHy is set and the main screen has no order id;
		// otherwise it reads "提交".
		if((BaseActivity.isHy&&(SdosZhenDuanMainActivity.orderid==null||"".equals(SdosZhenDuanMainActivity.orderid)))){
			((TextView) findViewById(2131363281)).setText("保存");
		}else{
			((TextView) findViewById(2131363281)).setText("提交");
		}

		findViewById(2131362170).setVisibility(View.VISIBLE);
		((TextView) findViewById(2131363337)).setText("" + title);

		DataLoader dataLoader = new DataLoader(1, this);
		dataLoader.getData();
	}



	@Override
	protected void initControlUI() {
		setContentView(R.layout.activity_sdos_question);
		// title must be set here before initBaseData puts it on screen; flag reads the same extra
		// again and would fail if the extra were missing.
		title=getIntent().getStringExtra("title");
		flag=getIntent().getStringExtra("title").contains("耳鸣响度视觉");
		sid = getIntent().getLongExtra("id", 0);
		orderid=getIntent().getStringExtra("orderid");
	}


	@Override
	public void onClick(View v) {
		// Until the form has loaded, only the view that closes the page responds.
		if (info == null && v.getId() != 2131362170) {
			return;
		}
		switch (v.getId()) {
			case 2131362170:
				finish();
				break;
			case 2131362591:
				// These four cases jump to the last question, the first question, the previous one
				// and the next one; previous and next do nothing at either end.
				showQuestion(info.getSurvey().getQuestionList().size());
				break;
			case 2131362592:
				showQuestion(1);
				break;
			case 2131362593:
				if(this.index>1){
					showQuestion(this.index - 1);
				}
				break;
			case 2131362595:
				if(this.index<info.getSurvey().getQuestionList().size()){
					showQuestion(this.index + 1);
				}
				break;
			case 2131362596:
				String text=((EditText)findViewById(2131362979)).getText().toString();
				if("".equals(text)){
					AppUtils.showToast("请先输入题号");
					return;
				}
				int t;
				// A string of digits too large for int jumps to the last question; any other
				// unparsable text goes to question 1. For example "99999999999" gives the last
				// question, "-3" parses and is raised to 1.
				try {
					t=Integer.valueOf(text);
				} catch (NumberFormatException e) {
					t=text.matches("\\d+")?info.getSurvey().getQuestionList().size():1;
				}
				if(t<1){
					t=1;
				}
				if(t>info.getSurvey().getQuestionList().size()){
					t=info.getSurvey().getQuestionList().size();
				}
				((EditText)findViewById(2131362979)).setText(""+t);
				showQuestion(t);
				break;
			case 2131363281:
				//验证是否全部答完
				if(allQuestionsAnswered()){
					DataLoader dataLoader4 = new DataLoader(4, this);
					dataLoader4.getData();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * 验证是否全部答完
	 */
	private boolean allQuestionsAnswered(){
		// Stops at the first question with no entry in resultmap and names it with a 1-based
		// number, e.g. the second missing gives "第2题未作答". An empty question list passes.
		for (int i=0;i<info.getSurvey().getQuestionList().size();i++) {
			if(resultmap.get("q"+info.getSurvey().getQuestionList().get(i).getId())==null){
				AppUtils.showToast("第" + (i+1) + "题未作答");
				return false;
			}
		}
		return true;
	}


	@Override
	public void onSuccess(int type, Object result) {
		if(type==1){
			BaseResult baseResult=(BaseResult) result;
			// A failed or empty reply leaves info null, which keeps the navigation clicks inert.
			if(baseResult.getResult()&&baseResult.getData()!=null){
				JsonParser jsonParser=new JsonParser();
				SurveyAnswer surveyInfo=(SurveyAnswer) jsonParser.parseObject(baseResult.getData().toString(), SurveyAnswer.class);
				info=surveyInfo;
				((TextView) findViewById(2131362664)).setText(info.getSurvey().getDesc());
				//已答过时记录状态并填入得分结果
				if (info.getScore() != null && !"".equals(info.getScore())) {
					isAnswer = true;
					findViewById(2131362308).setVisibility(View.GONE);
					String score = "";

					if (info.getScore().contains(",")) {
						String[] scores = info.getScore().split(",", -1);
						score = "奇数分：" + scores[0] + "，" + " 偶数分：" + scores[1] + "，";
					} else {
						score = info.getScore() + "：";
					}
					((TextView) findViewById(2131362308)).setText(score + info.getContent());
				}
				// Selections already stored by the type 3 reply show up here, because showQuestion
				// marks options from resultmap.
				showQuestion(1);
			}
		}else if (type == 3) {
			List<QuestionOptions> allMusicList = (List<QuestionOptions>)result;
			for (QuestionOptions questionOptions : allMusicList) {
				resultmap.put("q" + questionOptions.getQuestion().getId().toString(), questionOptions.getOption().getId().toString());
				// When the form is not loaded yet, the answers are only stored, and the type 1
				// reply displays them later.
				if (info!=null) {
					showQuestion(1);
				}
			}
		}else if(type==2){
			BaseResult baseResult=(BaseResult) result;
			if(baseResult.getResult()){
				JsonParser jsonParser=new JsonParser();
				SurveyScore surveyScore=(SurveyScore) jsonParser.parseObject(baseResult.getData().toString(), SurveyScore.class);
				// For survey id "33" the score is cut to an integer, e.g. "2.5" gives 2 and "0.5"
				// gives 0; a score of 1 or more shows the notice dialog first, whose button runs
				// the same completion flow.
				if("33".equals(surveyScore.getSurvey().getId())){
					int number=Double.valueOf(surveyScore.getScore()).intValue();
					if("1".equals(surveyScore.getScore())){
						showMessageDialog("初次训练需要联系小助手指导方法，如有不适，请立刻停止。");
					}else{
						if (number>=1) {
							showMessageDialog("初次训练需要联系小助手指导方法，如有不适，请立刻停止。");
						}else {
							if(isLast){
								// This branch is repeated at 242 and in showMessageDialog, so keep
								// all three in step. A last, never-answered form with matching and
								// test both 1 opens SdosEmwcActivity with frtype "2". Otherwise
								// lorranorAssess is set to 1 and the page closes.
								if((SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")!=null&&(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")==1&&SdosZhenDuanMainActivity.statusMap.get("lorranorTest")==1&&isAnswer==false))){
									frtype="2";
									AppUtils.onAppPause();
									Intent intent = new Intent();
									intent.setClass(this, SdosEmwcActivity.class);
									startActivity(intent);
								}else{
									AppUtils.showToast("提交成功");
									SdosZhenDuanMainActivity.statusMap.put("lorranorAssess", 1);
									finish();
								}
							}else{
								AppUtils.showToast("提交成功");
								finish();
							}
						}
					}
				}else{
					// Forms other than "33" go straight to the completion flow with no dialog.
					if(isLast){
						if((SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")!=null&&(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")==1&&SdosZhenDuanMainActivity.statusMap.get("lorranorTest")==1&&isAnswer==false))){
							frtype="2";
							AppUtils.onAppPause();
							Intent intent = new Intent();
							intent.setClass(this, SdosEmwcActivity.class);
							startActivity(intent);
						}else{
							AppUtils.showToast("提交成功");
							SdosZhenDuanMainActivity.statusMap.put("lorranorAssess", 1);
							finish();
						}
					}else{
						AppUtils.showToast("提交成功");
						finish();
					}
				}
			}else{
				AppUtils.showToast(baseResult.getMsg());
			}
		}else if (type == 4){
			if (result!=null){
				// The confirm dialog only appears when the main screen has an order id, this is
				// the last form, matching and test are both 1 and this form was not answered
				// before; otherwise the save starts at once.
				isLast=(boolean)result;
				if(!"".equals(SdosZhenDuanMainActivity.orderid)&&isLast
						&&(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")!=null&&(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")==1&&SdosZhenDuanMainActivity.statusMap.get("lorranorTest")==1&&isAnswer==false))){
					showSubmitConfirmDialog();
				}else{
					DataLoader dataLoader2 = new DataLoader(2, this);
					dataLoader2.getData();
				}
			}
		}

	}

	class OptionClickListener implements View.OnClickListener{
		private String qid;
		private String oid;
		public OptionClickListener(String qid, String oid){
			this.qid = qid;
			this.oid = oid;
		}

		@Override
		public void onClick(View v) {
			// Marks the clicked option as pressed and all others as normal, and records the
			// clicked one as this question's answer, replacing any earlier choice.
			Set<String> keys = viewmap.keySet();
			for (String key : keys) {
				Drawable drawable;
				if(key.equals(oid)){
					resultmap.put("q"+this.qid, key);
					drawable = getResources().getDrawable(R.drawable.btn_category_pressed);
				}else{
					drawable = getResources().getDrawable(R.drawable.btn_category_normal);
				}
				drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
				// The marker goes in the same position showQuestion used, below the text when flag
				// is set and to the right otherwise.
				if(flag){
					((TextView) viewmap.get(key)).setCompoundDrawables(null, null, null, drawable);
				}else{
					((TextView) viewmap.get(key)).setCompoundDrawables(null, null, drawable, null);
				}
				((TextView) viewmap.get(key)).setCompoundDrawablePadding(margin);
			}
		}

	}

	private void showQuestion(int count){
		// With a single question, one view is hidden and the other shows only for this exact
		// title, whereas flag accepts any title containing the phrase.
		if(info.getSurvey().getQuestionList().size()==1){
			findViewById(2131363227).setVisibility(View.GONE);
			if(title.equals("耳鸣响度视觉模拟量表")){
				findViewById(2131363037).setVisibility(View.VISIBLE);
			}else{
				findViewById(2131363037).setVisibility(View.GONE);
			}
		}else{
			findViewById(2131363227).setVisibility(View.VISIBLE);
			findViewById(2131363037).setVisibility(View.GONE);
		}
		// The submit view is visible only on the last question, so submitting is possible only
		// from there.
		if(count==info.getSurvey().getQuestionList().size()){
			findViewById(2131363281).setVisibility(View.VISIBLE);
		}else{
			findViewById(2131363281).setVisibility(View.GONE);
		}
		this.index=count;
		LinearLayout llContent = (LinearLayout) findViewById(R.id.question_ll_content);
		LinearLayout llContent2 = (LinearLayout) findViewById(R.id.questio_ll_content2);
		// Both containers are cleared because flag decides which of them receives the options.
		llContent.removeAllViews();
		llContent2.removeAllViews();

		// count is 1-based and must lie between 1 and the question count; every caller keeps to
		// that range.
		SurveyQuestion question=info.getSurvey().getQuestionList().get(count-1);
		TextView tvTitle = new TextView(this);
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearLayoutParams.setMargins(0,  margin, 0, 0);
		tvTitle.setLayoutParams(linearLayoutParams);
		tvTitle.setPadding(margin,  margin, margin,  margin);
		tvTitle.setTextColor(Color.parseColor("#323232"));
		tvTitle.setTextSize(18);
		// Straight quotes replace the HTML quote entities that the question text may carry.
		tvTitle.setText(index + "、" + question.getTitle().replaceAll("&ldquo;", "\"").replaceAll("&rdquo;", "\""));
		llContent.addView(tvTitle);
		TextView eligETXline = new TextView(this);
		LinearLayout.LayoutParams lineLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 1);
		lineLayoutParams.setMargins(margin,0, margin,0);
		eligETXline.setLayoutParams(lineLayoutParams);
		eligETXline.setBackgroundColor(Color.parseColor("#F2F2F2"));
		llContent.addView(eligETXline);
		List<ScoreOption> optionList = question.getOptionList();
		// A new map is needed because the option ids of the previous question must not be
		// repainted or recorded.
		viewmap = new HashMap<String, View>();
		for (int i = 0; i < optionList.size(); i++) {
			TextView tv= new TextView(this);
			// With flag set, each option takes an equal share of the row; otherwise options stack
			// full width.
			if (flag) {
				tv.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
				tv.setTextSize(16);
				tv.setGravity(Gravity.CENTER);
				tv.setTextColor(Color.parseColor("#919191"));
				tv.setText(optionList.get(i).getText());
				tv.setPadding(0, 0, 0, margin);
			}else {
				LinearLayout.LayoutParams linearLayoutParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				linearLayoutParams1.setMargins(margin,0, margin, 0);
				tv.setLayoutParams(linearLayoutParams1);
				tv.setTextSize(16);
				tv.setTextColor(Color.parseColor("#919191"));
				tv.setText(optionList.get(i).getText());
				tv.setPadding(margin, margin, margin,  margin);
			}
			Drawable drawable;
			// The option whose id matches the stored answer for this question starts as pressed.
			if(optionList.get(i).getId().toString().equals(resultmap.get("q" + question.getId().toString()))){
				drawable = getResources().getDrawable(R.drawable.btn_category_pressed);
			}else {
				drawable = getResources().getDrawable(R.drawable.btn_category_normal);
			}
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			if(flag){
				tv.setCompoundDrawables(null, null, null, drawable);
			}else{
				tv.setCompoundDrawables(null, null, drawable, null);
			}
			tv.setCompoundDrawablePadding(margin);
			// Each listener captures its question id and option id as strings, matching the keys
			// and values used in resultmap and viewmap.
			tv.setOnClickListener(new OptionClickListener(question.getId().toString(), optionList.get(i).getId().toString()));
			viewmap.put(optionList.get(i).getId().toString(), tv);
			if (flag) {
				llContent2.addView(tv);
			}else{
				llContent.addView(tv);
			}
		}
		((TextView) findViewById(R.id.question_tv_count)).setText("第" + index + "题/共" +info.getSurvey().getQuestionList().size() + "题");
	}

	/**
	 * 提交后的提示弹窗，确认后根据测评进度跳转或结束页面
	 */
	public void showMessageDialog(String message){
		tjtxDialog = new SingleButtonDialog(this, R.style.dialog1);
		tjtxDialog.setMessage(message);
		tjtxDialog.setOnBtnOnclickListener("我知道了", new SingleButtonDialog.SingleButtonClickListener() {

			@Override
			public void onButtonClick() {
				// Repeats the completion branch from onSuccess: the dialog only postpones it until
				// the user presses the button.
				tjtxDialog.dismiss();
				if(isLast){
					if((SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")!=null&&(SdosZhenDuanMainActivity.statusMap.get("lorranorMatching")==1&&SdosZhenDuanMainActivity.statusMap.get("lorranorTest")==1&&isAnswer==false))){
						frtype="2";
						AppUtils.onAppPause();
						Intent intent = new Intent();
						intent.setClass(SdosQuestionActivity.this, SdosEmwcActivity.class);
						startActivity(intent);
					}else{
						AppUtils.showToast("提交成功");
						SdosZhenDuanMainActivity.statusMap.put("lorranorAssess", 1);
						finish();
					}
				}else{
					AppUtils.showToast("提交成功");
					finish();
				}
			}
		});
		tjtxDialog.show();
	}

	/**
	 * 提交前的确认弹窗
	 */
	public void showSubmitConfirmDialog(){
		checkForLorranorDialog=new ConfirmDialog(this, R.style.dialog1);
		checkForLorranorDialog.setMessage("您的耳鸣在线测评已全部完成，提交后将不允许再修改，请您确认是否提交？");
		checkForLorranorDialog.setNoOnclickListener("取消", new ConfirmDialog.NegativeClickListener() {
			@Override
			public void onNegativeClick() {
				checkForLorranorDialog.dismiss();
			}
		});
		checkForLorranorDialog.setYesOnclickListener("确定", new ConfirmDialog.PositiveClickListener() {
			// Cancelling only closes the dialog and leaves the answers unsaved; confirming starts
			// the same type 2 save as the direct path.
			@Override
			public void onPositiveClick() {
				checkForLorranorDialog.dismiss();
				DataLoader dataLoader2 = new DataLoader(2, SdosQuestionActivity.this);
				dataLoader2.getData();
			}
		});
		checkForLorranorDialog.show();
	}
}
