/*
 * Shows two lists of profit records, one per tab of a radio group, each filled from a POST to
 * Utils.BASE_URL. The JSON body of each request names a query and carries
 * MyApplication.userSecret. onCreate wires the views, requests the first tab's list and marks the
 * first tab active. The radio listener swaps which ListView is visible, refetches that tab's data
 * and restyles the tabs through initButtonStatues. Both request methods parse the same reply shape
 * into JiesuanInfo objects, hand them to a fresh YingliAdapter and share the single total_money
 * label.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.JiesuanInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YingliActivity extends Activity {
	private RadioGroup radio;
	private ListView listview1,listview2;
	/**
	 * list1 holds the first tab's rows and list2 the second's; each is replaced by a new list on
	 * every successful reply rather than cleared.
	 */
	private List<JiesuanInfo> list1,list2;
	private RadioButton bt_01,bt_02;
	private View index1,index2;
	private TextView total_money;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yingli_layout);
		initView();
		// Must run after initView, since its callback reads bt_01, total_money and listview1.
		getdateJieSuan();
		initButtonStatues(0);
	}
	
	private void initView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		total_money = (TextView) findViewById(R.id.total_money);
		listview1 = (ListView) findViewById(R.id.listview1);
		listview2 = (ListView) findViewById(R.id.listview2);
		bt_01 = (RadioButton) findViewById(R.id.bt1);
		bt_02 = (RadioButton) findViewById(R.id.bt2);
		index1 = findViewById(R.id.index1);
		index2 = findViewById(R.id.index2);
		radio = (RadioGroup) findViewById(R.id.radio);
		radio.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Every switch to a tab sends a new request, so nothing is cached between switches
				// and the list shows the server's data as of that switch.
				switch (group.getCheckedRadioButtonId()) {
				case R.id.bt1:
					getdateJieSuan();
					listview2.setVisibility(View.GONE);
					listview1.setVisibility(View.VISIBLE);
					initButtonStatues(0);
					break;
				case R.id.bt2:
					listview1.setVisibility(View.GONE);
					listview2.setVisibility(View.VISIBLE);
					getdateWJieSuan();
					initButtonStatues(1);
					break;
				default:
					break;
				}
			}
		});
	}
	
	private void getdateJieSuan() {
		// The body comes from Utils.getJson with the query name and the stored secret;
		// getdateWJieSuan differs only in the query name, the total field and the list it fills.
		String json = Utils.getJson("profitForDriverOver", "secretStrForDriver", MyApplication.userSecret);
		RequestParams params = new RequestParams();
		try {
			// StringEntity throws UnsupportedEncodingException for an unknown charset name, which
			// is why the whole send sits in this try; on that path no request is sent and the list
			// stays as it was.
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					// A failed request is only logged; the list and total keep their earlier
					// contents.
					Log.e("jiesuan", arg1);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("jiesuan", arg0.result);
					try {
						JSONObject jsb = new JSONObject(arg0.result).getJSONObject("result");
						// Any code other than 200 leaves the view unchanged. A missing result,
						// code or field throws JSONException, which is caught below before the
						// adapter is replaced, so a partly parsed list is never shown.
						if(jsb.getInt("code")==200){
							// This tab's total comes from totalMoney1; the other tab reads
							// totalMoney0. Each writes the label only while its tab is checked.
							if (bt_01.isChecked()) total_money.setText("￥"+jsb.getString("totalMoney1"));
							list1 = new ArrayList<JiesuanInfo>();
							JSONArray jsa = jsb.getJSONArray("profitDistrList");
							// For example, a profitDistrList of three objects yields three
							// JiesuanInfo rows in the same order; an empty array gives an empty
							// list and an empty ListView.
							for (int i = 0; i < jsa.length(); i++) {
								JiesuanInfo info = new JiesuanInfo();
								JSONObject js = jsa.getJSONObject(i);
								info.setCreatTime(js.getString("creatTime"));
								info.setMoney(js.getString("money"));
								info.setOrderCode(js.getString("orderCode"));
								info.setProfitFrom(js.getInt("profitFrom"));
								list1.add(info);
							}
							listview1.setAdapter(new YingliAdapter(getApplicationContext(), list1));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	private void getdateWJieSuan() {
		String json = Utils.getJson("profitForDriverWait", "secretStrForDriver", MyApplication.userSecret);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Log.e("weijiesuan", arg1);
				}
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Log.e("weijiesuan", arg0.result);
					try {
						JSONObject jsb = new JSONObject(arg0.result).getJSONObject("result");
						if(jsb.getInt("code")==200){
							// Both tabs write this label, each only while it is checked, so a
							// late reply of the hidden tab leaves it alone.
							if (bt_02.isChecked()) total_money.setText("￥"+jsb.getString("totalMoney0"));
							list2 = new ArrayList<JiesuanInfo>();
							JSONArray jsa = jsb.getJSONArray("profitDistrList");
							for (int i = 0; i < jsa.length(); i++) {
								JiesuanInfo info = new JiesuanInfo();
								JSONObject js = jsa.getJSONObject(i);
								info.setCreatTime(js.getString("creatTime"));
								info.setMoney(js.getString("money"));
								info.setOrderCode(js.getString("orderCode"));
								info.setProfitFrom(js.getInt("profitFrom"));
								list2.add(info);
							}
							listview2.setAdapter(new YingliAdapter(getApplicationContext(), list2));
						}
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("weijiesuan", e.toString());
					}
				}
			});
			
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * i is the tab index: 0 colours the first button orange and shows index1, and 1 does the
	 * reverse; any other value changes nothing. The hidden marker is set INVISIBLE rather than
	 * GONE, so it keeps its space in the layout.
	 */
	private void initButtonStatues(int i){
		switch (i) {
		case 0:
			bt_01.setTextColor(getResources().getColor(R.color.orange));
			bt_02.setTextColor(getResources().getColor(R.color.gray_title));
			index1.setVisibility(View.VISIBLE);
			index2.setVisibility(View.INVISIBLE);
			break;
		case 1:
			bt_01.setTextColor(getResources().getColor(R.color.gray_title));
			bt_02.setTextColor(getResources().getColor(R.color.orange));
			index2.setVisibility(View.VISIBLE);
			index1.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}
	
	/**
	 * Binds a list of JiesuanInfo to yingli_item rows, reusing recycled views through a ViewHolder
	 * stored as the view's tag.
	 */
	class YingliAdapter extends BaseAdapter{
		Context context;
		List<JiesuanInfo> list;
		
		YingliAdapter(Context context,List<JiesuanInfo> list){
			this.context = context;
			this.list = list;
		}
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as the id, so ids are not stable across a new list.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				convertView = LayoutInflater.from(context).inflate(R.layout.yingli_item, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.ordercode = (TextView) convertView.findViewById(R.id.ordercode);
				holder.money = (TextView) convertView.findViewById(R.id.money);
				holder.type = (TextView) convertView.findViewById(R.id.type);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.time.setText(list.get(position).getCreatTime());
			holder.ordercode.setText(list.get(position).getOrderCode());
			holder.money.setText("￥"+list.get(position).getMoney());
			// profitFrom values 1 to 4 map to fixed labels; any other value sets nothing, so a
			// recycled row keeps the type text of the row it last showed.
			switch (list.get(position).getProfitFrom()) {
			case 1:
				holder.type.setText("收件");
				break;
			case 2:
				holder.type.setText("送件");
				break;
			case 3:
				holder.type.setText("购买商品");
				break;
			case 4:
				holder.type.setText("帮办事件");
				break;
			default:
				break;
			}
			return convertView;
		}
		
	}

}
