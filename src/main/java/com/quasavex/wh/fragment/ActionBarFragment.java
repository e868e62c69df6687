/*
 * Inflates a title bar and lets the fragment that hosts it configure it. The bar has a title, a
 * left button that by default finishes the host activity, a right button that shows either an
 * image or text and can be animated, and several icons that stay hidden until shown. After layout,
 * a posted task enlarges the left button's touch area by installing a TouchDelegate on its parent.
 * Every setter uses views looked up in onCreateView, so callers must wait until this fragment's
 * view exists; BaseFragment.initViews reaches it through the child fragment manager for this
 * reason.
 */
package com.quasavex.wh.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasavex.wh.R;
import com.quasavex.wh.activity.BuyServiceActivity;

public class ActionBarFragment extends Fragment {

    private View mContainer;
    private TextView mLeftView;
    private TextView mTitleView;
    private TextView mRightView;
    private ImageView ivVip;
    private ImageView ivPhone;
    private ImageView ivVideo;
    private ImageView ivMap;
    private RelativeLayout rlParent;
    /**
     * Default left-button background used by setDefaultLeftImage. The other left-button setters
     * take their own resource.
     */
    private int mDefaultLeftImageRes = R.drawable.ea;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mContainer = inflater.inflate(R.layout.action_bar_title, container,
                false);
        mTitleView = (TextView) mContainer.findViewById(R.id.title_name);
        mLeftView = (TextView) mContainer.findViewById(R.id.btn_left);
        mRightView = (TextView) mContainer.findViewById(R.id.btn_right);
        ivVip = (ImageView) mContainer.findViewById(R.id.iv_vip);
        ivPhone = (ImageView) mContainer.findViewById(R.id.iv_phone);
        ivVideo = (ImageView) mContainer.findViewById(R.id.iv_video);
        ivMap = (ImageView) mContainer.findViewById(R.id.iv_map);
        rlParent = (RelativeLayout) mContainer.findViewById(R.id.rl_parent);
        // The task is posted so that it runs after layout. Before layout, getHitRect would give an
        // empty rectangle and the enlarged area would sit at the origin.
        rlParent.post(new Runnable() {
            @Override
            public void run() {
                Rect delegateArea = new Rect();
                TextView delegate = mLeftView;
                delegate.getHitRect(delegateArea);
                // Worked example: a hit rect of (200,50,260,110) becomes (100,-50,290,210). The
                // area grows by 100 px on the left, top and bottom and by 30 px on the right.
                delegateArea.left -= 100;   // increase a little extra area for  left
                delegateArea.top -= 100;    // increase a little extra area for  top
                delegateArea.right += 30; // increase a little extra area for right
                delegateArea.bottom += 100;
                TouchDelegate touchDelegate = new TouchDelegate(delegateArea, delegate);
                // A TouchDelegate only works when it is set on a view that receives the touch
                // first, which is the parent here. getParent may return a ViewParent that is not a
                // View, and the check avoids a bad cast in that case. A view holds one
                // TouchDelegate, so setting another on this parent replaces this one.
                if (View.class.isInstance(delegate.getParent())) {
                    ((View) delegate.getParent()).setTouchDelegate(touchDelegate);
                }
            }
        });
        return mContainer;
    }



    /**
     * GONE removes the button from layout space. Its click listener stays attached and works again
     * after a later setLeftImage call.
     */
    public void hideLeftImage() {
        mLeftView.setVisibility(View.GONE);
    }

    /**
     * The right view is also made non-clickable. setRightImage and setRightText make it visible
     * again but do not restore clickability.
     */
    public void hideRightImage() {
        mRightView.setClickable(false);
        mRightView.setVisibility(View.GONE);
    }

    /**
     * id is a string resource id. BaseFragment passes it only when it is positive.
     */
    public void setTitle(int id) {
        mTitleView.setText(id);
    }

    public void setTitle(String title) {
        mTitleView.setText(title);
    }

    /**
     * Restores the default behaviour, in which a tap finishes the host activity.
     */
    public void setDefaultLeftImage() {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setBackgroundResource(mDefaultLeftImageRes);
        mLeftView.setOnClickListener(defOnClickListner);
    }

    public void setLeftImage(int id) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setBackgroundResource(id);
        mLeftView.setOnClickListener(defOnClickListner);
    }

    /**
     * The given listener replaces the finish behaviour. BookFragment uses this to step back
     * through WebView history.
     */
    public void setLeftImage(int id, View.OnClickListener listener) {
        mLeftView.setVisibility(View.VISIBLE);
        mLeftView.setBackgroundResource(id);
        mLeftView.setOnClickListener(listener);
    }


    /**
     * The right view is a TextView, so it can carry a background image, text or both. This call
     * changes only the background and the listener.
     */
    public void setRightImage(int id, View.OnClickListener listener) {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setBackgroundResource(id);
        mRightView.setOnClickListener(listener);
    }

    /**
     * Sets the text and keeps any background set earlier by setRightImage.
     */
    public void setRightText(String text, View.OnClickListener listener) {
        mRightView.setVisibility(View.VISIBLE);
        mRightView.setText(text);
        mRightView.setOnClickListener(listener);
    }

    public void clearRightImageAnimation() {
        mRightView.clearAnimation();
    }

    /**
     * Whether the animation repeats depends on the Animation passed in. clearRightImageAnimation
     * stops it.
     */
    public void startRightImageAnimation(Animation anim) {
        mRightView.startAnimation(anim);
    }

    public void showVip() {
        ivVip.setVisibility(View.VISIBLE);
        ivVip.setOnClickListener(vipClickListener);
    }

    public void showVoiceCall(View.OnClickListener listener) {
        ivPhone.setVisibility(View.VISIBLE);
        ivPhone.setOnClickListener(listener);
    }

    public void showVideoCall(View.OnClickListener listener) {
        ivVideo.setVisibility(View.VISIBLE);
        ivVideo.setOnClickListener(listener);
    }

    /**
     * Sets only the image. setMap attaches the listener, so a clickable icon with a custom image
     * needs both calls.
     */
    public void showMap(int resID) {
        ivMap.setVisibility(View.VISIBLE);
        ivMap.setBackgroundResource(resID);
    }

    public void setMap(View.OnClickListener listener) {
        ivMap.setVisibility(View.VISIBLE);
        ivMap.setOnClickListener(listener);
    }



    /**
     * Finishes the whole host activity rather than popping this fragment. getActivity() is null
     * once the fragment is detached.
     */
    View.OnClickListener defOnClickListner = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getActivity().finish();
        }
    };

    /**
     * Opens BuyServiceActivity with the extra "do" set to "cz".
     */
    View.OnClickListener vipClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getActivity(), BuyServiceActivity.class);
            intent.putExtra("do", "cz");
            getActivity().startActivity(intent);
        }
    };


}
