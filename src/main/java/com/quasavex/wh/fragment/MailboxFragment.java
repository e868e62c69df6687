/*
 * Shows the signed-in user's mailbox as a pull-to-refresh list of conversations and opens a chat
 * when a row is tapped. Each load shows a progress dialog and calls MatchApi.fetchMessages; its
 * success callback requests the message list, updates session and push state from the response,
 * and hands the parsed rows to the private adapter. Pulling from the start, resuming the fragment
 * or pressing the action bar button clears the adapter and reloads. Pulling from the end appends a
 * page and sends the mids already listed. After every load, a "checkmember" request may prompt for
 * mobile authentication.
 */
package com.quasavex.wh.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.ViewUtils;
import com.quasavex.wh.R;
import com.quasavex.wh.SuccessCallback;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.activity.ChatActivity;
import com.quasavex.wh.activity.WhoCareActivity;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.models.MailBoxInfo;
import com.quasavex.wh.models.Xinxi;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 消息（信件箱模块）
 * 
 */
public class MailboxFragment extends BaseFragment {

	/**
	 * Pull-to-refresh list whose two pull directions drive the full reload and the next-page load.
	 */
	private PullToRefreshListView mListView;
	
	/**
	 * Row that opens recent contacts; its visibility is set from each response according to the
	 * user's sex and the "lianxi" count.
	 */
	private RelativeLayout rlRecentCome;

	private MailboxFragmentListener mListener;

	private MemberListAdapter mMemberListAdapter;

