/*
 * Shows a screen of recommended members on start-up, or moves straight on to MainActivity,
 * depending on the server reply. onCreate sets the shared image loader and calls fillData.
 * fillData asks the server through ApiClient.zhaohu (a Volley callback) or MatchApi.randomGreet
 * (handled inline), choosing by the session's sex and isReady flag, and both replies go to
 * dealFillData. When status is 20001, dealFillData injects the views, fills the avatar and texts,
 * and loads the "tuijian" list into MemberAdapter. The say-online button sends the listed member
 * ids back through the same two paths, then opens MainActivity and finishes.
 */
package com.quasavex.wh.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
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
import com.quasavex.wh.models.SearchMemberInfo;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.TimeUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.widget.CircleNetworkImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.activity_coming)
public class ComingActivity extends BaseFragmentActivity{

	/**
	 * Volley image loader used by both the header avatar and every list row.
	 */
	private ImageLoader imageLoader;
    private ActionBarFragment mActionBarFragment;
    
    @ViewInject(R.id.iv_avatar)
	private CircleNetworkImageView mAvatar;
    
    @ViewInject(R.id.tv_coming_desc)
	private TextView mComingDesc;
    
    @ViewInject(R.id.online_list_view)
	private PullToRefreshListView mListView;
    
    /**
     * Created only in initview, so it stays null until a reply with status 20001 has been handled.
     */
    private MemberAdapter mListAdapter;

    @ViewInject(R.id.btn_say_online)
	private Button mSayOnline;

    
    /**
     * Acts only when the reply has both "r" and "status" and r is 0. Status 20002 leaves for
     * MainActivity, 20001 builds this screen, and any other value leaves the screen untouched. A
     * JSONException from a missing key is thrown to the caller, whose catch returns silently.
     */
    private void dealFillData(JSONObject json) throws JSONException
    {
    	if(null!=json && json.has("r") && json.has("status"))
    	{
    		int ret = json.getInt("r");
    		int status = json.getInt("status");
    		if(ret == 0 && 20002==status)
    		{ 
    			Intent intent = new Intent(ComingActivity.this,MainActivity.class);
    			startActivity(intent);
    			finish();
    		}
    		else if(ret == 0 && 20001==status)
    		{
    			// Must run before the views and adapter below are touched, since it performs the
    			// view injection and creates mListAdapter.
    			initview();
    			if(json!=null && json.has("member"))
    			{
    				JSONObject userJson =json.getJSONObject("member");
    				int sex = userJson.getInt("sex");
    				String avatar = userJson.getString("avatar");
    				if(StringUtils.isNullOrEmpty(avatar))
    				{
    					mAvatar.setImageResource(R.drawable.user_icon_default);
    				}
    				else
    				{
    					// Read from the top-level reply, not from "member"; a missing key counts
    					// as 0.
    					int is_patron = json.has("baoyue")?json.getInt("baoyue"):0;
    					// For sex 2, or sex 1 with a positive baoyue, the avatar string is loaded
    					// as a network URL; otherwise it is treated as a local file path.
    					if(2==sex||(1==sex&&is_patron>0))
    					{
    						mAvatar.setImageUrl(avatar, imageLoader);
    					}
    					else
    					{
    						mAvatar.setImageURI(Uri.fromFile(new File(avatar)));
    					}
    					
    				}
    				// Sex 1 gets one wording for the description and the button, and every other
    				// value gets the other.
    				if(1==sex)
					{
    					mComingDesc.setText("她们对你感兴趣，希望你上线招呼一声");
    					mSayOnline.setText("告诉她们，我上线了");
					}
					else
					{
						mComingDesc.setText("他们对你感兴趣，希望你上线招呼一声");
						mSayOnline.setText("告诉他们，我上线了");
					}
    			}
    			// getJSONArray throws if "tuijian" is absent, which ends the method after the
    			// header is filled and leaves the list empty.
    			JSONArray list = json.getJSONArray("tuijian");
    			if(list!=null && list.length()>0)
    			{
    				 List<SearchMemberInfo> users = new ArrayList<SearchMemberInfo>();
    				 int len = list.length();
    				 for(int i=0;i<len;i++)
    				 {
    					 // Each entry must carry every key read below, or the JSONException aborts
    					 // the whole loop and no members are added.
    					 JSONObject item = list.getJSONObject(i);
    					 SearchMemberInfo userInfo = new SearchMemberInfo();
    					 userInfo.setUserid(item.getString("id"));
    					 int sex=item.getInt("sex");
    					 userInfo.setSex(sex);
    					 ApiClient.getInstance(this);
    					 userInfo.setFace(ApiClient.tomedia(item.getString("avatar"),sex));
    					 userInfo.setNickname(item.getString("nicheng"));
    					 userInfo.setMoniProvince(AreaUtils.getLocationText(item.getInt("type2"),item.getInt("province"),item.getInt("city")));
    					 // "brith" holds seconds. For example, 631152000 becomes 631152000000 ms,
    					 // and because it is read as a long the product does not overflow.
    					 userInfo.setAge(TimeUtils.getAgeFromMillis(item.getLong("brith")*1000));
    					 userInfo.setHeight(item.getInt("height"));
    					 users.add(userInfo);
    				 }
    				 // Appends to whatever the adapter already holds rather than replacing it,
    				 // then refreshes the list.
    				 mListAdapter.addMembers(users);
    			}
    		}
    	}
    }
    
