/*
 * Shows a list of strings from the launching intent's extras, plus a person count and a money
 * total, and uses the int "type" extra to decide which set of extra keys to read (1 or 2). When no
 * list arrives or it is empty, the list view is hidden and a placeholder text is shown instead.
 * The back image closes the screen.
 */
package com.aldatro.mss.courier;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class TuiNumActivity extends Activity {
	private List<String> list ;
	private ArrayAdapter<String> adapter;
	private ListView listview;
	private int type;//判断是什么用户
   
    @Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		setContentView(R.layout.activity_tui_num);
  		TextView tv=(TextView) findViewById(R.id.nonum_tui);
  		listview=(ListView) findViewById(R.id.listview_tui);
  		TextView tvnum=(TextView) findViewById(R.id.renshu);
  		TextView tvnqianshu=(TextView) findViewById(R.id.qianshu);
  		Bundle bundle=getIntent().getExtras();
  		if (bundle!=null) {

  			// getInt returns 0 when the key is absent, so neither branch runs and list stays null,
  			// which leads to the empty-state view below.
  			type=bundle.getInt("type");
  			if (type==1) {
  				list=bundle.getStringArrayList("list_user");
  				 // A missing count shows as "0人" rather than "null人"; a value of "3" becomes "3人".
  				 if (bundle.getString("extensionCount")==null) {
			  			tvnum.setText("0人");
			  			
		  	        }else {
		  	        	tvnum.setText(bundle.getString("extensionCount")+"人");
		  	        }
  		        if (bundle.getString("rewardMoney")==null) {
		  			tvnqianshu.setText("0元");
		  			
	  	        }else {
	  	        	tvnqianshu.setText(bundle.getString("rewardMoney")+"元");
	  	        }
			} else if (type==2) {
				
				list=bundle.getStringArrayList("list_driver");
				if (bundle.getString("extensionCountcourier")==null) {
		  			tvnum.setText("0人");
		  	        }else {
		  	        	tvnum.setText(bundle.getString("extensionCountcourier")+"人");
		  	        }
  		        if (bundle.getString("rewardMoneycourier")==null) {
		  			tvnqianshu.setText("0元");
	  	        }else {
	  	        	tvnqianshu.setText(bundle.getString("rewardMoneycourier")+"元");
	  	        }
  		        
			}
  			
  		}
  		// The null check comes first so toString is never called on null; an empty list prints as
  		// "[]".
  		if (list==null||"[]".equals(list.toString()) ) {
  			Log.e("dddd","list="+list);
  			listview.setVisibility(View.GONE);
  			tv.setVisibility(View.VISIBLE);
			
		}else {
			Log.e("dddd", list.toString()+"list="+list);
			// Each string becomes one row rendered with the tui_item layout.
			adapter=new ArrayAdapter<String>(getApplicationContext(), R.layout.tui_item, list);
			listview.setAdapter(adapter);
		}
  		
  		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
  	}
}
