/*
 * Shows a web page inside a WebView as a tab. The action bar has a string title, no right button,
 * and a left back button shown only while the WebView has history to go back to. The view is
 * inflated and configured once and kept in rootView, so a recreated view keeps the same page and
 * history. JavaScript alert, confirm and prompt calls appear as native AlertDialogs titled with
 * the app name. tel:, sms: and download URLs are handed to other apps through ACTION_VIEW. The
 * host activity must implement OnBookInteractionListener and is told when this fragment attaches
 * and detaches.
 */
package com.quasavex.wh.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.quasavex.wh.R;
import com.quasavex.wh.UserSession;

public class BookFragment extends BaseFragment {

    /**
     * Start page. It is loaded in initWebView and again on every refresh.
     */
    private String webViewUrl = "http://m.app-host.example/tui/nan.html?channel=1006";
    private OnBookInteractionListener mListener;
    /**
     * Filled by ViewUtils.inject in onCreateView and null before that.
     */
    @ViewInject(R.id.buy_service_webview)
    private WebView buyServiceWebView;
    private View rootView;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);
        }
    };


    /**
     * Runs after every finished page load and once in initViews, because back history changes with
     * each navigation. While history exists, the left button steps back instead of finishing. On
     * the first page it is hidden.
     */
    private void checkWebView() {
        if (buyServiceWebView.canGoBack()) {
            actionBarFragment.setLeftImage(R.drawable.ea, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack();
                }
            });
        } else {
            actionBarFragment.hideLeftImage();
        }
    }

    /**
     * Checked again because the button's listener can fire after the history has changed.
     */
    private void goBack() {
        if (buyServiceWebView.canGoBack()) {
            buyServiceWebView.goBack();
        }
    }

    private void initWebView() {
        WebSettings ws = buyServiceWebView.getSettings();
        ws.setBuiltInZoomControls(false);
        ws.setSupportZoom(false);
        // LOAD_NO_CACHE makes each load go to the network. The app cache configured below is a
        // separate setting.
        ws.setCacheMode(WebSettings.LOAD_NO_CACHE);
        ws.setJavaScriptEnabled(true);
        ws.setLoadWithOverviewMode(true);
        ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        ws.setDomStorageEnabled(true);
        // 1024 * 1024 * 8 = 8,388,608 bytes, which is 8 MB.
        ws.setAppCacheMaxSize(1024 * 1024 * 8);
        String appCachePath = getActivity().getApplicationContext().getCacheDir().getAbsolutePath();
        ws.setAppCachePath(appCachePath);
        ws.setAllowFileAccess(false);
        ws.setAppCacheEnabled(true);

        // The page loads asynchronously on the main thread, so the clients registered below in
        // this same call are in place before its callbacks arrive.
        buyServiceWebView.loadUrl(webViewUrl);
        buyServiceWebView.setDrawingCacheEnabled(true);

        // setWebContentsDebuggingEnabled exists from API 19. It is switched on only when the app
        // carries FLAG_DEBUGGABLE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(
                    (getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        // Consuming every long click suppresses the WebView's default selection and context menu.
        buyServiceWebView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });


        buyServiceWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Refreshes the left button now that this load has added to the history.
                checkWebView();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                                        String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            // Returning true in both branches means this client handles every URL. Ordinary links
            // load in this same WebView and never open a browser. tel: and sms: links stop the
            // current load and go to an external app.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:") || url.startsWith("sms:")) {
                    view.stopLoading();
                    Uri uri = Uri.parse(url);
                    Intent i = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        // no app for the link on this device (a tablet without phone or SMS)
                    }
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });

        buyServiceWebView.setWebChromeClient(new WebChromeClient() {

            // The result is confirmed right after the dialog is shown, so the page script
            // continues without waiting for OK. The dialog is informational only.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(UserSession.getInstance().getAppName())
                        .setMessage(message)
                        .setPositiveButton("确定", null);

                // Returning true for every key swallows Back. Together with setCancelable(false),
                // only OK closes the alert.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });
                builder.setCancelable(false);
                AlertDialog dialog = builder.create();
                dialog.show();
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsBeforeUnload(WebView view, String url, String message,
                                            JsResult result) {
                return super.onJsBeforeUnload(view, url, message, result);
            }

            // The page's script waits until the result is confirmed or cancelled. OK confirms it
            // and the neutral button cancels it.
            @Override
            public boolean onJsConfirm(WebView view, String url, String message,
                                       final JsResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(UserSession.getInstance().getAppName())
                        .setMessage(message)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        }).setNeutralButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                // If the dialog is cancelled instead of answered, the result is still released,
                // with cancel.
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        result.cancel();
                    }
                });

                // Every key is consumed, so Back cannot dismiss the dialog.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            // The single-line field starts with the page's default value. OK confirms with
            // whatever text is in the field, and the neutral button cancels.
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      final JsPromptResult result) {
                AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                builder.setTitle(UserSession.getInstance().getAppName())
                        .setMessage(message);

                final EditText editText = new EditText(view.getContext());
                editText.setSingleLine();
                editText.setText(defaultValue);
                builder.setView(editText)
                        .setPositiveButton("确定",new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm(editText.getText().toString());
                            }
                        }).setNeutralButton("取消",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        result.cancel();
                    }
                });

                // Every key is consumed, so Back cannot dismiss the prompt.
                builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        return true;
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });

        // Downloads are not saved by the WebView. The URL is passed to whichever app handles
        // ACTION_VIEW for it.
        buyServiceWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Uri uri = Uri.parse(url);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        });

    }

    /**
     * The framework needs this no-argument constructor to recreate the fragment on restore.
     */
    public BookFragment() {
        // Required empty public constructor
    }

    /**
     * Creates a new instance of this fragment with empty arguments.
     *
     * @return A new instance of fragment BookFragment.
     */
    public static BookFragment newInstance() {
        // The arguments bundle is attached but left empty.
        BookFragment fragment = new BookFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * This listener never takes effect, because initViews hides the right button right after the
     * base class sets it.
     */
    @Override
    protected View.OnClickListener getActionBarRightButtonListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        };
    }

    @Override
    protected int getActionBarTitle() {
        return R.string.str_tab_book_text;
    }

    /**
     * The order matters here. super sets the title and the default refresh image on the right.
     * initWebView must run before checkWebView reads the WebView. hideRightImage then removes the
     * right button that super added.
     */
    @Override
    protected void initViews() {
        super.initViews();
        initWebView();
        actionBarFragment.hideRightImage();
        checkWebView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState != null) {
            boolean isConflict = savedInstanceState.getBoolean("isConflict", false);
            if (isConflict) {

            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Besides checking the host type, this hands the fragment to the host through
        // mListener.onAttach. A host of the wrong type gets a ClassCastException that names the
        // activity.
        try {
            mListener = (OnBookInteractionListener) activity;
            mListener.onAttach(this);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }


    }

    /**
     * Forwards the URI to the host. It does nothing while the fragment is detached.
     */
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

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Only the first call inflates, injects and configures the view. Later calls reuse it,
        // which keeps the WebView's page and history.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.buy_service_layout, container, false);
            ViewUtils.inject(this, rootView);
            initViews();
        }

        // The cached view may still belong to the previous container. A view can have only one
        // parent, so it is removed first; otherwise adding it again would throw
        // IllegalStateException.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host is told first, then the reference is cleared so that onButtonPressed becomes a
        // no-op.
        mListener.onDetach(this);
        mListener = null;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the start page as a new history entry. Afterwards canGoBack turns true, and
     * onPageFinished shows the back button.
     */
    public void refresh() {
        buyServiceWebView.loadUrl(webViewUrl);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnBookInteractionListener {
        public void onFragmentInteraction(Uri uri);

        void onAttach(BookFragment bookFragment);

        void onDetach(BookFragment bookFragment);
    }

}
