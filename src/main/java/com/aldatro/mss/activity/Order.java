/*
 * Fetches and renders five order lists using the xUtils HttpUtils client. Each fetch POSTs a JSON
 * body built by Utils.getJson to Utils.BASE_URL, reads the reply's "result" object, turns each
 * array item into a GoodsInfo (with a MoreGoods step list for ship type 5) and installs a new
 * tab-specific adapter on that tab's ListView. getOrdernum writes per-tab totals into the five
 * radio button labels, and the radio listener shows one list view, hides the other four and
 * refetches the shown one. Adapter rows pick one of three layouts by ship type (1 to 3, 4, 5) and
 * route taps back to the activity's request and popup methods, whose success callbacks refetch the
 * affected list and usually the totals. All popups share the popupWindow field, and a String
 * posted on EventBus lands in the yundan field of the last buy popup.
 */
package com.aldatro.mss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import de.greenrobot.event.EventBus;
import com.aldatro.mss.ZxingActivity.CaptureActivity;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.GoodsInfo;
import com.aldatro.mss.bean.MoreGoods;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.MyListView2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is the courier order screen with five tabs: pending, to pick up, to deliver, to sign and
 * done. Each tab has its own list view and fetch. All tabs share the empty-state view, the popup
 * field and list_search.
 */
public class Order extends Activity implements OnClickListener {
/**
 * Passed as the first argument of every Utils.CreateToast call; nothing in this class assigns it.
 */
private Toast toast;
/**
 * Set to this activity in onCreate and used for the activity's own toasts. The inner adapters
 * declare a field with the same name, holding the application context they were built with. Inside
 * their bodies that field shadows this one, so toasts raised from QianShou use the application
 * context.
 */
private Context context;
/**
 * The tab selector wired in initview; its checked id decides which of the five list views is
 * visible and which list is refetched. showGoodsInfo declares a local of the same name for the
 * popup's own radio group, which shadows this field there.
 */
private RadioGroup group;
/**
 * Tab buttons bound in initview. getOrdernum rewrites their labels with totals, the tab listener
 * sets their text colors, and onResume reads bt1.isChecked() to decide whether the pick-up list is
 * refetched.
 */
private RadioButton bt0, bt1, bt2, bt3, bt4;
/**
 * One empty-state view shared by all five tabs. The tab listener hides it before each fetch. A
 * fetch shows it again only when the reply has code 200 and an empty array; on a failure or any
 * other code it stays hidden.
 */
private LinearLayout no_date_layout;
/**
 * One ListView per tab: findlistview for bt0, to_getlistview for bt1, tosend_listview for bt2,
 * torecevied_listview for bt3 and finish_listview for bt4. Each gets an adapter only from its own
 * fetch. A fetch may land on a hidden list, for example when a step action refetches the pick-up
 * list while another tab is showing.
 */
private ListView findlistview, to_getlistview, torecevied_listview,
		tosend_listview, finish_listview;
/**
 * Scratch list shared by all five fetches. Each success callback assigns a new ArrayList here
 * before parsing and then hands that object to a new adapter. The adapter keeps its own reference,
 * so when a later fetch reassigns this field, rows already on screen keep their data.
 */
private List<GoodsInfo> list_search;
/**
 * Single slot for whichever popup was opened last: goods name, reminder, buy or step detail. Close
 * buttons and success callbacks call dismiss on the instance the field holds when they run, not on
 * the one that existed when the listener was set.
 */
private PopupWindow popupWindow;
/**
 * Root view inflated in onCreate and kept because every popup is shown with showAtLocation
 * anchored on it.
 */
private View view;
/**
 * The number field of the most recently opened buy popup, reassigned each time showGoodsInfo runs.
 * It is null until the first buy popup opens, which is why onEventMainThread checks it. Afterwards
 * it keeps pointing at that popup's EditText, even once the popup is dismissed.
 */
private EditText yundan;
/**
 * Choice from the buy popup's radio group: "" means nothing picked yet, and "1" and "0" come from
 * the popup's bt1 and bt2. showGoodsInfo resets it to "" on each open, so a previous popup's
 * choice cannot pass the confirm check. BuyGoodsPost sends the value unchanged.
 */
private String iszhuangzhuan = "";

@Override
protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// The layout is inflated by hand rather than by resource id so the root can be kept in view as
	// the popup anchor.
	view = LayoutInflater.from(this).inflate(R.layout.my_order_layout, null);
	setContentView(view);// 设置加载
	// Registration lets onEventMainThread receive String events; onDestroy unregisters, keeping
	// the two calls paired over the activity's lifetime.
	EventBus.getDefault().register(this);
	context = this;
	// Views must be bound before getDate and getOrdernum are sent, because their reply callbacks
	// write to no_date_layout, findlistview and bt0 to bt4 without null checks.
	initview();
	// The bt0 list is loaded directly here. The tab listener set in initview fires only on later
	// changes of the checked button, not for whatever the layout checks at inflation.
	getDate();
	// Totals for the five labels. onResume follows onCreate and sends the same request again, so
	// at launch it goes out twice.
	getOrdernum();

}

