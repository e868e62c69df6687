/*
 * Base class for content fragments whose layout embeds an ActionBarFragment child with id
 * action_bar_fragment. Subclasses override the title, right-image and right-listener hooks, then
 * call initViews after inflating their layout. initViews finds the child bar and applies the hook
 * values, skipping any value of 0. onCreate fetches the shared ApiClient before subclasses run.
 */
package com.quasavex.wh.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;

import com.quasavex.wh.R;
import com.quasavex.wh.api.ApiClient;

public class BaseFragment extends Fragment {
    protected ApiClient mApiClient;
    protected Animation rotateAnim;
    /**
     * Returned by getActionBarRightImage unless a subclass overrides it. Return 0 from the
     * override to leave the right button untouched.
     */
    protected int defaultRightRefreshImageRes = R.drawable.btn_refresh_selector;

    protected int getActionBarRightImage(){
        return defaultRightRefreshImageRes;
    }

    protected ActionBarFragment actionBarFragment;

    /**
     * 0 means no title is set, so the title from the layout stays.
     */
    protected int getActionBarTitle(){
        return 0;
    }

    protected View.OnClickListener getActionBarRightButtonListener() {
        return mDefaultListener;
    }

    /**
     * Does nothing, so the default right button has no effect when tapped.
     */
    protected View.OnClickListener mDefaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

        }
    };

    protected void initViews(){
        // The child must be declared in the layout already inflated by the subclass. Otherwise
        // this returns null and the setter calls below throw.
        actionBarFragment = (ActionBarFragment)getChildFragmentManager().findFragmentById(R.id.action_bar_fragment);

        // The animation is only loaded here. The linear interpolator gives a constant rotation
        // speed.
        rotateAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.rotate_anim);
        LinearInterpolator lir = new LinearInterpolator();
        rotateAnim.setInterpolator(lir);

        int titleResId = getActionBarTitle();
        int rightResId = getActionBarRightImage();




        // Resource ids are positive, so the test filters out the 0 value used for "none".
        if(titleResId>0){
            actionBarFragment.setTitle(titleResId);
        }




        if(rightResId>0) {
            actionBarFragment.setRightImage(rightResId, getActionBarRightButtonListener());
        }


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // onAttach runs before onCreate, so getActivity() is already set here.
        mApiClient = ApiClient.getInstance(getActivity());

        super.onCreate(savedInstanceState);
    }
}