    /**
     * Builds a request with only "mid"; the same sex/isReady rule as onSayOnlineClick picks the
     * transport.
     */
    private void fillData() 
    {
    	
		final String userId = UserSession.getInstance().getUserId();
		Map<String, String> params = new HashMap<String, String>();
    	params.put("mid", userId);
    	int sex = UserSession.getInstance().getSex();
    	boolean isVvip =  UserSession.getInstance().isReady();
    	// Sex 2, or sex 1 with isReady true, goes through the asynchronous ApiClient call; all
    	// other users go through MatchApi.randomGreet, whose result is handled within this call.
    	if(2 == sex || (1 == sex && isVvip))
    	{
    		ApiClient.getInstance(this).zhaohu(params,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					// An empty body is ignored, and a body that is not JSON or lacks a key read in
					// dealFillData is dropped by the catch.
					if(!StringUtils.isNullOrEmpty(response))
					{
					   try
					   {
						   JSONObject json = new JSONObject(response);
						   dealFillData(json);
					   }
					   catch(Exception e)
					   {
						   return;
					   }
					}
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error moves on to MainActivity, as the say-online button does.
					startActivity(new Intent(ComingActivity.this,MainActivity.class));
					finish();
				}
			});
    	}
    	else
    	{
    		try
    		{
    			JSONObject json = MatchApi.randomGreet(params);
    			dealFillData(json);
    		}
    		catch(Exception e)
    		{
    			return;
    		}
    	}
    }
    
    private void initview()
    {
    	ViewUtils.inject(this);
    	mActionBarFragment = (ActionBarFragment)getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
    	mActionBarFragment.setTitle(UserSession.getInstance().getAppName());
    	mListView.setMode(PullToRefreshBase.Mode.DISABLED);
    	mListAdapter = new MemberAdapter(this);
		mListView.setAdapter(mListAdapter);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before fillData, because dealFillData and getView both read imageLoader.
        imageLoader = VolleyManager.getInstance(this).getImageLoader();
        fillData();
    }
    
    /**
     * Keeps its own member list; getMembers returns that live list, which onSayOnlineClick walks.
     */
    private class MemberAdapter  extends BaseAdapter {
		private LayoutInflater inflater = null;
		private List<SearchMemberInfo> members = new ArrayList<SearchMemberInfo>();

		class ViewHolder 
		{
			public NetworkImageView avatar;
			public TextView nickname;
			public TextView area;
			public TextView age;
			public TextView height;
		}

		private Activity activity;

		public MemberAdapter(Activity activity) {
			this(activity, null);
		}

		/**
		 * Copies the given list's elements into the adapter's own list, so later changes to the
		 * caller's list do not show here; a null or empty argument leaves it empty.
		 */
		public MemberAdapter(Activity activity, List<SearchMemberInfo> members) {
			this.activity = activity;
			inflater = LayoutInflater.from(this.activity);
			this.members.clear();
			if (null != members && !members.isEmpty())
			{
				this.members.addAll(members);
			}
		}

		public SearchMemberInfo getMember(int position) {
			return members.get(position);
		}

		public List<SearchMemberInfo> getMembers()
		{
			return members;
		}
		
		public void addMembers(List<SearchMemberInfo> members)
		{
			if (null != members && !members.isEmpty())
			{
				this.members.addAll(members);
			}
			// Notifies the list even when nothing was added.
			refresh();
		}
		
		public void refresh() {
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return getMember(position);
		}

		@Override
		public long getItemId(int position) {
			// The position doubles as the id, so ids stay stable only while members are appended
			// at the end.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when no recycled view is offered, and keeps its child views in a
			// ViewHolder tag so recycled rows skip findViewById.
			if (convertView == null)
			{
				convertView = inflater.inflate(R.layout.welcomback_item_list, null);
				holder = new ViewHolder();
				holder.avatar = (NetworkImageView) convertView.findViewById(R.id.iv_wb_head);
				holder.nickname = (TextView) convertView.findViewById(R.id.tv_wb_nickname);
				holder.area = (TextView)convertView.findViewById(R.id.tv_wb_area);
				holder.age = (TextView)convertView.findViewById(R.id.tv_wb_age);
				holder.height = (TextView)convertView.findViewById(R.id.tv_wb_height);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			SearchMemberInfo user = members.get(position);
			holder.avatar.setImageUrl(ApiClient.tomedia(user.getFace(),user.getSex()), imageLoader);
			holder.nickname.setText(user.getNickname());
			// Appends the unit string resource; for example, age 25 shows as 25 followed by
			// age_unit.
			holder.age.setText(user.getAge() + getString(R.string.age_unit));
			holder.area.setText(user.getMoniProvince());
			holder.height.setText(user.getHeight() + getString(R.string.height_unit));
			return convertView;
		}

	}

	@OnClick(R.id.btn_say_online)
	public void onSayOnlineClick(View v)
	{
		//将列表中所有用户的id用逗号拼接后发送招呼
		if(mListAdapter!=null&&mListAdapter.getMembers()!=null&&!mListAdapter.getMembers().isEmpty())
		{
			// Each id is followed by a comma, so ids 7 and 9 give "7,9," with a trailing comma.
			String str_list="";
			for(SearchMemberInfo member : mListAdapter.getMembers())
			{
				str_list += member.getUserid()+",";
			}
			if(!TextUtils.isEmpty(str_list))
			{
				final String userId = UserSession.getInstance().getUserId();
				Map<String, String> params = new HashMap<String, String>();
		        params.put("mid", userId);
		        // Unlike fillData, this request also sends op=zhaohu and the joined ids in "str".
		        params.put("op", "zhaohu");
		        params.put("str",str_list);
		        int sex = UserSession.getInstance().getSex();
		    	boolean isVvip =  UserSession.getInstance().isReady();
		    	JSONObject json;
		    	if(2 == sex || (1 == sex && isVvip))
		    	{
		    		ApiClient.getInstance(this).zhaohu(params,new Response.Listener<String>() {
		    			@Override
		    			public void onResponse(String response) {
		    				if(!StringUtils.isNullOrEmpty(response))
		    				{
		    					try
		    					{
		    						JSONObject json = new JSONObject(response);
		    					
		    						if(null!=json && json.has("r") && json.has("status"))
		    						{
		    							int ret = json.getInt("r");
		    							int status = json.getInt("status");
		    							// Only r 0 with status 20000 shows the welcome toast; any
		    							// other reply moves on without a message.
		    							if(ret == 0 && 20000==status)
		    							{
		    								UiUtils.showToast(getApplicationContext(),"欢迎 ^_^");
		    							}
		    						}
		    					}
		    					catch(Exception e)
		    					{
		    						// The return inside catch does not skip finally, so a
		    						// malformed reply still opens MainActivity and finishes.
		    						return;
		    					}
		    					finally
		    					{
		    						startActivity(new Intent(ComingActivity.this,MainActivity.class));
			    					finish();
		    					}
		    				} 
		    			}
		    		}, new Response.ErrorListener() {
		    			
		    			@Override
		    			public void onErrorResponse(VolleyError error) {
		    				startActivity(new Intent(ComingActivity.this,MainActivity.class));
			    			finish();
		    			}
		    		});
		    	}
		    	else
		    	{
		    		try
		    		{
		    			// randomGreet's reply is checked inline, and as in the async branch, the
		    			// finally block moves on to MainActivity whether or not the call or
		    			// parsing throws.
		    			json = MatchApi.randomGreet(params);
		    			if(null!=json && json.has("r") && json.has("status"))
	    				{
	    					int ret = json.getInt("r");
	    					int status = json.getInt("status");
	    					if(ret == 0 && 20000==status)
	    					{
	    						UiUtils.showToast(getApplicationContext(),"欢迎 ^_^");
	    					}
	    				}
		    		}
		    		catch(Exception e)
		    		{
		    			return;
		    		}
		    		finally
		    		{
		    			startActivity(new Intent(ComingActivity.this,MainActivity.class));
		    			finish();
		    		}
		    	}
			}
		}
		
	}
	
}
