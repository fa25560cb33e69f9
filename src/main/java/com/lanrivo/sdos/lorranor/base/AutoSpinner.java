/*
 * Loads options for a Spinner from a server endpoint in the background and binds them either to a
 * single-choice Spinner or to a multi-choice dialog. The constructor reads a JSON config naming
 * the id field (key), the label field (value), the url and dflag, and moves any query string into
 * a POST parameter map. doInBackground posts and returns the data as text. onPostExecute parses
 * that text into parallel id and name lists, marks preselected ids and picks single or multi mode.
 * Selections reach the caller through SpinnerSelectListener.selectId, tagged with the id given at
 * construction.
 */
package com.lanrivo.sdos.lorranor.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import app.model3.BaseResult;
import app.data.HttpUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 加载一个spinner控件，需要传入url key value 如果多个参数用&链接
 * 
 */
public class AutoSpinner extends AsyncTask<Object, Void, Object>{
	private Spinner spinner;
	private String key,value,url;
	private boolean dflag;		//多选的标记
	private int id;
	private SpinnerSelectListener listener;
	private Activity activity;
	/**
	 * Comma-separated ids currently selected; after onPostExecute every id in it is followed by a
	 * comma.
	 */
	private String selIds = "";
	private String selNames="";
	private HashMap<String, Object> map=new HashMap<String, Object>();
	private List<String> ids=new ArrayList<String>();
	private List<String> names=new ArrayList<String>();
	public AutoSpinner(int id,Spinner spinner,String json,Activity activity,SpinnerSelectListener listener,String selIds){
		this.id = id;
		this.selIds = selIds;
		this.spinner=spinner;
		this.activity=activity;
		JSONObject jsonObject=JSONObject.parseObject(json);
		key = jsonObject.getString("key");
		value = jsonObject.getString("value");
		url = jsonObject.getString("url");
		dflag = "true".equals(jsonObject.getString("dflag"));
		// Each query pair is split at its first "=" only, so "a=1&b=x=y" puts a→1 and b→"x=y" in
		// the map, and url is cut back to the part before "?".
		if(url.contains("?")){
			int index=url.indexOf("?");
			String str=url.substring(index+1);
			String[] ss=str.split("&");
			for(int i=0;i<ss.length;i++){
				String[] s=ss[i].split("=",2);
				map.put(s[0], s[1]);
			}
			url=url.substring(0,index);
		}
		this.listener = listener;
	}
	@Override
	protected Object doInBackground(Object... arg0) {
		String result=HttpUtil.post(url, map);
		BaseResult vom=null;
		if(result!=null)
			vom=(BaseResult) parseObject(result, BaseResult.class);
		// Returns the data as text when present. Otherwise it returns a Boolean, which is true
		// when there was no response or it could not be parsed.
		if(vom!=null &&vom.getData()!=null)
			return vom.getData().toString();
		return vom==null;
	}
	
	/**
	 * If JSON parsing fails for BaseResult, the text between the last <body> and </body> becomes the
	 * message, with line breaks removed. The +6 skips "<body>". Other classes give null.
	 */
	private static Object parseObject(String result,Class objectClass){
		try {
			Object object = JSONObject.parseObject(result, objectClass);
			return object;
		} catch (Exception e) {
			if(objectClass == BaseResult.class){
				if(result!= null && result.contains("<body>") && result.contains("</body>")){
					String msg = result.substring(result.lastIndexOf("<body>")+6, result.lastIndexOf("</body>")).replaceAll("\r","").replaceAll("\n","");
					BaseResult vom = new BaseResult();
					vom.setMsg(msg);
					vom.setData("");
					return vom;				
				}else{
					return null;
				}
			}
			return null;
		}
	}
	/**
	 * values holds the option labels for the dialog, and msel holds each option's initial checked
	 * state, both in server order.
	 */
	String[] values;
	AlertDialog.Builder builder;
	boolean[] msel;
	@Override
	protected void onPostExecute(Object object) {
		// Everything below runs inside one try, and any exception while parsing or binding is
		// caught and ignored.
		try{
			if(this.selIds == null){
				this.selIds = "";
			}
		JSONArray array = JSONArray.parseArray(object.toString());
		msel=new boolean[array.size()];
		values=new String[array.size()];
		// The trailing comma terminates every id. With a leading comma added in the check below,
		// "3,7" becomes ",3,7,", which contains ",7,". For selIds "37", ",37," does not contain
		// ",3,", so id 3 is not marked.
		if(!"".equals(selIds))
			selIds += ",";
		for(int i = 0; i < array.size(); i++){
			ids.add(array.getJSONObject(i).getString(key));
			names.add(array.getJSONObject(i).getString(value));
			values[i] = array.getJSONObject(i).getString(value);
			if(!"".equals(selIds) && ("," + selIds).contains("," + array.getJSONObject(i).getString(key)+",")){
				msel[i] = true;
				this.selNames += array.getJSONObject(i).getString(value) + ",";
			}else{
				msel[i] = false;
			}
		}

		// In multi mode the dialog is only built here; the caller must call showSelDialog
		// afterwards, because builder stays null until duoxuan runs.
		if(this.dflag){
			duoxuan();
		}else{
			ArrayAdapter<String> adapter = new ArrayAdapter<String>
			(activity, android.R.layout.simple_spinner_item,names);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinner.setAdapter(adapter);
			spinner.setOnItemSelectedListener(slistener);
		}
		}catch (Exception e) {
			
		}
			
			
	}
	
	/**
	 * Checking an option appends its id and label, each with a trailing comma, and unchecking
	 * removes the comma-bounded entry. Example: with selIds "3,7,", unchecking 3 gives ",3,7,",
	 * then ",7,", then "7,".
	 */
	protected void duoxuan() {
		builder = new AlertDialog.Builder(activity);
		builder.setTitle("");
		builder.setMultiChoiceItems(values, msel,new DialogInterface.OnMultiChoiceClickListener() {
			public void onClick(DialogInterface arg0, int arg1, boolean arg2) {
				if(arg2){
					selIds += ids.get(arg1) + ",";
					selNames += values[arg1] + ",";
				}else{
					selIds = ("," + selIds).replace("," + ids.get(arg1) + ",", ",").substring(1);
					selNames = ("," + selNames).replace("," + values[arg1] + ",", ",").substring(1);
				}
			}
		});
		builder.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						
			            // The reported ids and names keep their trailing commas.
			            listener.selectId(AutoSpinner.this.id, selIds, selNames);
					}
				});
		// 取消 only closes the dialog, so toggles made in it stay in selIds and selNames.
		builder.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
	}
	
	public void showSelDialog(){
		builder.create().show();
	}

    /**
     * id echoes the constructor id, so one listener can serve several spinners; in single mode ids
     * and names each carry one entry.
     */
    public interface SpinnerSelectListener{
        public void selectId(int id, String ids, String names);
    }
	//单选下拉框的选择监听
	private AdapterView.OnItemSelectedListener slistener=
			new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
				    // Reports the id and label at the chosen position from the parallel lists
				    // built in onPostExecute.
				    listener.selectId(AutoSpinner.this.id, ids.get(position), names.get(position));
				}
				public void onNothingSelected(AdapterView<?> parent) {
				}
	};
}
