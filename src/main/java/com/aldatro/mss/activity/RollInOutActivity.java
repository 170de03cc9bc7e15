/*
 * Shows two paged order lists, fetched with goodStatus "22" and "3", each in its own XListView
 * behind a pair of radio-button tabs. onCreate requests page 1 of both lists. getdate replaces a
 * list and its adapter wholesale, while loadMoreNew appends the next page to the list getdate
 * created, so getdate must have succeeded first. Page counters are shared between the load-more
 * listeners and the network callbacks, and each response overwrites them with the server's
 * currPage and pageNum. Row buttons either post zhuanRuGoods and reload both lists, or open
 * RollOutDetailActivity; a String posted on EventBus fills and shows a dialog and reloads the
 * status "3" list.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.aldatro.mss.bean.RollInOutInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RollInOutActivity extends Activity {
	private RadioButton bt_01, bt_02;
	private View view_01, view_02;
	private XListView roll_in, roll_out;
	private ArrayList<RollInOutInfo> roll_in_List;
	private ArrayList<RollInOutInfo> roll_out_List;
	/**
	 * Page counters start at 1 and are overwritten by the server's currPage after every successful
	 * response.
	 */
	private int in_current_page = 1;
	private int out_current_page = 1;
	/**
	 * These hold the server's pageNum, the number of pages available. Starting at 1 means
	 * onLoadMore sees no further page until the first response arrives; after currPage 1 and
	 * pageNum 3, two more loads are allowed.
	 */
	private int in_pagesize = 1;
	private int out_pagesize = 1;
	/**
	 * One adapter class serves both lists; the int given to its constructor (0 or 1) picks what
	 * each row's action button does.
	 */
	private Roll_inAdapter inadapter, outadapter;
	private Context context;
	private Toast toast;
	private View view;
	
	private TextView order;
	private Dialog dialog;
	private Button load_more;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.roll_in_out_layout);
		// Registration lets onEventMainThread receive posted events; onDestroy unregisters it.
		EventBus.getDefault().register(this);
		load_more=(Button) findViewById(R.id.load_more);
		context = this;
		// The dialog view is inflated before initview, because initview looks up the order
		// TextView inside it and sets it as the dialog's content.
		view=LayoutInflater.from(context).inflate(R.layout.dialog_roll_out_successful, null);
		initview();
		// Both requests run at once, and their callbacks may arrive in either order; each touches
		// only its own list, adapter and counters.
		getdate("22", String.valueOf(in_current_page));
		getdate("3", String.valueOf(out_current_page));
	}

	private void initview() {
		bt_01 = (RadioButton) findViewById(R.id.bt_01);
		bt_02 = (RadioButton) findViewById(R.id.bt_02);
		view_01 = findViewById(R.id.view_01);
		view_02 = findViewById(R.id.view_02);
		roll_in = (XListView) findViewById(R.id.roll_in);
		roll_out = (XListView) findViewById(R.id.roll_out);
		dialog=new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		order=(TextView) view.findViewById(R.id.order);
		dialog.setContentView(view);
		
		roll_in.setPullRefreshEnable(false);
		roll_in.setPullLoadEnable(true);
		roll_out.setPullRefreshEnable(false);
		roll_out.setPullLoadEnable(true);
		roll_in.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {
				// The counter is raised before the request is sent, and the callback lowers it
				// again on failure or a non-200 code. Example: with in_current_page 1 and
				// in_pagesize 3, page 2 is requested.
				if (in_current_page < in_pagesize) {
					++in_current_page;
					loadMoreNew(0);
					// The footer is stopped right away, without waiting for the asynchronous
					// response.
					roll_in.stopLoadMore();
				} else {
					roll_in.stopLoadMore();
					// Reached when the current page equals or exceeds the page count, so the list
					// footer is switched to its finished state.
					roll_in.loadfinish();
				}
			}
		});

		roll_out.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Same paging rule as the status "22" list, using the out_ counters and tab 1.
				if (out_current_page < out_pagesize) {
					++out_current_page;
					loadMoreNew(1);
					roll_out.stopLoadMore();
				} else {
					roll_out.stopLoadMore();
					roll_out.loadfinish();
				}
			}
		});
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bt_01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Each listener acts only when its own button becomes checked, so the unchecked
				// callback of the other button changes nothing.
				if (isChecked) {
					bt_01.setTextColor(Color.parseColor("#E54449"));
					bt_02.setTextColor(Color.parseColor("#000000"));
					view_01.setVisibility(View.VISIBLE);
					view_02.setVisibility(View.INVISIBLE);
					roll_in.setVisibility(View.VISIBLE);
					roll_out.setVisibility(View.GONE); 
				}
			}
		});

		bt_02.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					bt_02.setTextColor(Color.parseColor("#E54449"));
					bt_01.setTextColor(Color.parseColor("#000000"));
					view_02.setVisibility(View.VISIBLE);
					view_01.setVisibility(View.INVISIBLE);
					roll_in.setVisibility(View.GONE);
					roll_out.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Builds the request JSON from key/value pairs with Utils.getJson and posts it to
	 * Utils.BASE_URL. The status string picks the branch in the callback, so only "22" and "3"
	 * fill a list; it must be numeric because it is passed to Integer.parseInt.
	 */
	private void getdate(final String status, String page) {
		String json = Utils.getJson("getOrderList", "secretStrForDriver",
				MyApplication.userSecret, "goodStatus", status, "currPage",
				page);
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("order", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("order", arg0.result);
							try {
								JSONObject obj = new JSONObject(arg0.result)
										.getJSONObject("result");
								// JSON is read from the "result" object; a missing key raises
								// JSONException and drops into the catch below.
								switch (Integer.parseInt(status)) {

								case 22:// 待转入
									// For status "22" the counters are updated before the code
									// check, so even an error response resets them; the status "3"
									// branch updates them only on code 200.
									in_current_page = obj.optInt("currPage");
									in_pagesize = obj.optInt("pageNum");
									if (obj.getInt("code") == 200) {
										// A fresh list replaces the old one, so a reload throws
										// away pages added earlier by loadMoreNew and starts over
										// from the returned page.
										roll_in_List = new ArrayList<RollInOutInfo>();
										JSONArray array = obj
												.getJSONArray("goodslist");
										for (int i = 0; i < array.length(); i++) {
											RollInOutInfo info = new RollInOutInfo();
											JSONObject in = array
													.getJSONObject(i);
											info.setCreatTime(in
													.optString("creatTime"));
											info.setGoodStatus(in
													.optInt("goodStatus"));
											info.setId(in.optInt("id"));
											info.setIsZhiFu(in.optInt("isZhiFu"));
											info.setOrderCode(in
													.optString("orderCode"));
											info.setPayWay(in.optInt("payWay"));
											info.setPressMoney(in
													.optString("pressMoney"));
											info.setReceiveAddr(in
													.optString("receiveAddr"));
											info.setShippingAddr(in
													.optString("shippingAddr"));
											info.setTotalGoodsMoney(in
													.optString("totalGoodsMoney"));
											info.setNowStationId(in.optString("nowStationId"));
											info.setNextStationName(in.optString("nextStationName"));
											roll_in_List.add(info);
										}
										// A new adapter is attached on every reload, and
										// loadMoreNew then notifies this adapter after appending.
										inadapter = new Roll_inAdapter(context,
												roll_in_List, 0);
										roll_in.setAdapter(inadapter);
										inadapter.notifyDataSetChanged();
									} else {
										// On a non-200 code the server's msg is shown and the
										// previous list and adapter stay in place.
										ToastShow(obj.getString("msg"));
									}
									break;

								case 3:// 待转出
									if (obj.getInt("code") == 200) {
										roll_out_List = new ArrayList<RollInOutInfo>();
										out_current_page = obj
												.optInt("currPage");
										out_pagesize = obj.optInt("pageNum");
										JSONArray array = obj
												.getJSONArray("goodslist");
										for (int i = 0; i < array.length(); i++) {
											RollInOutInfo info = new RollInOutInfo();
											JSONObject in = array
													.getJSONObject(i);
											info.setCreatTime(in
													.optString("creatTime"));
											info.setGoodStatus(in
													.optInt("goodStatus"));
											info.setId(in.optInt("id"));
											info.setIsZhiFu(in.optInt("isZhiFu"));
											info.setOrderCode(in
													.optString("orderCode"));
											info.setPayWay(in.optInt("payWay"));
											info.setPressMoney(in
													.optString("pressMoney"));
											info.setReceiveAddr(in
													.optString("receiveAddr"));
											info.setShippingAddr(in
													.optString("shippingAddr"));
											info.setTotalGoodsMoney(in
													.optString("totalGoodsMoney"));
											info.setNowStationId(in.optString("nowStationId"));
											info.setNextStationName(in.optString("nextStationName"));
											roll_out_List.add(info);
										}
										outadapter = new Roll_inAdapter(
												context, roll_out_List, 1);
										roll_out.setAdapter(outadapter);
										outadapter.notifyDataSetChanged();
									} else {
										ToastShow(obj.getString("msg"));
									}
									break;
								}
							} catch (JSONException e) {
								e.printStackTrace();
								Log.e("roll_out_error", e.toString());
							}
						}
					});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * One Toast is reused, so a new message replaces the text of the current one instead of
	 * queuing another toast.
	 */
	private void ToastShow(String message) {
		if (toast == null) {
			toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
		} else {
			toast.setText(message);
		}
		toast.show();
	}

	/**
	 * Adapter over a list shared with the activity; appending to that list and calling
	 * notifyDataSetChanged is how extra pages appear.
	 */
	class Roll_inAdapter extends BaseAdapter {
		Context context;
		ArrayList<RollInOutInfo> list;
		int index;

		Roll_inAdapter(Context context, ArrayList<RollInOutInfo> list, int i) {
			this.context = context;
			this.list = list;
			this.index = i;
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
			final RollInOutInfo info = list.get(position);
			// Recycled rows are reused without a holder, so every view lookup and click listener
			// below is redone each time to bind the row's current info.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.roll_in_out_item, null);
			}
			TextView time = (TextView) convertView.findViewById(R.id.time);
			TextView ordercode = (TextView) convertView
					.findViewById(R.id.ordercode);
			TextView paytype = (TextView) convertView.findViewById(R.id.paytype);
			TextView take_adress = (TextView) convertView
					.findViewById(R.id.take_adress);
			TextView send_adress = (TextView) convertView
					.findViewById(R.id.send_adress);
			TextView wangdian= (TextView) convertView.findViewById(R.id.wangdian);
			final TextView roll_in = (TextView) convertView.findViewById(R.id.roll_in);
			// Index 0 makes the button post zhuanRuGoods for this order; index 1 opens
			// RollOutDetailActivity with the order code under the "ordercode" extra.
			switch (index) {
			case 0:
				roll_in.setText("确认转入");
				Log.e("examplezhuanru", "settext");
				roll_in.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Log.e("examplezhuanru", "onclick");
						ZhuanRuOrder(info.getOrderCode());
					}
				});
				break;
			case 1:
				roll_in.setText("确认转出");
				roll_in.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent=new Intent(RollInOutActivity.this,RollOutDetailActivity.class);
						intent.putExtra("ordercode", info.getOrderCode());
						startActivity(intent);
					}
				});
				break;
			}
			// Text fields are set after the switch for both indexes alike.
			time.setText(info.getCreatTime());
			ordercode.setText(info.getOrderCode());
			take_adress.setText(info.getShippingAddr());
			send_adress.setText(info.getReceiveAddr());
			wangdian.setText(info.getNextStationName());
			return convertView;
		}
	}

	/**
	 * Tab 0 fetches the status "22" list and tab 1 the status "3" list, each at the page number
	 * onLoadMore has just raised. New rows are appended to the list getdate created.
	 */
	private void loadMoreNew(int tab) {
		switch (tab) {
		case 0:
			String json = Utils.getJson("getOrderList", "secretStrForDriver",
					MyApplication.userSecret, "goodStatus", "22", "currPage",
					String.valueOf(in_current_page));
			RequestParams params = new RequestParams();
			try {
				params.setBodyEntity(new StringEntity(json, "UTF-8"));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Log.e("order", arg1);
								// Undoes the increment from onLoadMore, so the next scroll asks
								// for the same page again.
								--in_current_page;
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Log.e("order", arg0.result);
								try {
									JSONObject obj = new JSONObject(arg0.result)
											.getJSONObject("result");
									if (obj.getInt("code") == 200) {
										// The server's currPage replaces the local counter;
										// pageNum updates the limit onLoadMore checks.
										in_current_page = obj
												.optInt("currPage");
										in_pagesize = obj.optInt("pageNum");
										JSONArray array = obj
												.getJSONArray("goodslist");
										for (int i = 0; i < array.length(); i++) {
											RollInOutInfo info = new RollInOutInfo();
											JSONObject in = array
													.getJSONObject(i);
											info.setCreatTime(in
													.optString("creatTime"));
											info.setGoodStatus(in
													.optInt("goodStatus"));
											info.setId(in.optInt("id"));
											info.setIsZhiFu(in.optInt("isZhiFu"));
											info.setOrderCode(in
													.optString("orderCode"));
											info.setPayWay(in.optInt("payWay"));
											info.setPressMoney(in
													.optString("pressMoney"));
											info.setReceiveAddr(in
													.optString("receiveAddr"));
											info.setShippingAddr(in
													.optString("shippingAddr"));
											info.setTotalGoodsMoney(in
													.optString("totalGoodsMoney"));
											info.setNowStationId(in.optString("nowStationId"));
											info.setNextStationName(in.optString("nextStationName"));
											roll_in_List.add(info);
										}
										// The adapter is null until a status "22" getdate response
										// with code 200 has been received.
										if (inadapter != null) {
											inadapter.notifyDataSetChanged();
										}
									} else {
										ToastShow(obj.getString("msg"));
										// An error code also undoes the increment, matching the
										// failure path.
										--in_current_page;
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			break;
		// Mirrors case 0 for the status "3" list, its out_ counters and outadapter.
		case 1:
			String json1 = Utils.getJson("getOrderList", "secretStrForDriver",
					MyApplication.userSecret, "goodStatus", "3", "currPage",
					String.valueOf(out_current_page));
			RequestParams params1 = new RequestParams();
			try {
				params1.setBodyEntity(new StringEntity(json1, "UTF-8"));
				HttpUtils http = new HttpUtils();
				http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params1,
						new RequestCallBack<String>() {

							@Override
							public void onFailure(HttpException arg0,
									String arg1) {
								Log.e("order", arg1);
								--out_current_page;
							}

							@Override
							public void onSuccess(ResponseInfo<String> arg0) {
								Log.e("order", arg0.result);
								try {
									JSONObject obj = new JSONObject(arg0.result)
											.getJSONObject("result");
									if (obj.getInt("code") == 200) {
										out_current_page = obj
												.optInt("currPage");
										out_pagesize = obj.optInt("pageNum");
										JSONArray array = obj
												.getJSONArray("goodslist");
										for (int i = 0; i < array.length(); i++) {
											RollInOutInfo info = new RollInOutInfo();
											JSONObject in = array
													.getJSONObject(i);
											info.setCreatTime(in
													.optString("creatTime"));
											info.setGoodStatus(in
													.optInt("goodStatus"));
											info.setId(in.optInt("id"));
											info.setIsZhiFu(in.optInt("isZhiFu"));
											info.setOrderCode(in
													.optString("orderCode"));
											info.setPayWay(in.optInt("payWay"));
											info.setPressMoney(in
													.optString("pressMoney"));
											info.setReceiveAddr(in
													.optString("receiveAddr"));
											info.setShippingAddr(in
													.optString("shippingAddr"));
											info.setTotalGoodsMoney(in
													.optString("totalGoodsMoney"));
											info.setNowStationId(in.optString("nowStationId"));
											info.setNextStationName(in.optString("nextStationName"));
											roll_out_List.add(info);
										}
										if (outadapter != null) {
											outadapter.notifyDataSetChanged();
										}
									} else {
										ToastShow(obj.getString("msg"));
										--out_current_page;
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

	}

	/**
	 * Posts zhuanRuGoods for one order code. On code 200 it reloads page 1 of both lists, which
	 * also resets both page counters to what the server returns. The server's msg is shown
	 * whatever the code.
	 */
	private void ZhuanRuOrder(final String ordercode) {
		String json = Utils.getJson("zhuanRuGoods", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		Log.e("examplezhuanru", "zhuanRuGoods");
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The request is sent even when building the body entity threw and was only logged.
		HttpUtils http = new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Log.e("examplezhuanru", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("examplezhuanru", arg0.result);
						try {
							JSONObject object = new JSONObject(arg0.result)
									.getJSONObject("result");
							if (object.getInt("code") == 200) {
								getdate("22", "1");
								getdate("3", "1");
							}
							ToastShow(object.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
							Log.e("examplezhuanru", e.toString());
						}
					}

				});

	}
	
	/**
	 * EventBus calls this on the main thread for every String posted while the activity is
	 * registered. It shows the code in the dialog and reloads page 1 of the status "3" list.
	 */
	public void onEventMainThread(String ordercode){
		order.setText(ordercode);
		dialog.show();
		getdate("3", "1");
	}
}
