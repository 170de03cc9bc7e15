/*
 * Shows a map centred on the device's single location fix, posts that position to the server, and
 * draws one numbered marker for each goods entry in the reply; tapping a marker opens a detail
 * activity for that entry. onCreateView sets up the map and starts the location client.
 * MyLocationListenner handles the first fix: it stores ll, centres the map, requests data through
 * getNewDate and starts a stepped zoom through handler. The getNewDate callback fills
 * goodsInfoList, and initOverlay builds list in the same order, so a marker's index in list is its
 * entry's index in goodsInfoList. onResume requests the data again once ll is known.
 */
package com.aldatro.mss.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.activity.DiologActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.MarkInfo;
import com.aldatro.mss.courier.NewMainActivity;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindOrderFragment extends Fragment {
	/**
	 * MapView 是地图主控件
	 */
	MapView mMapView;
	BaiduMap mBaiduMap;
	private Context context;
	
	// UI相关
	private MyLocationConfiguration.LocationMode mCurrentMode;
	BitmapDescriptor mCurrentMarker;			
	/**
	 * Ensures the first-fix work in MyLocationListenner runs only once, even if more fixes arrive.
	 */
	boolean isFirstLoc = true;// 是否首次定位
	/**
	 * Replaced at the start of every successful server reply, and kept parallel to list by index.
	 */
	private ArrayList<MarkInfo> goodsInfoList;

	LocationClient mLocClient;
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Markers in the same order as goodsInfoList; initOverlay rebuilds this list on each call.
	 */
	private List<Marker> list;
	private Toast toast;
	int time = 10;
	double longitude, latitude;
	private View view;
	/**
	 * Position of the first fix, or null until it arrives; the my-location button and onResume
	 * both do nothing while it is null.
	 */
	LatLng ll;
	
	/**
	 * Gates the intro zoom steps; in the shown code it is only set here and stays true.
	 */
	private boolean toggle = true;//第一次加载地图时移动的开关
	
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The listener is registered before location() calls start(), so the first fix reaches
		// myListener.
		mLocClient = new LocationClient(getActivity());
		mLocClient.registerLocationListener(myListener);
		context=getActivity();
		view=LayoutInflater.from(NewMainActivity.context).inflate(R.layout.find_order_layout, null);
		view.findViewById(R.id.iv_my_location).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// ll is only set after the first fix; before it there is nowhere to go.
				if (ll == null) return;
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
			}
		});
		
		location(view);
		return view;
	}
	
	
	/*
     * 添加地图图层的动画
     */
	
	int i = 13;
	/**
	 * Each message 1 performs one zoom step; perfomZoom posts the next message itself.
	 */
	Handler handler = new Handler() {  
	    public void handleMessage(Message msg) {   
	        switch (msg.what) {   
	        case 1:  
	        	if(toggle)
	    			perfomZoom();  
	            break;  
	        }  
	        super.handleMessage(msg);  
	    }     
	}; 
	
	/**
	 * Trace: the first fix posts message 1; steps zoom to 13, 14 and 15, each step raising i and
	 * posting again 500 ms later; when i reaches 16 the last message does nothing, so the
	 * animation ends at level 15.
	 */
	private void perfomZoom() {
		try {
			// 第一次打开百度地图时的动画效果
			if (i < 16) {
				//地图缩放
				MapStatusUpdate u = MapStatusUpdateFactory.zoomTo(i);
				mBaiduMap.animateMapStatus(u);
				i++;
				handler.sendEmptyMessageDelayed(1, 500);
			}
		} catch (NumberFormatException e) {

		}

	}
	
	

	/**
	 * Must run after mLocClient is created in onCreateView, because it configures the map and then
	 * starts the location request.
	 */
	private void location(View mView) {
		// 定位的模式 设置为正常状态
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		// 获取到控件
		mMapView = (MapView) mView.findViewById(R.id.bmapView);
		// 获取到地图
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(13f));
		mBaiduMap.setOnMarkerClickListener(new MyOnMarkerClickListener());
		// 按照百度地图的格式给图标，附图片
		mCurrentMarker = BitmapDescriptorFactory
				.fromResource(R.drawable.icon_me);
		// 激活定位图层
		mBaiduMap.setMyLocationEnabled(true);
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
		// 定位初始化
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll");// 设置坐标类型
		// A scan span of 0 requests a single fix, so onReceiveLocation is expected once per
		// start().
		option.setScanSpan(0);//设置0表示只定位一次
		mLocClient.setLocOption(option);
		// The fix arrives asynchronously in MyLocationListenner.onReceiveLocation.
		mLocClient.start();
		mBaiduMap
				.setMyLocationConfigeration(new MyLocationConfiguration(
						mCurrentMode, true, mCurrentMarker));
	}
	
	/**
	 * Builds the request body through Utils.getJson from key/value pairs, with the coordinates
	 * sent as decimal strings. It posts the body as UTF-8 to Utils.BASE_URL and parses
	 * result.goodsListForOnline in the callback.
	 */
	public void getNewDate(final double lat, final double lng) {
		HttpUtils http;
		String json=Utils.getJson("goodsListForOnline", "secretStrForDriver",MyApplication.userSecret,"longitude",lng+"","latitude",lat+"");
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST,Utils.BASE_URL, params, new RequestCallBack<String>() {

				@Override
				public void onFailure(HttpException arg0,
						String arg1) {
					// A failure is only logged; the markers and goodsInfoList from earlier replies
					// stay as they were.
					Utils.SongLog("goodsinfomation", arg1);
				}

				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Utils.SongLog("goodsinfomation", arg0.result);
					goodsInfoList=new ArrayList<MarkInfo>();
					JSONArray goodsListForOnline;
					try {
						goodsListForOnline = new JSONObject(arg0.result)
								.getJSONObject("result").getJSONArray(
										"goodsListForOnline");
						for (int i = 0; i < goodsListForOnline.length(); i++) {
							MarkInfo info=new MarkInfo();
							//单个商品是否含有有多份订单
							JSONObject jb = goodsListForOnline.getJSONObject(i);
							
								// Every entry must have order_count, shippingY and shippingX, or a
								// JSONException ends the loop and initOverlay is skipped.
								// shippingY is stored as latitude and shippingX as longitude.
								info.setCount(jb.getInt("order_count"));
								info.setLat(jb.getString("shippingY"));
								info.setLng(jb.getString("shippingX"));
							
							goodsInfoList.add(info);
						}

						Log.e("swtinfomation", goodsInfoList.toString()
								+ "");
							initOverlay(goodsInfoList);
						
						
					} catch (JSONException e) {
						e.printStackTrace();
						Log.e("goodsInfoList", e.toString());
					}
				}
			});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Latitude and longitude are stored as strings and parsed with Double.parseDouble, so a
	 * non-numeric value throws NumberFormatException, which this method does not catch.
	 */
	private void initOverlay(ArrayList<MarkInfo> goodsInfoList) {
		if (mBaiduMap != null) {
			// Clearing first means each call shows only the latest reply's markers, and list
			// starts empty to match.
			mBaiduMap.clear();// 清除所有的覆盖物
			int length = goodsInfoList.size();
			 list = new ArrayList<Marker>();
			for (int i = 0; i < length; i++) {
				String longitude=goodsInfoList.get(i).getLng();
				String latitude=goodsInfoList.get(i).getLat();
				// 位置
				LatLng llA = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));
				// 图标
					LayoutInflater mInflater;
					mInflater = (LayoutInflater) NewMainActivity.context
							.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					// 由布局文件创建视图
					final View view = mInflater.inflate(R.layout.bitma, null);
							TextView tv_baidu = (TextView) view.findViewById(R.id.baidu);
							tv_baidu.setText(""+goodsInfoList.get(i).getCount());
		
							// 将视图转换为Bitmap对象
							view.setLayoutParams(new RelativeLayout.LayoutParams(
									RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
						BitmapDescriptor bdA = BitmapDescriptorFactory.fromView(view);
				OverlayOptions ooA = new MarkerOptions().position(llA).icon(bdA)
						// 覆盖物的位置，图标，坐标和拖动属性等等
						.zIndex(9).draggable(false);
					
				Marker mMarker = (Marker) mBaiduMap.addOverlay(ooA);
				// Inserting at i keeps the marker's index equal to its entry's index in
				// goodsInfoList, which the click listener relies on.
				list.add(i, mMarker);
			}
            Log.e("mark", "mark  "+list.size()+"");
		}
	}
	@Override
	public void onResume() {
		super.onResume();
			// On the first resume ll is still null, so the first request comes from the location
			// listener instead; later resumes refresh the markers.
			if(ll!=null){
				getNewDate(ll.latitude, ll.longitude);
			}
		
	}


	public class MyLocationListenner implements BDLocationListener {

		// 获取到位置后的回调
		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			MyLocationData locData = new MyLocationData.Builder()
					// 设置定位数据的精度信息，单位：米
					.accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(0).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			// 数据设置给地图
			mBaiduMap.setMyLocationData(locData);

			if (isFirstLoc) {
				isFirstLoc = false;
				// 获取坐标
				ll = new LatLng(location.getLatitude(),
						location.getLongitude());
				// Also publishes the position through the application-wide
				// MyApplication.user_position.
				MyApplication.user_position=ll; //把用户最新的位置交给 MyApplication
				longitude=ll.longitude;
				latitude=ll.latitude;
				//去加载数据
				if(!MyApplication.userSecret.equals(""))
				getNewDate(latitude, longitude);
				
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
				
				// Starts the intro zoom half a second after the map is centred.
				if(i<16&&toggle)
					handler.sendEmptyMessageDelayed(1, 500);
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	public class MyOnMarkerClickListener implements BaiduMap.OnMarkerClickListener {

		@Override
		public boolean onMarkerClick(Marker arg0) {
			// Markers not in list are ignored, and returning true consumes the click either way.
			boolean flag = list.contains(arg0);
			if (flag) {
				int index = list.indexOf(arg0);
				// 根据索引取得当前的方法传入索引
				showPopupWindow(index);
			}
			
			return true;
		}

	}
	/**
	 * 点击图标显示布局
	 */
	public void showPopupWindow(int index) {
		Intent intent=new Intent(getActivity(),DiologActivity.class);
		// Starts the detail activity only for an index inside goodsInfoList, passing that entry's
		// count, longitude and latitude as extras.
		if(goodsInfoList.size()!=0&&goodsInfoList.size()>index){
			intent.putExtra("goodsCount",goodsInfoList.get(index).getCount());
			intent.putExtra("orderLng",goodsInfoList.get(index).getLng());
			intent.putExtra("orderLat",goodsInfoList.get(index).getLat());
			startActivity(intent);
		}
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops zoom steps from running against the map after it is
		// destroyed.
		handler.removeCallbacksAndMessages(null);
		mLocClient.stop();
		mMapView.onDestroy();
		mBaiduMap = null;
		mMapView = null;
		list = null;
		toast = null;
		context = null;
		goodsInfoList = null;
		myListener = null;
		view = null;
	}

}