// 获取订单
private void getDate() {
	// Unlike the other four lists, this one and getOrdernum send the device position from
	// MyApplication.user_position. Concatenating with "" turns each double into its decimal text;
	// for example, a longitude of 120.15 becomes "120.15".
	String json = Utils.getJson("goodsListForConnect", "secretStrForDriver",
			MyApplication.userSecret, "longitude",
			"" + MyApplication.user_position.longitude, "latitude", ""
					+ MyApplication.user_position.latitude);
	RequestParams params = new RequestParams();
	try {
		// StringEntity declares UnsupportedEncodingException. UTF-8 is a charset every Java
		// platform must support, so the catch at the end of the method only logs and is not
		// reached in practice.
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		// send returns at once, and the reply arrives later in one of the two callbacks below, so
		// the list view is updated only there. If two calls overlap, they may complete in either
		// order, and whichever reply arrives last sets the final adapter.
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						// A failed request only logs. The list view keeps its current adapter, and
						// no_date_layout keeps the hidden state the tab switch left it in.
						Utils.SongLog("searchorder", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("searchorder", arg0.result);
						Utils.show(arg0.result);
						list_search = new ArrayList<GoodsInfo>();
						try {
							// Each reply is read as an object whose "result" member holds an
							// integer "code", and only 200 fills the list. Any other code falls to
							// default with an empty list. That empty list is still installed
							// below, so the rows vanish while the empty view stays hidden.
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							switch (obj.getInt("code")) {
							case 200:
								JSONArray array = obj
										.getJSONArray("goodsList");
								// The empty view is decided from the raw array length before any
								// item is parsed. An item that later throws therefore leaves the
								// empty view hidden even though no new rows appear.
								if (array.length() > 0) {
									no_date_layout.setVisibility(View.GONE);
								} else {
									no_date_layout.setVisibility(View.VISIBLE);
									}
								// Items are parsed strictly. A getString or getInt on an absent
								// key throws JSONException, which ends the loop and skips
								// setAdapter, so one item missing a required key discards the
								// whole reply.
								for (int i = 0; i < array.length(); i++) {
									GoodsInfo info = new GoodsInfo();
									JSONObject obj2 = array.getJSONObject(i);
									// orderCode, creatTime and shipTypeName are required for every
									// item of this list. The fields that follow are filled only
									// when their name occurs somewhere in the item text.
									info.setOrderCode(obj2
											.getString("orderCode"));
									info.setCreatTime(obj2
											.getString("creatTime"));
									info.setShipTypeName(obj2
											.getString("shipTypeName"));
									// These presence tests search the whole serialized object
									// text; they are not key lookups. A name that appears anywhere
									// in the text, including inside a value or a nested object,
									// counts as present. The key is then read with getString,
									// which throws JSONException if the key itself is absent.
									// shippingAddr and pressMoney are prefixes of other keys
									// (shippingAddrSuggest, pressMoneyStatus), so they are looked
									// up with has().
									if (obj2.toString().contains(
											"driverDistance")) {
										info.setDistance(obj2
												.getString("driverDistance"));
									}
									if (obj2.toString()
											.contains("shippingName")) {
										info.setShippingName(obj2
												.getString("shippingName"));
									}
									if (obj2.has("shippingAddr")) {
										info.setShippingAddr(obj2
												.getString("shippingAddr"));
									}
									if (obj2.toString()
											.contains("shippingNum")) {
										info.setShippingNum(obj2
												.getString("shippingNum"));
									}
									if (obj2.toString().contains("payWayName")) {
										info.setPayWayName(obj2
												.getString("payWayName"));
									}
									if (obj2.toString().contains(
											"settlementWayName")) {
										info.setSettlementWayName(obj2
												.getString("settlementWayName"));
									}
									// shipType is stored and then switched on. The adapters switch
									// on the same stored value: 1 to 3 share the send layout, 4
									// uses the buy layout and 5 the step-list layout. The keys
									// read in each case are the ones that layout displays.
									info.setShipType(obj2.getInt("shipType"));
									switch (obj2.getInt("shipType")) {
									// Types 1 to 3 require receiverName, receiverNum and
									// collectMoney. When totalGoodsMoney is present it is stored
									// as freight, and that is the amount the row prints after
									// "￥:".
									case 1:
										Log.e("songwentianerror", info.getOrderCode());
										if (obj2.toString().contains("receiveAddr")) {
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
										}
										
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains("totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										break;
									// Type 2 also stores prescription, which OrderListAdapter
									// appends as minutes. For example, shipTypeName "X" with
									// prescription "30" renders as "X:30分钟;".
									case 2:
										Log.e("songwentianerror", info.getOrderCode());
										if (obj2.toString().contains("receiveAddr")) {
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
										}
										
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains("totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										if (obj2.toString()
												.contains("prescription")) {
											info.setPrescription(obj2
													.getString("prescription"));
										}
										break;
									// Type 3 requires sendGoodsTime, which the row prints after
									// shipTypeName and a colon.
									case 3:
										Log.e("songwentianerror", info.getOrderCode());
										if (obj2.toString().contains("receiveAddr")) {
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
										}
										
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains("totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										break;
									// Type 4 takes freight from the "freight" key rather than
									// totalGoodsMoney. It requires goodsName, goodsEstimatedPrice
									// and shippingAddrSuggest, which fill the buy layout;
									// receiveAddr stays optional as in the other types.
									case 4:
										Log.e("songwentianerror", info.getOrderCode());
										if (obj2.toString().contains("receiveAddr")) {
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
										}
										
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("freight"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										info.setGoodsName(obj2
												.getString("goodsName"));
										info.setGoodsEstimatedPrice(obj2
												.getString("goodsEstimatedPrice"));
										info.setShippingAddrSuggest(obj2
												.getString("shippingAddrSuggest"));
										break;
									// Type 5 requires nowStationName and a "moreGoods" array here.
									// getJSONArray throws when the array is missing, whereas the
									// pick-up and finished lists test for it first.
									// totalGoodsMoney is stored as totalGoodsMoney, not as
									// freight.
									case 5:
										if (obj2.has(
												"shippingAddr")) {
											info.setShippingAddr(obj2
													.getString("shippingAddr"));
										}
										
										if (obj2.toString().contains(
												"shippingNum")) {
											info.setShippingNum(obj2
													.getString("shippingNum"));
										}
										
										if (obj2.toString().contains(
												"shippingName")) {
											info.setShippingName(obj2
													.getString("shippingName"));
										}
										
										if (obj2.toString().contains(
												"totalGoodsMoney")) {
											info.setTotalGoodsMoney(obj2
													.getString("totalGoodsMoney"));
										}
										
										info.setNowStationName(obj2
												.getString("nowStationName"));
										// A new list per order, attached after the loop. An empty
										// moreGoods array yields an empty list, so the nested
										// adapter shows no rows.
										List<MoreGoods> goodslist = new ArrayList<MoreGoods>();
										Log.e("nowStationName", obj2.toString());
										JSONArray array2 = obj2
												.getJSONArray("moreGoods");
										for (int j = 0; j < array2.length(); j++) {
											MoreGoods goodsInfo = new MoreGoods();
											JSONObject object2 = array2
													.getJSONObject(j);
											// Each step needs creatTime, goodsThing, orderCode,
											// thingOrder, receiverName and receiverNum; endDate
											// and receiveAddr are optional. bangbanStatus and
											// isManging are not read in this list, so the step
											// buttons' state comes from whatever those MoreGoods
											// fields hold by default.
											goodsInfo.setCreatTime(object2
													.getString("creatTime"));
											if (object2.toString().contains(
													"endDate")) {
												goodsInfo.setEndDate(object2
														.getString("endDate"));
											}

											goodsInfo.setGoodsThing(object2
													.getString("goodsThing"));
											goodsInfo.setOrderCode(object2
													.getString("orderCode"));
											goodsInfo.setThingOrder(object2
													.getString("thingOrder"));
											Log.e("songwentianerror", info.getOrderCode());
											if (object2.toString().contains(
													"receiveAddr")) {
												goodsInfo.setReceiveAddr(object2
														.getString("receiveAddr"));
											}
											
											goodsInfo.setReceiverName(object2
													.getString("receiverName"));
											goodsInfo.setReceiverNum(object2
													.getString("receiverNum"));
											goodslist.add(goodsInfo);
										}
										info.setGoodslist(goodslist);
										break;

									// An item with an unlisted ship type is still added, with only
									// the common fields set.
									default:
										break;
									}
									Log.e("swtbean", info.toString());
									list_search.add(info);
								}
								break;
							default:
								break;
							}
							// A new adapter is built for each reply instead of updating the old
							// one. It is installed for every code, so a non-200 reply clears the
							// list.
							findlistview.setAdapter(new OrderListAdapter(
									getApplicationContext(), list_search));
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.SongLog("orderset1", e.toString());
						}
					}
				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
		Utils.SongLog("orderset2", e1.toString());
	}

}

// 获取取件
private void getgoodsListForQu() {
	// This request and the three list requests after it send only the user secret, with no
	// position.
	String json = Utils.getJson("goodsListForQu", "secretStrForDriver",
			MyApplication.userSecret);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("swts", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("swts", arg0.result);
						list_search = new ArrayList<GoodsInfo>();
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							switch (obj.getInt("code")) {
							case 200:
								JSONArray array = obj
										.getJSONArray("goodsQuList");
								if (array.length() > 0) {
									no_date_layout.setVisibility(View.GONE);
								} else {
									no_date_layout.setVisibility(View.VISIBLE);
									}
								for (int i = 0; i < array.length(); i++) {
									GoodsInfo info = new GoodsInfo();
									JSONObject obj2 = array.getJSONObject(i);

									// An item is kept only when "shipType" occurs in its text;
									// others are skipped without being added, yet still count
									// toward the array length used for the empty view. The text
									// test also matches "shipTypeName". An item that has that key
									// but no shipType therefore reaches getInt and throws, which
									// drops the whole reply.
									if (obj2.toString().contains("shipType")) {
										info.setShipType(obj2
												.getInt("shipType"));
										info.setOrderCode(obj2
												.getString("orderCode"));
										info.setCreatTime(obj2
												.getString("creatTime"));
										if (obj2.toString().contains(
												"shipTypeName")) {
											info.setShipTypeName(obj2
													.getString("shipTypeName"));
										}
										if (obj2.has(
												"shippingAddr")) {
											info.setShippingAddr(obj2
													.getString("shippingAddr"));
										}
										if (obj2.toString().contains(
												"shippingName")) {
											info.setShippingName(obj2
													.getString("shippingName"));
										}

										// shippingNum is required in this list, whereas getDate
										// and the later lists read it only when present.
										info.setShippingNum(obj2
												.getString("shippingNum"));
										if (obj2.toString()
												.contains("payWayName")) {
											info.setPayWayName(obj2
													.getString("payWayName"));
										}
										if (obj2.toString().contains(
												"settlementWayName")) {
											info.setSettlementWayName(obj2
													.getString("settlementWayName"));
										}

										Log.e("songwentianerror",
												info.getOrderCode());
										Log.e("songwentianerror", obj2.toString());
										if (obj2.toString()
												.contains("shipType")) {
											info.setShipType(obj2
													.getInt("shipType"));
										}

										// isZhiFu is optional; when it is absent, its setter is
										// not called. The adapters treat only 1 as paid, and every
										// other value takes the unpaid branch.
										if (obj2.toString().contains("isZhiFu")) {
											info.setIsZhiFu(obj2
													.getInt("isZhiFu"));
										}

										// For every type in this list, pressMoneyStatus and
										// pressMoney are read when present. They drive the
										// reminder text and the price choice in
										// OrderListQuAdapter.
										switch (obj2.getInt("shipType")) {
										case 1:
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
											info.setReceiverName(obj2
													.getString("receiverName"));
											info.setReceiverNum(obj2
													.getString("receiverNum"));
											if (obj2.toString().contains(
													"totalGoodsMoney")) {
												info.setFreight(obj2
														.getString("totalGoodsMoney"));
											}

											if (obj2.toString().contains(
													"pressMoneyStatus")) {
												info.setPressMoneyStatus(obj2
														.getInt("pressMoneyStatus"));
											}
											if (obj2.has(
													"pressMoney")) {
												info.setPressMoney(obj2
														.getString("pressMoney"));
											}

											info.setCollectMoney(obj2
													.getString("collectMoney"));
											break;
										// Types 2 and 3 require totalGoodsMoney here, while type 1
										// reads it only when present. Type 2 also requires
										// prescription.
										case 2:
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
											info.setReceiverName(obj2
													.getString("receiverName"));
											info.setReceiverNum(obj2
													.getString("receiverNum"));
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
											info.setCollectMoney(obj2
													.getString("collectMoney"));
											info.setPrescription(obj2
													.getString("prescription"));

											if (obj2.toString().contains(
													"pressMoneyStatus")) {
												info.setPressMoneyStatus(obj2
														.getInt("pressMoneyStatus"));
											}
											if (obj2.has(
													"pressMoney")) {
												info.setPressMoney(obj2
														.getString("pressMoney"));
											}
											break;
										case 3:
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
											info.setReceiverName(obj2
													.getString("receiverName"));
											info.setReceiverNum(obj2
													.getString("receiverNum"));
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
											info.setCollectMoney(obj2
													.getString("collectMoney"));
											info.setSendGoodsTime(obj2
													.getString("sendGoodsTime"));
											if (obj2.toString().contains(
													"pressMoneyStatus")) {
												info.setPressMoneyStatus(obj2
														.getInt("pressMoneyStatus"));
											}
											if (obj2.has(
													"pressMoney")) {
												info.setPressMoney(obj2
														.getString("pressMoney"));
											}
											break;
										// goodsRealPrice is optional here. The adapter shows it in
										// place of the estimated price once pressMoneyStatus is
										// non-zero.
										case 4:
											info.setReceiveAddr(obj2
													.getString("receiveAddr"));
											info.setReceiverName(obj2
													.getString("receiverName"));
											info.setReceiverNum(obj2
													.getString("receiverNum"));
											info.setFreight(obj2
													.getString("freight"));
											info.setSendGoodsTime(obj2
													.getString("sendGoodsTime"));
											info.setGoodsName(obj2
													.getString("goodsName"));
											info.setGoodsEstimatedPrice(obj2
													.getString("goodsEstimatedPrice"));
											info.setShippingAddrSuggest(obj2
													.getString("shippingAddrSuggest"));
											if (obj2.toString().contains(
													"pressMoneyStatus")) {
												info.setPressMoneyStatus(obj2
														.getInt("pressMoneyStatus"));
											}
											if (obj2.has(
													"pressMoney")) {
												info.setPressMoney(obj2
														.getString("pressMoney"));
											}
											if (obj2.toString().contains(
													"goodsRealPrice")) {
												info.setGoodsRealPrice(obj2
														.getString("goodsRealPrice"));
											}
											break;
										// moreGoods is optional in this list; when it is absent,
										// setGoodslist is never called for the order.
										case 5:
											if (obj2.has(
													"shippingAddr")) {
												info.setShippingAddr(obj2
														.getString("shippingAddr"));
											}
											if (obj2.toString().contains(
													"shippingName")) {
												info.setShippingName(obj2
														.getString("shippingName"));
											}
											if (obj2.toString().contains(
													"shippingNum")) {
												info.setShippingNum(obj2
														.getString("shippingNum"));
											}
											info.setTotalGoodsMoney(obj2
													.getString("totalGoodsMoney"));
											info.setNowStationName(obj2
													.getString("nowStationName"));
											if (obj2.toString().contains(
													"pressMoneyStatus")) {
												info.setPressMoneyStatus(obj2
														.getInt("pressMoneyStatus"));
											}
											if (obj2.has(
													"pressMoney")) {
												info.setPressMoney(obj2
														.getString("pressMoney"));
											}
											List<MoreGoods> goodslist = new ArrayList<MoreGoods>();
											Log.e("nowStationName", obj2
													.toString());
											if (obj2.toString().contains(
													"moreGoods")) {
												JSONArray array2 = obj2
														.getJSONArray("moreGoods");
												for (int j = 0; j < array2
														.length(); j++) {
													MoreGoods goodsInfo = new MoreGoods();
													JSONObject object2 = array2
															.getJSONObject(j);
													goodsInfo.setCreatTime(object2
															.getString("creatTime"));
													if (object2
															.toString()
															.contains("endDate")) {
														goodsInfo
																.setEndDate(object2
																		.getString("endDate"));
													}

													goodsInfo
															.setGoodsThing(object2
																	.getString("goodsThing"));
													goodsInfo
															.setOrderCode(object2
																	.getString("orderCode"));
													goodsInfo
															.setReceiveAddr(object2
																	.getString("receiveAddr"));
													goodsInfo
															.setReceiverName(object2
																	.getString("receiverName"));
													goodsInfo
															.setReceiverNum(object2
																	.getString("receiverNum"));
													Log.e("infomation",
															object2.toString());
													// Here each step must carry bangbanStatus and
													// isManging, which MymoregoodsAdapter uses for the
													// step button's label and visibility.
													goodsInfo
															.setBangbanStatus(object2
																	.getInt("bangbanStatus"));
													goodsInfo
															.setIsManging(object2
																	.getInt("isManging"));
													goodsInfo
															.setThingOrder(object2
																	.getString("thingOrder"));
													goodslist.add(goodsInfo);
													// The same list object is set on each pass, which
													// ends the same as one call after the loop. With an
													// empty array, though, setGoodslist is never called,
													// unlike getDate, which always sets a list.
													info.setGoodslist(goodslist);
												}
											}

											break;

										default:
											break;
										}
										Log.e("swtbean", info.toString());
										list_search.add(info);
									}
								}
								break;
							default:
								break;
							}
							// Installed on to_getlistview even when another tab is visible, as
							// happens after a step action or a reminder.
							to_getlistview
									.setAdapter(new OrderListQuAdapter(
											getApplicationContext(),
											list_search));
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.SongLog("orderset1", e.toString());
						}
					}
				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

// 获取送件
private void getgoodsListForSong() {

	String json = Utils.getJson("goodsListForSong", "secretStrForDriver",
			MyApplication.userSecret);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("swts", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e("songjian", arg0.result);
						list_search = new ArrayList<GoodsInfo>();
						try {
							JSONObject object = new JSONObject(arg0.result)
									.getJSONObject("result");
							switch (object.getInt("code")) {
							case 200:
								// Items come from goodsSongList. Unlike the first two lists, these
								// items may carry yunDanCode.
								JSONArray array = object
										.getJSONArray("goodsSongList");
								if (array.length() > 0) {
									no_date_layout.setVisibility(View.GONE);
								} else {
									no_date_layout.setVisibility(View.VISIBLE);
									}
								for (int i = 0; i < array.length(); i++) {
									GoodsInfo info = new GoodsInfo();
									JSONObject obj2 = array.getJSONObject(i);
									info.setOrderCode(obj2
											.getString("orderCode"));
									// yunDanCode is read only in the send, sign and finished
									// lists. Their adapters show it in brackets in a row that the
									// other adapters leave hidden.
									if (obj2.toString().contains("yunDanCode")) {
										info.setYunDanCode(obj2
												.getString("yunDanCode"));
									}

									info.setCreatTime(obj2
											.getString("creatTime"));
									info.setShipTypeName(obj2
											.getString("shipTypeName"));
									if (obj2.toString()
											.contains("shippingName")) {
										info.setShippingName(obj2
												.getString("shippingName"));
									}
									if (obj2.has("shippingAddr")) {
										info.setShippingAddr(obj2
												.getString("shippingAddr"));
									}
									if (obj2.toString()
											.contains("shippingNum")) {
										info.setShippingNum(obj2
												.getString("shippingNum"));
									}
									if (obj2.toString().contains("payWayName")) {
										info.setPayWayName(obj2
												.getString("payWayName"));
									}
									if (obj2.toString().contains(
											"settlementWayName")) {
										info.setSettlementWayName(obj2
												.getString("settlementWayName"));
									}
									if (obj2.toString().contains("isZhiFu")) {
										info.setIsZhiFu(obj2.getInt("isZhiFu"));
									}
									info.setShipType(obj2.getInt("shipType"));
									switch (obj2.getInt("shipType")) {
									case 1:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains(
												"totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}

										info.setCollectMoney(obj2
												.getString("collectMoney"));
										break;
									case 2:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setPrescription(obj2
												.getString("prescription"));
										break;
									case 3:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										break;
									// In this list, type 4 requires goodsRealPrice, which the row
									// shows as the real price next to the estimate.
									case 4:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("freight"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										info.setGoodsName(obj2
												.getString("goodsName"));
										info.setGoodsEstimatedPrice(obj2
												.getString("goodsEstimatedPrice"));
										info.setGoodsRealPrice(obj2
												.getString("goodsRealPrice"));
										info.setShippingAddrSuggest(obj2
												.getString("shippingAddrSuggest"));
										break;
									case 5:
										if (obj2.has(
												"shippingAddr")) {
											info.setShippingAddr(obj2
													.getString("shippingAddr"));
										}
										if (obj2.toString().contains(
												"shippingName")) {
											info.setShippingName(obj2
													.getString("shippingName"));
										}
										if (obj2.toString().contains(
												"shippingNum")) {
											info.setShippingNum(obj2
													.getString("shippingNum"));
										}
										info.setTotalGoodsMoney(obj2
												.getString("totalGoodsMoney"));
										info.setNowStationName(obj2
												.getString("nowStationName"));
										// pressMoneyStatus and pressMoney are read only for type 5
										// in this list. For types 1 to 4 their setters are not
										// called, so the rows' reminder text reflects whatever
										// those fields hold by default.
										if (obj2.toString().contains(
												"pressMoneyStatus")) {
											info.setPressMoneyStatus(obj2
													.getInt("pressMoneyStatus"));
										}
										if (obj2.has(
												"pressMoney")) {
											info.setPressMoney(obj2
													.getString("pressMoney"));
										}
										List<MoreGoods> goodslist = new ArrayList<MoreGoods>();
										Log.e("nowStationName", obj2.toString());
										// moreGoods is required here, and each step must carry
										// bangbanStatus and isManging; a missing key throws and
										// drops the reply.
										JSONArray array2 = obj2
												.getJSONArray("moreGoods");
										for (int j = 0; j < array2.length(); j++) {
											MoreGoods goodsInfo = new MoreGoods();
											JSONObject object2 = array2
													.getJSONObject(j);
											goodsInfo.setCreatTime(object2
													.getString("creatTime"));
											if (object2.toString().contains(
													"endDate")) {
												goodsInfo.setEndDate(object2
														.getString("endDate"));
											}

											goodsInfo
													.setGoodsThing(object2
															.getString("goodsThing"));
											goodsInfo.setOrderCode(object2
													.getString("orderCode"));
											goodsInfo
													.setReceiveAddr(object2
															.getString("receiveAddr"));
											goodsInfo
													.setReceiverName(object2
															.getString("receiverName"));
											goodsInfo
													.setReceiverNum(object2
															.getString("receiverNum"));
											goodsInfo.setBangbanStatus(object2
													.getInt("bangbanStatus"));
											goodsInfo.setIsManging(object2
													.getInt("isManging"));
											goodsInfo
													.setThingOrder(object2
															.getString("thingOrder"));
											goodslist.add(goodsInfo);
										}
										info.setGoodslist(goodslist);
										break;

									default:
										break;
									}
									Log.e("swtbean", info.toString());
									list_search.add(info);
								}
								break;
							default:
								break;
							}
							// The send list's adapter wires its buttons to getSongOrder, whose
							// success refetches this list.
							tosend_listview
									.setAdapter(new OrderListSongAdapter(
											getApplicationContext(),
											list_search));
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.SongLog("orderset1", e.toString());
						}
					}
				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
}

// 获取签收
private void getgoodsListForQian() {
	// Mirrors the send list request, with goodsQianList as the array key and the same per-type
	// required keys.
	String json = Utils.getJson("goodsListForQian", "secretStrForDriver",
			MyApplication.userSecret);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("swts", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("swts", arg0.result);
						list_search = new ArrayList<GoodsInfo>();
						try {
							JSONObject object = new JSONObject(arg0.result)
									.getJSONObject("result");
							switch (object.getInt("code")) {
							case 200:
								JSONArray array = object
										.getJSONArray("goodsQianList");
								if (array.length() > 0) {
									no_date_layout.setVisibility(View.GONE);
								} else {
									no_date_layout.setVisibility(View.VISIBLE);
									}
								for (int i = 0; i < array.length(); i++) {
									GoodsInfo info = new GoodsInfo();
									JSONObject obj2 = array.getJSONObject(i);
									info.setOrderCode(obj2
											.getString("orderCode"));
									if (obj2.toString().contains("yunDanCode")) {
										info.setYunDanCode(obj2
												.getString("yunDanCode"));
									}

									info.setCreatTime(obj2
											.getString("creatTime"));
									info.setShipTypeName(obj2
											.getString("shipTypeName"));
									if (obj2.toString()
											.contains("shippingName")) {
										info.setShippingName(obj2
												.getString("shippingName"));
									}
									if (obj2.has("shippingAddr")) {

										info.setShippingAddr(obj2
												.getString("shippingAddr"));
									}
									if (obj2.toString()
											.contains("shippingNum")) {
										info.setShippingNum(obj2
												.getString("shippingNum"));

									}
									if (obj2.toString().contains("payWayName")) {
										info.setPayWayName(obj2
												.getString("payWayName"));
									}

									if (obj2.toString().contains(
											"settlementWayName")) {
										info.setSettlementWayName(obj2
												.getString("settlementWayName"));
									}
									if (obj2.toString().contains("isZhiFu")) {
										info.setIsZhiFu(obj2.getInt("isZhiFu"));
									}

									info.setShipType(obj2.getInt("shipType"));
									switch (obj2.getInt("shipType")) {
									case 1:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains(
												"totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}

										info.setCollectMoney(obj2
												.getString("collectMoney"));
										break;
									case 2:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));

										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));

										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setPrescription(obj2
												.getString("prescription"));
										break;
									case 3:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										break;
									case 4:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("freight"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										info.setGoodsName(obj2
												.getString("goodsName"));
										info.setGoodsEstimatedPrice(obj2
												.getString("goodsEstimatedPrice"));
										info.setGoodsRealPrice(obj2
												.getString("goodsRealPrice"));
										info.setShippingAddrSuggest(obj2
												.getString("shippingAddrSuggest"));
										break;
									// Type 5 handling matches the send list, including the
									// required moreGoods array and the per-step status keys.
									case 5:
										if (obj2.has(
												"shippingAddr")) {
											info.setShippingAddr(obj2
													.getString("shippingAddr"));
										}
										if (obj2.toString().contains(
												"shippingName")) {
											info.setShippingName(obj2
													.getString("shippingName"));
										}
										if (obj2.toString().contains(
												"shippingNum")) {
											info.setShippingNum(obj2
													.getString("shippingNum"));
										}
										info.setTotalGoodsMoney(obj2
												.getString("totalGoodsMoney"));
										info.setNowStationName(obj2
												.getString("nowStationName"));
										if (obj2.toString().contains(
												"pressMoneyStatus")) {
											info.setPressMoneyStatus(obj2
													.getInt("pressMoneyStatus"));
										}
										if (obj2.has(
												"pressMoney")) {
											info.setPressMoney(obj2
													.getString("pressMoney"));
										}
										List<MoreGoods> goodslist = new ArrayList<MoreGoods>();
										Log.e("nowStationName", obj2.toString());
										JSONArray array2 = obj2
												.getJSONArray("moreGoods");
										for (int j = 0; j < array2.length(); j++) {
											MoreGoods goodsInfo = new MoreGoods();
											JSONObject object2 = array2
													.getJSONObject(j);
											goodsInfo.setCreatTime(object2
													.getString("creatTime"));
											if (object2.toString().contains(
													"endDate")) {
												goodsInfo.setEndDate(object2
														.getString("endDate"));
											}
											goodsInfo
													.setGoodsThing(object2
															.getString("goodsThing"));
											goodsInfo.setOrderCode(object2
													.getString("orderCode"));
											goodsInfo
													.setReceiveAddr(object2
															.getString("receiveAddr"));
											goodsInfo
													.setReceiverName(object2
															.getString("receiverName"));
											goodsInfo
													.setReceiverNum(object2
															.getString("receiverNum"));
											goodsInfo.setBangbanStatus(object2
													.getInt("bangbanStatus"));
											goodsInfo.setIsManging(object2
													.getInt("isManging"));
											goodsInfo
													.setThingOrder(object2
															.getString("thingOrder"));
											goodslist.add(goodsInfo);
											Log.e("creatTime", object2.toString());
										}
										info.setGoodslist(goodslist);
										break;
									default:
										break;
									}
									Log.e("swtbean", info.toString());
									list_search.add(info);
								}
								break;
							default:
								break;
							}
							// Rows of this adapter sign orders through QianShou, which refetches
							// this list and the totals on success.
							torecevied_listview
									.setAdapter(new OrderListQianAdapter(
											getApplicationContext(),
											list_search));
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.SongLog("orderset1", e.toString());
						}
					}
				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
}

// 获取已完成
private void getgoodsListForOver() {
	// The finished list reads the same keys as the send list, and also requires goodStatus and
	// reads isFinish.
	String json = Utils.getJson("goodsListForOver", "secretStrForDriver",
			MyApplication.userSecret);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("swts", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("swts", arg0.result);
						list_search = new ArrayList<GoodsInfo>();
						try {
							JSONObject object = new JSONObject(arg0.result)
									.getJSONObject("result");
							switch (object.getInt("code")) {
							case 200:
								JSONArray array = object
										.getJSONArray("goodsOverList");
								if (array.length() > 0) {
									no_date_layout.setVisibility(View.GONE);
								} else {
									no_date_layout.setVisibility(View.VISIBLE);
									}
								for (int i = 0; i < array.length(); i++) {
									GoodsInfo info = new GoodsInfo();
									JSONObject obj2 = array.getJSONObject(i);
									info.setOrderCode(obj2
											.getString("orderCode"));
									if (obj2.toString().contains("yunDanCode")) {
										info.setYunDanCode(obj2
												.getString("yunDanCode"));
									}
									info.setCreatTime(obj2
											.getString("creatTime"));
									// goodStatus is required. The adapter labels the row button
									// "已取消" when it equals 10 and "已完成" for any other value.
									info.setGoodStatus(obj2
											.getInt("goodStatus"));
									// When the key text is absent, isFinish is set to 0
									// explicitly, so every item of this list has the field
									// assigned.
									if (obj2.toString().contains("isFinish")) {
										info.setIsFinish(obj2
												.getInt("isFinish"));
									} else {
										info.setIsFinish(0);
										}
									info.setShipTypeName(obj2
											.getString("shipTypeName"));
									if (obj2.toString()
											.contains("shippingName")) {
										info.setShippingName(obj2
												.getString("shippingName"));
									}
									if (obj2.has("shippingAddr")) {
										info.setShippingAddr(obj2
												.getString("shippingAddr"));
									}

									if (obj2.toString()
											.contains("shippingNum")) {
										info.setShippingNum(obj2
												.getString("shippingNum"));
									}

									if (obj2.toString().contains("payWayName")) {
										info.setPayWayName(obj2
												.getString("payWayName"));
									}
									if (obj2.toString().contains(
											"settlementWayName")) {
										info.setSettlementWayName(obj2
												.getString("settlementWayName"));
									}
									if (obj2.toString().contains("isZhiFu")) {
										info.setIsZhiFu(obj2.getInt("isZhiFu"));
									}

									info.setShipType(obj2.getInt("shipType"));
									switch (obj2.getInt("shipType")) {
									case 1:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										if (obj2.toString().contains(
												"totalGoodsMoney")) {
											info.setFreight(obj2
													.getString("totalGoodsMoney"));
										}

										info.setCollectMoney(obj2
												.getString("collectMoney"));
										break;
									case 2:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setPrescription(obj2
												.getString("prescription"));
										break;
									case 3:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("totalGoodsMoney"));
										info.setCollectMoney(obj2
												.getString("collectMoney"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));

										break;
									case 4:
										info.setReceiveAddr(obj2
												.getString("receiveAddr"));
										info.setReceiverName(obj2
												.getString("receiverName"));
										info.setReceiverNum(obj2
												.getString("receiverNum"));
										info.setFreight(obj2
												.getString("freight"));
										info.setSendGoodsTime(obj2
												.getString("sendGoodsTime"));
										info.setGoodsName(obj2
												.getString("goodsName"));
										info.setGoodsEstimatedPrice(obj2
												.getString("goodsEstimatedPrice"));
										info.setGoodsRealPrice(obj2
												.getString("goodsRealPrice"));
										info.setShippingAddrSuggest(obj2
												.getString("shippingAddrSuggest"));
										break;
									case 5:
										if (obj2.has(
												"shippingAddr")) {
											info.setShippingAddr(obj2
													.getString("shippingAddr"));
										}

										if (obj2.toString().contains(
												"shippingName")) {
											info.setShippingName(obj2
													.getString("shippingName"));
										}

										if (obj2.toString().contains(
												"shippingNum")) {
											info.setShippingNum(obj2
													.getString("shippingNum"));
										}

										if (obj2.toString().contains(
												"pressMoneyStatus")) {
											info.setPressMoneyStatus(obj2
													.getInt("pressMoneyStatus"));
										}
										if (obj2.has(
												"pressMoney")) {
											info.setPressMoney(obj2
													.getString("pressMoney"));
										}
										info.setTotalGoodsMoney(obj2
												.getString("totalGoodsMoney"));
										info.setNowStationName(obj2
												.getString("nowStationName"));
										List<MoreGoods> goodslist = new ArrayList<MoreGoods>();
										Log.e("nowStationName", obj2.toString());
										// moreGoods is optional here, as in the pick-up list.
										// setGoodslist runs once after the loop, so an empty array
										// sets an empty list while an absent key sets none.
										if (obj2.toString().contains(
												"moreGoods")) {
											JSONArray array2 = obj2
													.getJSONArray("moreGoods");
											for (int j = 0; j < array2.length(); j++) {
												MoreGoods goodsInfo = new MoreGoods();
												JSONObject object2 = array2
														.getJSONObject(j);
												// Steps in this list do not read creatTime; endDate
												// stays optional.
												if (object2.toString().contains(
														"endDate")) {
													goodsInfo
															.setEndDate(object2
																	.getString("endDate"));
												}
												goodsInfo
														.setGoodsThing(object2
																.getString("goodsThing"));
												goodsInfo
														.setOrderCode(object2
																.getString("orderCode"));
												goodsInfo
														.setReceiveAddr(object2
																.getString("receiveAddr"));
												goodsInfo
														.setReceiverName(object2
																.getString("receiverName"));
												goodsInfo
														.setReceiverNum(object2
																.getString("receiverNum"));
												goodsInfo
														.setBangbanStatus(object2
																.getInt("bangbanStatus"));
												goodsInfo.setIsManging(object2
														.getInt("isManging"));
												goodsInfo
														.setThingOrder(object2
																.getString("thingOrder"));
												Log.e("isManging", object2
														.toString());
												goodslist.add(goodsInfo);
											}

											info.setGoodslist(goodslist);

										}
										break;

									default:
										break;
									}
									Log.e("swtbean", info.toString());
									list_search.add(info);
								}
								break;
							default:
								break;
							}
							finish_listview
									.setAdapter(new OrderListForOverAdapter(
											getApplicationContext(),
											list_search));
						} catch (JSONException e) {
							e.printStackTrace();
							Utils.SongLog("orderset1", e.toString());
						}
					}
				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

/**
 * Binds the tab buttons, the five list views and the empty view, and makes the back control finish
 * the activity. It then installs the tab listener. It must run before any fetch is sent, since
 * every reply callback writes to these fields.
 */
private void initview() {
	bt0 = (RadioButton) findViewById(R.id.bt0);
	bt1 = (RadioButton) findViewById(R.id.bt1);
	bt2 = (RadioButton) findViewById(R.id.bt2);
	bt3 = (RadioButton) findViewById(R.id.bt3);
	bt4 = (RadioButton) findViewById(R.id.bt4);
	loading = (TextView) findViewById(R.id.loading);
	no_date_layout = (LinearLayout) findViewById(R.id.no_date_layout);
	findViewById(R.id.back).setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			finish();
		}
	});
	findlistview = (ListView) findViewById(R.id.find);
	to_getlistview = (ListView) findViewById(R.id.toget);
	torecevied_listview = (ListView) findViewById(R.id.torecevied);
	tosend_listview = (ListView) findViewById(R.id.tosend);
	finish_listview = (ListView) findViewById(R.id.finish);
	group = (RadioGroup) findViewById(R.id.radio_group);
	// Each case shows one list, hides the other four, colors the checked label #E54449 and the
	// rest #000000, hides the empty view and refetches that tab. Returning to a tab therefore
	// always reloads it, and until the reply arrives the list still shows the rows of its previous
	// adapter.
	group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			// arg1 is the newly checked id. The default branch covers any other value, such as the
			// -1 a RadioGroup reports when its check is cleared.
			switch (arg1) {
			case R.id.bt0:// 待接单
				findlistview.setVisibility(View.VISIBLE);
				to_getlistview.setVisibility(View.GONE);
				torecevied_listview.setVisibility(View.GONE);
				tosend_listview.setVisibility(View.GONE);
				finish_listview.setVisibility(View.GONE);
				bt0.setTextColor(Color.parseColor("#E54449"));
				bt1.setTextColor(Color.parseColor("#000000"));
				bt2.setTextColor(Color.parseColor("#000000"));
				bt3.setTextColor(Color.parseColor("#000000"));
				bt4.setTextColor(Color.parseColor("#000000"));
				no_date_layout.setVisibility(View.GONE);
				getDate();
				break;
			case R.id.bt1:
				findlistview.setVisibility(View.GONE);
				to_getlistview.setVisibility(View.VISIBLE);
				torecevied_listview.setVisibility(View.GONE);
				tosend_listview.setVisibility(View.GONE);
				finish_listview.setVisibility(View.GONE);
				bt1.setTextColor(Color.parseColor("#E54449"));
				bt0.setTextColor(Color.parseColor("#000000"));
				bt2.setTextColor(Color.parseColor("#000000"));
				bt3.setTextColor(Color.parseColor("#000000"));
				bt4.setTextColor(Color.parseColor("#000000"));
				no_date_layout.setVisibility(View.GONE);
				getgoodsListForQu();
				break;
			case R.id.bt2:
				findlistview.setVisibility(View.GONE);
				to_getlistview.setVisibility(View.GONE);
				torecevied_listview.setVisibility(View.GONE);
				tosend_listview.setVisibility(View.VISIBLE);
				finish_listview.setVisibility(View.GONE);
				bt2.setTextColor(Color.parseColor("#E54449"));
				bt1.setTextColor(Color.parseColor("#000000"));
				bt0.setTextColor(Color.parseColor("#000000"));
				bt3.setTextColor(Color.parseColor("#000000"));
				bt4.setTextColor(Color.parseColor("#000000"));
				no_date_layout.setVisibility(View.GONE);
				getgoodsListForSong();
				break;
			case R.id.bt3:
				findlistview.setVisibility(View.GONE);
				to_getlistview.setVisibility(View.GONE);
				torecevied_listview.setVisibility(View.VISIBLE);
				tosend_listview.setVisibility(View.GONE);
				finish_listview.setVisibility(View.GONE);
				bt3.setTextColor(Color.parseColor("#E54449"));
				bt1.setTextColor(Color.parseColor("#000000"));
				bt2.setTextColor(Color.parseColor("#000000"));
				bt0.setTextColor(Color.parseColor("#000000"));
				bt4.setTextColor(Color.parseColor("#000000"));
				no_date_layout.setVisibility(View.GONE);
				getgoodsListForQian();
				break;
			case R.id.bt4:
				findlistview.setVisibility(View.GONE);
				to_getlistview.setVisibility(View.GONE);
				torecevied_listview.setVisibility(View.GONE);
				tosend_listview.setVisibility(View.GONE);
				finish_listview.setVisibility(View.VISIBLE);
				bt4.setTextColor(Color.parseColor("#E54449"));
				bt1.setTextColor(Color.parseColor("#000000"));
				bt2.setTextColor(Color.parseColor("#000000"));
				bt3.setTextColor(Color.parseColor("#000000"));
				bt0.setTextColor(Color.parseColor("#000000"));
				no_date_layout.setVisibility(View.GONE);
				getgoodsListForOver();
				break;

			default:
				break;
			}
		}
	});

}

