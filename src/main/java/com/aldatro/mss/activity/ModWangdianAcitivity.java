/*
 * Lists factory entries (factoryId, factoryName, corpCode) fetched by POSTing JSON bodies to
 * Utils.BASE_URL, pages through them with the XListView load-more footer, and can swap in a
 * one-shot search result list. getNetlist loads page 1 and creates listnet and adapter;
 * loadMoreNew appends later pages to that same list and adapter, so it needs getNetlist to have
 * succeeded first. currPage and pagesize are shared paging state that every successful list
 * response overwrites with the server's values. Tapping a row posts the entry on the default
 * EventBus and closes the screen.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import de.greenrobot.event.EventBus;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.NetWorkInfo;
import com.aldatro.mss.bean.SearchNetWorkInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.XListView;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//修改网点
public class ModWangdianAcitivity extends Activity {
	private Context context;
	/**
	 * Rows of the paged list. getNetlist replaces this list and loadMoreNew appends to it.
	 */
	private ArrayList<NetWorkInfo> listnet;
	private NetAdapter adapter;
	private XListView wangdain_list;
	private ImageView search_iv;
	private EditText search;
	/**
	 * Rebuilt from scratch on every successful search, so results never pile up across searches.
	 */
	private ArrayList<SearchNetWorkInfo> searchlistnet;
	private searchNetadapter searchadapter;
	// 当前是第几页
	private int currPage;
	// 总页数
	private int pagesize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mod_wangdian_layout);
		context = this;
		wangdain_list = (XListView) findViewById(R.id.wangdain_list);
		search = (EditText) findViewById(R.id.search);
		search_iv = (ImageView) findViewById(R.id.search_bt);

		// 搜索网点
		search_iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// With an empty field page 1 of the full list is requested again, otherwise the
				// search, so only one answer sets the adapter.
				if (search.getText().toString() == null
						|| "".equals(search.getText().toString())) {
					getNetlist();
				} else {
					getsearchNetlist();
				}

			}
		});
		// 返回
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		// Pull-to-refresh is off and load-more is on, so only the footer triggers a callback, and
		// onRefresh stays empty.
		wangdain_list.setPullRefreshEnable(false);
		wangdain_list.setPullLoadEnable(true);
		wangdain_list.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onLoadMore() {

				Log.e("setState", "loadmore");
				// Paging applies only while the search field is empty. Search results come in a
				// single response, so with text present the footer is just marked finished.
				if (search.getText().toString() == null
						|| "".equals(search.getText().toString())) {
					// 如果当前页小于总页数，则再加载一页
					if (currPage < pagesize) {
						currPage += 1;
						loadMoreNew();
						// The footer is stopped right after the request is sent, not when it
						// returns. Rows appear later, when onSuccess appends them.
						wangdain_list.stopLoadMore();
					} else {
						wangdain_list.stopLoadMore();
						wangdain_list.loadfinish();
					}
					
				}else{
					wangdain_list.loadfinish();
				}
					

			}
		});
		wangdain_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The row shown at the tapped position (the list or the search results) is posted
				// itself, and the screen closes right after posting.
				EventBus.getDefault().post(arg0.getItemAtPosition(arg2));
				finish();

			}
		});

		// First load when the screen opens, always page 1.
		getNetlist();
	}

	/**
	 * 加载更多
	 */

	protected void loadMoreNew() {

		// The body names the action, carries the user secret under "secretStrForDriver", and sends
		// the page number as text, so page 2 is sent as "2".
		String json = Utils.getJson("netList", "secretStrForDriver",
				MyApplication.userSecret, "currPage", currPage + "");
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("listwangdian", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("listwangdian", arg0.result);
							JSONObject obj;
							try {
								obj = new JSONObject(arg0.result)
										.getJSONObject("result");
								// Responses whose result.code is not 200 are ignored, leaving the
								// list unchanged. Failures and malformed JSON are only logged or
								// printed.
								if (obj.getInt("code") == 200) {
									// The server's page values replace the locally incremented
									// ones. optInt yields 0 for a missing key, which would stop
									// further paging.
									currPage = obj.optInt("currPage");
									Log.e("currPage", currPage + "");
									pagesize = obj.optInt("pageNum");
									JSONArray array = obj.getJSONArray("factorieList");
									for (int i = 0; i < array.length(); i++) {
										NetWorkInfo info = new NetWorkInfo();
										JSONObject object2 = array
												.getJSONObject(i);
										info.setFactoryId(object2
												.optString("factoryId"));
										info.setFactoryName(object2
												.optString("factoryName"));
										info.setCorpCode(object2
												.optString("corpCode"));
										// listnet is the same list the adapter holds, so
										// notifyDataSetChanged shows the new rows without creating
										// another adapter.
										listnet.add(info);
									}
									adapter.notifyDataSetChanged();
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
	 * 搜索网点
	 */
	private void getsearchNetlist() {
		// The search term is trimmed, so surrounding spaces do not change the query.
		String json = Utils.getJson("netSearchList", "secretStrForDriver",
				MyApplication.userSecret, "netname", search.getText()
						.toString().trim());
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("searchlistwangdian", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("searchlistwangdian", arg0.result);
							JSONObject obj;
							try {
								obj = new JSONObject(arg0.result)
										.getJSONObject("result");
								if (obj.getInt("code") == 200) {
									// Only the search list is rebuilt; currPage and pagesize keep
									// their paged-list values.
									searchlistnet = new ArrayList<SearchNetWorkInfo>();
									JSONArray array = obj.getJSONArray("factorieList");
									for (int i = 0; i < array.length(); i++) {
										SearchNetWorkInfo info = new SearchNetWorkInfo();
										JSONObject object2 = array
												.getJSONObject(i);
										info.setFactoryId(object2
												.optString("factoryId"));
										info.setCorpCode(object2
												.optString("corpCode"));
										info.setFactoryName(object2
												.optString("factoryName"));
										searchlistnet.add(info);
									}
									// The new adapter replaces whatever the list showed before.
									// Returning to the full list needs getNetlist to run again.
									searchadapter = new searchNetadapter(
											context, searchlistnet);
									wangdain_list.setAdapter(searchadapter);
									searchadapter.notifyDataSetChanged();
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

	private void getNetlist() {
		// Always asks for page 1, whatever currPage holds, so it resets paging.
		String json = Utils.getJson("netList", "secretStrForDriver",
				MyApplication.userSecret, "currPage", "1");
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Log.e("listwangdian", arg1);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Log.e("listwangdian", arg0.result);
							JSONObject obj;
							try {
								obj = new JSONObject(arg0.result)
										.getJSONObject("result");
								if (obj.getInt("code") == 200) {
									currPage=obj.optInt("currPage");
									pagesize=obj.optInt("pageNum");
									
									
									// A fresh list and adapter replace the earlier ones,
									// discarding any pages appended by loadMoreNew.
									listnet = new ArrayList<NetWorkInfo>();
									JSONArray array = obj.getJSONArray("factorieList");
									for (int i = 0; i < array.length(); i++) {
										NetWorkInfo info = new NetWorkInfo();
										JSONObject object2 = array
												.getJSONObject(i);
										info.setFactoryId(object2
												.optString("factoryId"));
										info.setCorpCode(object2
												.optString("corpCode"));
										info.setFactoryName(object2
												.optString("factoryName"));
										listnet.add(info);
									}
									adapter = new NetAdapter(context, listnet);
									wangdain_list.setAdapter(adapter);
									adapter.notifyDataSetChanged();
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
	 * Shows each NetWorkInfo in a wangdian_item row with corpCode and factoryName. The + ""
	 * concatenation prints a null field as the text "null".
	 */
	private class NetAdapter extends BaseAdapter {
		Context con;
		ArrayList<NetWorkInfo> list;

		public NetAdapter(Context con, ArrayList<NetWorkInfo> list) {
			super();
			this.con = con;
			this.list = list;
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int arg0) {

			return list.get(arg0);
		}

		public long getItemId(int arg0) {

			// Row ids are plain positions, not factory ids.
			return arg0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			NetWorkInfo info = list.get(arg0);
			// A recycled row view is reused when the list supplies one; inflation happens only
			// when arg1 is null.
			if (arg1 == null) {
				arg1 = LayoutInflater.from(con).inflate(R.layout.wangdian_item,
						null);
			}
			TextView netId = (TextView) arg1.findViewById(R.id.wangdian_id);
			TextView netName = (TextView) arg1.findViewById(R.id.wangdian_name);
			netId.setText(info.getCorpCode() + "");
			netName.setText(info.getFactoryName() + "");

			return arg1;
		}
	}

	/**
	 * Same row layout and binding as NetAdapter, but over SearchNetWorkInfo items from a search
	 * response.
	 */
	private class searchNetadapter extends BaseAdapter {
		Context con;
		ArrayList<SearchNetWorkInfo> list;

		public searchNetadapter(Context con, ArrayList<SearchNetWorkInfo> list) {
			super();
			this.con = con;
			this.list = list;
		}

		public int getCount() {

			return list.size();
		}

		public Object getItem(int arg0) {

			return list.get(arg0);
		}

		public long getItemId(int arg0) {

			return arg0;
		}

		public View getView(int arg0, View arg1, ViewGroup arg2) {
			SearchNetWorkInfo info = list.get(arg0);
			if (arg1 == null) {
				arg1 = LayoutInflater.from(con).inflate(R.layout.wangdian_item,
						null);
			}
			TextView netId = (TextView) arg1.findViewById(R.id.wangdian_id);
			TextView netName = (TextView) arg1.findViewById(R.id.wangdian_name);
			netId.setText(info.getCorpCode() + "");
			netName.setText(info.getFactoryName() + "");

			return arg1;
		}
	}
}
