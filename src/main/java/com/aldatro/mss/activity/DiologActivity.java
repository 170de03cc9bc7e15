/*
 * Shows a driver the goods orders near a location passed in the launch extras, and lets the driver
 * take one. onCreate reads the order longitude and latitude and calls getDate, which posts a JSON
 * request to Utils.BASE_URL and parses the reply's result.goodsList into GoodsInfo objects,
 * reading different keys for each shipType. OrderListAdapter draws each order with one of three
 * row layouts chosen by shipType, and each row's button calls getorder. getorder posts a take
 * request and, when the server answers code 200, calls getDate again so the list is reloaded. Type
 * 5 rows nest a MymoregoodsAdapter for their item list, and tapping an item opens the full-screen
 * popup built by BangbanDetail.
 */
package com.aldatro.mss.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.GoodsInfo;
import com.aldatro.mss.bean.MoreGoods;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.MyListView;
import com.aldatro.mss.view.MyListView2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiologActivity extends Activity  implements View.OnClickListener{
/**
 * Receives the order rows; BangbanDetail also uses it as the anchor view for its popup.
 */
private MyListView listView;
/**
 * Rebuilt on every successful getDate reply and handed to a new OrderListAdapter, so a reload
 * replaces the rows rather than appending to them.
 */
private List<GoodsInfo> list_search;
/**
 * Handed to Utils.CreateToast by getorder's callbacks.
 */
private Toast toast;
/**
 * Set to this activity in onCreate; getorder's toasts use it.
 */
private Context context;
private Context ctx;
private View view;
private PopupWindow popupWindow;
/**
 * Status text: getDate shows it while a request runs, onSuccess hides it, and onFailure leaves it
 * visible with the failure text.
 */
private TextView loading;
/**
 * Both coordinates come from the launch extras and are sent as longitude and latitude; each is
 * null when the extras lack its key.
 */
private String orderLng;
private String orderLat;
	/**
	 * The content view is set before any findViewById, and initview runs before getDate because
	 * getDate writes to loading.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ctx=this;
		LayoutInflater inflater=LayoutInflater.from(this);
		view=inflater.inflate(R.layout.goods_vertical_list_swt,null);
		setContentView(R.layout.goods_vertical_list_swt);
	    Bundle bundle=getIntent().getExtras();
		context=this;
		listView=(MyListView) findViewById(R.id.listView);
		initview();
		// With no extras, no request is sent: the list stays empty and only the close button does
		// anything.
		if(bundle!=null){
			orderLng=bundle.getString("orderLng");
			orderLat=bundle.getString("orderLat");
			getDate();

		}
	}
	private void initview(){
		findViewById(R.id.close).setOnClickListener(this);
		loading=(TextView) this.findViewById(R.id.loading);
	}
	/**
	 * Each call sends a new request and shows the loading text again; getorder calls it after a
	 * successful take.
	 */
	private void getDate(){
		String json=Utils.getJson("goodsDailForOnline", "secretStrForDriver", MyApplication.userSecret,
				"longitude", orderLng,"latitude",orderLat);
		loading.setVisibility(View.VISIBLE);
		loading.setText("正在加载中,请稍等...");
		// Building the UTF-8 entity can throw UnsupportedEncodingException, caught below; in that
		// case no request is sent and the loading text stays on screen.
		RequestParams params=new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json,"UTF-8"));
			HttpUtils http=new HttpUtils();
			http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

				// On failure the adapter is left unchanged, so rows from an earlier load stay
				// visible under the failure text.
				@Override
				public void onFailure(HttpException arg0, String arg1) {
					Utils.SongLog("orderdetail", arg1);
					loading.setVisibility(View.VISIBLE);
					loading.setText("加载失败");
				}

				// The loading text is hidden before parsing begins.
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					Utils.SongLog("orderdetail", arg0.result);
					Utils.show(arg0.result);
					loading.setVisibility(View.GONE);
					list_search=new ArrayList<GoodsInfo>();
					try {
						JSONObject object=new JSONObject(arg0.result);
						JSONObject object2=object.getJSONObject("result");
						// Only code 200 fills the list. Any other code falls out of the switch
						// with an empty list, and setting the adapter below then clears the rows
						// on screen.
						switch(object2.getInt("code")){
							case 200:
								JSONArray listarray = object2.getJSONArray("goodsList");
								// finish does not return from this method, so the loop is skipped
								// and an empty adapter is still set before the activity closes.
								if(listarray.length() == 0) {
									finish();
								}
								for(int i=0;i<listarray.length();i++){
									GoodsInfo info=new GoodsInfo();
									JSONObject orderdatail=listarray.getJSONObject(i);
									info.setOrderCode(orderdatail.getString("orderCode"));
									info.setCreatTime(orderdatail.getString("creatTime"));
									info.setShipTypeName(orderdatail.getString("shipTypeName"));
									// Optional key: its getter runs only when the entry's JSON
									// text contains the name; otherwise the GoodsInfo field keeps
									// whatever value the bean starts with.
									if(orderdatail.toString().contains("shippingName")){
										info.setShippingName(orderdatail.getString("shippingName"));
										}
									info.setShippingAddr(orderdatail.getString("shippingAddr"));
									info.setShippingNum(orderdatail.getString("shippingNum"));
									if(orderdatail.toString().contains("payWayName")){
									info.setPayWayName(orderdatail.getString("payWayName"));
									}
									if(orderdatail.toString().contains("settlementWayName")){
									info.setSettlementWayName(orderdatail.getString("settlementWayName"));
									}
									info.setShipType(orderdatail.getInt("shipType"));
									// shipType decides which keys are required. A missing required
									// key throws, skips every remaining entry and shows the error
									// text. Types other than 1 to 5 have no row layout and are
									// skipped.
									switch(orderdatail.getInt("shipType")){
										case 1:
											info.setReceiveAddr(orderdatail.getString("receiveAddr"));
											info.setReceiverName(orderdatail.getString("receiverName"));
											info.setReceiverNum(orderdatail.getString("receiverNum"));
											// totalGoodsMoney is optional for type 1 but required
											// for types 2 and 3, where a missing key throws.
											if(orderdatail.toString().contains("totalGoodsMoney")){
											info.setFreight(orderdatail.getString("totalGoodsMoney"));
											}
											info.setCollectMoney(orderdatail.getString("collectMoney"));
											break;
										case 2:
											info.setReceiveAddr(orderdatail.getString("receiveAddr"));
											info.setReceiverName(orderdatail.getString("receiverName"));
											info.setReceiverNum(orderdatail.getString("receiverNum"));
											info.setFreight(orderdatail.getString("totalGoodsMoney"));
											info.setCollectMoney(orderdatail.getString("collectMoney"));
											info.setPrescription(orderdatail.getString("prescription"));
											break;
										case 3:
											info.setReceiveAddr(orderdatail.getString("receiveAddr"));
											info.setReceiverName(orderdatail.getString("receiverName"));
											info.setReceiverNum(orderdatail.getString("receiverNum"));
											info.setFreight(orderdatail.getString("totalGoodsMoney"));
											info.setCollectMoney(orderdatail.getString("collectMoney"));
											info.setSendGoodsTime(orderdatail.getString("sendGoodsTime"));
											break;
										case 4:
											info.setReceiveAddr(orderdatail.getString("receiveAddr"));
											info.setReceiverName(orderdatail.getString("receiverName"));
											info.setReceiverNum(orderdatail.getString("receiverNum"));
											// Type 4 fills the same freight field from the freight
											// key instead of totalGoodsMoney.
											info.setFreight(orderdatail.getString("freight"));
											info.setSendGoodsTime(orderdatail.getString("sendGoodsTime"));
											info.setGoodsName(orderdatail.getString("goodsName"));
											info.setGoodsEstimatedPrice(orderdatail.getString("goodsEstimatedPrice"));
											info.setShippingAddrSuggest(orderdatail.getString("shippingAddrSuggest"));
											break;
										case 5:
											// Type 5 reads the shipping keys again as required
											// keys; this overwrites the optional read of
											// shippingName above.
											info.setShippingAddr(orderdatail.getString("shippingAddr"));
											info.setShippingName(orderdatail.getString("shippingName"));
											info.setShippingNum(orderdatail.getString("shippingNum"));
											info.setShippingNum(orderdatail.getString("shippingNum"));
											info.setTotalGoodsMoney(orderdatail.getString("totalGoodsMoney"));
											info.setNowStationName(orderdatail.getString("nowStationName"));
											List<MoreGoods> goodslist=new ArrayList<MoreGoods>();
											Log.e("nowStationName", orderdatail.toString());
											// moreGoods is required for type 5. Its elements
											// become MoreGoods in server order, and
											// MymoregoodsAdapter numbers them from 1 in that
											// order.
											JSONArray jsonArray=orderdatail.getJSONArray("moreGoods");
											for(int j=0;j<jsonArray.length();j++){
												MoreGoods goodsInfo=new MoreGoods();
												JSONObject jsonObject2=jsonArray.getJSONObject(j);
												goodsInfo.setCreatTime(jsonObject2.getString("creatTime"));
												// endDate is optional per item, using the same
												// substring test on the item's JSON text.
												if(jsonObject2.toString().contains("endDate")){
												goodsInfo.setEndDate(jsonObject2.getString("endDate"));
												}
												goodsInfo.setGoodsThing(jsonObject2.getString("goodsThing"));
												goodsInfo.setOrderCode(jsonObject2.getString("orderCode"));
												goodsInfo.setThingOrder(jsonObject2.getString("thingOrder"));
												goodsInfo.setReceiveAddr(jsonObject2.getString("receiveAddr"));
												goodsInfo.setReceiverName(jsonObject2.getString("receiverName"));
												goodsInfo.setReceiverNum(jsonObject2.getString("receiverNum"));
												goodslist.add(goodsInfo);
											}
											info.setGoodslist(goodslist);
											break;
										// continue moves to the next entry, so the add below is
										// skipped and no unhandled shipType ever reaches the
										// adapter.
										default:
											continue;
									}
									Log.e("swtbean", info.toString());
									list_search.add(info);
								}
								break;
						}
						// A new adapter is created on every successful parse, including when the
						// list is empty.
						listView.setAdapter(new OrderListAdapter(getApplicationContext(), list_search));
					} catch (JSONException e) {
						e.printStackTrace();
						Utils.SongLog("orderset1", e.toString());
						loading.setText("加载出错");
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
	}
	
	
	/**
	 * Only the activity's close button is registered with this listener; it finishes the activity.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.close:
			finish();
			break;
		}
	}
	/**
	 * Keeps the list reference it was given; getDate builds a new list and a new adapter rather
	 * than changing this one.
	 */
	class OrderListAdapter extends BaseAdapter {
		Context context;
		List<GoodsInfo> list_search;

		public OrderListAdapter(Context context, List<GoodsInfo> list_search) {
			this.context = context;
			this.list_search = list_search;
		}

		@Override
		public int getCount() {
			return list_search.size();
		}

		@Override
		public Object getItem(int position) {
			return list_search.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * A fresh row is inflated on every call and convertView is ignored, since rows use three
		 * different layouts. The view returned is null for any shipType outside 1 to 5, but
		 * getDate never adds such entries.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final GoodsInfo info=list_search.get(position);
			View conver = null;
			switch (list_search.get(position).getShipType()) {
			case 1:
			case 2:
			case 3:
				// Types 1, 2 and 3 share the send layout; the inner switch below only changes the
				// type detail text.
				conver = LayoutInflater.from(context).inflate(
						R.layout.findorder_send_layout, null);
				TextView time = (TextView) conver.findViewById(R.id.time);
				TextView ordercode = (TextView) conver
						.findViewById(R.id.ordercode);
				TextView ordertype = (TextView) conver
						.findViewById(R.id.ordertype);
				TextView ordertypename = (TextView) conver
						.findViewById(R.id.ordertypename);
				TextView distance = (TextView) conver
						.findViewById(R.id.distance);
				TextView shipname = (TextView) conver
						.findViewById(R.id.shipname);
				TextView shipphone = (TextView) conver
						.findViewById(R.id.shipphone);
				TextView shipadress = (TextView) conver
						.findViewById(R.id.shipadress);
				TextView receviedname = (TextView) conver
						.findViewById(R.id.receviedname);
				TextView receviedphone = (TextView) conver
						.findViewById(R.id.receviedphone);
				TextView pay = (TextView) conver.findViewById(R.id.pay);
				TextView receviedadress = (TextView) conver
						.findViewById(R.id.receviedadress);
				TextView payway = (TextView) conver.findViewById(R.id.payway);
				TextView youfei = (TextView) conver.findViewById(R.id.youfei);
				TextView daishoufei = (TextView) conver
						.findViewById(R.id.daishoufei);
				time.setText(info.getCreatTime());
				ordercode.setText("订单号:" + info.getOrderCode());
				ordertype.setText("(帮送)" + info.getShipTypeName());
				ordertypename.setText(info.getShipTypeName());
				distance.setVisibility(View.GONE);
				switch (list_search.get(position).getShipType()) {
				case 1:
					ordertypename.setText(info.getShipTypeName()+";");
					break;
				case 2:
					// For example, shipTypeName "A" with prescription "30" produces "A:30",
					// followed by the minutes suffix and a semicolon.
					ordertypename.setText(info.getShipTypeName()+":"+info.getPrescription()+"分钟;");
					break;
				case 3:
					ordertypename.setText(info.getShipTypeName()+":"+info.getSendGoodsTime());
					break;
				}
				shipname.setTextSize(12f);
				shipphone.setTextSize(12f);
				shipadress.setTextSize(12f);
				shipname.setText(info.getShippingName());
				shipphone.setText(info.getShippingNum());
				shipadress.setText(info.getShippingAddr());
				receviedname.setText(info.getReceiverName());
				receviedadress.setText(info.getReceiveAddr());
				receviedname.setTextSize(12f);
				receviedphone.setTextSize(12f);
				receviedadress.setTextSize(12f);
				receviedphone.setText(info.getReceiverNum());
				pay.setText(info.getSettlementWayName());
				payway.setText(info.getPayWayName());
				// Both amounts come from GoodsInfo strings with a currency prefix; for type 1 the
				// freight text can be null when totalGoodsMoney was absent.
				youfei.setText("￥:" + info.getFreight());
				daishoufei.setText("￥:" + info.getCollectMoney());
				// All three send types take the order with getorder type 3.
				conver.findViewById(R.id.sure).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getorder(3, info.getOrderCode());
							}
						});
				break;
			case 4:
				conver = LayoutInflater.from(context).inflate(
						R.layout.findorder_buy_layout, null);
				TextView time2 = (TextView) conver.findViewById(R.id.time);
				TextView typename = (TextView) conver
						.findViewById(R.id.typename);
				TextView ordercode2 = (TextView) conver
						.findViewById(R.id.ordercode);
				TextView xiadanshijian = (TextView) conver
						.findViewById(R.id.xiadanshijian);
				TextView distance2 = (TextView) conver
						.findViewById(R.id.distance);
				TextView buy_adress = (TextView) conver
						.findViewById(R.id.buy_adress);
				TextView receviedname2 = (TextView) conver
						.findViewById(R.id.receviedname);
				TextView receviedphone2 = (TextView) conver
						.findViewById(R.id.receviedphone);
				TextView receviedadress2 = (TextView) conver
						.findViewById(R.id.receviedadress);
				TextView goodsname = (TextView) conver
						.findViewById(R.id.goodsname);
				TextView feiyong = (TextView) conver.findViewById(R.id.feiyong);
				TextView youfei2 = (TextView) conver.findViewById(R.id.youfei);
				time2.setText(info.getCreatTime());
				typename.setText(info.getShipTypeName());
				ordercode2.setText("订单号:" + info.getOrderCode());
				// The send time is shown under the order-time label prefix for this buy layout.
				xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
				distance2.setVisibility(View.GONE);
				buy_adress.setText(info.getShippingAddrSuggest());// 配送建议
				receviedname2.setText(info.getReceiverName());
				receviedadress2.setText(info.getReceiveAddr());
				receviedphone2.setText(info.getReceiverNum());
				receviedname2.setTextSize(12f);
				receviedphone2.setTextSize(12f);
				receviedadress2.setTextSize(12f);
				goodsname.setText(info.getGoodsName());
				feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
				youfei2.setText("￥:" + info.getFreight());
				// Buy rows take the order with getorder type 4.
				conver.findViewById(R.id.qiangdan).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getorder(4, info.getOrderCode());
							}
						});

				break;
			case 5://帮办
				conver = LayoutInflater.from(context).inflate(
						R.layout.findorder_do_layout, null);
				MyListView2 mylistview = (MyListView2) conver
						.findViewById(R.id.mylistview);
				TextView do_time = (TextView) conver.findViewById(R.id.do_time);
				TextView do_typename = (TextView) conver
						.findViewById(R.id.do_typename);
				TextView do_ordercode = (TextView) conver
						.findViewById(R.id.do_ordercode);
				TextView do_distance = (TextView) conver
						.findViewById(R.id.do_distance);
				TextView do_name = (TextView) conver.findViewById(R.id.do_name);
				TextView do_phone = (TextView) conver
						.findViewById(R.id.do_phone);
				TextView do_adress = (TextView) conver
						.findViewById(R.id.do_adress);
				TextView do_wangdian = (TextView) conver
						.findViewById(R.id.do_wangdian);
				TextView do_money = (TextView) conver
						.findViewById(R.id.do_money);
				do_time.setText(info.getCreatTime());
				do_typename.setText(info.getShipTypeName());
				do_ordercode.setText("订单号:" + info.getOrderCode());
				do_distance.setVisibility(View.GONE);
				do_name.setTextSize(12f);
				do_phone.setTextSize(12f);
				do_adress.setTextSize(12f);
				do_wangdian.setTextSize(12f);
				do_name.setText(info.getShippingName());
				do_phone.setText(info.getShippingNum());
				do_adress.setText(info.getShippingAddr());
				do_wangdian.setText(info.getNowStationName());
				do_money.setText("￥:" + info.getTotalGoodsMoney());
				// The nested list is bound to this order's goodslist, which getDate always sets
				// for type 5.
				mylistview.setAdapter(new MymoregoodsAdapter(context, info
						.getGoodslist()));
				// This position is the index in the nested item list and hides the row position;
				// it selects the MoreGoods whose fields fill the popup.
				mylistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						MoreGoods goods = info.getGoodslist().get(
								position);
						BangbanDetail(info.getOrderCode(),
								goods.getGoodsThing(), goods.getThingOrder(),
								goods.getReceiverName(), goods.getReceiverNum(),
								goods.getReceiveAddr(), goods.getEndDate());
					}
				});
				// Type 5 rows take the order with getorder type 5.
				conver.findViewById(R.id.qiangdan).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								getorder(5, info.getOrderCode());
							}
						});
				break;
			}
			return conver;
		}
	}

	/**
	 * type picks the take request: 3 for send types 1 to 3, 4 for buy, 5 for type 5. The callers here
	 * pass only these values.
	 */
	private void getorder(int type,String code){
		// The order code selects which order to take; the JSON names a different server method for
		// each type.
		String json="";
		switch(type){
		case 3:
			json=Utils.getJson("connectorGoodsForSong",
				"secretStrForDriver", MyApplication.userSecret,
				"orderCode",code);
			break;
		case 4:
			json=Utils.getJson("connectorGoodsForBuy", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", code);
			break;
		case 5:
			json=Utils.getJson("connectorGoodsForBan", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", code);
			break;
		}
	// The request flow is the same as in getDate: a UTF-8 body is POSTed to Utils.BASE_URL, and an
	// encoding failure means no request is sent.
	RequestParams params=new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json,"UTF-8"));
		HttpUtils http=new HttpUtils();
		http.send(HttpRequest.HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

			// On a network failure the user gets a fixed retry toast and the list is left as it
			// is.
			@Override
			public void onFailure(HttpException arg0, String arg1) {
				Utils.SongLog("qiangdan", arg1);
				Utils.CreateToast(toast, context, "抢单失败,请稍候重试.");
			}

			// The server's msg is shown as a toast whatever the code is. Only code 200 triggers a
			// reload, and if that reload returns no orders, getDate closes the activity.
			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				Utils.SongLog("qiangdan", arg0.result);
				try {
					JSONObject object = new JSONObject(arg0.result);
					JSONObject object2 = object.getJSONObject("result");
					Utils.CreateToast(toast, context, object2.getString("msg"));
					if(object2.getInt("code")==200){
						getDate();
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
	 * Lists one type 5 order's items inside its row; each item shows its thing, end date and a
	 * 1-based index.
	 */
	class MymoregoodsAdapter extends BaseAdapter{
		Context context;
		List<MoreGoods> goodslist;
		boolean isshow;
		MymoregoodsAdapter(Context context,List<MoreGoods> goodslist){
			this.context=context;
			this.goodslist=goodslist;
		}	
		MymoregoodsAdapter(Context context,List<MoreGoods> goodslist,boolean isshow){
			this.context=context;
			this.goodslist=goodslist;
			this.isshow=isshow;
		}
		@Override
		public int getCount() {
			return goodslist.size();
		}
	
		@Override
		public Object getItem(int arg0) {
			return goodslist.get(arg0);
		}
	
		@Override
		public long getItemId(int arg0) {
			return arg0;
		}
	
		@Override
		public View getView(int arg0, View arg1, ViewGroup arg2) {
			// Rows are recycled here because every row uses the same layout. Each call rebinds
			// every field, so a recycled row never shows stale text.
			if(arg1==null){
				arg1=LayoutInflater.from(context).inflate(R.layout.more_goods_item, null);
			}
			TextView name=(TextView) arg1.findViewById(R.id.name);
			TextView time=(TextView) arg1.findViewById(R.id.time);
			Button dothing=(Button) arg1.findViewById(R.id.dothing);
			TextView indexTextView=(TextView) arg1.findViewById(R.id.indextext);
			// The per-item action button is always hidden in this list.
			dothing.setVisibility(View.GONE);
			name.setText(goodslist.get(arg0).getGoodsThing());
			time.setText(goodslist.get(arg0).getEndDate());
			// The index is the position plus one, so position 0 shows "1".
			indexTextView.setText((arg0+1)+"");
			return arg1;
		}
	}
	/**
	 * Shows one type 5 item in a full-screen popup. The popupWindow field holds the most recent
	 * popup, and its close button dismisses whatever popup that field holds.
	 */
	private void BangbanDetail(String ordercode,String dothings,String thingOrder,String doname,String dophone,String doadress,String dotime){
		LayoutInflater inflater=LayoutInflater.from(this);
		View contentView=inflater.inflate(R.layout.bangban_detail_layout, null);
		// The fourth argument makes the popup focusable at construction; setFocusable below sets
		// the same flag again.
		popupWindow=new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,true);
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(null);
		TextView ordercodes=(TextView) contentView.findViewById(R.id.ordercode);
		TextView index=(TextView) contentView.findViewById(R.id.index);
		ordercodes.setText("订单号："+ordercode);
		TextView things=(TextView) contentView.findViewById(R.id.things);
		TextView name=(TextView) contentView.findViewById(R.id.name);
		TextView phone=(TextView) contentView.findViewById(R.id.phone);
		TextView adress=(TextView) contentView.findViewById(R.id.adress);
		TextView times=(TextView) contentView.findViewById(R.id.times);
		// thingOrder is shown in the index view, and the remaining arguments fill their views in
		// the order they were passed.
		index.setText(thingOrder);
		things.setText(dothings);
		name.setText(doname);
		phone.setText(dophone);
		adress.setText(doadress);
		times.setText(dotime);
		contentView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				popupWindow.dismiss();
			}
		});
		// anchored to a view attached to this activity's window
		popupWindow.showAtLocation(listView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
}