// 点击事件
@Override
public void onClick(View v) {
	switch (v.getId()) {
	default:
		break;
	}
}

/**
 * Shows a goods name in a full-screen popup anchored at the bottom centre of the root view. The
 * close button dismisses whatever instance popupWindow holds when it is tapped.
 */
protected void showGoodsDeatail(String goods) {
	View contentView = LayoutInflater.from(this).inflate(
			R.layout.buy_goods_popup, null);
	TextView goodsname = (TextView) contentView.findViewById(R.id.goodsname);
	goodsname.setText(goods);
	popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, true);
	popupWindow.setFocusable(true);
	popupWindow.setBackgroundDrawable(null);
	popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	contentView.findViewById(R.id.close).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
}

// 开始或完成办理事务
private void startdoing(String ordercode, String thingOrder, int isstart) {
	// isstart carries the step's bangbanStatus from MymoregoodsAdapter. 0 sends handleThing and
	// any other value sends handleComplete, so a step at status 1 and one at status 2 both send
	// handleComplete.
	String json = null;
	if (isstart == 0) {
		json = Utils.getJson("handleThing", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode,
				"thingOrder", thingOrder);
	} else {
		json = Utils.getJson("handleComplete", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode,
				"thingOrder", thingOrder);
	}

	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("todoing", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("todoing", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							// The server's msg is toasted whatever the code. If msg is missing,
							// the exception comes before the code check and the refresh is
							// skipped.
							Utils.CreateToast(toast, context,
									obj.getString("msg"));
							if (obj.getInt("code") == 200) {
								// Only the pick-up list and the totals are refetched, although
								// step rows with this button also appear in the send, sign and
								// finished lists. Those lists keep their rows until their tab is
								// reloaded.
								getgoodsListForQu();
								getOrdernum();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
}

// 抢单 接单
private void getorder(int flag, String ordercode) {
	// flag is the row family, not the raw ship type. OrderListAdapter passes 3 for types 1 to 3, 4
	// for type 4 and 5 for type 5, which select connectorGoodsForSong, connectorGoodsForBuy or
	// connectorGoodsForBan.
	String json = "";
	switch (flag) {
	case 3:
		json = Utils.getJson("connectorGoodsForSong", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		break;
	case 4:
		json = Utils.getJson("connectorGoodsForBuy", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		break;
	case 5:
		json = Utils.getJson("connectorGoodsForBan", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		break;

	default:
		break;
	}
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("qiangdan", arg1);

					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("qiangdan", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							Utils.CreateToast(toast, context,
									obj.getString("msg"));
							// On 200 the bt0 list and the totals are refetched, so the row
							// disappears only if the next list reply no longer includes the order.
							if (obj.getInt("code") == 200) {
								getDate();
								getOrdernum();
								}
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

/**
 * Requests the five totals, sending the position as getDate does. It is called at start, on resume
 * and after every successful action except a reminder.
 */
private void getOrdernum() {
	String json = Utils.getJson("getCountForGoods", "secretStrForDriver",
			MyApplication.userSecret, "longitude",
			"" + MyApplication.user_position.longitude, "latitude", ""
					+ MyApplication.user_position.latitude);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("ordernum", arg1);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("ordernum", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							// Labels are rebuilt from fixed prefixes and the counts, in tab order;
							// for example, countForConnect 3 makes bt0 read "待接单(3)". Any other
							// code leaves the labels unchanged. A missing count key throws after
							// the earlier labels in the sequence have already been set.
							if (obj.getInt("code") == 200) {
								bt0.setText("待接单(" + obj.getInt("countForConnect")
										+ ")");
								bt1.setText("待取件(" + obj.getInt("countForQu") + ")");
								bt2.setText("待送件(" + obj.getInt("countForSong")
										+ ")");
								bt3.setText("待签收(" + obj.getInt("countForQian")
										+ ")");
								bt4.setText("已完成(" + obj.getInt("countForOver")
										+ ")");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

@Override
protected void onResume() {
	super.onResume();
	// This refreshes the tab counts every time the screen returns to the front, and the pick-up
	// list when its tab is checked. Examples are coming back from the pick-up detail screen or
	// the scan screen, both started from here.
	getOrdernum();
	// bt1 is the pick-up tab, and the other tabs are not reloaded here. Because onResume also
	// follows onCreate, the totals request goes out twice at launch.
	if (bt1.isChecked())
		getgoodsListForQu();
}

private TextView loading;
/**
 * The confirm button of the current reminder popup, held in a field so that CuikuanPost's
 * callbacks can re-enable it.
 */
private LinearLayout queding;

// 催款
private void showCuikuanpop(final String ordercode) {
	// Builds a reminder popup for one order, showing the order code, an amount field with
	// Utils.setPricePoint applied, a remark field and a confirm button.
	View contentView = LayoutInflater.from(this).inflate(
			R.layout.cuikuan_layout, null);
	TextView textView = (TextView) contentView.findViewById(R.id.ordercode);
	textView.setText("订单号:" + ordercode);
	final EditText jine = (EditText) contentView.findViewById(R.id.jine);
	queding = (LinearLayout) contentView.findViewById(R.id.queding);
	queding.setEnabled(true);
	final EditText beizhu = (EditText) contentView.findViewById(R.id.beizhu);
	Utils.setPricePoint(jine);
	popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, true);
	popupWindow.setFocusable(true);
	popupWindow.setBackgroundDrawable(null);
	popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	contentView.findViewById(R.id.close).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	queding.setOnClickListener(new OnClickListener() {

		@Override
		public void onClick(View v) {
			// The button is disabled first, so a second tap does nothing while a request is
			// pending. It is enabled again on an empty amount, a failed request or a non-200
			// reply. On success it stays disabled, because the popup is dismissed.
			queding.setEnabled(false);
			if (jine.getText().toString().trim().equals("")) {
				Utils.CreateToast(toast, context, "请填写催款金额");
				queding.setEnabled(true);
			} else {
				String msg = "";
				// A blank remark is replaced by a fixed default text; a filled remark is sent
				// trimmed.
				if (beizhu.getText().toString().trim().equals("")) {
					msg = "客户您好，您购买的商品需要补缴费用！";
				} else {
					msg = beizhu.getText().toString().trim();
				}
				// The amount goes out as the raw field text; only the emptiness check above trims
				// it.
				CuikuanPost(ordercode, jine.getText().toString(), msg);
			}

		}
	});

}

private void CuikuanPost(String ordercode, String pressMoney, String beizhu) {
	// Sends the pressMoney action with the amount and the remark under pressMoneyRemark. Success
	// refetches only the pick-up list, since reminder buttons exist only on its buy rows, and
	// leaves the totals unchanged.
	String json = Utils.getJson("pressMoney", "secretStrForDriver",
			MyApplication.userSecret, "orderCode", ordercode, "pressMoney",
			pressMoney, "pressMoneyRemark", beizhu);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("cuikuan", arg1);
						Utils.CreateToast(toast, context, "请求服务器失败.");
						// Failure re-enables the popup's confirm button so the amount can be sent
						// again.
						queding.setEnabled(true);
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("cuikuan", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							if (obj.getInt("code") == 200) {
								popupWindow.dismiss();
								getgoodsListForQu();
							} else {
								queding.setEnabled(true);
							}
							Utils.CreateToast(toast, context,
									obj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
}

// 购买商品弹窗
private void showGoodsInfo(final String ordercode, String goods, String money) {
	// Builds the purchase popup, which shows the order code, goods name and price and has a number
	// field, a two-choice radio group, a scan button and a confirm button.
	View contentView = LayoutInflater.from(this).inflate(
			R.layout.popup_buygoods_layout, null);
	TextView textView = (TextView) contentView.findViewById(R.id.ordercode);
	textView.setText("订单号:" + ordercode);
	TextView goods_text = (TextView) contentView.findViewById(R.id.goods);
	goods_text.setText(goods);
	iszhuangzhuan = "";
	yundan = (EditText) contentView.findViewById(R.id.yundan);
	// A local group for the popup's own radio buttons. Their ids are named bt1 and bt2 like the
	// tab buttons, but this listener only receives changes from the popup's group.
	RadioGroup group = (RadioGroup) contentView.findViewById(R.id.group);
	group.setOnCheckedChangeListener(new OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup arg0, int arg1) {
			switch (arg1) {
			case R.id.bt1:
				iszhuangzhuan = "1";
				break;
			case R.id.bt2:
				iszhuangzhuan = "0";
				break;

			default:
				break;
			}
		}
	});
	TextView cost = (TextView) contentView.findViewById(R.id.cost);
	// money is whichever price the row shows, chosen by the caller from pressMoneyStatus, and gets
	// the "元" suffix.
	cost.setText(money + "元");
	popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, true);
	popupWindow.setFocusable(true);
	popupWindow.setBackgroundDrawable(null);
	popupWindow.showAtLocation(this.view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	contentView.findViewById(R.id.close).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	// The scan screen's result comes back as a String posted on EventBus, which onEventMainThread
	// writes into yundan. Returning from the scan screen also runs onResume.
	contentView.findViewById(R.id.saomiao).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Order.this,
							CaptureActivity.class);
					startActivity(intent);
				}
			});
	contentView.findViewById(R.id.queding).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The checks run in order: the number field must be non-blank after trimming,
					// and then one radio button must be chosen. Only then is BuyGoodsPost sent,
					// with the trimmed number.
					if (yundan.getText().toString().trim().equals("")) {
						Utils.CreateToast(toast, context, "请填写运单号");
					} else if (iszhuangzhuan.equals("")) {
						Utils.CreateToast(toast, context, "运单是否需要中转？");
					} else {
						BuyGoodsPost(ordercode, yundan.getText().toString()
								.trim(), iszhuangzhuan);
					}
				}
			});
}

// 购买商品提交
private void BuyGoodsPost(String ordercode, String yundan, String iszhuangzhuan) {
	// iszhuangzhuan is sent under the isZhongZhuan key, together with the order code and the
	// number under yunDanCode.
	String json = Utils.getJson("buyGoods", "secretStrForDriver",
			MyApplication.userSecret, "orderCode", ordercode, "yunDanCode",
			yundan, "isZhongZhuan", iszhuangzhuan);
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("goumai", arg1);
						Utils.CreateToast(toast, context, "操作失败！");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("goumai", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");

							// On 200 the popup closes and the pick-up list and totals are
							// refetched. The msg toast follows in every reply that parses.
							if (obj.getInt("code") == 200) {
								popupWindow.dismiss();
								getgoodsListForQu();
								getOrdernum();
							}
							Utils.CreateToast(toast, context,
									obj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

// 确认送件
private void getSongOrder(int flag, String ordercode) {
	// flag follows the row family as in getorder: 3 for types 1 to 3 selects doSongGoods, and 4
	// and 5 select doSongGoodsForBuy and doSongGoodsForBan. OrderListSongAdapter passes only these
	// three values.
	String json = null;
	switch (flag) {
	case 3:
		json = Utils.getJson("doSongGoods", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);

		break;
	case 4:
		json = Utils.getJson("doSongGoodsForBuy", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		break;
	case 5:
		json = Utils.getJson("doSongGoodsForBan", "secretStrForDriver",
				MyApplication.userSecret, "orderCode", ordercode);
		break;

	default:
		break;
	}
	RequestParams params = new RequestParams();
	try {
		params.setBodyEntity(new StringEntity(json, "UTF-8"));
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.POST, Utils.BASE_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						Utils.SongLog("songjian", arg1);
						Utils.CreateToast(toast, context, "操作失败");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Utils.SongLog("songjian", arg0.result);
						try {
							JSONObject obj = new JSONObject(arg0.result)
									.getJSONObject("result");
							// On 200 the send list and the totals are refetched, and the server
							// msg is toasted in every reply that parses.
							if (obj.getInt("code") == 200) {
								getgoodsListForSong();
								getOrdernum();
								}
							Utils.CreateToast(toast, context,
									obj.getString("msg"));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				});
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}

}

// 办事明细
private void BangbanDetail(String ordercode, String index, String things,
		String name, String phone, String adress, String time) {
	// The arguments come from one MoreGoods step: index is thingOrder and time is endDate, which
	// may be unset when the reply lacked it.
	View contentView = LayoutInflater.from(this).inflate(
			R.layout.bangban_detail_layout, null);
	popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT,
			LayoutParams.MATCH_PARENT, true);
	popupWindow.setFocusable(true);
	popupWindow.setBackgroundDrawable(null);
	TextView ordercodes = (TextView) contentView.findViewById(R.id.ordercode);
	TextView index_text = (TextView) contentView.findViewById(R.id.index);
	ordercodes.setText("订单号：" + ordercode);
	TextView things_text = (TextView) contentView.findViewById(R.id.things);
	TextView name_text = (TextView) contentView.findViewById(R.id.name);
	TextView phone_text = (TextView) contentView.findViewById(R.id.phone);
	TextView adress_text = (TextView) contentView.findViewById(R.id.adress);
	TextView time_text = (TextView) contentView.findViewById(R.id.times);
	index_text.setText(index);
	things_text.setText(things);
	name_text.setText(name);
	phone_text.setText(phone);
	adress_text.setText(adress);
	time_text.setText(time);
	contentView.findViewById(R.id.close).setOnClickListener(
			new OnClickListener() {
				@Override
				public void onClick(View v) {
					popupWindow.dismiss();
				}
			});
	// Shown only after every text field is filled, anchored on the root view like the other
	// popups.
	popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

}

// 扫码结果经 EventBus 回填运单号
public void onEventMainThread(String result) {
	// EventBus calls this on the main thread for every String posted to the default bus, not only
	// scan results. The null check covers events that arrive before the first buy popup has
	// opened.
	if (yundan != null) {
		yundan.setText(result);
	}
}

@Override
protected void onDestroy() {
	super.onDestroy();
	// Pairs with the register call in onCreate, so the bus stops holding and calling this
	// destroyed activity.
	EventBus.getDefault().unregister(this);
}

/**
 * Non-static inner adapter for the bt0 list, so its row buttons can call the activity's getorder,
 * showGoodsDeatail and BangbanDetail directly.
 */
class OrderListAdapter extends BaseAdapter {
	Context context;

	List<GoodsInfo> list_search;

	/**
	 * The list reference is kept as given, so a later reassignment of the activity's list_search
	 * field does not affect this adapter.
	 */
	public OrderListAdapter(Context context, List<GoodsInfo> list_search) {
		super();
		this.context = context;
		this.list_search = list_search;
	}

	@Override
	public int getCount() {
		return list_search.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_search.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Ids are positions; the adapter does not report stable ids.
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup parent) {
		// arg1 is ignored and a layout is inflated on every call, so each row is built from
		// scratch. The adapter declares a single view type, so a recycled view could hold any of
		// the three layouts.
		final GoodsInfo info = list_search.get(position);
		View conver = null;
		switch (list_search.get(position).getShipType()) {
		case 1:
		case 2:
		case 3:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_send_layout, null);
			TextView time = (TextView) conver.findViewById(R.id.time);
			TextView ordercode = (TextView) conver.findViewById(R.id.ordercode);
			TextView ordertype = (TextView) conver.findViewById(R.id.ordertype);
			TextView ordertypename = (TextView) conver
					.findViewById(R.id.ordertypename);
			TextView distance = (TextView) conver.findViewById(R.id.distance);
			TextView shipname = (TextView) conver.findViewById(R.id.shipname);
			TextView shipphone = (TextView) conver.findViewById(R.id.shipphone);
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
			// Types 1 to 3 share this layout, marked with the "(帮送)" prefix. The inner switch then
			// words the type line per type, as traced in getDate's parse.
			ordertype.setText("(帮送)" + info.getShipTypeName());
			switch (list_search.get(position).getShipType()) {
			case 1:
				ordertypename.setText(info.getShipTypeName() + ";");
				break;
			case 2:
				ordertypename.setText(info.getShipTypeName() + ":"
						+ info.getPrescription() + "分钟;");
				break;
			case 3:
				ordertypename.setText(info.getShipTypeName() + ":"
						+ info.getSendGoodsTime());
				break;

			default:
				break;
			}
			// driverDistance is optional in getDate, so when it is absent this line prints
			// whatever the bean holds by default.
			distance.setText("距离:" + info.getDistance() + "km");
			shipname.setText(info.getShippingName());
			shipphone.setText(info.getShippingNum());
			shipadress.setText(info.getShippingAddr());
			receviedname.setText(info.getReceiverName());
			receviedadress.setText(info.getReceiveAddr());
			receviedphone.setText(info.getReceiverNum());
			pay.setText(info.getSettlementWayName());
			payway.setText(info.getPayWayName());
			youfei.setText("￥:" + info.getFreight());
			daishoufei.setText("￥:" + info.getCollectMoney());
			conver.findViewById(R.id.sure).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							// All three types call getorder with flag 3.
							getorder(3, info.getOrderCode());
						}
					});
			break;
		case 4:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_buy_layout, null);
			TextView time2 = (TextView) conver.findViewById(R.id.time);
			TextView typename = (TextView) conver.findViewById(R.id.typename);
			TextView ordercode2 = (TextView) conver
					.findViewById(R.id.ordercode);
			TextView xiadanshijian = (TextView) conver
					.findViewById(R.id.xiadanshijian);
			TextView distance2 = (TextView) conver.findViewById(R.id.distance);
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
			// Type 4 rows call getorder with flag 4 from the qiangdan button.
			conver.findViewById(R.id.qiangdan).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							getorder(4, info.getOrderCode());
						}
					});
			TextView feiyong = (TextView) conver.findViewById(R.id.feiyong);
			TextView youfei2 = (TextView) conver.findViewById(R.id.youfei);

			time2.setText(info.getCreatTime());
			typename.setText(info.getShipTypeName());
			ordercode2.setText("订单号:" + info.getOrderCode());
			xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
			distance2.setText("距离:" + info.getDistance() + "km");
			buy_adress.setText(info.getShippingAddrSuggest());
			receviedname2.setText(info.getReceiverName());
			receviedadress2.setText(info.getReceiveAddr());
			receviedphone2.setText(info.getReceiverNum());
			goodsname.setText(info.getGoodsName());
			feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
			youfei2.setText("￥:" + info.getFreight());
			// Tapping the goods area opens the goods name in the shared popup.
			conver.findViewById(R.id.goods_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showGoodsDeatail(info.getGoodsName());
						}
					});

			break;
		case 5:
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
			TextView do_phone = (TextView) conver.findViewById(R.id.do_phone);
			TextView do_adress = (TextView) conver.findViewById(R.id.do_adress);
			TextView do_wangdian = (TextView) conver
					.findViewById(R.id.do_wangdian);
			TextView do_money = (TextView) conver.findViewById(R.id.do_money);
			do_time.setText(info.getCreatTime());
			do_typename.setText(info.getShipTypeName());
			do_ordercode.setText("订单号:" + info.getOrderCode());
			do_distance.setText("距离:" + info.getDistance() + "km");
			do_name.setText(info.getShippingName());
			do_phone.setText(info.getShippingNum());
			do_adress.setText(info.getShippingAddr());
			do_wangdian.setText(info.getNowStationName());
			do_money.setText("￥:" + info.getTotalGoodsMoney());
			conver.findViewById(R.id.qiangdan).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							getorder(5, info.getOrderCode());
						}
					});
			// Here the step list gets isshow false, so step buttons start hidden.
			// MymoregoodsAdapter still shows a step's button when its isManging is 1.
			mylistview.setAdapter(new MymoregoodsAdapter(context, info
					.getGoodslist(), false));
			mylistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					// arg2 is the tapped position in the nested list, and it indexes the same
					// goods list the nested adapter was built from.
					MoreGoods goods = info.getGoodslist().get(arg2);
					BangbanDetail(info.getOrderCode(), goods.getThingOrder(),
							goods.getGoodsThing(), goods.getReceiverName(),
							goods.getReceiverNum(), goods.getReceiveAddr(),
							goods.getEndDate());
				}
			});
			break;

		default:
			break;
		}

		return conver;
	}

}

