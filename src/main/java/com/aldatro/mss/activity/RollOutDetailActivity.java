/*
 * Shows a paged list of drivers for one order, whose code comes from the intent extra "ordercode",
 * and lets the user hand that order to a driver. onCreate binds the views and calls getdriverList,
 * which fetches page 1 and installs a Roll_inAdapter over a fresh listdriver. Pulling up calls
 * loadMoreNew, which appends the next page to that same list. Tapping the search icon calls
 * getSearchdriverlist, which swaps in a search_list_adapter, and tapping "send" in any row calls
 * fuWuOutGoods, which on code 200 posts the order code on the default EventBus and closes the
 * screen.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import de.greenrobot.event.EventBus;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.CourierInfo;
import com.aldatro.mss.bean.SearchdriverInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollOutDetailActivity extends Activity {

	private RadioButton bt_01, bt_02;
	private View view_01, view_02;
	private EditText search;
	private ImageView search_iv;
	private Context context;
	private XListView roll_in;
	private Toast toast;
	/**
	 * Replaced by getdriverList on every first-page load. loadMoreNew appends to it, and the
	 * current Roll_inAdapter holds this same instance, so appended rows appear after
	 * notifyDataSetChanged.
	 */
	private ArrayList<CourierInfo> listdriver;
	private ArrayList<SearchdriverInfo> searchlistdriver;
	private Roll_inAdapter driverAdapter;
	private search_list_adapter searchadapter;
	/**
	 * Total page count, set only from getdriverList's response. It stays 0 until that response
	 * arrives, so a pull-up before then ends paging at once.
	 */
	private int in_pageNum;
	/**
	 * One-based page last loaded; onLoadMore advances it before loadMoreNew, and the server's
	 * currPage then overwrites it.
	 */
	private int in_current_page = 1;
	private int in_pagesize = 1;
	/**
	 * Passed to fuWuOutGoods from every row. It stays "" when the intent has no extras, and
	 * becomes null when extras exist without the key.
	 */
	private String ordercode = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roll_out_layout_detail);
		context = this;
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			ordercode = extras.getString("ordercode");
		}
		initview();
		// Loads page 1 right away; the list stays empty until this asynchronous request succeeds.
		getdriverList();
	}

	private void initview() {
		bt_01 = (RadioButton) findViewById(R.id.bt_01);
		bt_02 = (RadioButton) findViewById(R.id.bt_02);
		view_01 = findViewById(R.id.view_01);
		view_02 = findViewById(R.id.view_02);
		search = (EditText) findViewById(R.id.search);
		search_iv = (ImageView) findViewById(R.id.search_bt);
		roll_in = (XListView) findViewById(R.id.roll_in);
		// Only pull-up loading is used; onRefresh below is empty.
		roll_in.setPullRefreshEnable(false);
		roll_in.setPullLoadEnable(true);
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The search request is always sent. With an empty box the first-page list is also
				// requested, and whichever response arrives last decides which adapter the list
				// shows.
				getSearchdriverlist();
				if (search.getText().toString() == null
						|| "".equals(search.getText().toString())) {
					getdriverList();
				}
			}
		});
		roll_in.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				Log.e("tagg", in_current_page + "");
				Log.e("tagg", in_pagesize + "");
				// While the box has text the list holds search results, which are not paged, so
				// loading just ends.
				if (!(search.getText().toString() == null || "".equals(search
						.getText().toString()))) {
					roll_in.loadfinish();
				} else {
					// Example: after page 1 of 3, two pulls load pages 2 and 3; the third pull
					// finds 3 < 3 false and marks loading finished.
					if (in_current_page < in_pageNum) {
						in_current_page = in_current_page + 1;
						loadMoreNew();
						// Runs right after the request is sent, not when its response arrives.
						roll_in.stopLoadMore();
					} else {
						roll_in.stopLoadMore();
						roll_in.loadfinish();
					}
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	/**
	 * Fetches page in_current_page and appends its drivers to listdriver, refreshing driverAdapter
	 * in place. It reads back currPage and pageSize but not pageNum, so the page total from
	 * getdriverList stays in force.
	 */
	protected void loadMoreNew() {
		String jsonRquest = Utils.getJson("driverList", "secretStrForDriver",
				MyApplication.userSecret, "currPage", in_current_page + "");
		RequestParams params = new RequestParams();
		try {
			// StringEntity can throw UnsupportedEncodingException, which is why the whole send
			// sits inside this try.
			StringEntity entity = new StringEntity(jsonRquest, "UTF-8");
			params.setBodyEntity(entity);
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("getdriverList", arg1);
							in_current_page = in_current_page - 1;
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("getdriverList", arg0.result);
							try {
								JSONObject obj_result = new JSONObject(
										arg0.result);
								JSONObject obj_data = obj_result
										.getJSONObject("result");
								// Any code other than 200 leaves the list unchanged with no
								// message and steps the page back, so the next pull asks for it
								// again. A missing key throws JSONException, which is only
								// printed.
								int code = obj_data.getInt("code");
								if (code == 200) {
									in_current_page = obj_data
											.getInt("currPage");
									in_pagesize = obj_data.getInt("pageSize");
									Log.e("tagg11", in_current_page + "");
									Log.e("tagg11", in_pagesize + "");
									JSONArray array = obj_data
											.getJSONArray("driverList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										CourierInfo driver = new CourierInfo();
										// optInt and optString give 0 and "" for missing fields,
										// so an incomplete entry still becomes a row.
										driver.setDriverId(obj
												.optInt("driverId"));
										driver.setDriverName(obj
												.optString("driverName"));
										driver.setDriverPhone(obj
												.optString("driverPhone"));
										driver.setSuoShuFactoryId(obj
												.optInt("suoShuFactoryId"));
										listdriver.add(driver);
									}
									// Null when no first-page response has yet built the adapter,
									// in which case the rows wait in the list unseen.
									if (driverAdapter != null) {
										driverAdapter.notifyDataSetChanged();
									}
								} else {
									in_current_page = in_current_page - 1;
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

	/**
	 * 搜索完成后获取司机列表
	 */

	private void getSearchdriverlist() {
		// Sends the trimmed box text as "drivername"; an empty box still sends a request, with an
		// empty name.
		String jsonRquest = Utils.getJson("driverSearchList",
				"secretStrForDriver", MyApplication.userSecret, "drivername",
				search.getText().toString().trim());
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsonRquest, "UTF-8");
			params.setBodyEntity(entity);
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("searchdriverList", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("searchdriverList", arg0.result);
							try {
								JSONObject obj_result = new JSONObject(
										arg0.result);
								JSONObject obj_data = obj_result
										.getJSONObject("result");
								int code = obj_data.getInt("code");
								if (code == 200) {
									// Each successful search builds a fresh list and adapter, so
									// results never pile up across searches, and loadMoreNew never
									// touches this list.
									searchlistdriver = new ArrayList<SearchdriverInfo>();
									JSONArray array = obj_data
											.getJSONArray("driverList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										SearchdriverInfo driver = new SearchdriverInfo();
										driver.setDriverId(obj
												.optInt("driverId"));
										driver.setDriverName(obj
												.optString("driverName"));
										driver.setDriverPhone(obj
												.optString("driverPhone"));
										driver.setSuoShuFactoryId(obj
												.optInt("suoShuFactoryId"));
										searchlistdriver.add(driver);
									}
									searchadapter = new search_list_adapter(
											context, searchlistdriver);
									// Replaces whatever adapter the list had, so the paged driver
									// rows disappear until getdriverList runs again.
									roll_in.setAdapter(searchadapter);
									searchadapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("dingbj", e.toString());
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			Log.e("dingbj", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 获取司机列表
	 */

	private void getdriverList() {
		// Always asks for page 1, so calling this again restarts paging rather than continuing it.
		String jsonRquest = Utils.getJson("driverList", "secretStrForDriver",
				MyApplication.userSecret, "currPage", "1");
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsonRquest, "UTF-8");
			params.setBodyEntity(entity);
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("getdriverList", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("getdriverList", arg0.result);
							try {
								JSONObject obj_result = new JSONObject(
										arg0.result);
								JSONObject obj_data = obj_result
										.getJSONObject("result");
								int code = obj_data.getInt("code");
								if (code == 200) {
									in_current_page = obj_data
											.getInt("currPage");
									// The only place pageNum is read; it caps onLoadMore.
									in_pageNum = obj_data.getInt("pageNum");
									in_pagesize = obj_data.getInt("pageSize");
									// A new list and adapter replace the old ones, discarding any
									// pages that loadMoreNew had added.
									listdriver = new ArrayList<CourierInfo>();
									JSONArray array = obj_data
											.getJSONArray("driverList");
									for (int i = 0; i < array.length(); i++) {
										JSONObject obj = array
												.getJSONObject(i);
										CourierInfo driver = new CourierInfo();
										driver.setDriverId(obj
												.optInt("driverId"));
										driver.setDriverName(obj
												.optString("driverName"));
										driver.setDriverPhone(obj
												.optString("driverPhone"));
										driver.setSuoShuFactoryId(obj
												.optInt("suoShuFactoryId"));
										listdriver.add(driver);
									}
									driverAdapter = new Roll_inAdapter(context,
											listdriver);
									roll_in.setAdapter(driverAdapter);
									driverAdapter.notifyDataSetChanged();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("dingbj", e.toString());
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			Log.e("dingbj", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * Reuses one Toast, so repeated messages replace the visible text instead of queueing new
	 * toasts.
	 */
	private void ToastShow(String txt) {
		if (toast == null) {
			toast = Toast.makeText(context, txt, Toast.LENGTH_SHORT);
		} else {
			toast.setText(txt);
		}
		toast.show();
	}

	/**
	 * Posts the fuWuOutGoods action for order ordercode1 with the chosen driver id and the given
	 * type, always with an empty factoryId. Both adapters pass type "2".
	 */
	private void fuWuOutGoods(String fuwuoutype, String id,
			final String ordercode1) {
		String jsonRquest = Utils.getJson("fuWuOutGoods", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode1,
				"factoryId", "", "fuWuOutType", fuwuoutype, "driverId", id);
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(jsonRquest, "UTF-8");
			params.setBodyEntity(entity);
			HttpUtils httpUtil = new HttpUtils();
			httpUtil.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("fuWuOutGoods", arg1.trim());
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("fuWuOutGoods", arg0.result);
							try {
								JSONObject obj_result = new JSONObject(
										arg0.result);
								JSONObject obj_data = obj_result
										.getJSONObject("result");
								int code = obj_data.getInt("code");
								if (code == 200) {
									// Subscribers on the default EventBus receive the order code
									// as a String event before this screen closes.
									EventBus.getDefault().post(ordercode1);
									finish();
								} else {
									// On any non-200 code the server's msg is shown and the screen
									// stays open; a missing msg throws JSONException, which is
									// only printed.
									ToastShow(obj_data.getString("msg"));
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

	/**
	 * Rows for the paged list. It holds the listdriver instance itself, so loadMoreNew's appends
	 * appear after notifyDataSetChanged.
	 */
	class Roll_inAdapter extends BaseAdapter {
		Context context;
		ArrayList<CourierInfo> list;

		Roll_inAdapter(Context context, ArrayList<CourierInfo> list) {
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
			// The position doubles as the id, as the list has no stable ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final CourierInfo info = list.get(position);
			// Recycled rows keep their view, but the name, phone and click listener are all reset
			// below, so nothing from an earlier position remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.driver_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView phone = (TextView) convertView.findViewById(R.id.phone);
			TextView send = (TextView) convertView.findViewById(R.id.send);
			name.setText(info.getDriverName());
			phone.setText(info.getDriverPhone());
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// info is captured for this bind, so the click sends the driver shown in this
					// row together with the activity's ordercode.
					fuWuOutGoods("2", info.getDriverId() + "", ordercode);
				}
			});
			return convertView;
		}
	}

	/**
	 * Same row layout and send action as Roll_inAdapter, over the search results.
	 */
	class search_list_adapter extends BaseAdapter {
		Context context;
		ArrayList<SearchdriverInfo> list;

		search_list_adapter(Context context, ArrayList<SearchdriverInfo> list) {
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
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final SearchdriverInfo info = list.get(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.driver_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView phone = (TextView) convertView.findViewById(R.id.phone);
			TextView send = (TextView) convertView.findViewById(R.id.send);
			name.setText(info.getDriverName());
			phone.setText(info.getDriverPhone());
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Uses the same type "2" and ordercode as the paged list, so a searched driver
					// is assigned exactly like a listed one.
					fuWuOutGoods("2", info.getDriverId() + "", ordercode);
				}
			});
			return convertView;
		}
	}
}
