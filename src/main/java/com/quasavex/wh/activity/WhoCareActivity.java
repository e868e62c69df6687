/*
 * Shows a grid of member avatars for one of three lists, "lianxi", "love" or "visit", chosen by
 * the "type" intent extra, with the "do" extra as the action bar title. onCreate calls fillInfo,
 * which dispatches to one fill method; each shows a progress dialog and then either asks ApiClient
 * over the network or calls MatchApi directly, depending on the session's sex and ready flag. A
 * response whose "r" is 0 is mapped by Gson into a model and handed to a show method, which builds
 * the matching adapter and sets it on the one shared grid view. Every adapter reads the model's
 * baoyue: a positive value shows plain avatars that open the user's details on tap, otherwise
 * avatars are covered and a tap opens a VIP dialog.
 */
package com.quasavex.wh.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.fragment.dialog.VipDialog;
import com.quasavex.wh.models.LianxiModle;
import com.quasavex.wh.models.LovemeModle;
import com.quasavex.wh.models.VisitModle;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.BlurNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_whocare)
public class WhoCareActivity extends BaseActivity {
    /**
     * Shared by all three lists; whichever show method runs last replaces the adapter, so only one
     * list is visible at a time.
     */
    @ViewInject(R.id.guanxin_gridView)
    private MyGridView mygridview;

    @ViewInject(R.id.tv_titlename)
    private TextView titlename;

    @ViewInject(R.id.iv_back)
    private ImageView ivback;

    /**
     * Its text is replaced in onCreate only when the session sex is 1 or 2; any other value keeps
     * the layout's text.
     */
    @ViewInject(R.id.tv_near_visitor_hi2)
    private TextView tvComers;

    @ViewInject(R.id.btn_near_visitor_openvip)
    private Button vipBtn;

    /**
     * Found in the layout by id, so it exists only after the content view has been set by
     * injection.
     */
    private ActionBarFragment mActionBarFragment;
    /**
     * Volley image loader shared by every adapter for avatar downloads.
     */
    private ImageLoader imageLoader;
    private VisitAdapter visitAdapter;
    private LovemeAdapter lovemeAdapter;
    private LianxiAdapter lianxiAdapter;
    private List<String> members = new ArrayList<String>();
    protected ApiClient mApiClient;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before any injected view is touched; tvComers below and mygridview in the show
        // methods would still be null without it.
        ViewUtils.inject(this);
        Intent intent = getIntent();
        final String dos = intent.getStringExtra("do");
        String type = intent.getStringExtra("type");
        // The title comes from the "do" extra, and the left image finishes the activity, the same
        // as the iv_back click handler.
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager()
                .findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(dos);
        mActionBarFragment.setLeftImage(R.drawable.ea,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
        mApiClient = ApiClient.getInstance(this);
        // Assigned before fillInfo because the MatchApi branch builds an adapter, and so uses this
        // loader, before fillInfo returns.
        imageLoader = VolleyManager.getInstance(this).getImageLoader();

        fillInfo(type);
        // Runs after fillInfo has started loading, so the message is set whether or not the list
        // request has finished.
        int sex = UserSession.getInstance().getSex();
        if (1 == sex) {
            tvComers.setText("最近有很多妹妹来看你的资料哦");
        } else if (2 == sex) {
            tvComers.setText("最近有很多哥哥来看你的资料哦");
        }
    }

    /**
     * Matches the extra exactly; a type other than the three cases starts no request, shows no
     * dialog and leaves the grid empty.
     */
    private void fillInfo(String type) {
        switch (type) {
            case "lianxi":
                fillLianxi();
                break;
            case "love":
                fillLove();
                break;
            case "visit":
                fillVisit();
                break;
        }
    }