// 取件队列
class OrderListQuAdapter extends BaseAdapter {
	Context context;

	List<GoodsInfo> list_search;

	public OrderListQuAdapter(Context context, List<GoodsInfo> list_search) {
		super();
		this.context = context;
		this.list_search = list_search;
	}

	@Override
	public int getCount() {
		return list_search.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_search.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup parent) {
		// Same three-family dispatch as OrderListAdapter, with every row built from scratch. The
		// layouts are adjusted for pick-up: distance and type lines are hidden, and the main
		// buttons lead to the detail screen, the reminder popup or the purchase popup.
		final GoodsInfo info = list_search.get(position);
		View conver = null;
		switch (list_search.get(position).getShipType()) {
		case 1:
		case 2:
		case 3:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_send_layout, null);
			final LinearLayout ban = (LinearLayout) conver
					.findViewById(R.id.ban);
			final Button sure = (Button) conver.findViewById(R.id.sure);
			// In the send layout, the sure button becomes the pick-up entry and opens
			// GetOrderDetailActivity with the order code under "ordercode". Returning runs
			// onResume, which refetches this list while bt1 is checked.
			sure.setText("取件");
			ban.setVisibility(View.GONE);
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Order.this,
							GetOrderDetailActivity.class);
					intent.putExtra("ordercode", info.getOrderCode());
					startActivity(intent);
				}
			});

			TextView time = (TextView) conver.findViewById(R.id.time);
			TextView ordercode = (TextView) conver.findViewById(R.id.ordercode);
			TextView ordertype = (TextView) conver.findViewById(R.id.ordertype);
			TextView ordertypename = (TextView) conver
					.findViewById(R.id.ordertypename);
			TextView distance = (TextView) conver.findViewById(R.id.distance);
			TextView shipname = (TextView) conver.findViewById(R.id.shipname);
			TextView shipphone = (TextView) conver.findViewById(R.id.shipphone);
			TextView shipadress = (TextView) conver
					.findViewById(R.id.shipadress);
			TextView receviedname = (TextView) conver
					.findViewById(R.id.receviedname);
			TextView receviedphone = (TextView) conver
					.findViewById(R.id.receviedphone);
			TextView pay = (TextView) conver.findViewById(R.id.pay);
			final TextView zhuangtai = (TextView) conver
					.findViewById(R.id.zhuangtai);
			TextView receviedadress = (TextView) conver
					.findViewById(R.id.receviedadress);
			TextView payway = (TextView) conver.findViewById(R.id.payway);
			TextView youfei = (TextView) conver.findViewById(R.id.youfei);
			TextView daishoufei = (TextView) conver
					.findViewById(R.id.daishoufei);
			time.setText("下单时间:" + info.getCreatTime());
			ordercode.setText("订单号:" + info.getOrderCode());
			ordertype.setText("(帮送)" + info.getShipTypeName());
			ordertypename.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			shipname.setText(info.getShippingName());
			shipphone.setText(info.getShippingNum());
			shipadress.setText(info.getShippingAddr());
			receviedname.setText(info.getReceiverName());
			receviedadress.setText(info.getReceiveAddr());
			receviedphone.setText(info.getReceiverNum());
			pay.setText(info.getSettlementWayName());
			payway.setText(info.getPayWayName());
			youfei.setText("￥:" + info.getFreight());
			daishoufei.setText("￥:" + info.getCollectMoney());
			// Paid orders not settled as "到付" show reminder progress. For example,
			// pressMoneyStatus 1 with pressMoney "12.5" gives "催款中,欠缴费用￥:12.5", status 2 gives the
			// done text, and status 0 leaves the layout's own text. Unpaid orders show the unpaid
			// text instead.
			if (info.getIsZhiFu() == 1) {
				if (!info.getSettlementWayName().equals("到付")) {
					if (info.getPressMoneyStatus() == 1) {
						zhuangtai.setText("催款中,欠缴费用￥:" + info.getPressMoney());
					} else if (info.getPressMoneyStatus() == 2) {
						zhuangtai.setText("催款完成");
					}
				}
			} else {
				zhuangtai.setText("支付状态:未支付");
			}
			break;
		case 4:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_buy_layout, null);
			// cui opens the reminder popup and buy opens the purchase popup, both keyed by this
			// row's order code.
			final Button cui = (Button) conver.findViewById(R.id.cuidan);
			Button buy = (Button) conver.findViewById(R.id.qiangdan);
			buy.setText("购买商品");
			TextView time2 = (TextView) conver.findViewById(R.id.time);
			TextView cuikuan_status = (TextView) conver
					.findViewById(R.id.cuikuan_status);
			// The reminder button is visible only for a paid order with no reminder yet, status 0.
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 0:
					cuikuan_status.setText("");
					cui.setVisibility(View.VISIBLE);
					break;
				case 1:
					cuikuan_status.setText("催款中,欠缴费用￥:" + info.getPressMoney());
					cui.setVisibility(View.GONE);
					break;
				case 2:
					cuikuan_status.setText("催款状态：催款成功");
					cui.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			} else {
				cuikuan_status.setText("付款状态:未支付");
			}

			TextView typename = (TextView) conver.findViewById(R.id.typename);
			TextView ordercode2 = (TextView) conver
					.findViewById(R.id.ordercode);
			TextView xiadanshijian = (TextView) conver
					.findViewById(R.id.xiadanshijian);
			TextView distance2 = (TextView) conver.findViewById(R.id.distance);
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

			time2.setText("下单时间:" + info.getCreatTime());
			typename.setText(info.getShipTypeName());
			ordercode2.setText("订单号:" + info.getOrderCode());
			xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
			distance2.setVisibility(View.GONE);
			buy_adress.setText(info.getShippingAddrSuggest());
			receviedname2.setText(info.getReceiverName());
			receviedadress2.setText(info.getReceiveAddr());
			receviedphone2.setText(info.getReceiverNum());
			goodsname.setText(info.getGoodsName());
			// The shown price follows pressMoneyStatus: status 0 shows the estimate, and any other
			// status shows the real price. For example, an estimate of "50", a real price of "58"
			// and status 1 give "￥:58". The buy popup below receives the same choice.
			if (info.getPressMoneyStatus() == 0) {
				feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
			} else {
				feiyong.setText("￥:" + info.getGoodsRealPrice());
			}
			youfei2.setText("￥:" + info.getFreight());
			cui.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showCuikuanpop(info.getOrderCode());
				}
			});
			conver.findViewById(R.id.goods_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showGoodsDeatail(info.getGoodsName());
						}
					});
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showGoodsInfo(info.getOrderCode(), info.getGoodsName(),
							info.getPressMoneyStatus() == 0 ? info.getGoodsEstimatedPrice()
									: info.getGoodsRealPrice());
				}
			});
			break;
		case 5:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_do_layout, null);
			Button qiangdan = (Button) conver.findViewById(R.id.qiangdan);
			// Type 5 rows in this list have no main button. Their step list uses the nested
			// adapter's default isshow of true, and isManging can still hide or show each step
			// button.
			qiangdan.setVisibility(View.GONE);
			MyListView2 mylistview = (MyListView2) conver
					.findViewById(R.id.mylistview);
			TextView do_time = (TextView) conver.findViewById(R.id.do_time);
			TextView do_typename = (TextView) conver
					.findViewById(R.id.do_typename);
			final TextView bujiaofeiyong = (TextView) conver
					.findViewById(R.id.bujiaofeiyong);
			TextView do_ordercode = (TextView) conver
					.findViewById(R.id.do_ordercode);
			TextView do_distance = (TextView) conver
					.findViewById(R.id.do_distance);
			TextView do_name = (TextView) conver.findViewById(R.id.do_name);
			TextView do_phone = (TextView) conver.findViewById(R.id.do_phone);
			TextView do_adress = (TextView) conver.findViewById(R.id.do_adress);
			TextView do_wangdian = (TextView) conver
					.findViewById(R.id.do_wangdian);
			TextView do_money = (TextView) conver.findViewById(R.id.do_money);
			do_time.setText("下单时间:" + info.getCreatTime());
			do_typename.setText(info.getShipTypeName());
			do_ordercode.setText("订单号:" + info.getOrderCode());
			do_distance.setVisibility(View.GONE);
			do_name.setText(info.getShippingName());
			do_phone.setText(info.getShippingNum());
			do_adress.setText(info.getShippingAddr());
			do_wangdian.setText(info.getNowStationName());
			do_money.setText("￥:" + info.getTotalGoodsMoney());
			mylistview.setAdapter(new MymoregoodsAdapter(context, info
					.getGoodslist()));
			mylistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MoreGoods goods = info.getGoodslist().get(arg2);
					// 点击办事查看办事详情
					BangbanDetail(info.getOrderCode(), goods.getThingOrder(),
							goods.getGoodsThing(), goods.getReceiverName(),
							goods.getReceiverNum(), goods.getReceiveAddr(),
							goods.getEndDate());
				}
			});
			// The amount-due line is shown only for paid orders at status 1. Unpaid orders get the
			// unpaid text, and the line's visibility is left as the layout sets it.
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 1:
					bujiaofeiyong.setVisibility(View.VISIBLE);
					bujiaofeiyong.setText("欠缴费用：" + info.getPressMoney());
					break;
				case 2:
					bujiaofeiyong.setVisibility(View.GONE);
					break;

				default:
					bujiaofeiyong.setVisibility(View.GONE);

					break;
				}
			} else {
				bujiaofeiyong.setText("付款状态:未支付");
			}

			break;
		default:
			break;
		}

		return conver;
	}

}

