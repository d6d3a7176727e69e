/*
 * Builds the activity's whole screen as a grid menu. A subclass passes a title, labels, icon
 * resource ids and a column count to showSubMenuViews, which stores them and then makes a BaseView
 * the content view.
 */
package com.daldelin.ypos.usdk;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

public class BaseActivity extends Activity implements AdapterView.OnItemClickListener{
	protected GridView gview;
	String title;
	int nums;
	BaseView bView;
	
	private int [] icons;
	private String [] iconName;
	
	String whichimageview;	
	TextView textview;
	public void initViews()
	{		
		bView = new BaseView(BaseActivity.this,title,iconName,icons,nums);	
		// Replaces the listener BaseView set on its own grid, so taps reach this activity's
		// onItemClick, which does nothing here unless overridden.
		bView.gView.setOnItemClickListener(BaseActivity.this);
		setContentView(bView);				
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
	}
	
	public void onBtnTitleBackClick(View v) {
		finish();
	}
	
	public void showSubMenuViews(String title,String [] iconName,int [] icons,int nums,String whichimageview) 
	{
		this.title = title;
		this.icons = icons;
		this.iconName = iconName;
		this.nums = nums;
		this.whichimageview = whichimageview;				
		initViews();
	}	
	

}
