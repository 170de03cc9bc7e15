/*
 * Shows a driver's points screen: a paged points history, a list of reward labels the driver can
 * unlock, and a popup with the points rule text. onCreate inflates the layout, wires the views in
 * init, copies the launch extras into the header and unlockedLabelNames, then sends three
 * independent POST requests to Utils.BASE_URL through xUtils HttpUtils. The callbacks write into
 * shared fields (listinfo, page_size, current_page, msg, unlockedLabelNames) and install or
 * refresh the adapters. Tapping a locked label runs getbiaoqian, then getdriverCenter, then
 * getBiaoQianList, so the new unlock state is redrawn. Load-more appends later pages to the list
 * that the first page request created.
 */
package com.aldatro.mss.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.aldatro.mss.application.MyApplication;
import com.aldatro.mss.bean.BiaoQianInfo;
import com.aldatro.mss.bean.JiFenInfo;
import com.aldatro.mss.courier.R;
import com.aldatro.mss.util.Utils;
import com.aldatro.mss.view.XListView;
import com.aldatro.mss.view.XListView.IXListViewListener;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的积分页面
 */
public class JiFenActivity extends Activity {
    /**
     * Paging state for the points history. The success callbacks set current_page from the
     * server's currPage, and onLoadMore advances it locally. Both start at 1, so load-more ends at
     * once until the first page reports a larger pageNum.
     */
    private int current_page = 1;
    /**
     * Holds the server's pageNum, used as the number of the last page. For example, pageNum 3 lets
     * onLoadMore request pages 2 and 3 before it calls loadfinish.
     */
    private int page_size = 1;
    /**
     * Root of the inflated layout, kept because showkuang anchors its popup to it.
     */
    private View view;
    private TextView exit_text, jifen, tips;
    private XListView listview1, listview2;
    private RadioButton bt1, bt2;
    private RadioGroup radio_group;
    /**
     * Backing list of the points history. getJifenList creates a new one and loadmoreinfo appends
     * to it. The adapter holds the same list, which is why notifyDataSetChanged shows appended
     * rows.
     */
    private ArrayList<JiFenInfo> listinfo;
    /**
     * Rebuilt in full by every successful label-list response, with common labels followed by
     * character labels.
     */
    private ArrayList<BiaoQianInfo> list_bq, list_bq_own;
    private JifenAdapter adapter;
    private String driverId;
    private Button cancel, exit;
    /**
     * The most recently shown rule popup. The close button dismisses whichever popup this field
     * holds.
     */
    PopupWindow popuw;
    private AlertDialog dialog;
    private Context context;
    private BiaoqianAdapter adapter2;
    /**
     * Read by BiaoqianAdapter.getView on every row draw. Its entries may still carry JSON brackets
     * and quotes, and getView strips those before comparing.
     */
    private String[] unlockedLabelNames;
    /**
     * Rule text shown by showkuang. It stays empty until getGetXieYiOperator gets a code 200
     * response, so a popup opened before that shows the placeholder text.
     */
    String msg = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is inflated by hand rather than by layout id so that the same View object can
        // be kept in the field.
        view = LayoutInflater.from(this).inflate(R.layout.jifen_layout, null);
        setContentView(view);
        Bundle bundle = getIntent().getExtras();
        context = this;
        // init must run after setContentView because it looks views up in that layout. It must
        // also run before the extras are read, since they are written into jifen and tips.
        init();
        if (bundle != null) {
            // driverId becomes accountId in both points requests. Without extras it stays null for
            // those requests.
            driverId = bundle.getString("driverId");
            jifen.setText(bundle.getInt("jifen") + "");
            // Any minus sign in nextjifen is removed, so "-120" shows as 120. The target level is
            // dengji plus one, so dengji 2 gives VIP3.
            tips.setText("再赚取" + bundle.getString("nextjifen").replace("-", "") + "积分,可升级VIP" + (bundle.getInt("dengji") + 1) + "哦！");
            // unlockedLabelNames gives the initial set of unlocked label names. getdriverCenter
            // replaces it after a successful unlock.
            unlockedLabelNames = bundle.getStringArray("own_jf");
        }
        // Asks for accountType "1", page "1". The three requests below run without waiting on each
        // other, and their responses may arrive in any order.
        getJifenList("1", "1");
        getBiaoQianList();
        getGetXieYiOperator();

    }

    /**
     * Fetches the points rule text with the code "JFGZXY" and, on code 200, stores hecContent in
     * msg. Failures and other codes leave msg unchanged.
     */
    private void getGetXieYiOperator() {
        String json = Utils.getJson("getXieYi", "xieYiCode", "JFGZXY");
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException arg0, String arg1) {

                }

                @Override
                public void onSuccess(ResponseInfo<String> arg0) {
                    try {
                        JSONObject object = new JSONObject(arg0.result);
                        JSONObject object2 = object.getJSONObject("result");
                        // Only code 200 is handled. Any other code falls through with no effect.
                        switch (object2.getInt("code")) {
                            case 200:
                                JSONObject object3 = object2
                                        .getJSONObject("helpCenter");
                                msg = object3.getString("hecContent");
                                String typneneme = object3.getString("hecStypeName");
                                break;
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
     * 获取标签列表
     */
    private void getBiaoQianList() {
        // Fetches reward labels. No session secret is sent, so the list itself does not depend on
        // login. Which labels are unlocked comes only from unlockedLabelNames.
        String json = Utils.getJson("getRewardList");
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        HttpUtils http = new HttpUtils();
        http.send(HttpMethod.POST, Utils.BASE_URL, params, new RequestCallBack<String>() {

            @Override
            public void onFailure(HttpException arg0, String arg1) {
                Log.e("songwinterbqlist", arg1);
            }

            @Override
            public void onSuccess(ResponseInfo<String> arg0) {
                Log.e("songwinterbqlist", arg0.result);
                try {
                    JSONObject object = new JSONObject(arg0.result);
                    JSONObject obj = object.getJSONObject("result");
                    // The list is rebuilt from scratch on each success, with common labels first
                    // and character labels after them. A new adapter replaces the old one, so rows
                    // are redrawn against the current unlockedLabelNames.
                    if (obj.getInt("code") == 200) {
                        JSONArray array = obj
                                .getJSONArray("characlabelList");
                        list_bq = new ArrayList<BiaoQianInfo>();
                        JSONArray array2 = obj.getJSONArray("commonlabelList");
                        for (int i = 0; i < array2.length(); i++) {
                            BiaoQianInfo info = new BiaoQianInfo();
                            JSONObject object2 = array2.getJSONObject(i);
                            info.setAutoId(object2.optString("autoId"));
                            info.setCodeDesc(object2.optString("codeDesc"));
                            info.setCodeLevel(object2.optString("codeLevel"));
                            info.setCodeName(object2.optString("codeName"));
                            info.setGeneralCode(object2.optString("generalCode"));
                            info.setParentCode(object2.optString("parentCode"));
                            info.setParentName(object2.optString("parentName"));
                            list_bq.add(info);
                        }
                        for (int i = 0; i < array.length(); i++) {
                            BiaoQianInfo info = new BiaoQianInfo();
                            JSONObject object2 = array.getJSONObject(i);
                            info.setAutoId(object2.optString("autoId"));
                            info.setCodeDesc(object2.optString("codeDesc"));
                            info.setCodeLevel(object2.optString("codeLevel"));
                            info.setCodeName(object2.optString("codeName"));
                            info.setGeneralCode(object2.optString("generalCode"));
                            info.setParentCode(object2.optString("parentCode"));
                            info.setParentName(object2.optString("parentName"));
                            list_bq.add(info);
                        }
                        // A new adapter is set rather than notifying the old one, because list_bq
                        // is a new list object on each response.
                        adapter2 = new BiaoqianAdapter(context, list_bq);
                        listview2.setAdapter(adapter2);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Opens a logout confirmation dialog. Cancel only dismisses it. Exit clears the session secret
     * both in memory and in the "mss_driver" preferences, then starts LoginActivity. This activity
     * is not finished, so it remains on the back stack.
     */
    private void exit() {
        dialog = new AlertDialog.Builder(this).create();
        View view = LayoutInflater.from(this).inflate(
                R.layout.exit_account_dialog_layout, null);
        dialog.setView(view);
        cancel = (Button) view.findViewById(R.id.cancel);
        exit = (Button) view.findViewById(R.id.exit);
        cancel.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();

            }
        });
        exit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                dialog.cancel();
                // The in-memory secret is cleared as well as the stored one, because the requests
                // read MyApplication.userSecret directly.
                MyApplication.userSecret = "";
                // commit writes synchronously, so the cleared secret is stored before the login
                // screen starts.
                getSharedPreferences("mss_driver", MODE_PRIVATE).edit().putString("secret", "").commit();
                Intent login = new Intent(JiFenActivity.this, LoginActivity.class);
                startActivity(login);
            }
        });
        dialog.show();
    }

    /**
     * Looks up the views and attaches every listener: logout, the rule popup, back, load-more on
     * the history list, and the tab switch.
     */
    private void init() {
        exit_text = (TextView) findViewById(R.id.exit);
        listview1 = (XListView) findViewById(R.id.listview1);
        listview2 = (XListView) findViewById(R.id.listview2);
        radio_group = (RadioGroup) findViewById(R.id.radio_group);
        jifen = (TextView) findViewById(R.id.jifen);
        tips = (TextView) findViewById(R.id.tips);
        bt1 = (RadioButton) findViewById(R.id.bt1);
        bt2 = (RadioButton) findViewById(R.id.bt2);
        exit_text.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // An empty in-memory secret is treated as logged out. The stored secret is still
                // overwritten with "", so both copies agree, and a toast explains that there is
                // nothing to log out of.
                if(MyApplication.userSecret.equals(""))//如果secret是空的
                {
                    SharedPreferences pre = getSharedPreferences("mss_driver", MODE_PRIVATE);
                    SharedPreferences.Editor editor =pre.edit();
                    editor.putString("secret", "");
                    editor.commit();
                    Toast.makeText(context,"您没有登录,不需要退出",Toast.LENGTH_SHORT).show();
                }
                else{
                    exit();
                }

            }
        });
        findViewById(R.id.jifenr).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showkuang();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Only the points history pages. The label list arrives in one response, so
        // pull-to-refresh and load-more are disabled on both lists except load-more on listview1.
        listview1.setPullRefreshEnable(false);
        listview1.setPullLoadEnable(true);
        listview2.setPullRefreshEnable(false);
        listview2.setPullLoadEnable(false);
        listview1.setXListViewListener(new IXListViewListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // For example, with page_size 3 and current_page 1, current_page becomes 2 and
                // page 2 is requested. The callback later overwrites current_page with the
                // server's currPage.
                if (current_page < page_size) {
                    current_page = current_page + 1;
                    loadmoreinfo("1", "" + current_page);
                    // stopLoadMore is called as soon as the request is sent, not when it returns,
                    // so the footer resets before the rows arrive.
                    listview1.stopLoadMore();
                } else {
                    listview1.stopLoadMore();
                    // Reached once current_page equals or passes page_size. It also runs when
                    // pageNum was missing and optInt left page_size at 0.
                    listview1.loadfinish();
                }
            }
        });
        radio_group
                .setOnCheckedChangeListener(new OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(RadioGroup group,
                                                 int checkedId) {
                        // bt1 shows the history list. bt2 only hides listview1 and does not change
                        // listview2's visibility here. Both branches recolour the two tab labels
                        // to mark the chosen one.
                        switch (checkedId) {
                            case R.id.bt1:
                                bt1.setTextColor(Color.parseColor("#FF8484"));
                                bt2.setTextColor(Color.parseColor("#8A8A8A"));
                                listview1.setVisibility(View.VISIBLE);
                                break;
                            case R.id.bt2:
                                bt2.setTextColor(Color.parseColor("#FF8484"));
                                bt1.setTextColor(Color.parseColor("#8A8A8A"));
                                listview1.setVisibility(View.GONE);
                                break;
                        }
                    }
                });

    }

    /**
     * Inflates a new full-screen, focusable popup on each call and stores it in popuw. A msg that
     * is only whitespace counts as empty and shows the placeholder.
     */
    protected void showkuang() {

        View contentview = LayoutInflater.from(this).inflate(R.layout.popup_jifen, null);
        TextView jifen = (TextView) contentview.findViewById(R.id.jifenrule);
        if (msg.trim().equals("")) {
            jifen.setText("暂无说明");
        } else {
            jifen.setText(msg);
        }
        popuw = new PopupWindow(contentview, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popuw.setBackgroundDrawable(null);
        popuw.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        contentview.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                popuw.dismiss();
            }
        });
    }

    /**
     * 获取积分列表
     */
    private void getJifenList(String type, String currPage) {
        // Requests the first page of points records. On success it replaces listinfo and the
        // adapter, so calling it again restarts the list instead of appending to it.
        String json = Utils.getJson("getIntegralList", "secretStrForDriver",
                MyApplication.userSecret, "accountId", driverId, "accountType",
                type, "currPage", currPage);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, Utils.BASE_URL, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.e("songwinterjifen", arg1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.e("songwinterjifen", arg0.result);
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONObject obj = object.getJSONObject("result");
                                if (obj.getInt("code") == 200) {
                                    // optInt gives 0 when a key is missing. Missing pageNum and
                                    // currPage therefore make onLoadMore compare 0 < 0 and finish
                                    // loading.
                                    page_size = obj.optInt("pageNum");
                                    current_page = obj.optInt("currPage");
                                    // A new list means rows from earlier loads are dropped, and
                                    // the adapter below must be replaced, not notified.
                                    listinfo = new ArrayList<JiFenInfo>();
                                    JSONArray array = obj
                                            .getJSONArray("integralList");
                                    for (int i = 0; i < array.length(); i++) {
                                        JiFenInfo info = new JiFenInfo();
                                        JSONObject object2 = array
                                                .getJSONObject(i);
                                        info.setIntegralTypeName(object2
                                                .optString("integralTypeName"));
                                        // rule decides the sign and orderType the icon in
                                        // JifenAdapter.getView.
                                        info.setRule(object2.optInt("rule"));
                                        info.setOrderTypeName(object2
                                                .optString("orderTypeName"));
                                        info.setOrderType(object2
                                                .optInt("orderType"));
                                        info.setIntegralTime(object2
                                                .optString("integralTime"));
                                        info.setOrderCode(object2
                                                .optString("orderCode"));
                                        info.setIntegralCount(object2
                                                .optInt("integralCount"));
                                        listinfo.add(info);
                                    }
                                    adapter = new JifenAdapter(context, listinfo);
                                    listview1.setAdapter(adapter);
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
     * Fetches rewardNameArray, the driver's unlocked label names as one comma-separated string.
     * unlockedLabelNames is replaced by its split parts, and the label list is then fetched again
     * so rows are rebuilt against the new unlockedLabelNames.
     */
    private void getdriverCenter(String secret) {
        String json = Utils.getJson("driverCenter",
                "secretStrForDriver", secret);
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
                            Log.e("ding", arg0.result);
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONObject object2 = object
                                        .getJSONObject("result");
                                switch (object2.getInt("code")) {
                                    case 200:
                                        String js = object2
                                                .getString("rewardNameArray");
                                        // A value such as ["A","B"] splits into ["A" and "B"].
                                        // getView removes the brackets and quotes before
                                        // comparing, which leaves A and B.
                                        unlockedLabelNames = js.split(",");
                                        // The label list is fetched again rather than just
                                        // notifying adapter2, so the new unlockedLabelNames are
                                        // applied to freshly built rows.
                                        getBiaoQianList();
                                        break;
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.e("qianbaochucuo", e.toString());
                            }

                        }
                    });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    /**
     * Lists reward labels and marks as unlocked those whose codeName appears in the activity's
     * unlockedLabelNames.
     */
    class BiaoqianAdapter extends BaseAdapter {
        /**
         * The context used to inflate rows, and the label list this adapter shows. It is the
         * activity's list_bq, not a copy.
         */
        Context context;
        ArrayList<BiaoQianInfo> list;

        public BiaoqianAdapter(Context context,
                               ArrayList<BiaoQianInfo> list) {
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
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Recycled rows can arrive with the unlocked look from another position. Every call
            // therefore first resets the text, backgrounds and click listener to the locked state,
            // and only then checks unlockedLabelNames.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.biaoqian_item, null);
            }
            Log.e("songwinteradapter", "adapter getview");
            TextView name = (TextView) convertView.findViewById(R.id.name);
            TextView status = (TextView) convertView.findViewById(R.id.status);
            TextView jiesuo_text = (TextView) convertView.findViewById(R.id.jiesuo_text);
            // Each row starts in the locked look, with the status background, name background and
            // hint text set here. The loop below may switch it to the unlocked look.
            name.setText(list.get(position).getCodeName());
            status.setText("待解锁");
            jiesuo_text.setText("达到下一等级即可解锁");
            status.setBackgroundResource(R.drawable.corners_yellow_bg);
            name.setBackgroundResource(R.drawable.corners_fenhong_bg);
            // The listener captures this row's position, so a tap sends that label's autoId,
            // codeName and codeDesc to getbiaoqian.
            status.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getbiaoqian(list.get(position).getAutoId(), list.get(position).getCodeName(), list.get(position).getCodeDesc());
                }
            });
            // The loop does not stop at the first match. A match sets the unlocked look and
            // removes the listener, and later non-matching entries only log, so the row stays
            // unlocked.
            if (unlockedLabelNames != null && unlockedLabelNames.length > 0) {
                for (int i = 0; i < unlockedLabelNames.length; i++) {
                    // The comparison is exact and case-sensitive once brackets, double quotes and
                    // surrounding spaces are removed. For example, " \"VIP\"]" becomes VIP and
                    // matches a codeName of VIP only.
                    if (unlockedLabelNames[i].replace("[", "").replace("]", "").replace("\"", "")
                            .trim().equals(list.get(position).getCodeName())) {
                        Log.e("songwinteradapter", unlockedLabelNames[i].trim() + "==" + list.get(position).getCodeName() + "=====jiesuo");
                        status.setText("已解锁");
                        status.setBackgroundResource(R.drawable.coener_huise_bg);
                        name.setBackgroundResource(R.drawable.corners_lvse_bg);
                        jiesuo_text.setText("展示中");
                        // Removing the listener means an unlocked label cannot trigger another
                        // addReward request from this row.
                        status.setOnClickListener(null);
                    } else {
                        Log.e("songwinteradapter", unlockedLabelNames[i].trim() + "==?" + list.get(position).getCodeName());
                    }
                }
            } else {
                Log.e("songwinteradapter", "unlockedLabelNames is null!");
            }
            return convertView;
        }

    }

    /**
     * Shows the server's msg as a toast whatever the code is. On code 200 it reloads the driver
     * centre, which refreshes unlockedLabelNames and the label list, so the newly unlocked label
     * is redrawn.
     */
    private void getbiaoqian(String rewardId, String rewardName, String rewardDesc) {
        // Sends the label's id, name and description together with the session secret. An empty
        // secret is sent as it is, and the server's msg then reaches the user through the toast.
        String json = Utils.getJson("addReward",
                "secretStrForDriver", MyApplication.userSecret, "rewardId",
                rewardId, "rewardName", rewardName, "rewardDesc", rewardDesc);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, Utils.BASE_URL, params,
                    new RequestCallBack<String>() {
                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.e("songwinterjiesuo", arg1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.e("songwinterjiesuo", arg0.result);
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONObject object2 = object
                                        .getJSONObject("result");
                                Toast.makeText(context,
                                        object2.optString("msg"),
                                        Toast.LENGTH_SHORT).show();
                                // Only code 200 starts the refresh chain. Other codes leave the
                                // label rows as they were.
                                if (object2.getInt("code") == 200) {
                                    getdriverCenter(MyApplication.userSecret);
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
     * Shows one points record per row: an icon and title chosen by orderType, the order number,
     * the time, and a signed amount chosen by rule.
     */
    class JifenAdapter extends BaseAdapter {
        Context context;
        ArrayList<JiFenInfo> list;

        public JifenAdapter(Context context, ArrayList<JiFenInfo> list) {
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

        @SuppressLint("NewApi")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The info is read before the row is inflated or reused. Every row uses the same
            // layout, so any recycled view fits.
            JiFenInfo info = list.get(position);
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.jifen_item, null);
            }
            ImageView pic_icon = (ImageView) convertView
                    .findViewById(R.id.pic_icon);
            TextView title = (TextView) convertView.findViewById(R.id.title);
            TextView ordercode = (TextView) convertView
                    .findViewById(R.id.ordercode);
            TextView time = (TextView) convertView.findViewById(R.id.time);
            TextView fenshu = (TextView) convertView.findViewById(R.id.fenshu);
            // orderType 1 to 3 use the send icon, 4 the buy icon and 5 the do icon. The title is
            // always orderTypeName and integralTypeName joined by "-". Other values set none of
            // these three views.
            switch (info.getOrderType()) {
                case 1:
                case 2:
                case 3:
                    pic_icon.setBackgroundResource(R.drawable.send_icon);
                    title.setText(info.getOrderTypeName() + "-"
                            + info.getIntegralTypeName());
                    ordercode.setText("【订单号】" + info.getOrderCode());
                    break;
                case 4:
                    pic_icon.setBackgroundResource(R.drawable.buy_icon);
                    title.setText(info.getOrderTypeName() + "-"
                            + info.getIntegralTypeName());
                    ordercode.setText("【订单号】" + info.getOrderCode());
                    break;
                case 5:
                    pic_icon.setBackgroundResource(R.drawable.do_icon);
                    title.setText(info.getOrderTypeName() + "-"
                            + info.getIntegralTypeName());
                    ordercode.setText("【订单号】" + info.getOrderCode());
                    break;
            }
            time.setText(info.getIntegralTime());
            // rule 1 prefixes "+", rules 2 and 3 prefix "-". For example, rule 2 with
            // integralCount 30 shows "-30". Other rule values leave fenshu unset.
            switch (info.getRule()) {
                case 1:
                    fenshu.setText("+" + info.getIntegralCount());
                    break;
                case 2:
                    fenshu.setText("-" + info.getIntegralCount());
                    break;
                case 3:
                    fenshu.setText("-" + info.getIntegralCount());
                    break;
            }
            return convertView;
        }
    }

    /**
     * Requests a later page with the same body as getJifenList, but appends the rows to listinfo
     * and notifies the existing adapter. It therefore relies on a successful first-page load
     * having created both listinfo and adapter.
     */
    private void loadmoreinfo(String type, String currPage) {
        String json = Utils.getJson("getIntegralList", "secretStrForDriver",
                MyApplication.userSecret, "accountId", driverId, "accountType",
                type, "currPage", currPage);
        RequestParams params = new RequestParams();
        try {
            params.setBodyEntity(new StringEntity(json, "UTF-8"));
            HttpUtils http = new HttpUtils();
            http.send(HttpMethod.POST, Utils.BASE_URL, params,
                    new RequestCallBack<String>() {

                        @Override
                        public void onFailure(HttpException arg0, String arg1) {
                            Log.e("songwinterjifen", arg1);
                        }

                        @Override
                        public void onSuccess(ResponseInfo<String> arg0) {
                            Log.e("songwinterjifen", arg0.result);
                            try {
                                JSONObject object = new JSONObject(arg0.result);
                                JSONObject obj = object.getJSONObject("result");
                                if (obj.getInt("code") == 200) {
                                    // Paging state is updated from the response the same way as
                                    // for the first page, so a short pageNum reply can end loading
                                    // early.
                                    page_size = obj.optInt("pageNum");
                                    current_page = obj.optInt("currPage");
                                    JSONArray array = obj
                                            .getJSONArray("integralList");
                                    for (int i = 0; i < array.length(); i++) {
                                        JiFenInfo info = new JiFenInfo();
                                        JSONObject object2 = array
                                                .getJSONObject(i);
                                        info.setIntegralTypeName(object2
                                                .optString("integralTypeName"));
                                        info.setOrderTypeName(object2
                                                .optString("orderTypeName"));
                                        info.setRule(object2.optInt("rule"));
                                        info.setOrderType(object2
                                                .optInt("orderType"));
                                        info.setIntegralTime(object2
                                                .optString("integralTime"));
                                        info.setOrderCode(object2
                                                .optString("orderCode"));
                                        info.setIntegralCount(object2
                                                .optInt("integralCount"));
                                        listinfo.add(info);
                                    }
                                    // The adapter already wraps listinfo, so notifying it is
                                    // enough to show the appended rows below the existing ones.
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
}