// 签收队列
class OrderListQianAdapter extends BaseAdapter {
	/**
	 * Adapter for the sign list. Like the others it keeps its own context field, which QianShou
	 * uses for its toasts.
	 */
	Context context;

	List<GoodsInfo> list_search;

	public OrderListQianAdapter(Context context, List<GoodsInfo> list_search) {
		super();
		this.context = context;
		this.list_search = list_search;
	}

	@Override
	public int getCount() {
		return list_search.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_search.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	@SuppressLint("CutPasteId")
	public View getView(int position, View arg1, ViewGroup parent) {
		final GoodsInfo info = list_search.get(position);
		View conver = null;
		switch (list_search.get(position).getShipType()) {
		// 帮送
		case 1:
		case 2:
		case 3:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_send_layout, null);
			// The bracketed yundan row is made visible only in the send, sign and finished
			// adapters, the lists that parse yunDanCode.
			TableRow yundan_layout = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout.setVisibility(View.VISIBLE);
			final LinearLayout ban = (LinearLayout) conver
					.findViewById(R.id.ban);
			final Button sure = (Button) conver.findViewById(R.id.sure);
			sure.setText("签收");
			ban.setVisibility(View.GONE);
			final TextView zhuangtai = (TextView) conver
					.findViewById(R.id.zhuangtai);
			TextView time = (TextView) conver.findViewById(R.id.time);
			TextView ordercode = (TextView) conver.findViewById(R.id.ordercode);
			TextView ordertype = (TextView) conver.findViewById(R.id.ordertype);
			TextView ordertypename = (TextView) conver
					.findViewById(R.id.ordertypename);
			TextView distance = (TextView) conver.findViewById(R.id.distance);
			TextView shipname = (TextView) conver.findViewById(R.id.shipname);
			TextView shipphone = (TextView) conver.findViewById(R.id.shipphone);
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

			time.setText("下单时间:" + info.getCreatTime());
			ordercode.setText("订单号:" + info.getOrderCode());
			ordertype.setText("(帮送)" + info.getShipTypeName());
			ordertypename.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			shipname.setText(info.getShippingName());
			shipphone.setText(info.getShippingNum());
			shipadress.setText(info.getShippingAddr());
			receviedname.setText(info.getReceiverName());
			receviedadress.setText(info.getReceiveAddr());
			receviedphone.setText(info.getReceiverNum());
			pay.setText(info.getSettlementWayName());
			payway.setText(info.getPayWayName());
			youfei.setText("￥:" + info.getFreight());
			daishoufei.setText("￥:" + info.getCollectMoney());
			// 签收
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The button is disabled before the request and passed to QianShou, which
					// re-enables it on failure or a non-200 code. On success the list is refetched
					// and this row is rebuilt.
					sure.setEnabled(false);
					QianShou(3, info.getOrderCode(), sure);
				}
			});
			// Same reminder logic as the pick-up rows, except that status 1 shows no amount here.
			if (info.getIsZhiFu() == 1) {
				if (!info.getSettlementWayName().equals("到付")) {
					if (info.getPressMoneyStatus() == 1) {
						zhuangtai.setText("催款中");
					} else if (info.getPressMoneyStatus() == 2) {
						zhuangtai.setText("催款完成");
					}
				}
			} else {
				zhuangtai.setText("支付状态:未支付");
			}
			TextView yundan_code = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code.setText("【" + info.getYunDanCode() + "】");
			break;
		case 4:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_buy_layout, null);
			TextView yundan_code2 = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code2.setText("【" + info.getYunDanCode() + "】");
			TableRow yundan_layout1 = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout1.setVisibility(View.VISIBLE);
			TextView time2 = (TextView) conver.findViewById(R.id.time);
			// Type 4 signs through flag 4. The real-price row is made visible, and the reminder
			// button is hidden above for every status.
			final Button buy = (Button) conver.findViewById(R.id.qiangdan);
			buy.setText("签收");
			Button cui = (Button) conver.findViewById(R.id.cuidan);
			cui.setVisibility(View.GONE);
			TableRow true_layout = (TableRow) conver
					.findViewById(R.id.true_layout);
			true_layout.setVisibility(View.VISIBLE);
			TextView typename = (TextView) conver.findViewById(R.id.typename);
			TextView ordercode2 = (TextView) conver
					.findViewById(R.id.ordercode);
			TextView xiadanshijian = (TextView) conver
					.findViewById(R.id.xiadanshijian);
			TextView distance2 = (TextView) conver.findViewById(R.id.distance);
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
			time2.setText("下单时间:" + info.getCreatTime());
			typename.setText(info.getShipTypeName());
			ordercode2.setText("订单号:" + info.getOrderCode());
			xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
			distance2.setVisibility(View.GONE);
			buy_adress.setText(info.getShippingAddrSuggest());
			receviedname2.setText(info.getReceiverName());
			receviedadress2.setText(info.getReceiveAddr());
			receviedphone2.setText(info.getReceiverNum());
			final TextView cuikuan_status = (TextView) conver
					.findViewById(R.id.cuikuan_status);
			goodsname.setText(info.getGoodsName());
			feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
			youfei2.setText("￥:" + info.getFreight());
			TextView true_money = (TextView) conver
					.findViewById(R.id.true_money);
			true_money.setText("￥:" + info.getGoodsRealPrice());
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					buy.setEnabled(false);
					QianShou(4, info.getOrderCode(), buy);
				}
			});
			conver.findViewById(R.id.goods_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showGoodsDeatail(info.getGoodsName());
						}
					});
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 0:
					cuikuan_status.setText("");
					break;
				case 1:
					cuikuan_status.setText("催款状态：催款中");
					cui.setVisibility(View.GONE);
					break;
				case 2:
					cuikuan_status.setText("催款状态：催款成功");
					cui.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			} else {
				cuikuan_status.setText("付款状态:未支付");
			}

			break;
		case 5:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_do_layout, null);
			MyListView2 mylistview = (MyListView2) conver
					.findViewById(R.id.mylistview);
			TextView do_time = (TextView) conver.findViewById(R.id.do_time);
			// Type 5 signs through flag 5, using the step layout's qiangdan button, which the
			// pick-up list hides.
			final Button qiangdan = (Button) conver.findViewById(R.id.qiangdan);
			TextView do_typename = (TextView) conver
					.findViewById(R.id.do_typename);
			TextView do_ordercode = (TextView) conver
					.findViewById(R.id.do_ordercode);
			TextView do_distance = (TextView) conver
					.findViewById(R.id.do_distance);
			TextView do_name = (TextView) conver.findViewById(R.id.do_name);
			TextView do_phone = (TextView) conver.findViewById(R.id.do_phone);
			TextView do_adress = (TextView) conver.findViewById(R.id.do_adress);
			TextView do_wangdian = (TextView) conver
					.findViewById(R.id.do_wangdian);
			TextView do_money = (TextView) conver.findViewById(R.id.do_money);
			final TextView bujiaofeiyong = (TextView) conver
					.findViewById(R.id.bujiaofeiyong);
			do_time.setText("下单时间:" + info.getCreatTime());
			do_typename.setText(info.getShipTypeName());
			do_ordercode.setText("订单号:" + info.getOrderCode());
			do_distance.setVisibility(View.GONE);
			do_name.setText(info.getShippingName());
			do_phone.setText(info.getShippingNum());
			do_adress.setText(info.getShippingAddr());
			do_wangdian.setText(info.getNowStationName());
			do_money.setText("￥:" + info.getTotalGoodsMoney());
			qiangdan.setText("签收");
			qiangdan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					qiangdan.setEnabled(false);
					QianShou(5, info.getOrderCode(), qiangdan);
				}
			});
			mylistview.setAdapter(new MymoregoodsAdapter(context, info
					.getGoodslist()));
			mylistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MoreGoods goods = info.getGoodslist().get(arg2);
					BangbanDetail(info.getOrderCode(), goods.getThingOrder(),
							goods.getGoodsThing(), goods.getReceiverName(),
							goods.getReceiverNum(), goods.getReceiveAddr(),
							goods.getEndDate());
				}
			});
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 1:
					bujiaofeiyong.setVisibility(View.VISIBLE);
					bujiaofeiyong.setText("欠缴费用：" + info.getPressMoney());
					break;
				case 2:
					bujiaofeiyong.setVisibility(View.GONE);
					break;

				default:
					bujiaofeiyong.setVisibility(View.GONE);
					break;
				}
			} else {
				bujiaofeiyong.setText("付款状态:未支付");
			}

			break;
		default:
			break;
		}

		return conver;
	}

	/**
	 * flag selects signGoods, signGoodsForBuy or signGoodsForBan for row families 3, 4 and 5.
	 * Inside this inner class, context is the adapter's own field, so the toasts use the
	 * application context, while toast is the activity's field.
	 */
	protected void QianShou(int flag, String ordercode, final Button button) {
		String json = null;
		switch (flag) {
		case 3:
			json = Utils.getJson("signGoods", "secretStrForDriver",
					MyApplication.userSecret, "orderCode", ordercode);

			break;
		case 4:
			json = Utils.getJson("signGoodsForBuy", "secretStrForDriver",
					MyApplication.userSecret, "orderCode", ordercode);
			break;
		case 5:
			json = Utils.getJson("signGoodsForBan", "secretStrForDriver",
					MyApplication.userSecret, "orderCode", ordercode);
			break;

		default:
			break;
		}
		RequestParams params = new RequestParams();
		try {
			params.setBodyEntity(new StringEntity(json, "UTF-8"));
			HttpUtils http = new HttpUtils();
			http.send(HttpMethod.POST, Utils.BASE_URL, params,
					new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							Utils.SongLog("songjian", arg1);
							Utils.CreateToast(toast, context, "操作失败");
							button.setEnabled(true);
						}

						@Override
						public void onSuccess(ResponseInfo<String> arg0) {
							Utils.SongLog("songjian", arg0.result);
							try {
								JSONObject obj = new JSONObject(arg0.result)
										.getJSONObject("result");
								// On 200 the sign list and the totals are refetched. The button
								// stays disabled, since the refetch replaces the row.
								if (obj.getInt("code") == 200) {
									getgoodsListForQian();
									getOrdernum();
								} else {
									button.setEnabled(true);
									}
								Utils.CreateToast(toast, context,
										obj.getString("msg"));

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}

					});
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

	}

}

