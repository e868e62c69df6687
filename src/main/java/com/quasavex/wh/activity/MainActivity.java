/*
 * Hosts five tabs in one container. tabs[] holds each fragment once it exists, and currentTab
 * holds the shown index (-1 before the first). showTab hides the current fragment, adds or shows
 * the target in one transaction, and moves the selected state between tab views. handleIntent runs
 * from both onCreate and onNewIntent, so an intent delivered to a running instance can also switch
 * tabs. The fragment listener callbacks are accepted and do nothing.
 */
package com.quasavex.wh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.fragment.BookFragment;
import com.quasavex.wh.fragment.MailboxFragment;
import com.quasavex.wh.fragment.MyspaceFragment;
import com.quasavex.wh.fragment.NearbyFragment;
import com.quasavex.wh.fragment.YuanfenFragment;
import com.quasavex.wh.utils.AreaUtils;

/**
 * 主界面: five tabs, each a fragment created on its first selection and then only shown or hidden.
 * Action "view_chat_message" opens the mailbox tab, "view_myspace" the Myspace tab. Without a
 * member id it hands over to the sign-up screen.
 */
public class MainActivity extends BaseFragmentActivity implements
        YuanfenFragment.OnFragmentInteractionListener, NearbyFragment.OnFragmentInteractionListener,
        MailboxFragment.MailboxFragmentListener, BookFragment.OnBookInteractionListener,
        MyspaceFragment.MyspaceFragmentListener {

    /**
     * Indexes into TAB_IDS and tabs; they must stay in step with the order of TAB_IDS and with the
     * cases in newTab.
     */
    private static final int TAB_MAILBOX = 2;
    private static final int TAB_MYSPACE = 4;
    private static final int[] TAB_IDS = {R.id.tab_yuanfen, R.id.tab_nearby, R.id.tab_mailbox,
            R.id.tab_book, R.id.tab_myspace};

    /**
     * Same length and order as TAB_IDS; each entry stays null until its tab is first shown.
     */
    private final Fragment[] tabs = new Fragment[TAB_IDS.length];
    private int currentTab = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 没有会员 id 时先注册
        if (!UserSession.getInstance().isLoggedIn()) {
            // finish and return leave onCreate before setContentView, so no tab views or push
            // setup exist on this path.
            startActivity(new Intent(this, RegWizard1ChooseSexActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_main);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int index = i;
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }
        // Push starts only for a signed-in user, because the sign-up branch has already returned.
        AreaUtils.initPush(this);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that
        // launched the activity.
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String action = intent.getAction();
        if ("view_chat_message".equals(action)) {
            showTab(TAB_MAILBOX);
        } else if ("view_myspace".equals(action)) {
            showTab(TAB_MYSPACE);
            ((MyspaceFragment) tabs[TAB_MYSPACE]).setNewIntentAction(intent.getStringExtra("action"));
        } else if (currentTab < 0) {
            // A plain launch shows the first tab only when no tab is shown yet, so a repeated
            // intent with no known action keeps the current tab.
            showTab(0);
        }
    }

    private void showTab(int index) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // While currentTab is still -1 there is nothing to hide or deselect.
        if (currentTab >= 0) {
            ft.hide(tabs[currentTab]);
            findViewById(TAB_IDS[currentTab]).setSelected(false);
        }
        // Fragments are kept after creation and only hidden, so each tab keeps its state across
        // switches. Choosing the current tab hides and then shows the same fragment in one
        // transaction, which leaves it visible.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            ft.add(R.id.main_container, tabs[index]);
        } else {
            ft.show(tabs[index]);
        }
        ft.commit();
        findViewById(TAB_IDS[index]).setSelected(true);
        currentTab = index;
    }

    private Fragment newTab(int index) {
        switch (index) {
            case 0:
                return YuanfenFragment.newInstance();
            case 1:
                return NearbyFragment.newInstance();
            case TAB_MAILBOX:
                return MailboxFragment.newInstance();
            case 3:
                return BookFragment.newInstance();
            // default serves index 4 and any other index passed in.
            default:
                return MyspaceFragment.newInstance();
        }
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
    }

    @Override
    public void onAttach(YuanfenFragment fragment) {
    }

    @Override
    public void onDetach(YuanfenFragment fragment) {
    }

    @Override
    public void onAttach(NearbyFragment nearbyFragment) {
    }

    @Override
    public void onDetach(NearbyFragment nearbyFragment) {
    }

    @Override
    public void onAttach(MailboxFragment mailboxFragment) {
    }

    @Override
    public void onDetach(MailboxFragment mailboxFragment) {
    }

    @Override
    public void onAttach(BookFragment bookFragment) {
    }

    @Override
    public void onDetach(BookFragment bookFragment) {
    }

    @Override
    public void onAttach(MyspaceFragment fragment) {
    }

    @Override
    public void onDetach(MyspaceFragment fragment) {
    }
}
