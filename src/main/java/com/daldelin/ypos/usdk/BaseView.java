/*
 * Lays out a title and a grid of icon-plus-label cells from parallel arrays given to the
 * five-argument constructor. The constructor stores the arrays, title and column count, and then
 * initViews inflates the layout into this view and sets the title. initViews then binds a
 * SimpleAdapter over rows that getData builds, one map per icon.
 */
package com.daldelin.ypos.usdk;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseView extends RelativeLayout implements AdapterView.OnItemClickListener{
	public GridView gView;	
	private int [] icons;
	private String [] iconName;
	private TextView textview;
	private String actionbarTitle = null;
	int nums;	
	private SimpleAdapter sim_adapter;
	private List<Map<String, Object>> data_list;
	Context mContext;
	  
	public BaseView(Context context) {
		super(context);
	}
    
	
	/**
	 * The fields must be set before initViews runs, since it reads them at once.
	 */
	public BaseView(Context context,String title,String [] iconName,int [] icons,int nums) {
		this(context);
		mContext = context;		
		this.icons = icons;
		this.iconName = iconName;
		this.actionbarTitle = title;	
		this.nums = nums; 		
		initViews();		
	}	
	@Override
	protected void onFinishInflate() {		
		super.onFinishInflate();		
	}
	
	
	
	public void initViews()
	{	
		inflate(mContext, R.layout.base_menu_grid, this);
	    textview = (TextView)findViewById(R.id.menuactivitytitle);			
		textview.setText(actionbarTitle);			
		
		gView = (GridView) findViewById(R.id.MenuGrid);		
		gView.setNumColumns(nums);	
		gView.setOnItemClickListener(this);		
		data_list = new ArrayList<Map<String, Object>>();		
		data_list = getData();		
		String [] from = {"image","text"};		
		// The keys image and text fill the image and title views of each grid item, matched by
		// position in the two arrays.
		sim_adapter = new SimpleAdapter(mContext, data_list, R.layout.grid_item, from,	new int[] {R.id.image,R.id.title});  
		gView.setAdapter(sim_adapter);				
		gView.setOnItemClickListener(this); 				
	}
           
	public List<Map<String, Object>> getData(){	
		// Loops by icons.length, so iconName needs at least as many entries; with 3 icons and 2
		// names it throws at i=2. Rows are appended to data_list, which must already exist.
		for(int i=0;i<icons.length;i++)	{			
			Map<String, Object> map = new HashMap<String, Object>();       
			map.put("image", icons[i]);   			
			map.put("text", iconName[i]);	
			Log.d("xyz", "menutitle iconName[i]="+iconName[i]);
			data_list.add(map); 		
		}        
		return data_list;
	}    
	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		
	}

}