// 送 件
class OrderListSongAdapter extends BaseAdapter {
	/**
	 * Adapter for the send list; its buttons call getSongOrder with the flag of their row family.
	 */
	Context context;

	List<GoodsInfo> list_search;

	public OrderListSongAdapter(Context context, List<GoodsInfo> list_search) {
		super();
		this.context = context;
		this.list_search = list_search;
	}

	@Override
	public int getCount() {
		return list_search.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_search.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup parent) {
		final GoodsInfo info = list_search.get(position);
		View conver = null;
		switch (list_search.get(position).getShipType()) {
		case 1:
		case 2:
		case 3:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_send_layout, null);
			TableRow yundan_layout = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout.setVisibility(View.VISIBLE);
			final LinearLayout ban = (LinearLayout) conver
					.findViewById(R.id.ban);
			final Button sure = (Button) conver.findViewById(R.id.sure);
			sure.setText("送件");
			ban.setVisibility(View.GONE);
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Rows of types 1 to 3 send with flag 3.
					getSongOrder(3, info.getOrderCode());
				}
			});

			TextView time = (TextView) conver.findViewById(R.id.time);
			TextView ordercode = (TextView) conver.findViewById(R.id.ordercode);
			TextView ordertype = (TextView) conver.findViewById(R.id.ordertype);
			TextView ordertypename = (TextView) conver
					.findViewById(R.id.ordertypename);
			TextView distance = (TextView) conver.findViewById(R.id.distance);
			TextView shipname = (TextView) conver.findViewById(R.id.shipname);
			TextView shipphone = (TextView) conver.findViewById(R.id.shipphone);
			TextView shipadress = (TextView) conver
					.findViewById(R.id.shipadress);
			TextView receviedname = (TextView) conver
					.findViewById(R.id.receviedname);
			TextView receviedphone = (TextView) conver
					.findViewById(R.id.receviedphone);
			TextView pay = (TextView) conver.findViewById(R.id.pay);
			TextView zhuangtai = (TextView) conver.findViewById(R.id.zhuangtai);
			TextView receviedadress = (TextView) conver
					.findViewById(R.id.receviedadress);
			TextView payway = (TextView) conver.findViewById(R.id.payway);
			TextView youfei = (TextView) conver.findViewById(R.id.youfei);
			TextView daishoufei = (TextView) conver
					.findViewById(R.id.daishoufei);

			time.setText("下单时间:" + info.getCreatTime());
			ordercode.setText("订单号:" + info.getOrderCode());
			ordertype.setText("(帮送)" + info.getShipTypeName());
			ordertypename.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			shipname.setText(info.getShippingName());
			shipphone.setText(info.getShippingNum());
			shipadress.setText(info.getShippingAddr());
			receviedname.setText(info.getReceiverName());
			receviedadress.setText(info.getReceiveAddr());
			receviedphone.setText(info.getReceiverNum());
			pay.setText(info.getSettlementWayName());
			payway.setText(info.getPayWayName());
			youfei.setText("￥:" + info.getFreight());
			daishoufei.setText("￥:" + info.getCollectMoney());

			// Reminder text as in the sign rows: only for paid orders not settled as "到付", and
			// only for status 1 or 2.
			if (info.getIsZhiFu() == 1) {
				if (!info.getSettlementWayName().equals("到付")) {
					if (info.getPressMoneyStatus() == 1) {
						zhuangtai.setText("催款中");
					} else if (info.getPressMoneyStatus() == 2) {
						zhuangtai.setText("催款完成");
					}
				}
			} else {
				zhuangtai.setText("支付状态:未支付");

			}
			TextView yundan_code = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code.setText("【" + info.getYunDanCode() + "】");
			break;
		case 4:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_buy_layout, null);
			TextView yundan_code2 = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code2.setText("【" + info.getYunDanCode() + "】");
			TableRow yundan_layout1 = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout1.setVisibility(View.VISIBLE);
			final Button cui = (Button) conver.findViewById(R.id.cuidan);
			Button buy = (Button) conver.findViewById(R.id.qiangdan);
			buy.setText("送件");
			TableRow true_layout = (TableRow) conver
					.findViewById(R.id.true_layout);
			true_layout.setVisibility(View.VISIBLE);
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSongOrder(4, info.getOrderCode());
				}
			});
			// The reminder button is hidden here, and each status branch below hides it again, so
			// type 4 send rows never show it.
			cui.setVisibility(View.GONE);
			TextView time2 = (TextView) conver.findViewById(R.id.time);
			TextView typename = (TextView) conver.findViewById(R.id.typename);
			TextView ordercode2 = (TextView) conver
					.findViewById(R.id.ordercode);
			TextView xiadanshijian = (TextView) conver
					.findViewById(R.id.xiadanshijian);
			TextView distance2 = (TextView) conver.findViewById(R.id.distance);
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
			final TextView cuikuan_status = (TextView) conver
					.findViewById(R.id.cuikuan_status);
			time2.setText("下单时间:" + info.getCreatTime());
			typename.setText(info.getShipTypeName());
			ordercode2.setText("订单号:" + info.getOrderCode());
			xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
			distance2.setVisibility(View.GONE);
			buy_adress.setText(info.getShippingAddrSuggest());
			receviedname2.setText(info.getReceiverName());
			receviedadress2.setText(info.getReceiveAddr());
			receviedphone2.setText(info.getReceiverNum());
			goodsname.setText(info.getGoodsName());
			feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
			youfei2.setText("￥:" + info.getFreight());
			TextView true_money = (TextView) conver
					.findViewById(R.id.true_money);
			true_money.setText("￥:" + info.getGoodsRealPrice());
			conver.findViewById(R.id.goods_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showGoodsDeatail(info.getGoodsName());
						}
					});
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 0:
					cuikuan_status.setText("");
					cui.setVisibility(View.GONE);
					break;
				case 1:
					cuikuan_status.setText("催款状态：催款中");
					cui.setVisibility(View.GONE);
					break;
				case 2:
					cuikuan_status.setText("催款状态：催款成功");
					cui.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			} else {
				cuikuan_status.setText("付款状态:未支付");

			}

			break;
		case 5:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_do_layout, null);
			MyListView2 mylistview = (MyListView2) conver
					.findViewById(R.id.mylistview);
			TextView do_time = (TextView) conver.findViewById(R.id.do_time);
			Button qiangdan = (Button) conver.findViewById(R.id.qiangdan);
			TextView do_typename = (TextView) conver
					.findViewById(R.id.do_typename);
			TextView do_ordercode = (TextView) conver
					.findViewById(R.id.do_ordercode);
			TextView do_distance = (TextView) conver
					.findViewById(R.id.do_distance);
			TextView do_name = (TextView) conver.findViewById(R.id.do_name);
			TextView do_phone = (TextView) conver.findViewById(R.id.do_phone);
			TextView do_adress = (TextView) conver.findViewById(R.id.do_adress);
			TextView do_wangdian = (TextView) conver
					.findViewById(R.id.do_wangdian);
			TextView do_money = (TextView) conver.findViewById(R.id.do_money);
			TextView bujiaofeiyong = (TextView) conver
					.findViewById(R.id.bujiaofeiyong);
			do_time.setText("下单时间:" + info.getCreatTime());
			do_typename.setText(info.getShipTypeName());
			do_ordercode.setText("订单号:" + info.getOrderCode());
			do_distance.setVisibility(View.GONE);
			do_name.setText(info.getShippingName());
			do_phone.setText(info.getShippingNum());
			do_adress.setText(info.getShippingAddr());
			do_wangdian.setText(info.getNowStationName());
			do_money.setText("￥:" + info.getTotalGoodsMoney());
			// Type 5 rows send through flag 5 on the step layout's qiangdan button.
			qiangdan.setText("送件");
			qiangdan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					getSongOrder(5, info.getOrderCode());
				}
			});
			mylistview.setAdapter(new MymoregoodsAdapter(context, info
					.getGoodslist()));
			mylistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MoreGoods goods = info.getGoodslist().get(arg2);
					BangbanDetail(info.getOrderCode(), goods.getThingOrder(),
							goods.getGoodsThing(), goods.getReceiverName(),
							goods.getReceiverNum(), goods.getReceiveAddr(),
							goods.getEndDate());
				}
			});
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 1:
					bujiaofeiyong.setVisibility(View.VISIBLE);
					bujiaofeiyong.setText("欠缴费用：" + info.getPressMoney());
					break;
				case 2:
					bujiaofeiyong.setVisibility(View.GONE);
					break;

				default:
					bujiaofeiyong.setVisibility(View.GONE);
					break;
				}
			} else {
				bujiaofeiyong.setText("付款状态:未支付");
			}

			break;
		default:
			break;
		}

		return conver;
	}
}