	private View rootView;
	private String key = "";
	private Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

		}
	};
	/**
	 * Creates the fragment with an empty argument bundle, so getArguments() is never null.
	 */
	public static MailboxFragment newInstance() {
		MailboxFragment fragment = new MailboxFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	public MailboxFragment() {
	}

	/**
	 * Pulling from the start clears the adapter first, so the reload does not duplicate rows.
	 * Pulling from the end keeps the rows and appends the next page.
	 */
	private PullToRefreshBase.OnRefreshListener<ListView> mOnMemberRefreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
		@Override
		public void onRefresh(PullToRefreshBase<ListView> refreshView) {
			if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START) {
				mMemberListAdapter.clearItems();
				refreshMemberList(false);
			} else if (refreshView.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_END) {
				loadNextPage();
			}
		}
	};

	/**
	 * The action bar button triggers the same clear-and-reload as onResume.
	 */
	@Override
	protected View.OnClickListener getActionBarRightButtonListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refresh();
			}
		};
	}

	@Override
	protected int getActionBarTitle() {
		return R.string.str_tab_letter_box_text;
	}

	/**
	 * Looks up views inside rootView, so it must run after inflation; onCreateView calls it only
	 * on the first inflation.
	 */
	@Override
	protected void initViews() {
		super.initViews();
		actionBarFragment.hideRightImage();
		mListView = (PullToRefreshListView) rootView.findViewById(R.id.list);
		rlRecentCome = (RelativeLayout) rootView.findViewById(R.id.rl_recentcome);
		mMemberListAdapter = new MemberListAdapter(getActivity());

		// BOTH enables pulling from either end, and each direction is routed to
		// mOnMemberRefreshListener.
		mListView.setMode(PullToRefreshBase.Mode.BOTH);
		mListView.setOnRefreshListener(mOnMemberRefreshListener);

		mListView.setAdapter(mMemberListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (null == mMemberListAdapter) {
					return;
				}
				// the list header takes position 0
				MailBoxInfo.ListBean info = mMemberListAdapter.getItemAt(position - 1);
				// getItemAt returns null for an out-of-range index, so a tap on the header
				// (position 0 gives index -1) is ignored.
				if (null == info) {
					return;
				}
				String mid = info.getMid();

				Intent intent = new Intent(getActivity(), ChatActivity.class);
				intent.putExtra("id", mid);
				startActivity(intent);
			}

		});
		
		// Opens the recent-contacts list in WhoCareActivity, with "type" set to "lianxi".
		rlRecentCome.setOnClickListener(new View.OnClickListener() {
			  @Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), WhoCareActivity.class);
					intent.putExtra("do", "最近联系人");
					intent.putExtra("type", "lianxi");
					startActivity(intent);
				}
				
		});
		
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
              @Override
              public void onScrollStateChanged(AbsListView absListView, int scrollState) {
              }

              @Override
              public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
              }
        });
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (null != savedInstanceState
				&& savedInstanceState.getBoolean("isConflict", false)) {
			return;
		}
	}

	/**
	 * The host activity must implement MailboxFragmentListener; otherwise a new ClassCastException
	 * naming the activity is thrown.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (MailboxFragmentListener) activity;
			mListener.onAttach(this);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement OnFragmentInteractionListener");
		}
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
		}
	}

	/**
	 * The inflated view is cached and reused when the view is recreated. A view can have only one
	 * parent, so it is first removed from its previous parent; without this, adding it to the new
	 * container would throw.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_msg, container, false);
			ViewUtils.inject(this, rootView);
			initViews();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * The host is notified before the reference is dropped; afterwards onButtonPressed does
	 * nothing.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		mListener.onDetach(this);
		mListener = null;
	}

	/**
	 * Reloads on every resume, so messages that arrived while the fragment was hidden appear.
	 */
	@Override
	public void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * The null check covers calls made before initViews has created the adapter.
	 */
	public void refresh() {
		if (null != mMemberListAdapter) {
			mMemberListAdapter.clearItems();
			refreshMemberList(false);
		}
	}
	
	/**
	 * Joins the mids of the rows already listed, each followed by a comma, e.g. mids 12 and 34
	 * give "12,34,". Returns null when the list is empty, so the append request then leaves out
	 * "str".
	 */
	private String getIds(){
		if (null!=mMemberListAdapter){
		  List<MailBoxInfo.ListBean> items = mMemberListAdapter.getItems();
		  if (items!=null && !items.isEmpty()){
			  String ids = "";
			  for(MailBoxInfo.ListBean item : items){
				  ids+=item.getMid()+",";
			  }
			  return ids;
		  }
		}
		return null;
	}

	private void loadNextPage() {
		refreshMemberList(true);
	}

	/**
	 * 刷新会员
	 * 
	 * @param append
	 *            是否追加在后面
	 */
	private void refreshMemberList(final boolean append) {
		final CustomProgressDialog progressDialog = CustomProgressDialog
				.showDialog(getActivity(), getString(R.string.loading_text));
		MatchApi.fetchMessages(getActivity(),new SuccessCallback() {
			@Override
			public void onSuccess(Object data) {
				final String id = UserSession.getInstance().getUserId();
				try {
					Map<String, String> params = new HashMap<String, String>();
					params.put("mid", id);
					// An append sends op=more and the mids already listed; a plain reload sends
					// only the user's mid.
					if (append) {
						params.put("op", "more");
						String ids = getIds();
						if (!TextUtils.isEmpty(ids)){
							params.put("str", ids);
						}

					} 
					JSONObject jsonObj = MatchApi.getMessageList(params);
					// r == 0 is handled as success and r == -1 is passed to
					// AreaUtils.handleCallResponse; any other value, or a missing "r", changes
					// nothing but still reaches the finally block.
					if (jsonObj!=null && jsonObj.has("r")){
						if (0 == jsonObj.getInt("r")) {
							// When baoyue is positive, the session is marked ready, the push
							// service is restarted, the video service is started if it is not
							// running, and pending incoming videos are cleared.
							if (jsonObj.has("baoyue") && jsonObj.getInt("baoyue") > 0) {
								UserSession.getInstance().setReady(true);
								UserSession.getInstance().stopPushService();
								AreaUtils.initPush(getActivity());
								
								if (!UserSession.getInstance().isVideoServiceStarted()) {
									AreaUtils.startVideoService(getActivity(), id); 
								}
								UserSession.getInstance().clearComingVideos();
							}
							if (jsonObj.has("status")) {
								int status = jsonObj.getInt("status");
							}
							// Sex 2 always hides the recent-contacts row. Sex 1 shows it when
							// lianxi > 0 and hides it otherwise. If "lianxi" is absent, or the sex
							// is any other value, the current visibility is kept.
							int sex = UserSession.getInstance().getSex();
							if (2 == sex) {
								rlRecentCome.setVisibility(View.GONE);
							} else if (1 == sex) {
								if (jsonObj.has("lianxi")) {
									if (jsonObj.getInt("lianxi") > 0) {
										rlRecentCome.setVisibility(View.VISIBLE);
									} else {
										rlRecentCome.setVisibility(View.GONE);
									}
								}
							}
							String json = jsonObj.toString();
							Gson gson = new Gson();

							
							// The whole response is reparsed by Gson into MailBoxInfo to get the
							// typed list.
							MailBoxInfo mailBoxInfo = gson.fromJson(json, MailBoxInfo.class);
							List<MailBoxInfo.ListBean> items = mailBoxInfo.getList();
							// An empty page returns early, but the finally block still dismisses
							// the dialog and ends the refresh.
							if (null == items || items.isEmpty()) {
								return;
							}
							mMemberListAdapter.addItems(items);

						} else if (-1 == jsonObj.getInt("r")){
							AreaUtils.handleCallResponse(getActivity(), jsonObj);
						}
					}
				} catch (Exception e) {
					String msg = e.getMessage();
					UiUtils.showToast(getActivity(), msg);
				} finally {
					if (null != progressDialog && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					
					if (null != mListView) {
						// Completion is posted 800 ms later, so the refresh header stays visible
						// briefly even when the response is immediate.
						mListView.postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.onRefreshComplete();
							}
						}, 800);
					}
					// isReady may just have been set by this same response. The follow-up
					// "checkmember" request runs after the list load, whatever its result.
					if (UserSession.getInstance().isReady()){
						Map<String, String> params = new HashMap<String, String>();
						params.put("mid", id);
						params.put("op", "checkmember");
						ApiClient.getInstance(getActivity()).love(params, new Response.Listener<String>() {
	
							@Override
							public void onResponse(String response) {
								if (!StringUtils.isNullOrEmpty(response)) {
									try {
										JSONObject jsonObj = new JSONObject(response);
										// getInt throws when "mobile_auth" is absent; the empty
										// catch then skips the dialog.
										if (jsonObj.has("r") && 0 == jsonObj.getInt("r") && jsonObj.getInt("mobile_auth") <= 0) {
											// 未进行手机认证
											AreaUtils.showMobileAuthDialog(getActivity(), getFragmentManager());
										}
									} catch(Exception e) {}
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError response) {
							}
						});
					}
				}
			}
		});
			
	}

	/**
	 * This interface must be implemented by activities that contain this
	 * fragment to allow an interaction in this fragment to be communicated to
	 * the activity and potentially other fragments contained in that activity.
	 */
	public interface MailboxFragmentListener {
		public void onAttach(MailboxFragment mailboxFragment);

		public void onDetach(MailboxFragment mailboxFragment);

		public void onFragmentInteraction(Uri uri);
	}

	/**
	 * Owns the list of rows. getItems hands out that same list, which getIds reads.
	 */
	private class MemberListAdapter extends BaseAdapter {
		private Activity activity;
		private List<MailBoxInfo.ListBean> items = new ArrayList<MailBoxInfo.ListBean>();
		private ImageLoader imageLoader;

		public MemberListAdapter(Activity activity) {
			this(activity, null);
		}

		public MemberListAdapter(Activity activity, List<MailBoxInfo.ListBean> items) {
			this.activity = activity;
			this.items.clear();
			if (null != items && !items.isEmpty()) {
				addItems(items);
			}
			this.imageLoader = VolleyManager.getInstance(activity)
					.getImageLoader();
		}

		/**
		 * Converts an out-of-range index into null, so callers check for null instead of catching.
		 */
		public MailBoxInfo.ListBean getItemAt(int position) {
			MailBoxInfo.ListBean item = null;
			try {
				item = items.get(position);
			} catch (IndexOutOfBoundsException e) {
			}
			return item;
		}
		public List<MailBoxInfo.ListBean> getItems(){
			return this.items;
		}
		/**
		 * Appends without removing duplicates; a reload relies on clearItems having run first.
		 */
		public void addItems(List<MailBoxInfo.ListBean> newItems) {
			this.items.addAll(newItems);
			refreshView();
		}

		public void clearItems() {
			this.items.clear();
			notifyDataSetChanged();
		}

		public void refreshView() {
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

		class ViewHolder {
			public NetworkImageView headPic;// 头像
			public TextView nickname;// 昵称
			public TextView lastTime;// 最后消息时间
			public TextView lastMessage;
			public TextView readFlag;//是否是未读的
		}


		/**
		 * Uses the ViewHolder pattern: views are looked up once per inflated row and reused
		 * through the tag when the row is recycled.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(activity).inflate(R.layout.msg_item_list, parent, false);

				holder.headPic = (NetworkImageView) convertView.findViewById(R.id.img_mail_item_headpic);
				holder.nickname = (TextView) convertView.findViewById(R.id.txt_mail_item_nickname);
				holder.lastTime = (TextView) convertView.findViewById(R.id.txt_mail_item_last_time);
				holder.lastMessage = (TextView) convertView.findViewById(R.id.txt_mail_item_last_msg);
				holder.readFlag = (TextView) convertView.findViewById(R.id.txt_mail_item_yuedu);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			MailBoxInfo.ListBean info = items.get(position);
			// Admin rows use a fixed avatar and name, and their summary line is hidden.
			if (Xinxi.TYPE_ADMIN==info.getType()){
				holder.headPic.setImageUrl("http://d2.example/addons/jy_ppp/images/adminthumb.png",imageLoader);
				holder.nickname.setText("管理员");
				holder.lastMessage.setVisibility(View.GONE);
			}else{
				// The summary line is made visible again, because a recycled view may come from an
				// admin row that hid it.
				holder.lastMessage.setVisibility(View.VISIBLE);
				// Builds the summary line from age, area and height joined by "·". Each part is
				// added only when present, so a row with no age but with an area starts with "·".
				String message = "";
				if (info.getBrith()>0){
					// The birth value is in seconds; multiplying by 1000L gives milliseconds in
					// long arithmetic, so large values do not overflow an int.
					String age = TimeUtils.getAgeFromMillis(info.getBrith()*1000L) + getString(R.string.age_unit);
					message = message+age;
				}
				String area = AreaUtils.getLocationText(info.getType2(), info.getProvince(),info.getCity());
				if (!StringUtils.isNullOrEmpty(area)){
					message=message+"·"+area;
				}
				if (!StringUtils.isNullOrEmpty(info.getHeight()) && Integer.parseInt(info.getHeight())>0){
					String height = info.getHeight()+getString(R.string.height_unit);
					message=message+"·"+height;
				}
				holder.lastMessage.setText(message);
				int sex = info.getSex();
				String url = ApiClient.tomedia(info.getAvatar(), sex);
				holder.headPic.setImageUrl(url, imageLoader);
				holder.nickname.setText(info.getNicheng());
			}
			
			// createtime is in seconds and is converted to milliseconds for Date.
			Date date = new Date(info.getCreatetime()*1000L);
			
			String lastDate = TimeUtils.formatChatTime(date);
			holder.lastTime.setText(lastDate);
			
			// Visibility is set in both branches, so a recycled row never keeps the unread flag
			// from an earlier item.
			if (info.getYuedu()==0){
				holder.readFlag.setVisibility(View.VISIBLE);//这个信息未读
			}else{
				holder.readFlag.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

}