    /**
     * The progress dialog is shown first and dismissed on each exit: an empty response, the end of
     * parsing (in finally), a network error, and the finally of the direct branch.
     */
    private void fillLianxi() {
        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(
                WhoCareActivity.this, getString(R.string.loading_text));

        final String memberId = UserSession.getInstance().getUserId();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", memberId);

        int sex = UserSession.getInstance().getSex();
        boolean isready = UserSession.getInstance().isReady();
        // Sex 2 always takes the network call; sex 1 takes it only when the session is ready; for
        // example sex 1 not ready, or sex 0, goes to MatchApi.getContactList instead.
        if (2 == sex || (1 == sex && isready)) {
            // The network call is asynchronous: the listeners below run later, after fillLianxi
            // has already returned.
            ApiClient.getInstance(this).lianxi(params,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty or null body dismisses the dialog and returns before JSON
                            // parsing, so the grid keeps whatever adapter it had.
                            if (StringUtils.isNullOrEmpty(response)) {
                                progressDialog.dismiss();
                                return;
                            }
                            try {
                                JSONObject jObject = new JSONObject(response);
                                // getInt inside dealFillLianxi can throw JSONException if "r" is
                                // not a number; it is printed and the finally still dismisses the
                                // dialog.
                                dealFillLianxi(jObject);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } finally {
                                // The null and isShowing checks keep a dialog that is already
                                // closed from being dismissed again.
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On any Volley error only the dialog is closed; no message is shown
                            // and the grid is left as it was.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {
            try {
                // Returns its JSON object directly, so parsing and adapter setup happen inside
                // this call before fillLianxi returns.
                JSONObject jsonObject = MatchApi.getContactList(params);
                dealFillLianxi(jsonObject);
            } catch (JSONException e) {
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same flow as fillLianxi, but with ApiClient.loveme and MatchApi.getLikers, and it catches
     * any Exception, so a Gson or adapter failure also just leaves the grid unchanged.
     */
    private void fillLove() {
        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(
                WhoCareActivity.this, getString(R.string.loading_text));

        String memberId = UserSession.getInstance().getUserId();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", memberId);

        int sex = UserSession.getInstance().getSex();
        boolean isready = UserSession.getInstance().isReady();
        // Same branch rule as fillLianxi: sex 2, or sex 1 with isReady, goes over the network;
        // everything else uses MatchApi.
        if (2 == sex || (1 == sex && isready)) {
            ApiClient.getInstance(this).loveme(params,
                    new Response.Listener<String>() {

                        @Override
                        public void onResponse(String response) {
                            if (StringUtils.isNullOrEmpty(response)) {
                                progressDialog.dismiss();
                                return;
                            }
                            try {
                                JSONObject jObject = new JSONObject(response);
                                dealFillLove(jObject);
                            } catch (Exception e) {
                            } finally {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
        } else {
            try {
                JSONObject jsonObject = MatchApi.getLikers(params);
                dealFillLove(jsonObject);
            } catch (Exception e) {
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Same flow as fillLove, using ApiClient.visit over the network and MatchApi.getVisitors
     * otherwise, also catching any Exception.
     */
    private void fillVisit() {
        final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(
                WhoCareActivity.this, getString(R.string.loading_text));

        String memberId = UserSession.getInstance().getUserId();

        final Map<String, String> params = new HashMap<String, String>();
        params.put("mid", memberId);

        int sex = UserSession.getInstance().getSex();
        boolean isready = UserSession.getInstance().isReady();
        if (2 == sex || (1 == sex && isready)) {
            ApiClient.getInstance(this).visit(params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    if (StringUtils.isNullOrEmpty(response)) {
                        progressDialog.dismiss();
                        return;
                    }
                    try {
                        JSONObject jObject = new JSONObject(response);
                        dealFillVisit(jObject);
                    } catch (Exception e) {
                    } finally {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            try {
                JSONObject jsonObject = MatchApi.getVisitors(params);
                dealFillVisit(jsonObject);
            } catch (Exception e) {
            } finally {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
        }
    }

    /**
     * Proceeds only for a non-null object that has "r" equal to 0; for example {"r":1} is ignored
     * silently. The whole object is turned back into a string so Gson can map it onto VisitModle.
     */
    private void dealFillVisit(JSONObject jObject) throws JSONException {
        if (null != jObject && jObject.has("r")) {
            int code = jObject.getInt("r");
            if (code == 0) {
                String json = jObject.toString();
                Gson gson = new Gson();
                showVisitList(gson.fromJson(json, VisitModle.class));
            }
        }
    }

    /**
     * Same check as dealFillVisit: only "r" equal to 0 is mapped, here onto LovemeModle and passed
     * to showLoveList.
     */
    private void dealFillLove(JSONObject jObject) throws JSONException {
        if (null != jObject && jObject.has("r")) {
            int code = jObject.getInt("r");
            if (code == 0) {
                String json = jObject.toString();
                Gson gson = new Gson();
                showLoveList(gson.fromJson(json, LovemeModle.class));
            }
        }
    }

    /**
     * Same check as dealFillVisit: only "r" equal to 0 is mapped, here onto LianxiModle and passed
     * to showLianxiList.
     */
    private void dealFillLianxi(JSONObject jObject) throws JSONException {
        if (null != jObject && jObject.has("r")) {
            int code = jObject.getInt("r");
            if (code == 0) {
                String json = jObject.toString();
                Gson gson = new Gson();
                showLianxiList(gson.fromJson(json, LianxiModle.class));
            }
        }
    }

    // visit
    private void showVisitList(VisitModle visitModle) {
        // A new adapter is built on each call, taking the model's list and its baoyue; that number
        // decides both how the rows look and what a tap does.
        visitAdapter = new VisitAdapter(this, visitModle.getVisit(), visitModle.getBaoyue());
        if (visitModle.getBaoyue() > 0) {
            // The flag follows baoyue: 3 gives false, while 0 or a negative value gives true.
            isShowVipdialog = false;
        } else {
            isShowVipdialog = true;
        }
        mygridview.setAdapter(visitAdapter);
    }

    // loveme
    private void showLoveList(LovemeModle lovemeModle) {
        // Same wiring as showVisitList, for the love list.
        lovemeAdapter = new LovemeAdapter(this, lovemeModle.getLove(), lovemeModle.getBaoyue());
        // The flag rule is the same as in showVisitList: true when baoyue is not positive.
        if (lovemeModle.getBaoyue() > 0) {
            isShowVipdialog = false;
        } else {
            isShowVipdialog = true;
        }
        mygridview.setAdapter(lovemeAdapter);
    }

    // lianxi
    private void showLianxiList(LianxiModle lianxiModle) {
        // Same wiring as showVisitList, for the lianxi list.
        lianxiAdapter = new LianxiAdapter(this, lianxiModle.getLianxi(),
                lianxiModle.getBaoyue());
        // The flag rule is the same as in showVisitList: true when baoyue is not positive.
        if (lianxiModle.getBaoyue() > 0) {
            isShowVipdialog = false;
        } else {
            isShowVipdialog = true;
        }
        mygridview.setAdapter(lianxiAdapter);
    }

    @OnClick(R.id.iv_back)
    public void onback(View v) {
        finish();
    }

    /**
     * Written by each show method from the loaded model's baoyue.
     */
    private boolean isShowVipdialog = false;

    /**
     * Grid adapter for visitors; it keeps the list it is given and reports its size as the item
     * count.
     */
    private class VisitAdapter extends BaseAdapter {
        private Context context;
        private int baoyue;
        private List<VisitModle.VisitBean> items = new ArrayList<>();

        /**
         * baoyue is fixed for the adapter's life, so every row shares the same look and tap
         * behaviour.
         */
        public VisitAdapter(Context context, List<VisitModle.VisitBean> itemList, int baoyue) {
            this.context = context;
            this.items = itemList;
            this.baoyue = baoyue;
        }

        @Override
        public int getCount() {
            return items.size();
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
            VisitViewHolder holder = null;
            if (convertView == null) {
                holder = new VisitViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_whocare_gv, parent, false);
                holder.image = (BlurNetworkImageView) convertView.findViewById(R.id.wc_gv_iv);
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                convertView.setTag(holder);
            } else {
                holder = (VisitViewHolder) convertView.getTag();
            }
            // Both branches set the cover, scale type and setRadios on each bind rather than only
            // at inflation, so a reused row gets this adapter's settings. Positive baoyue hides
            // the cover with CENTER_CROP and setRadios(0); otherwise the cover shows with FIT_XY
            // and setRadios(15).
            if (baoyue > 0) {
                holder.cover.setVisibility(View.INVISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setRadios(0);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image.setRadios(15);
            }

            final VisitModle.VisitBean visitBean = items.get(position);
            // The avatar path goes through ApiClient.tomedia before loading, and the request goes
            // through the activity's shared imageLoader.
            holder.image.setImageUrl(ApiClient.tomedia(visitBean.getAvatar()), imageLoader);
            // A new listener is set on each bind so it captures this position's bean; a reused
            // view therefore opens the right member.
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baoyue > 0) {
                        Intent intent = new Intent(WhoCareActivity.this, UserDetailActivity.class);
                        // UserDetailActivity receives the member's mid under the "id" key.
                        intent.putExtra("id", visitBean.getMid());
                        startActivity(intent);
                    } else {
                        // The shared VipDialog instance is given this activity and a
                        // visitor-specific title each time before it is shown.
                        VipDialog.getInstance()
                                .setActivity(WhoCareActivity.this)
                                .setTitle(getString(R.string.str_open_vip_see_visit)).show(
                                false);
                    }
                }
            });
            return convertView;
        }

        /**
         * Holds the two child views found at inflation, so binding a reused row needs no lookup.
         */
        private class VisitViewHolder {
            private BlurNetworkImageView image;
            private ImageView cover;
        }
    }

    /**
     * Adapter for the love list with the same rules as VisitAdapter: positive baoyue gives plain
     * avatars that open details, otherwise covered avatars that open a VIP dialog.
     */
    private class LovemeAdapter extends BaseAdapter {
        private Context context;
        private int baoyue;
        private List<LovemeModle.LoveBean> items = new ArrayList<>();

        public LovemeAdapter(Context context, List<LovemeModle.LoveBean> itemList, int baoyue) {
            this.context = context;
            this.items = itemList;
            this.baoyue = baoyue;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * Binds a row exactly like VisitAdapter.getView; only the setRadios and scale type calls
         * are in the other order within each branch.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LovemeViewHolder holder = null;
            if (convertView == null) {
                holder = new LovemeViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_whocare_gv, parent, false);
                holder.image = (BlurNetworkImageView) convertView.findViewById(R.id.wc_gv_iv);
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                convertView.setTag(holder);
            } else {
                holder = (LovemeViewHolder) convertView.getTag();
            }
            if (baoyue > 0) {
                holder.cover.setVisibility(View.INVISIBLE);
                holder.image.setRadios(0);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                holder.image.setRadios(15);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
            }

            final LovemeModle.LoveBean loveBean = items.get(position);
            holder.image.setImageUrl(ApiClient.tomedia(loveBean.getAvatar()), imageLoader);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baoyue > 0) {
                        Intent intent = new Intent(WhoCareActivity.this, UserDetailActivity.class);
                        intent.putExtra("id", loveBean.getMid());
                        startActivity(intent);
                    } else {
                        // Same dialog as the visit list, with a title string of its own for this
                        // list.
                        VipDialog.getInstance()
                                .setActivity(WhoCareActivity.this)
                                .setTitle(getString(R.string.str_open_vip_see_love)).show(
                                false);
                    }
                }
            });

            return convertView;
        }

        private class LovemeViewHolder {
            private BlurNetworkImageView image;
            private ImageView cover;
        }
    }

    /**
     * Adapter for the lianxi list with the same row layout, baoyue rule and tap handling as
     * VisitAdapter.
     */
    private class LianxiAdapter extends BaseAdapter {
        private Context context;
        private int baoyue;
        private List<LianxiModle.LianxiBean> items = new ArrayList<>();

        public LianxiAdapter(Context context, List<LianxiModle.LianxiBean> itemList, int baoyue) {
            this.context = context;
            this.items = itemList;
            this.baoyue = baoyue;
        }

        @Override
        public int getCount() {
            return items.size();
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
            LianxiViewHolder holder = null;
            if (convertView == null) {
                holder = new LianxiViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.item_whocare_gv, parent, false);
                holder.image = (BlurNetworkImageView) convertView.findViewById(R.id.wc_gv_iv);
                holder.cover = (ImageView) convertView.findViewById(R.id.iv_cover);
                convertView.setTag(holder);
            } else {
                holder = (LianxiViewHolder) convertView.getTag();
            }
            if (baoyue > 0) {
                holder.cover.setVisibility(View.INVISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.image.setRadios(0);
            } else {
                holder.cover.setVisibility(View.VISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                holder.image.setRadios(15);
            }

            // The bean is final so the click listener below can capture it and send its mid as
            // "id".
            final LianxiModle.LianxiBean lianxi = items.get(position);
            holder.image.setImageUrl(ApiClient.tomedia(lianxi.getAvatar()), imageLoader);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (baoyue > 0) {
                        Intent intent = new Intent(WhoCareActivity.this, UserDetailActivity.class);
                        intent.putExtra("id", lianxi.getMid());
                        startActivity(intent);
                    } else {
                        // Same dialog as the visit list, with a title string of its own for this
                        // list.
                        VipDialog.getInstance()
                                .setActivity(WhoCareActivity.this)
                                .setTitle(getString(R.string.str_open_vip_see_lianxi)).show(
                                false);
                    }
                }
            });

            return convertView;
        }

        private class LianxiViewHolder {
            private BlurNetworkImageView image;
            private ImageView cover;
        }
    }

    @OnClick(R.id.btn_near_visitor_openvip)
    public void tovip(View v) {
        Intent intent = new Intent(this, BuyServiceActivity.class);
        intent.putExtra("do", "cz");
        startActivity(intent);
    }
}
