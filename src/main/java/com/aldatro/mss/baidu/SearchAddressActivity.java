/*
 * Lets the user choose an address by typing keywords or dragging a Baidu map, then posts the
 * chosen text to the server as the driver's address. Keyword edits, the search key and the search
 * button all run a Zhengzhou POI search, and onGetPoiResult fills the dropdown. Picking a row
 * geocodes it and centres the map; a map move then reverse-geocodes the new centre into
 * reverSeGeoCodeRes and, unless a pick just happened, into the text box. Saving needs that
 * reverse-geocode result and sends the box's text through ModAdress, closing the screen when the
 * server replies with code 200.
 */
package com.aldatro.mss.baidu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.AdressInfo;
import com.aldatro.mss.bean.UserInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own listener for clicks, POI, geocode, suggestion and dropdown-row events, so every
 * search callback lands on this activity unless a listener is swapped at run time.
 */
public class SearchAddressActivity extends Activity implements View.OnClickListener,
		OnGetPoiSearchResultListener, OnGetGeoCoderResultListener,
		OnGetSuggestionResultListener, AdapterView.OnItemClickListener {
	private AutoCompleteTextView keyworlds_antotxt;
	private Button btn_sure;
	private String city;
	private String Privence;
	private String adress;
	private String discrct;
	private String address = "";
	private int type = 0;
	LocationClient mLocClient;
	 /**
	  * Not read by the code shown.
	  */
	 boolean isFirstLoc = true;
	 private TextView tv_title;
	 private String factory_lat;
	 private String factory_lng;
	private Context mContext;
	private ArrayList<AdressInfo> list;
	private GeoCoder mGeoSearch = null;
	/**
	 * Set when a dropdown row is picked so that the next reverse-geocode result leaves the picked
	 * name in the text box; that result clears it again.
	 */
	private boolean flag = false;
	private SimpleAdapter adapter;
	private PoiSearch mPoiSearch;
	private SuggestionSearch mSuggestionSearch = null;
	private List<PoiInfo> mInfoList;


	/**
	 * True once a map touch starts or a forward geocode succeeds; only then does a finished map
	 * move trigger a reverse geocode, and the flag is reset at that point.
	 */
	private boolean isChangePoiList = false;

	private ProgressBar progressBar1;
	private BaiduMap mBaiduMap;

	private MapView mMapView;

	/**
	 * Map centre last set from the intent, a geocode result or the end of a map move.
	 */
	private LatLng currentPoint;
	private double lat;
	private double lng;
	private Context context;
	private Toast toast;
	/**
	 * Caller's code for the screen title: 101 and 1006 give the same title, and any other value
	 * keeps the layout's title.
	 */
	private int position;
	private String adressinit;
	/**
	 * Latest successful reverse geocode; saving is refused while it is null, so at least one map
	 * move must finish first.
	 */
	private ReverseGeoCodeResult reverSeGeoCodeRes;
	/**
	 * The intent's "flag" extra, read only into the UserInfo id when saving.
	 */
	private int index;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The map SDK is initialised before setContentView because the layout inflates a MapView.
		SDKInitializer.initialize(getApplication());
		setContentView(R.layout.activity_searchaddress);
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);
		// Extras are optional; without them position and index stay 0 and the strings stay null.
		Bundle bundle = this.getIntent().getExtras();
		context = this;
		if (bundle != null) {
			position = bundle.getInt("position");
			adressinit = bundle.getString("adress");
			factory_lat = bundle.getString("lat");
			factory_lng = bundle.getString("lng");
			index = bundle.getInt("flag");
		}
		// initView must run first because initData reads mMapView, which initView looks up.
		initView();
		initData();
	}

	private void initData() {
		mContext = this;
		mInfoList = new ArrayList<PoiInfo>();

		new PlaceListAdapter(mContext, mInfoList);

		mGeoSearch = GeoCoder.newInstance();
		mGeoSearch.setOnGetGeoCodeResultListener(this);

		// 初始化建议搜索模块，注册建议搜索事件监听
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(this);

		mBaiduMap = mMapView.getMap();
		
		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		
		// The higher index is removed first so that removing index 1 does not shift the other
		// child into index 1.
		mMapView.removeViewAt(2);
		mMapView.removeViewAt(1);


		// 设置地图默认缩放级别
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(14.0f));
		// lat is still 0 on a fresh activity, so this picks the caller's coordinates when given,
		// otherwise the fixed default centre; parseDouble throws if the strings are not numbers.
		if(lat<=0){
			if (factory_lat!=null&&!factory_lat.equals("")) {
			lat = Double.parseDouble(factory_lat);
			lng = Double.parseDouble(factory_lng);
			}else {
				//初始化中心点
				lat = 34.7568711;
				lng = 113.663221;
			}
		}
		currentPoint = new LatLng(lat, lng);
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentPoint);
		mBaiduMap.animateMapStatus(u);
		// 给地图注册touch事件
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {

			@Override
			public void onTouch(MotionEvent event) {

				// Only the touch-down marks the move as user-driven; animations started from code
				// alone do not set the flag.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					isChangePoiList = true;
				}
			}
		});

		// 给地图注册状态改变事件
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus arg0) {

					}

					@Override
					public void onMapStatusChangeFinish(MapStatus arg0) {

						if (isChangePoiList) {
							isChangePoiList = false;

							// 获取经纬度
							Point mCenterPoint = arg0.targetScreen;
							// targetScreen may be null, in which case the centre cannot be
							// projected and no lookup is made.
							if (mCenterPoint == null) {
								return;
							}

							// 将可视框内中心经纬度返回
							currentPoint = mBaiduMap.getProjection()
									.fromScreenLocation(mCenterPoint);

							// 反地理编码查询

							mGeoSearch.reverseGeoCode(new ReverseGeoCodeOption()
									.location(currentPoint));

							// Replaces this activity as the geocoder's listener, so later geocode
							// results come here until onItemClick registers the activity again.
							mGeoSearch
									.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {

										@Override
										public void onGetReverseGeoCodeResult(
												ReverseGeoCodeResult arg0) {
											if (arg0 == null) {
												Toast.makeText(mContext, "无法获取有效地址,请重新选择", Toast.LENGTH_LONG).show();
												
												return;
											}
											reverSeGeoCodeRes = arg0;

											// After a pick, flag is true: the box keeps the picked
											// name and flag is reset, while reverSeGeoCodeRes is
											// still updated so saving becomes possible.
											if (!flag) {
												keyworlds_antotxt.setText(arg0
														.getAddress());

											} else {
												flag = false;

											}
										}

										@Override
										public void onGetGeoCodeResult(
												GeoCodeResult arg0) {
										}
									});
						}
					}

					@Override
					public void onMapStatusChange(MapStatus arg0) {

					}
				});
	}

	private void initView() {
		findViewById(R.id.back).setOnClickListener(this);
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		findViewById(R.id.save).setOnClickListener(this);
		list = new ArrayList<AdressInfo>();
		btn_sure = (Button) findViewById(R.id.btn_sure);
		keyworlds_antotxt = (AutoCompleteTextView) findViewById(R.id.keyworlds_antotxt);
		mMapView = (MapView) findViewById(R.id.bmapView);

		keyworlds_antotxt.setOnItemClickListener(this);
		keyworlds_antotxt.setText(adressinit);
		btn_sure.setOnClickListener(this);
		tv_title = (TextView) findViewById(R.id.tv_title);
		// Maps the caller's code to a title, for example 103 shows the delivery-address title.
		switch (position) {
		case 101:
			tv_title.setText("修改地址");
			break;
		case 102:
			tv_title.setText("用户地址");
			break;
		case 103:
			tv_title.setText("收货地址");
			break;
		case 104:
			tv_title.setText("发货地址");
			break;
		case 1006:
			tv_title.setText("修改地址");
			break;
		default:
			break;
		}

		keyworlds_antotxt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every non-empty change starts a new search, so fast typing queues several
				// searches whose results may arrive in any order.
				if (keyworlds_antotxt.getText().toString()!=null&&!keyworlds_antotxt.getText().toString().equals("")) {
				progressBar1.setVisibility(View.VISIBLE);
				PoiCitySearchOption opt = new PoiCitySearchOption()
				.city("郑州")// 检索城市
				.keyword(keyworlds_antotxt.getText().toString());
				mPoiSearch.searchInCity(opt);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				// start is 0 when the edit begins at the first character, for example when setText
				// replaces the whole text, so a search runs with the text from before the change.
				if (start==0) {
					progressBar1.setVisibility(View.VISIBLE);
					PoiCitySearchOption opt = new PoiCitySearchOption()
					.city("郑州")// 检索城市
					.keyword(keyworlds_antotxt.getText().toString());
					mPoiSearch.searchInCity(opt);
				}
			}


			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		keyworlds_antotxt
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean flag = false;
						// Only the IME search action is handled and consumed; returning false for
						// other actions leaves them to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							flag = true;

							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							// Hides the keyboard before searching so the results dropdown is not
							// hidden behind it.
							if (imm.isActive()) {
								imm.hideSoftInputFromWindow(
										v.getApplicationWindowToken(), 0);
							}

							progressBar1.setVisibility(View.VISIBLE);
							PoiCitySearchOption opt = new PoiCitySearchOption()
									.city("郑州")// 检索城市
									.keyword(keyworlds_antotxt.getText().toString());
							mPoiSearch.searchInCity(opt);


						}
						
						return flag;
					}

				});


	}

	@Override
	protected void onDestroy() {
		// Releases each search object and the map view; the map is nulled after onDestroy so the
		// view is not used again.
		mGeoSearch.destroy();
		mSuggestionSearch.destroy();

		mMapView.onDestroy();
		mMapView = null;
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		// The MapView has to receive the activity's pause and resume calls to stop and restart its
		// rendering.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.save:
			// A non-null result proves a reverse geocode has finished, even though the text sent
			// is whatever is in the box.
			if (reverSeGeoCodeRes==null) {
				Toast.makeText(getApplicationContext(), "无法获取位置信息", Toast.LENGTH_SHORT).show();
				return;
			}
			UserInfo info = new UserInfo();
			info.setId(index);
			info.setMsg(keyworlds_antotxt.getText().toString());
			ModAdress(keyworlds_antotxt.getText().toString());
			break;
		// Searches the current box text even when it is empty; a result with no POIs leaves the
		// previous dropdown as it was.
		case R.id.btn_sure:
			PoiCitySearchOption opt = new PoiCitySearchOption()
					.city("郑州")// 检索城市
					.keyword(keyworlds_antotxt.getText().toString());
			mPoiSearch.searchInCity(opt);
			break;
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}
	
	/**
	 * Posts the address as a UTF-8 JSON body built by Utils.getJson with the user's secret, then
	 * reports the outcome with a toast.
	 */
	private void ModAdress(String adress) {
		String json = Utils.getJson("editAddressForDriver",
				"secretStrForDriver", MyApplication.userSecret, "driverAddress", adress);
		RequestParams params = new RequestParams();
		try {
			StringEntity entity = new StringEntity(json, "utf-8");
			params.setBodyEntity(entity);
			HttpUtils http = new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,
					Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException exception, String arg1) {
							Utils.SongLog("swts", arg1);
							 // Network or HTTP failures only show a toast; the screen stays open
							 // so the user can try again.
							 Utils.CreateToast(toast, context, "修改失败.");
						}

						@Override
						public void onSuccess(ResponseInfo<String> info) {
							Utils.SongLog("swts", info.result);
							 JSONObject object2;
							try {
								// Expects a "result" object holding "msg" and "code"; a body
								// without them throws JSONException, which is only printed, so no
								// toast is shown.
								object2 = new JSONObject(info.result)
								 .getJSONObject("result");
								 Utils.CreateToast(toast, context,  object2.getString("msg"));
								 // Only code 200 closes the screen; any other code shows the
								 // server's message and keeps the screen open.
								 if (object2.getInt("code")==200) {
									finish();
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

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		progressBar1.setVisibility(View.GONE);
		// Suggestion results only hide the progress bar; their contents are not used.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult res) {
		Log.e("swtallsuggestion", "GeoCodeResult");
		// Clears overlays and zeroes lat and lng first, so after a failed geocode getLat and
		// getLng return 0.
		mBaiduMap.clear();
		lat = 0;
		lng =0;
		//如果GEO检索结果正常,也就是能匹配的上
		if (res != null
				&& res.error == SearchResult.ERRORNO.NO_ERROR) {
			// Marks this programmatic move as one that should be reverse-geocoded, which fills
			// reverSeGeoCodeRes so saving works after a pick.
			isChangePoiList = true; 

			mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(res
					.getLocation()));
			 lat = res.getLocation().latitude;
			 lng = res.getLocation().longitude;
			 currentPoint = new LatLng(lat, lng);
			 MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(currentPoint);
			mBaiduMap.animateMapStatus(u);
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		progressBar1.setVisibility(View.VISIBLE);

		// The position counts the rows the dropdown shows, which typing may have filtered, so the
		// tapped row is read from the dropdown itself.
		String name = (String) ((Map<?, ?>) parent.getItemAtPosition(position)).get("name");
		keyworlds_antotxt.setText(name);

		// Set before geocoding so the reverse geocode caused by the coming map move does not
		// overwrite the picked name.
		flag = true;
		GeoCodeOption geoCodeOpt = new GeoCodeOption();
		geoCodeOpt.address(name);
		geoCodeOpt.city("郑州");
		mGeoSearch.geocode(geoCodeOpt);
		// Registers the activity again because a finished map move installs its own anonymous
		// listener.
		mGeoSearch.setOnGetGeoCodeResultListener(this);
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult res) {
		Log.e("swtallsuggestion", "ReverseGeoCodeResult没有找到检索结果");

		// Results are only logged and checked; the lookups used by the screen go to the anonymous
		// listener set in initData.
		if (res == null || res.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}

	}

	/**
	 * The value is 0 after a failed forward geocode, otherwise the last centre set by the intent
	 * or a geocode.
	 */
	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}
	

	@Override
	public void onGetPoiDetailResult(PoiDetailResult res) {
		Log.e("swtallsuggestion", "PoiDetailResult");
		progressBar1.setVisibility(View.GONE);
		// Any error code shows the not-found toast; otherwise the toast shows the POI's name and
		// address.
		if (res.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未找到结果", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, res.getName() + ": " + res.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetPoiResult(PoiResult res) {
		progressBar1.setVisibility(View.GONE);
		// Only RESULT_NOT_FOUND shows a toast; other error codes continue with no POIs and leave
		// the previous dropdown.
		if (res == null
				|| res.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(SearchAddressActivity.this, "未找到结果", Toast.LENGTH_LONG)
			.show();
			return;
		}

		// The list is rebuilt on each result, so the newest search replaces the rows of earlier
		// searches.
		list.clear();

		if (res != null && res.getAllPoi() != null && res.getAllPoi().size() > 0) {
			 
			 for (int i = 0; i < res.getAllPoi().size(); i++) {
				 AdressInfo info = new AdressInfo();
				 info.setAdress(res.getAllPoi().get(i).address);
				 info.setName(res.getAllPoi().get(i).name);
				 list.add(info);
			 }
		}

		// A new adapter is set only when there are rows; for example, three POIs give three maps
		// shown as name in t1 and address in t2.
		if (list.size() > 0) {
			adapter = new SimpleAdapter(mContext, getDate(list),
					R.layout.simple_adapter_item, new String[] { "name",
							"adress" }, new int[] { R.id.t1, R.id.t2 });
			keyworlds_antotxt.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		}

	}

	/**
	 * Turns each AdressInfo into a map keyed "name" and "adress"; these keys must match the
	 * adapter's from array and the lookup in onItemClick.
	 */
	private List<HashMap<String, String>> getDate(
			ArrayList<AdressInfo> list) {
		List<HashMap<String, String>> date = new ArrayList<HashMap<String, String>>();
		for (int i = 0; i < list.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("name", list.get(i).getName());
			map.put("adress", list.get(i).getAdress());
			date.add(map);
		}
		return date;
	}

	class adapter extends BaseAdapter {

		@Override
		public int getCount() {
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return null;
		}

	}

}
