/*
 * Shows one conversation. onCreate wires the list, the adapter and the send button, then
 * loadMessages fetches the full message list, replaces the adapter contents and scrolls to the
 * bottom. A send goes through AreaUtils.sendPaidReply, clears the input and reloads at once. The
 * adapter and other classes read the chat type through ltlx() and the playing voice id through
 * playMsgId.
 */
package com.quasavex.wh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.adapter.ChatMessageAdapter;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.models.SearchMemberInfo;
import com.quasavex.wh.models.Xinxi;
import com.quasavex.wh.network.MatchApi;
import com.quasavex.wh.utils.AreaUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 聊天: the conversation with the member whose id comes in the "id" extra. Messages are loaded
 * through MatchApi.handleMessage and sent through AreaUtils.sendPaidReply.
 */
public class ChatActivity extends BaseFragmentActivity {

    /** Id of the voice message playing now; VoicePlayClickListener sets and clears it. */
    public String playMsgId;
    /**
     * Member id of the other side, taken from the "id" extra; it is null when the extra is
     * missing.
     */
    private String id;
    /**
     * Chat type from the last successful load. It is 0 before that, and also when the reply has no
     * ltlx, since optInt defaults to 0.
     */
    private int ltlx;
    private ListView mListView;
    private EditText mInput;
    private ChatMessageAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        id = getIntent().getStringExtra("id");
        mActionBarFragment = (ActionBarFragment) getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setDefaultLeftImage();
        mActionBarFragment.hideRightImage();

        mListView = (ListView) findViewById(R.id.chat_list);
        mInput = (EditText) findViewById(R.id.et_sendmessage);
        mAdapter = new ChatMessageAdapter(this, id);
        mListView.setAdapter(mAdapter);
        findViewById(R.id.btn_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is sent as it stands, with no check for empty input, and the field is
                // cleared at once, before any outcome is known.
                AreaUtils.sendPaidReply(mInput.getText().toString(), Xinxi.TYPE_HUIXIN, id,
                        UserSession.getInstance().getUserId(), ChatActivity.this);
                mInput.setText("");
                loadMessages();
            }
        });
        loadMessages();
    }

    /** The chat type of the last load; 2 lets the user open videos. */
    public int ltlx() {
        return ltlx;
    }

    /** Redraws the list, and scrolls to the last message when asked. */
    public void refresh(boolean toLast) {
        mAdapter.refresh();
        if (toLast) {
            // getCount() - 1 is the index of the last row; for example, ten messages select row 9.
            mListView.setSelection(mAdapter.getCount() - 1);
        }
    }

    /**
     * Runs from onCreate and after each send. MatchApi.handleMessage returns the reply directly,
     * so the request runs on the calling thread.
     */
    private void loadMessages() {
        Map<String, String> params = new HashMap<String, String>();
        // mid is the signed-in user and id is the other member; the server needs both to pick the
        // conversation.
        params.put("mid", UserSession.getInstance().getUserId());
        params.put("id", id);
        try {
            JSONObject json = MatchApi.handleMessage(params);
            // Only a reply whose r is 0 is applied. Any other reply, and any exception thrown
            // below, is dropped without a message.
            if (json != null && json.has("r") && 0 == json.getInt("r")) {
                Gson gson = new Gson();
                // TypeToken carries the generic List<Xinxi> type to Gson, which a plain class
                // literal cannot express.
                List<Xinxi> list = gson.fromJson(json.getJSONArray("list").toString(),
                        new TypeToken<List<Xinxi>>() {}.getType());
                // Clearing first makes each load replace the conversation instead of appending to
                // it.
                mAdapter.clearMessages();
                mAdapter.addMessagesAtHead(list);
                ltlx = json.optInt("ltlx");
                // detail is optional; without it, the title and the member info keep their
                // previous values.
                if (json.has("detail")) {
                    JSONObject detail = json.getJSONObject("detail");
                    mActionBarFragment.setTitle(detail.optString("nicheng"));
                    mAdapter.setSearchMemberInfo(gson.fromJson(detail.toString(), SearchMemberInfo.class));
                }
                refresh(true);
            }
        } catch (Exception e) {
        }
    }
}