// 已完成

class OrderListForOverAdapter extends BaseAdapter {
	/**
	 * Adapter for the finished list. Each row shows the bracketed yundan row and reports
	 * goodStatus on its main button.
	 */
	Context context;

	List<GoodsInfo> list_search;

	public OrderListForOverAdapter(Context context, List<GoodsInfo> list_search) {
		super();
		this.context = context;
		this.list_search = list_search;
	}

	@Override
	public int getCount() {
		return list_search.size();
	}

	@Override
	public Object getItem(int arg0) {
		return list_search.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View arg1, ViewGroup parent) {
		// Reuses the three layouts, with the main button of each turned into a status label.
		final GoodsInfo info = list_search.get(position);
		View conver = null;
		switch (list_search.get(position).getShipType()) {
		case 1:
		case 2:
		case 3:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_send_layout, null);
			TableRow yundan_layout = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout.setVisibility(View.VISIBLE);
			TextView time = (TextView) conver.findViewById(R.id.time);
			TextView ordercode = (TextView) conver.findViewById(R.id.ordercode);
			TextView ordertype = (TextView) conver.findViewById(R.id.ordertype);
			final TextView zhuangtai = (TextView) conver
					.findViewById(R.id.zhuangtai);
			TextView ordertypename = (TextView) conver
					.findViewById(R.id.ordertypename);
			TextView distance = (TextView) conver.findViewById(R.id.distance);
			TextView shipname = (TextView) conver.findViewById(R.id.shipname);
			TextView shipphone = (TextView) conver.findViewById(R.id.shipphone);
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

			LinearLayout ban = (LinearLayout) conver.findViewById(R.id.ban);
			Button sure = (Button) conver.findViewById(R.id.sure);
			// goodStatus 10 labels the button "已取消", and any other value, for example 9, labels it
			// "已完成".
			if (info.getGoodStatus() == 10) {
				sure.setText("已取消");
			} else {
				sure.setText("已完成");
			}
			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FinishOrder(3, info.getOrderCode());
				}
			});
			ban.setVisibility(View.GONE);
			time.setText("下单时间:" + info.getCreatTime());
			ordercode.setText("订单号:" + info.getOrderCode());
			ordertype.setText("(帮送)" + info.getShipTypeName());
			ordertypename.setVisibility(View.GONE);
			distance.setVisibility(View.GONE);
			shipname.setText(info.getShippingName());
			shipphone.setText(info.getShippingNum());
			shipadress.setText(info.getShippingAddr());
			receviedname.setText(info.getReceiverName());
			receviedadress.setText(info.getReceiveAddr());
			receviedphone.setText(info.getReceiverNum());
			pay.setText(info.getSettlementWayName());
			payway.setText(info.getPayWayName());
			youfei.setText("￥:" + info.getFreight());
			daishoufei.setText("￥:" + info.getCollectMoney());
			if (info.getIsZhiFu() == 1) {
				if (!info.getSettlementWayName().equals("到付")) {
					if (info.getPressMoneyStatus() == 1) {
						zhuangtai.setText("催款中");
					} else if (info.getPressMoneyStatus() == 2) {
						zhuangtai.setText("催款状态:催款完成");
					}
				}
			} else {
				zhuangtai.setText("支付状态:未支付");
				}
			TextView yundan_code = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code.setText("【" + info.getYunDanCode() + "】");
			break;
		case 4:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_buy_layout, null);
			TextView yundan_code2 = (TextView) conver
					.findViewById(R.id.yundan_code);
			yundan_code2.setText("【" + info.getYunDanCode() + "】");
			TableRow yundan_layout1 = (TableRow) conver
					.findViewById(R.id.yundan_layout);
			yundan_layout1.setVisibility(View.VISIBLE);
			Button cui = (Button) conver.findViewById(R.id.cuidan);
			Button buy = (Button) conver.findViewById(R.id.qiangdan);
			if (info.getGoodStatus() == 10) {
				buy.setText("已取消");
			} else {
				buy.setText("已完成");
			}
			cui.setVisibility(View.GONE);
			TextView time2 = (TextView) conver.findViewById(R.id.time);
			TextView typename = (TextView) conver.findViewById(R.id.typename);
			TextView ordercode2 = (TextView) conver
					.findViewById(R.id.ordercode);
			TableRow true_layout = (TableRow) conver
					.findViewById(R.id.true_layout);
			true_layout.setVisibility(View.VISIBLE);
			TextView xiadanshijian = (TextView) conver
					.findViewById(R.id.xiadanshijian);
			TextView distance2 = (TextView) conver.findViewById(R.id.distance);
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
			TextView cuikuan_status = (TextView) conver
					.findViewById(R.id.cuikuan_status);
			time2.setText("下单时间:" + info.getCreatTime());
			typename.setText(info.getShipTypeName());
			ordercode2.setText("订单号:" + info.getOrderCode());
			xiadanshijian.setText("送达时间:" + info.getSendGoodsTime());
			distance2.setVisibility(View.GONE);
			buy_adress.setText(info.getShippingAddrSuggest());
			receviedname2.setText(info.getReceiverName());
			receviedadress2.setText(info.getReceiveAddr());
			receviedphone2.setText(info.getReceiverNum());
			goodsname.setText(info.getGoodsName());
			buy.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FinishOrder(4, info.getOrderCode());
				}
			});
			feiyong.setText("￥:" + info.getGoodsEstimatedPrice());
			youfei2.setText("￥:" + info.getFreight());
			TextView true_money = (TextView) conver
					.findViewById(R.id.true_money);
			true_money.setText("￥:" + info.getGoodsRealPrice());
			conver.findViewById(R.id.goods_layout).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							showGoodsDeatail(info.getGoodsName());
						}
					});
			// Reminder state is text only here, since the reminder button is already hidden for
			// every branch.
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 0:
					cuikuan_status.setText("");
					break;
				case 1:
					cuikuan_status.setText("催款状态：催款中");
					cui.setVisibility(View.GONE);
					break;
				case 2:
					cuikuan_status.setText("催款状态：催款成功");
					cui.setVisibility(View.GONE);
					break;

				default:
					break;
				}
			} else {
				cuikuan_status.setText("付款状态:未支付");

				}

			break;
		case 5:
			conver = LayoutInflater.from(context).inflate(
					R.layout.findorder_do_layout, null);
			MyListView2 mylistview = (MyListView2) conver
					.findViewById(R.id.mylistview);
			TextView do_time = (TextView) conver.findViewById(R.id.do_time);
			// Looked up as a TextView, which is enough for the text and the click listener set on
			// it.
			TextView qiangdan = (TextView) conver.findViewById(R.id.qiangdan);
			TextView do_typename = (TextView) conver
					.findViewById(R.id.do_typename);
			TextView do_ordercode = (TextView) conver
					.findViewById(R.id.do_ordercode);
			TextView do_distance = (TextView) conver
					.findViewById(R.id.do_distance);
			TextView do_name = (TextView) conver.findViewById(R.id.do_name);
			TextView do_phone = (TextView) conver.findViewById(R.id.do_phone);
			TextView do_adress = (TextView) conver.findViewById(R.id.do_adress);
			TextView do_wangdian = (TextView) conver
					.findViewById(R.id.do_wangdian);
			TextView do_money = (TextView) conver.findViewById(R.id.do_money);
			TextView bujiaofeiyong = (TextView) conver
					.findViewById(R.id.bujiaofeiyong);
			do_time.setText("下单时间:" + info.getCreatTime());
			do_typename.setText(info.getShipTypeName());
			do_ordercode.setText("订单号:" + info.getOrderCode());
			do_distance.setVisibility(View.GONE);
			do_name.setText(info.getShippingName());
			do_phone.setText(info.getShippingNum());
			do_adress.setText(info.getShippingAddr());
			do_wangdian.setText(info.getNowStationName());
			do_money.setText("￥:" + info.getTotalGoodsMoney());
			if (info.getGoodStatus() == 10) {
				qiangdan.setText("已取消");
			} else {
				qiangdan.setText("已完成");
			}
			qiangdan.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					FinishOrder(5, info.getOrderCode());
				}
			});
			mylistview.setAdapter(new MymoregoodsAdapter(context, info
					.getGoodslist()));
			mylistview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int arg2, long arg3) {
					MoreGoods goods = info.getGoodslist().get(arg2);
					Log.e("goods", goods.toString());
					BangbanDetail(info.getOrderCode(), goods.getThingOrder(),
							goods.getGoodsThing(), goods.getReceiverName(),
							goods.getReceiverNum(), goods.getReceiveAddr(),
							goods.getEndDate());
				}
			});
			if (info.getIsZhiFu() == 1) {
				switch (info.getPressMoneyStatus()) {
				case 1:
					bujiaofeiyong.setVisibility(View.VISIBLE);
					bujiaofeiyong.setText("欠缴费用：" + info.getPressMoney());
					break;
				case 2:
					bujiaofeiyong.setVisibility(View.GONE);
					break;

				default:
					bujiaofeiyong.setVisibility(View.GONE);
					break;
				}
			} else {
				bujiaofeiyong.setText("付款状态:未支付");

				}
			break;
		default:
			break;
		}

		return conver;
	}

	protected void FinishOrder(int flag, String orderCode) {

	}
}

