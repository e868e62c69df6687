/*
 * Shows the user's diamond balance, the bound payout account and a paged list of exchange records,
 * and lets the user bind or change that account and request a withdrawal. Every server call goes
 * through ApiClient.zuanshi with mid plus an op value: none for the first page, more for later
 * pages, bind for the account and tx for a withdrawal. Each reply arrives in a Volley listener.
 * refreshTixianList(false) fills the zuanshi and zuanshi_account fields, and onTixianClick reads
 * them later to choose between binding, refusing and asking for an amount. Any non-empty
 * withdrawal reply reloads the first page, so the balance and records follow the server.
 */
package com.quasavex.wh.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.AlertDialogFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.TextDialogFragment;
import com.quasavex.wh.models.TiXian;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.ValidationUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.UiUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

@ContentView(R.layout.f1_wode_red_bag_record_act)
public class MyQianbaoActivity extends BaseFragmentActivity {
    @ViewInject(R.id.member_zuanshi_account)
    private TextView tvZuanshiAccount;
    @ViewInject(R.id.qianbao_tx_list)
    private PullToRefreshListView qianbaoTxList;
    @ViewInject(R.id.tv_no_record_info)
    private TextView tvNoRecordInfo;
    @ViewInject(R.id.ll_zuanshi_account)
    private LinearLayout llZuanshiAccount;
    @ViewInject(R.id.wode_wallet_tv_money)
    private TextView wodeWalletTvMoney;
    /**
     * The balance from the last first-page reply, or 0 when that reply lacked it. onTixianClick
     * checks it locally before sending a withdrawal.
     */
    private int zuanshi;
    /**
     * The bound account. Null or empty means none is bound, which makes the withdraw button open
     * the bind dialog.
     */
    private String zuanshi_account;
    private TixianAdapter tixianListAdapter;
    /**
     * Diamonds per unit of money. A withdrawal must be a multiple of this, and amount /
     * DUIHUAN_UNIT is shown in the success toast: 120 gives 12.
     */
    private static final int DUIHUAN_UNIT = 10;
    /**
     * The smallest allowed withdrawal. A balance below it blocks the amount dialog entirely.
     */
    private static final int DUIHUAN_LIMIT = 50;

