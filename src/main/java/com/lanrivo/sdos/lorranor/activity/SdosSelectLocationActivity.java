/*
 * Lets the user pick a province, then a city, then an area from the bundled city.json asset, and
 * returns the picked names to the caller. The JSON is parsed once into provinces, and one ListView
 * shows whichever level step points at. Each row click saves the picked name in selname, moves
 * step forward and rebuilds items. The header back button moves back one level or closes the
 * screen. The last area click joins the names into the "seladdress" extra under result code 10001.
 */
package com.lanrivo.sdos.lorranor.activity;

import app.lorranor.adapter.TaskListAdapter;

import app.model.City;
import app.model.ListItem;
import app.model.Province;

import android.content.Intent;
import android.content.res.AssetManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.lanrivo.sdos.common.base.BaseActivity;
import com.lanrivo.sdos.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SdosSelectLocationActivity extends BaseActivity{
	
	ListView listView = null;
	TaskListAdapter adapter = null;

	List<Province> provinces = new ArrayList<Province>();
	ArrayList<ListItem> items = new ArrayList<ListItem>();
	/**
	 * Level on screen: 0 provinces, 1 cities, 2 areas. While browsing, selname holds exactly step
	 * names.
	 */
	private int step = 0;
	/**
	 * Index of the chosen province, not of a city.
	 */
	private int city = 0;
    /**
     * Index of the chosen city within that province.
     */
    private int area = 0;
	private List<String> selname = new ArrayList<String>();
	
	/**
	 * Rebuilds items for the current level, refreshes the adapter and scrolls back to the top.
	 */
	private void populateList(){
		items.clear();
		if(step == 0){
			setTitle("请选择省份"); 
			for(Province province : provinces){
				ListItem item = new ListItem();
				item.setName(province.getName());
				items.add(item);
			}
		    
		}else if(step == 1){
			setTitle("请选择城市"); 
			Province province=provinces.get(city);
			for(City item1:province.getCity()){
				ListItem item = new ListItem();
				// Only the visible label gets the "市" suffix; the name saved at selection time is
				// the raw city name.
				item.setName(item1.getName()+"市");
				items.add(item);
			}
			
		}else if(step == 2){
			setTitle("请选择地区"); 

			City cityx=	provinces.get(city).getCity().get(area);
			for(String nme : cityx.getArea()){
				ListItem item = new ListItem();
				item.setName(nme);
				items.add(item);
			}
		}
		adapter.notifyDataSetChanged();
		listView.setSelection(0);
	}
	
	/**
	 * Reads the asset line by line into one string; if the asset can't be read, "[]" is returned,
	 * so parsing yields no provinces.
	 */
	private String readCityJson() {
		StringBuffer sb = new StringBuffer();
		try {
			AssetManager assetManager = getAssets();
			BufferedReader br=new BufferedReader(
			        new InputStreamReader(assetManager.open("city.json"))); 
			String line = "";
			while(true){
				line=br.readLine();
				if(line==null){
					break;
				}
				sb.append(line);
			}
			br.close();
		} catch (IOException e) {
            return "[]";
		}
		return  sb.toString().replaceAll("\n","");
	}
	/**
	 * Joins the non-empty saved names with commas and drops the trailing comma, e.g. [A, B, C]
	 * gives "A,B,C".
	 */
	public void returnSelectedAddress(){
		Intent intent = new Intent();
		String str="";
		for (String s:selname
			 ) {
			if(!"".equals(s)){
				str+=s+",";
			}

		}
		   str=str.substring(0,str.length()-1);


		intent.putExtra("seladdress",str);
		setResult(10001,intent);

		 
		finish();
	}

	@Override
	protected void initBaseData() {
		// Routes the header back button to onClick, which handles level-by-level back navigation.
		findViewById(R.id.mheaderBackBtn).setOnClickListener(this);
		findViewById(R.id.mheaderBackBtn).setVisibility(View.VISIBLE);
		listView = (ListView)findViewById(R.id.listView);
		adapter = new TaskListAdapter(SdosSelectLocationActivity.this, items);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(step == 0){
					// The clicked position doubles as the province index later used to look up
					// cities and areas.
					city = position;
					selname.add( provinces.get(city).getName());
					step++;				
					populateList();					
				}else if(step == 1){
					area = position;
					selname.add(provinces.get(city).getCity().get(position).getName());
					step++;				
					populateList();					
				}else if(step == 2){
					// The final pick ends the flow at once instead of advancing to another level.
					selname.add(provinces.get(city).getCity().get(area).getArea().get(position));		
					returnSelectedAddress();
				}
			}
		});
		
	}

	@Override
	protected void initControlUI() {
		setContentView(R.layout.sdos_select_location_activity);
		setTitle("请选择省份"); 
		provinces=JSON.parseArray(readCityJson(),Province.class);
		// Fills the province rows directly rather than through populateList, which would also
		// notify the adapter and reset the scroll position.
		for(Province province : provinces){
			ListItem item = new ListItem();
			item.setName(province.getName());
			items.add(item);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.mheaderBackBtn){
			if(step == 0){
				finish();
			}else{
				// Decrementing first makes step equal to the index of the last saved name. At step
				// 2 with [province, city], this removes the city and shows the city list again.
				step--;	
				selname.remove(step);
				populateList();				
			}
		}
	}
}