/**
 * Row adapter for the steps of a type 5 order, used by all four list adapters. OrderListAdapter
 * passes isshow false, and the others keep the default of true. Unlike the order adapters, it
 * reuses convertview, since it has a single layout.
 */
class MymoregoodsAdapter extends BaseAdapter {
	Context context;
	List<MoreGoods> goodslist;
	/**
	 * Starting visibility of the step button, which isManging may override row by row.
	 */
	boolean isshow = true;

	MymoregoodsAdapter(Context context, List<MoreGoods> goodslist) {
		super();
		this.context = context;
		this.goodslist = goodslist;
	}

	MymoregoodsAdapter(Context context, List<MoreGoods> goodslist,
			boolean isshow) {
		super();
		this.context = context;
		this.goodslist = goodslist;
		this.isshow = isshow;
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
	public View getView(int position, View convertview, ViewGroup arg2) {
		final MoreGoods goods = goodslist.get(position);
		if (convertview == null) {
			convertview = LayoutInflater.from(context).inflate(
					R.layout.more_goods_item, null);
		}
		TextView name = (TextView) convertview.findViewById(R.id.name);
		TextView status = (TextView) convertview.findViewById(R.id.status);
		TextView time = (TextView) convertview.findViewById(R.id.time);
		TextView indexTextView = (TextView) convertview
				.findViewById(R.id.indextext);
		Button dothing = (Button) convertview.findViewById(R.id.dothing);
		// isshow sets the base visibility, and isManging then overrides it: 0 hides the button, 1
		// shows it, and any other value keeps the isshow result. For example, isshow false with
		// isManging 1 gives a visible button.
		if (isshow) {
			dothing.setVisibility(View.VISIBLE);
		} else {
			dothing.setVisibility(View.GONE);
		}
		switch (goods.getIsManging()) {
		case 0:
			dothing.setVisibility(View.GONE);
			break;
		case 1:
			dothing.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
		// bangbanStatus labels the row and its button: 0 is pending with a start label, 1 is in
		// progress with a complete label, and 2 is done. Because rows are recycled, a status
		// outside 0 to 2 keeps the texts the recycled row last had.
		switch (goods.getBangbanStatus()) {
		case 0:
			status.setText("(待办理)");
			dothing.setText("开始办理");
			break;
		case 1:
			status.setText("(办理中)");
			dothing.setText("办理完成");
			break;
		case 2:
			status.setText("(已办理)");
			dothing.setText("已完成");
			break;

		default:
			break;
		}
		name.setText(goods.getGoodsThing());
		time.setText(goods.getEndDate());
		indexTextView.setText(goods.getThingOrder());
		// A new listener is set on every bind, so a recycled row acts on its current step. The
		// status it sends lets startdoing choose between starting and completing.
		dothing.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The step's own orderCode, parsed from its moreGoods item, is sent rather than
				// the parent order's code.
				startdoing(goods.getOrderCode(), goods.getThingOrder(),
						goods.getBangbanStatus());

			}
		});
		return convertview;
	}
}
}