    /**
     * Injects the annotated views before any of them is used. The adapter is attached before the
     * first refreshTixianList(false), so that reply has a list to fill.
     */
    private void initview(){
        ViewUtils.inject(this);
        mActionBarFragment = (ActionBarFragment)getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(getString(R.string.my_qianbao_explain));
        mActionBarFragment.setDefaultLeftImage();

        tixianListAdapter = new TixianAdapter(this);
        // Only pulling up past the end of the list starts a refresh, and the listener below turns
        // it into a next-page request.
        qianbaoTxList.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        qianbaoTxList.setOnRefreshListener(mOnTixianRefreshListener);
        qianbaoTxList.setAdapter(tixianListAdapter);

        refreshTixianList(false);
    }
    private PullToRefreshBase.OnRefreshListener<ListView> mOnTixianRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>(){
        @Override
        public void onRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
            // In any other mode this does nothing, and onRefreshComplete is not called.
            if(pullToRefreshBase.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END){
                loadNextPage();
            }
        }
    };
    private void loadNextPage(){
        refreshTixianList(true);
    }

    /**
     * isMore == false requests the first page and also updates the balance, the account and the
     * empty-state view; its records replace those listed. isMore == true sends op=more and only
     * appends records.
     */
    private void refreshTixianList(final boolean isMore){
        final CustomProgressDialog cpd = CustomProgressDialog.showDialog(this, getString(R.string.loading_text));
        String userId = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<String, String>();
        params.put("mid", userId);
        // The request carries no page number or offset, only op more alongside mid.
        if(isMore){
            params.put("op", "more");
        }

        ApiClient.getInstance(this).zuanshi(params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            if(!StringUtils.isNullOrEmpty(response)){
                                JSONObject jo = new JSONObject(response);
                                // If r is missing or non-zero, nothing on screen changes; the
                                // finally block still closes the dialog and ends the pull state.
                                if(jo.has("r")&& 0 == jo.getInt("r")){
                                    if(!isMore){
                                        // A missing or null zuanshi is stored and shown as 0.
                                        if(jo.has("zuanshi")&&!jo.isNull("zuanshi")){
                                            zuanshi = jo.getInt("zuanshi");
                                        }else{
                                            zuanshi = 0;
                                        }
                                        wodeWalletTvMoney.setText(String.valueOf(zuanshi));
                                        // Unlike the balance, the account is overwritten only when
                                        // the key holds a value. Otherwise the earlier value, for
                                        // example one set by setZhiFuBao, stays and still decides
                                        // the visibility below.
                                        if(jo.has("zuanshi_account")&&!jo.isNull("zuanshi_account")){
                                            zuanshi_account = jo.getString("zuanshi_account");
                                        }
                                        if(!StringUtils.isNullOrEmpty(zuanshi_account)){
                                            llZuanshiAccount.setVisibility(View.VISIBLE);
                                            tvZuanshiAccount.setText(zuanshi_account);
                                        }else{
                                            llZuanshiAccount.setVisibility(View.GONE);
                                        }
                                    }
                                    if(!isMore){
                                        // A missing key, an empty array, or an array that parses
                                        // to an empty list all hide the list and show the
                                        // no-record text.
                                        if(jo.has("zuanshi_exchange")){
                                            JSONArray arr = jo.getJSONArray("zuanshi_exchange");
                                            if(arr!=null && arr.length()>0){
                                                List<TiXian> items = (new Gson()).fromJson(arr.toString(), (new TypeToken<List<TiXian>>(){}).getType());
                                                if(items!=null&& !items.isEmpty()){
                                                    qianbaoTxList.setVisibility(View.VISIBLE);
                                                    tvNoRecordInfo.setVisibility(View.GONE);
                                                    // addItems appends, so the old records are cleared
                                                    // first. Without this, a first page loaded after a
                                                    // withdrawal would list every earlier record twice.
                                                    tixianListAdapter.items.clear();
                                                    tixianListAdapter.addItems(items);
                                                }else{
                                                    qianbaoTxList.setVisibility(View.GONE);
                                                    tvNoRecordInfo.setVisibility(View.VISIBLE);
                                                }
                                            }else{
                                                qianbaoTxList.setVisibility(View.GONE);
                                                tvNoRecordInfo.setVisibility(View.VISIBLE);
                                            }
                                        }else{
                                            qianbaoTxList.setVisibility(View.GONE);
                                            tvNoRecordInfo.setVisibility(View.VISIBLE);
                                        }
                                    }else{
                                        // Later pages only append. An empty or missing page
                                        // changes nothing and leaves the list and empty-state
                                        // views as they were.
                                        if(jo.has("zuanshi_exchange")){
                                            JSONArray arr = jo.getJSONArray("zuanshi_exchange");
                                            if(arr!=null && arr.length()>0){
                                                List<TiXian> items = (new Gson()).fromJson(arr.toString(), (new TypeToken<List<TiXian>>(){}).getType());
                                                if(items!=null&& !items.isEmpty()){
                                                    tixianListAdapter.addItems(items);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }catch (Exception e){}
                        finally {
                            if(cpd!=null&&cpd.isShowing()){
                                cpd.dismiss();
                            }
                            // Ends the pull-to-refresh animation; without this call the list would
                            // stay in its refreshing state after the reply.
                            qianbaoTxList.onRefreshComplete();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        try{
                            // On a network error only the dialog and the pull state are reset; the
                            // list and balance stay as they were.
                            if(cpd!=null&&cpd.isShowing()){
                                cpd.dismiss();
                            }
                            qianbaoTxList.onRefreshComplete();
                        }catch (Exception ee){}
                    }
                });

    }
    /**
     * List adapter for exchange records. It grows through addItems; a first page replaces them.
     */
    private class TixianAdapter extends BaseAdapter {
        /**
         * refreshTixianList also reaches this list directly to clear it before a first page;
         * getView reads it by position.
         */
        private List<TiXian> items = new ArrayList<TiXian>();
        private Context context;
        public TixianAdapter(Context context){
            this(context, null);
        }
        /**
         * items is created at its declaration, so clear() here acts on the new empty list. A
         * non-empty list passed in has its elements added through addItems.
         */
        public TixianAdapter(Context context, List<TiXian> items){
            this.context = context;
            this.items.clear();
            if(items!=null&&!items.isEmpty()){
                addItems(items);
            }
        }

        /**
         * Returns null for an empty list or an out-of-range position instead of throwing; for
         * example, position 5 with 3 items gives null.
         */
        public TiXian getItemAt(int position){
            if(items!=null&&!items.isEmpty()){
                try{
                    return items.get(position);
                }catch(IndexOutOfBoundsException ie){ }
            }
            return null;
        }

        public void addItems(List<TiXian> items){
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            WithdrawViewHolder holder = null;
            // Reuses the holder stored in the view's tag when a recycled row comes back, so
            // findViewById runs once per row view.
            if(convertView ==null){
                holder = new WithdrawViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.f1_wode_withdraw_item, parent, false);
                holder.dateText = (TextView)convertView.findViewById(R.id.tv_withdraw_date);
                holder.zuanshiText = (TextView)convertView.findViewById(R.id.tv_withdraw_zuanshi);
                holder.chargeText = (TextView)convertView.findViewById(R.id.tv_withdraw_charge);
                holder.statusText = (TextView)convertView.findViewById(R.id.tv_withdraw_status);
                convertView.setTag(holder);
            }else{
                holder = (WithdrawViewHolder)convertView.getTag();
            }
            TiXian item = items.get(position);
            // createtime is in seconds. The 1000L makes the product a long; in int arithmetic a
            // value such as 1500000000 * 1000 would overflow before formatting.
            holder.dateText.setText(TimeUtils.formatTime(item.getCreatetime()*1000L, "yyyy-MM-dd HH:mm:ss"));
            holder.zuanshiText.setText(String.valueOf(item.getZuanshi()));
            // The charge follows the unit string from resources as it is, with no number
            // formatting.
            holder.chargeText.setText(getString(R.string.diamond_price_unit)+item.getCharge());
            holder.statusText.setText(item.getStatusStr());
            return convertView;
        }
        class WithdrawViewHolder{
            public TextView dateText;
            public TextView zuanshiText;
            public TextView chargeText;
            public TextView statusText;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initview();
    }
    @OnClick(R.id.tv_qianbao_change_zhifubao)
    public void changeZhiFuBao(View v){
        // Offers a new account even when one is already bound. Input that isPhoneOrEmailValid
        // rejects gets an alert and nothing is sent; valid input goes to setZhiFuBao with op bind.
        TextDialogFragment.showDialog("", R.string.title_change_alipay, R.string.hint_input_alipay, R.string.tips_bind_alipay, getSupportFragmentManager(),
                new TextDialogFragment.TextInputListener() {
                    @Override
                    public void onTextInput(String input) {
                        if(!ValidationUtils.isPhoneOrEmailValid(input)){
                            AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                    MyQianbaoActivity.this.getString(R.string.tips_alipay_error),
                                    getSupportFragmentManager(), null);
                        }else{
                            String userId = UserSession.getInstance().getUserId();
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("mid", userId);
                            params.put("zuanshi_account", input);
                            params.put("op", "bind");
                            setZhiFuBao(params);
                        }
                    }
                });
    }
    /**
     * On r == 0, shows the account echoed by the server. A missing key, parse errors and network
     * errors show the network error toast.
     */
    private void setZhiFuBao(Map<String, String> params){
        ApiClient.getInstance(this).zuanshi(
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            if(!StringUtils.isNullOrEmpty(response)){
                                JSONObject jo = new JSONObject(response);
                                if(jo.has("r")&& 0 == jo.getInt("r")){
                                    // An empty response, or one whose r is non-zero, gives no
                                    // message and leaves the bound account unchanged. The record
                                    // list is not reloaded after a bind.
                                    zuanshi_account = jo.getString("zuanshi_account");
                                    llZuanshiAccount.setVisibility(View.VISIBLE);
                                    tvZuanshiAccount.setText(zuanshi_account);
                                    UiUtils.showToast(MyQianbaoActivity.this, R.string.zuanshi_account_bind_ok);
                                }
                            }
                        }catch (Exception e){
                            UiUtils.showToast(MyQianbaoActivity.this, R.string.str_err_network);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        UiUtils.showToast(MyQianbaoActivity.this, R.string.str_err_network);
                    }
                });
    }
    @OnClick(R.id.tv_qianbao_tixian)
    public void onTixianClick(View v){
        // With no bound account, the same bind flow as changeZhiFuBao runs instead of a
        // withdrawal, only with its own dialog title.
        if(StringUtils.isNullOrEmpty(zuanshi_account)){
            TextDialogFragment.showDialog("", R.string.title_bind_alipay, R.string.hint_input_alipay, R.string.tips_bind_alipay, getSupportFragmentManager(),
                    new TextDialogFragment.TextInputListener() {
                        @Override
                        public void onTextInput(String input) {
                            if(!ValidationUtils.isPhoneOrEmailValid(input)){
                                AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                        MyQianbaoActivity.this.getString(R.string.tips_alipay_error),
                                        getSupportFragmentManager(), null);
                            }else{
                                String userId = UserSession.getInstance().getUserId();
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("mid", userId);
                                params.put("zuanshi_account", input);
                                params.put("op", "bind");
                                setZhiFuBao(params);
                            }
                        }
                    });
        }else{
            // A balance below DUIHUAN_LIMIT, such as 40 against 50, blocks the amount dialog. The
            // balance checked is the one from the last first-page reply.
            if(zuanshi<DUIHUAN_LIMIT){
                AlertDialogFragment.showDialog(getString(R.string.str_tips_title),
                        getString(R.string.zuanshi_duihuan_tips), getSupportFragmentManager(), null);
            }else{
                TextDialogFragment.showDialog("", R.string.title_tixian, R.string.hint_input_tixian, R.string.tips_tixian, getSupportFragmentManager(),
                        new TextDialogFragment.TextInputListener() {
                            @Override
                            public void onTextInput(String input) {
                                // checkNumeric returns an empty string for acceptable input. Any
                                // other string is the message shown in the alert below.
                                String error = ValidationUtils.checkNumeric(input);
                                if("".equals(error)){
                                    final int amount = Integer.parseInt(input);
                                    // The checks run in this order: above the balance, below
                                    // DUIHUAN_LIMIT, then not a multiple of DUIHUAN_UNIT. With
                                    // balance 100, 120 fails the first, 40 the second, 75 the
                                    // third (75 % 10 = 5), and 70 is sent.
                                    if(amount>zuanshi){
                                        AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                        MyQianbaoActivity.this.getString(R.string.zuanshi_duihuan_less_tips),
                                        MyQianbaoActivity.this.getSupportFragmentManager(), null);
                                    }else if(amount<DUIHUAN_LIMIT){
                                        AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                                MyQianbaoActivity.this.getString(R.string.zuanshi_duihuan_more_tips),
                                                MyQianbaoActivity.this.getSupportFragmentManager(), null);
                                    }else if(amount%DUIHUAN_UNIT != 0){
                                        AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                                MyQianbaoActivity.this.getString(R.string.zuanshi_duihuan_zheng_tips),
                                                MyQianbaoActivity.this.getSupportFragmentManager(), null);
                                    }else{
                                        String userId = UserSession.getInstance().getUserId();
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("mid", userId);
                                        params.put("zuanshi",String.valueOf(amount));
                                        params.put("op","tx");
                                        ApiClient.getInstance(MyQianbaoActivity.this).zuanshi(params,
                                                new Response.Listener<String>() {
                                                    @Override
                                                    public void onResponse(String response) {
                                                        // An empty response ends with no toast and no
                                                        // reload. A non-empty one always reloads the first
                                                        // page in finally, whether r was 0, non-zero or
                                                        // unparsable.
                                                        if(!StringUtils.isNullOrEmpty(response)){
                                                            try{
                                                                JSONObject jo = new JSONObject(response);
                                                                if(jo.has("r")&& 0 == jo.getInt("r")){
                                                                    // This is integer division, but amount has already
                                                                    // passed the multiple-of-DUIHUAN_UNIT check, so no
                                                                    // remainder is lost: 70 gives 7.
                                                                    int yuan = amount/DUIHUAN_UNIT;
                                                                    UiUtils.showToast(MyQianbaoActivity.this, "申请提现"+yuan+"元，消耗了"+amount+"钻石");
                                                                }
                                                            }catch (Exception e){
                                                                UiUtils.showToast(MyQianbaoActivity.this, R.string.str_err_network);
                                                            }
                                                            finally {
                                                                refreshTixianList(false);
                                                            }
                                                        }
                                                    }
                                                },
                                                new Response.ErrorListener() {
                                                    @Override
                                                    public void onErrorResponse(VolleyError error) {
                                                        // A network error only shows the toast; the balance
                                                        // and list are not reloaded.
                                                        UiUtils.showToast(MyQianbaoActivity.this, R.string.str_err_network);
                                                    }
                                                });
                                    }
                                }else{
                                    AlertDialogFragment.showDialog(MyQianbaoActivity.this.getString(R.string.str_tips_title),
                                            error,
                                            MyQianbaoActivity.this.getSupportFragmentManager(), null);
                                }
                            }
                        });
            }
        }
    }

}
