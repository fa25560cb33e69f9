/*
 * Fetches a list of options over HTTP in the background and offers them either as a multi-choice
 * AlertDialog or as a Spinner, reporting picks through SelectListener. The constructor reads the
 * field names, the URL and the display flag from a JSON string, and moves any query string into
 * the map that is posted. doInBackground returns the response data. onPostExecute parses that data
 * as a JSON array, fills the parallel id and name lists, and marks preselected entries. On the
 * dialog path the dialog appears only once show2 is called after onPostExecute.
 */
package app.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.data.HttpUtil;
import app.model3.BaseResult;

public class MultiChoiceTask extends AsyncTask {

	private Activity activity;
	private String url;
	private String key;
	private String value;
	private int id;
	AlertDialog.Builder builder;
	private SelectListener listener;
	/**
	 * Comma-joined ids that keep a trailing comma once non-empty, e.g. "3,7,", so any id can be
	 * matched as ",id,".
	 */
	private String selIds = "";
	private String selNames = "";
	private Spinner spinner;
	private boolean dflag;

	public MultiChoiceTask(int id,Spinner spinner,String infodata, Activity activity, SelectListener listener,String selIds) {
		super();
		this.id=id;
		this.selIds=selIds;
		this.spinner=spinner;
		this.activity = activity;
		JSONObject o = JSON.parseObject(infodata);
		key = o.getString("key");
		value = o.getString("value");
		url = o.getString("url");
		// Only the exact string "true" turns on dialog mode; anything else, including a missing
		// entry, gives the spinner.
		dflag="true".equals(o.getString("dflag"))?true:false;
		if (url.contains("?")) {
			int i = url.indexOf("?");
			String str = url.substring(i + 1);
			String[] s = str.split("&");
			for (int j = 0; j < s.length; j++) {
				// The limit of 2 keeps any further '=' inside the value.
				String[] kv = s[j].split("=", 2);
				map.put(kv[0], kv.length > 1 ? kv[1] : "");
			}
			url = url.substring(0, i);
		}
		this.listener = listener;
	}

	private HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * If parsing as BaseResult fails, an HTML body becomes the message; otherwise the empty string
	 * is returned, which the caller's instanceof check rejects.
	 */
	private static Object parseResult(String str, Class clazz) {
		try {
			return JSON.parseObject(str, clazz);
		} catch (Exception e) {
			if (clazz == BaseResult.class) {
				String r = "";
				if (str != null && str.contains("<body>")
						&& str.contains("</body>")) {
					// 非JSON的html响应，取body内容作为消息
					String msg = str.substring(
							str.lastIndexOf("<body>") + 6,
							str.lastIndexOf("</body>"));
					msg = msg.replaceAll("\r", "");
					msg = msg.replaceAll("\n", "");
					BaseResult result = new BaseResult();
					result.setMsg(msg);
					result.setData("");
					return result;
				}
				return r;
			}
			return null;
		}
	}

	@Override
	protected Object doInBackground(Object... arg0) {
		String s = HttpUtil.post(url, map);
		BaseResult result = null;
		if (s != null) {
			Object parsed = parseResult(s, BaseResult.class);
			if (parsed instanceof BaseResult) {
				result = (BaseResult) parsed;
			}
		}

		// The data string on success, true when no BaseResult was obtained, false when one came
		// back without data.
		if (result != null && result.getData() != null) {
			return result.getData().toString();
		} else if (result == null) {
			return true;
		}
		return false;
	}

	/**
	 * Reads values and msel, so it must run after onPostExecute has filled them.
	 */
	protected void buildDialog() {
		builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setMultiChoiceItems(values, msel,
				new DialogInterface.OnMultiChoiceClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which,
							boolean isChecked) {

						if (isChecked) {
							selIds += ids.get(which) + ",";
							selNames += values[which] + ",";
						} else {
							// The leading comma lets the first entry match too, e.g. "3,7,"
							// unchecking 3 gives ",3,7," then ",7," then "7,".
							selIds = ("," + selIds).replace("," + ids.get(which) + ",", ",").substring(1);
							selNames = ("," + selNames).replace("," + values[which] + ",",
									",").substring(1);
						}
					}

				});
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onSelected(id, selIds, selNames);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) { // do
																		// nothing
			}
		});
	}
	
	/**
	 * builder is set only by buildDialog, so this works only after onPostExecute has run with
	 * dflag true.
	 */
	public void show2(){
		builder.create().show();
	}

	/**
	 * msel, values, ids and values2 share one index per array element.
	 */
	private boolean[] msel;
	private String[] values;
	private List<String> ids = new ArrayList<String>();
	private List<String> values2 = new ArrayList<String>();

	@Override
	protected void onPostExecute(Object result) {

		try {
			if (selIds == null)
				selIds = "";
			JSONArray array = JSON.parseArray(result.toString());
			msel = new boolean[array.size()];
			values = new String[array.size()];
			// Adds the trailing comma so the ",id," test below works, e.g. "3,7" becomes "3,7,",
			// and ",3,7," contains ",7,".
			if (!"".equals(selIds)) {
				selIds += ",";
			}

			for (int i = 0; i < array.size(); i++) {
				ids.add(array.getJSONObject(i).getString(key));
				values2.add(array.getJSONObject(i).getString(value));
				values[i] = array.getJSONObject(i).getString(value);
				if (!"".equals(selIds)
						&& ("," + selIds).contains("," + array.getJSONObject(i).getString(
								key)
								+ ",")) {
					msel[i] = true;
					// Names of preselected items are collected so that the names match the boxes
					// that start checked.
					selNames += array.getJSONObject(i).getString(value) + ",";
				} else {
					msel[i] = false;
				}
			}
			if(dflag){
				buildDialog();
			}else{
				ArrayAdapter<String> ada2 = new ArrayAdapter<String>(activity, 
						android.R.layout.simple_spinner_item,values2);
				ada2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
				spinner.setAdapter(ada2);
				spinner.setOnItemSelectedListener(slistener);
			}
			
		} catch (Exception e) {
			
		}

	}
	public interface SelectListener {
		void onSelected(int id, String selIds, String names);
	}
	private AdapterView.OnItemSelectedListener slistener=new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView parent, View view, int position,
				long id) {
			// MultiChoiceTask.this.id is needed because the parameter id hides the field; one id
			// and one name are passed, with no trailing comma.
			listener.onSelected(MultiChoiceTask.this.id, ids.get(position), values2.get(position));
		}

		@Override
		public void onNothingSelected(AdapterView arg0) {
		}
	};
	
}
