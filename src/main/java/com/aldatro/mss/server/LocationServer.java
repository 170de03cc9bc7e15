/*
 * Runs as an Android service that reports the device position to the server on a timer. onCreate
 * builds a LocationClient with GPS on, bd09ll coordinates and a scan interval of
 * MyApplication.uploadTime minutes, registers MyLocationListenner and starts the client. Each
 * non-null fix goes to uploadLocation, which posts the string from Utils.getJson, carrying
 * MyApplication.userSecret and the coordinates, to Utils.BASE_URL. Responses are only logged, and
 * onDestroy stops the client.
 */
package com.aldatro.mss.server;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.util.Utils;

import java.io.UnsupportedEncodingException;

import org.apache.http.entity.StringEntity;

 public class LocationServer extends  Service {
    private static final String TAG = "ExampleService";

    public MyLocationListenner myListener = new MyLocationListenner();
    LocationClient mLocClient;
    private MyLocationConfiguration.LocationMode mCurrentMode;
    private Context ctx;
    private String secret ;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e("swtupload", "oncrate");
        ctx=getApplicationContext();
        mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
        mLocClient = new LocationClient(this);
        // The listener is registered before start so that the first fix reaches it.
        mLocClient.registerLocationListener(myListener);

        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        int setValue = MyApplication.uploadTime;
        // 定位间隔：setValue 分钟
        int time=1000*60*setValue;
        Log.e("swtupload", String.valueOf(setValue));
        option.setScanSpan(time);
        mLocClient.setLocOption(option);

        mLocClient.start();
        
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "ExampleService-onStart");

        super.onStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.i(TAG, "ExampleService-onStartCommand");

        return super.onStartCommand(intent, flags, startId);

    }

    public void onReceivePoi(BDLocation poiLocation) {
    	

    }

    public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			Log.e("songwinter", "MyLocationListenner  is start");
            // A null fix is dropped, so nothing is uploaded for that interval.
            if (location == null) {
                return;
            }else{
        		LatLng ll = new LatLng(location.getLatitude(),location.getLongitude());
        		  double x= ll.longitude;
        			double y= ll.latitude;
        			
        			// x is longitude and y is latitude; uploadLocation takes latitude first, so y
        			// is passed before x.
        			uploadLocation(y, x);
            }
			
		}
    }

    public void uploadLocation(double startLat,double startLng){
		// The values swap back to longitude then latitude under myLng and myLat. userSecret is
		// read on each call.
		String json = Utils.getJson("doSaveDriverLocus","secretStrForDriver",MyApplication.userSecret,"myLng", String.valueOf(startLng), "myLat", String.valueOf(startLat));
        RequestParams params = new RequestParams();
        Log.e("songwinterupload", "upload");

		try {
			// The body is encoded as UTF-8. If that encoding were rejected, the catch below only
			// prints the trace and no request is sent.
			params.setBodyEntity(new StringEntity(json, "UTF-8"));

			HttpUtils http = new HttpUtils();
	        // send returns without waiting. Neither callback retries or stores the result, so a
	        // failed upload is lost.
	        http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL,
	        		params,
	        

	                new RequestCallBack<String>() {
	                    @Override
	                    public void onFailure(HttpException arg0, String arg1) {
	                    	Log.e("upload", arg1);

	                    }

	                    @Override
	                    public void onSuccess(ResponseInfo<String> arg0) {
	                    	Log.e("upload", arg0.result);
	                    
	                    }

	                });
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

    }

	@Override
	public IBinder onBind(Intent intent) {
		Log.e("songwinter", "server____onBind");

		// Returning null means clients cannot bind; the service only works when started.
		return null;
	}
	
	@Override
	public void onDestroy() {
		Log.e("songwinter", "server____destory");
		// Stopping the client ends further fixes and therefore further uploads.
		mLocClient.stop();

		super.onDestroy();  
	} 
	

}
