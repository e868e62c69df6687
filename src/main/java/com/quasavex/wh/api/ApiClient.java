/*
 * Central client for the app's HTTP calls: one shared ApiClient holds two Volley request queues
 * and has one method per server endpoint, while static helpers turn stored image paths into
 * absolute media URLs. The payment and client-id methods post a JSON body through
 * JsonObjectRequest on the plain queue and pass the parsed JSONObject to the caller's listener.
 * Every other endpoint posts form fields, and for thumb and idcard also files, through
 * MultipartStringRequest on the second queue and returns the raw response text. Endpoint URLs are
 * fixed constants, most of them API_ROOT with a do= action appended. Call getInstance first;
 * requests only go into queues, so results arrive only through the listeners.
 */
package com.quasavex.wh.api;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.VolleyManager;
import com.quasavex.wh.utils.http.MultipartStringRequest;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Every request method has the same shape: build the request, set a retry policy, add it to a
 * queue. The only helper they share is buildHeader, so a change to timeouts or queues has to be
 * made in each method.
 */
public class ApiClient {

  /**
   * The trailing slash lets SITE_ROOT + "payment/..." and the addons rewrites in tomedia produce a
   * single slash. tomedia also uses this string as a substring test to spot absolute site URLs.
   */
  public static final String SITE_ROOT = "http://site.example/";
  public final static String PLUGIN_SITE = "http://plugins.example/temp/";
  /**
   * API_ROOT already carries a query string, so the endpoint constants append "&do=..." rather
   * than "?". For example, URL_LOVE is API_ROOT followed by "&do=love".
   */
  private static final String API_ROOT =
      "http://site.example/app/love.php?i=10&c=entry&m=jy_ppp";
  /**
   * Prefix for any image path that tomedia cannot treat as an addons path or an absolute http(s)
   * URL. Because it ends in a slash, a stored path that starts with "/" would produce a double
   * slash.
   */
  private static final String ATTACHMENT = "http://site.example/attachment/";
  /**
   * The avatar constants are what defaultAvatar returns, so the two-argument tomedia yields one of
   * these when a profile has no image.
   */
  public static final String AVATAR_BOY =
      "http://site.example/addons/jy_ppp/images/boy.png";
  public static final String AVATAR_GIRL =
      "http://site.example/addons/jy_ppp/images/girl.png";
  public static final String AVATAR_ADMINTHUMB =
      "http://site.example/addons/jy_ppp/images/adminthumb.png";
  public static final int WEID = 10;

  private static final String URL_INDEX = API_ROOT + "&do=index";
  private static final String URL_THUMB = API_ROOT + "&do=thumb";
  private static final String URL_DETAIL = API_ROOT + "&do=detail";
  private static final String URL_COMPLAIN = API_ROOT + "&do=complain";
  private static final String URL_ZHUCE2 = API_ROOT + "&do=zhuce2";
  private static final String URL_GEREN = API_ROOT + "&do=geren";
  private static final String URL_IDCARD = API_ROOT + "&do=idcard";
  private static final String URL_MAIL = API_ROOT + "&do=mail";
  /**
   * Of the URLs the request methods below actually use, this is the only one not built from
   * SITE_ROOT or API_ROOT, so checkVersion talks to a separate host.
   */
  private static final String URL_CHECK_VERSION =
      "http://version.example/channel/return_url_version.html";
  private static final String URL_LOVE = API_ROOT + "&do=love";
  private static final String URL_VISIT = API_ROOT + "&do=visit";
  private static final String URL_LOVEME = API_ROOT + "&do=loveme";
  private static final String URL_CHAT = API_ROOT + "&do=chat";
  private static final String URL_LIANXI = API_ROOT + "&do=lianxi";
  /**
   * The payment and push URLs sit directly under SITE_ROOT rather than the API_ROOT query. They
   * are the targets of the JSON-body methods.
   */
  private static final String URL_WX_APP_PAY_REQUEST =
      SITE_ROOT + "payment/wechat/appPay.php";
  private static final String URL_ALI_APP_PAY_REQUEST =
      SITE_ROOT + "payment/alipay/appPay.php";
  private static final String URL_BBN_PAY_REQUEST =
      SITE_ROOT + "payment/bbnpay/appPay.php";
  private static final String URL_CLIENTID =
      SITE_ROOT + "extra/wx.getui.php";
  private static final String URL_WEIDU =
      SITE_ROOT + "extra/wx.getui.weidu.php";
  private static final String URL_LUCK = API_ROOT + "&do=luck";
  private static final String URL_ZUANSHI = API_ROOT + "&do=zuanshi";
  /**
   * No method in this class sends to URL_CZ, URL_GEREN_SETTING, URL_XHDOUBI, URL_GEREN_MOBILE or
   * URL_BBN_PAY_H5_REQUEST directly; they are public so other code can read them.
   */
  public static final String URL_CZ = API_ROOT + "&do=cz";
  private static final String URL_CHECK_CHANGE = API_ROOT + "&do=Derail";
  private static final String URL_CHECK_H5_PAY = API_ROOT + "&do=checkH5Pay";
  public static final String URL_GEREN_SETTING = API_ROOT + "&do=setting";
  public static final String URL_XHDOUBI = API_ROOT + "&do=xhdoubi";
  public static final String URL_GEREN_MOBILE = API_ROOT + "&do=mobile";
  public static final String URL_BBN_PAY_H5_REQUEST =
      SITE_ROOT + "payment/bbnpayh5/appPay.php";
  private static final String URL_ZHAOHU = API_ROOT + "&do=zhaohu";

  /**
   * Every request built here is a POST, including checkVersion and the lookup-style calls such as
   * detail.
   */
  private static final int HTTP_POST_METHOD = Request.Method.POST;

  /**
   * Created on the first getInstance call and kept from then on, so every caller shares the same
   * queues.
   */
  private static ApiClient instance;
  /**
   * Receives only the JsonObjectRequest calls: the payment methods, clientid and weidu.
   */
  private final RequestQueue mRequestQueue;
  /**
   * Receives every MultipartStringRequest. Both queues are fetched once in the constructor, so the
   * queues VolleyManager returns at that moment are used for the client's whole lifetime.
   */
  private final RequestQueue mMultiPartRequestQueue;
  /**
   * Read only in the constructor, to look up the two queues.
   */
  private Context context;

  /**
   * Private, so getInstance is the only way to obtain a client.
   */
  private ApiClient(Context context) {
    this.context = context;
    mRequestQueue = VolleyManager.getInstance(this.context)
        .getRequestQueue();
    mMultiPartRequestQueue = VolleyManager.getInstance(
        this.context).getCustomRequestQueue();
  }

  /**
   * The first call creates the client with the given context; later calls return that same object
   * and ignore their argument. For example, a second call from a different Activity still uses the
   * queues looked up through the first context.
   */
  public static ApiClient getInstance(Context context) {
    if (null == instance) {
      instance = new ApiClient(context);
    }
    return instance;
  }

  /**
   * Maps a stored image value to a URL in four cases: null or empty gives "", "../addons" or
   * "./addons" at the start gives SITE_ROOT plus the path, an http(s) URL is kept as is, and
   * anything else is put under ATTACHMENT.
   */
  public static String tomedia(String image) {
    String url = "";
    if (StringUtils.isNullOrEmpty(image)) {
      url = "";
    } else if (0 == image.indexOf("../addons")) {
      url = SITE_ROOT + image.replace("../", "");
    } else if (0 == image.indexOf("./addons")) {
      url = SITE_ROOT + image.replace("./", "");
    } else {
      if (image.toLowerCase().startsWith("http://")
          || image.toLowerCase().startsWith("https://")) {
        url = image;
      } else {
        url = ATTACHMENT + image;
      }
    }
    return url;
  }

  /**
   * Works like the one-argument tomedia, except that null or empty input gives the avatar for sex,
   * and absolute URLs on SITE_ROOT outside /addons/ are first reduced to a relative path.
   */
  public static String tomedia(String image, int sex) {
    String url = "";
    if (StringUtils.isNullOrEmpty(image)) {
      url = defaultAvatar(sex);
    } else if (0 == image.indexOf("../addons")) {
      url = SITE_ROOT + image.replace("../", "");
    } else if (0 == image.indexOf("./addons")) {
      url = SITE_ROOT + image.replace("./", "");
    } else {
      // absolute site URLs outside /addons/ are cut back to the path from "images" on
      if (image.contains(SITE_ROOT) && !image.contains("/addons/")) {
        // contains matches SITE_ROOT anywhere in the string. Trace: SITE_ROOT +
        // "attachment/images/a.jpg" has path "/attachment/images/a.jpg", which is cut to
        // "images/a.jpg" and ends as ATTACHMENT + "images/a.jpg". indexOf finds the first
        // "images", so "/x/myimages/a.jpg" becomes "images/a.jpg".
        try {
          URL oldURL = new URL(image);
          String path = oldURL.getPath();
          int index = path.indexOf("images");
          if (index >= 0) {
            image = path.substring(index);
          }
        } catch (Exception e) {
        }
      }
      // After a successful rewrite image is relative, so this test sends it to the ATTACHMENT
      // branch instead of returning the site URL.
      if (image.toLowerCase().startsWith("http://")
          || image.toLowerCase().startsWith("https://")) {
        url = image;
      } else {
        url = ATTACHMENT + image;
      }
    }

    return url;
  }

  /**
   * Only exactly 1 selects AVATAR_BOY; 0, 2, negative or any other value selects AVATAR_GIRL.
   */
  public static String defaultAvatar(int sex) {
    return 1 == sex ? AVATAR_BOY : AVATAR_GIRL;
  }

  private JSONObject getToken() {
    return UserSession.getInstance().getTokenJson();
  }

  /**
   * Returns a new empty map on every call, so no request shares a header map and no extra headers
   * are sent. A header added here reaches every method that calls buildHeader, but not clientid or
   * weidu, which build their own empty map.
   */
  private HashMap<String, String> buildHeader() {
    return new HashMap<String, String>();
  }

  /**
   * Posts param as JSON text, made with toString, to URL_WX_APP_PAY_REQUEST. param must not be
   * null, because toString runs while the request is being built. The parsed JSONObject goes to l;
   * network and parse errors go to e.
   */
  public void wxappPayRequest(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_WX_APP_PAY_REQUEST,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return buildHeader();
      }
    };
    // Each attempt waits 60 * 1000 = 60000 ms. With Volley's DefaultRetryPolicy each retry adds
    // timeout × multiplier, so with the default multiplier of 1 a retry waits 120000 ms.
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  /**
   * Same flow as wxappPayRequest but targets URL_ALI_APP_PAY_REQUEST; param likewise must be
   * non-null.
   */
  public void aliappPayRequest(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_ALI_APP_PAY_REQUEST,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return buildHeader();
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  /**
   * Targets URL_BBN_PAY_REQUEST with the same JSON body, header and 60 s policy as the other
   * payment calls.
   */
  public void bbnPayRequest(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_BBN_PAY_REQUEST,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return buildHeader();
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  /**
   * Posts to URL_BBN_PAY_H5_REQUEST, the same URL that is also exposed publicly as a constant, on
   * the plain JSON queue.
   */
  public void bbnPayH5Request(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_BBN_PAY_H5_REQUEST,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return buildHeader();
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  /**
   * Posts param as JSON to URL_CLIENTID. Its header map is built inline rather than by
   * buildHeader, so changes to buildHeader do not reach it.
   */
  public void clientid(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_CLIENTID,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>();
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  /**
   * Same shape as clientid but targets URL_WEIDU; it also keeps its own inline empty header map.
   */
  public void weidu(JSONObject param,
      Response.Listener<JSONObject> l,
      Response.ErrorListener e) {
    JsonObjectRequest request = new JsonObjectRequest(
        HTTP_POST_METHOD, URL_WEIDU,
        param.toString(), l, e) {

      @Override
      public Map<String, String> getHeaders() throws AuthFailureError {
        return new HashMap<String, String>();
      }
    };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mRequestQueue.add(request);
  }

  //index
  public void index(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params as multipart text fields to URL_INDEX and delivers the response body as a
    // String to l. The map is returned as passed, not copied, so callers should not change it
    // after calling.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_INDEX, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    // Goes to the multipart queue, not mRequestQueue, like every MultipartStringRequest here.
    mMultiPartRequestQueue.add(request);
  }

  //thumb
  public void thumb(final Map<String, String> params,
      Map<String, File> fileParams,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // The only endpoints here that send files are this one and idcard: text fields plus fileParams
    // are posted to URL_THUMB.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_THUMB, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, File> getFileParams() {
            // A null or empty fileParams becomes a new empty map, so the request never receives
            // null from getFileParams.
            if (null != fileParams && !fileParams.isEmpty()) {
              return fileParams;
            }
            return new HashMap<String, File>();
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    // The same null-or-empty test chooses the timeout: with files each attempt gets 5 * 60 * 1000
    // = 300000 ms, and without files 60000 ms. Keep this test in step with getFileParams so that
    // an upload never runs under the shorter limit.
    if (null != fileParams && !fileParams.isEmpty()) {
      request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000,
          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    } else {
      request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    mMultiPartRequestQueue.add(request);
  }

  //detail
  public void detail(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_DETAIL as text fields only; no files are sent.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_DETAIL, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //complain
  public void complain(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_COMPLAIN with the usual empty headers and 60 s policy.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_COMPLAIN, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //zhuce2
  public void zhuce2(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_ZHUCE2; the response text goes to l unparsed, so the caller does any
    // JSON parsing.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_ZHUCE2, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //geren
  public void geren(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_GEREN. Note that URL_GEREN_SETTING and URL_GEREN_MOBILE are separate
    // actions with no method here.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_GEREN, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //idcard
  public void idcard(final Map<String, String> params,
      Map<String, File> fileParams,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts text and optional files to URL_IDCARD with the same file handling as thumb.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_IDCARD, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, File> getFileParams() {
            if (null != fileParams && !fileParams.isEmpty()) {
              return fileParams;
            }
            return new HashMap<String, File>();
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    // The files decide the timeout: a non-empty map gives 300000 ms per attempt, and null or empty
    // gives 60000 ms.
    if (null != fileParams && !fileParams.isEmpty()) {
      request.setRetryPolicy(new DefaultRetryPolicy(5 * 60 * 1000,
          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    } else {
      request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
          DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
          DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    mMultiPartRequestQueue.add(request);
  }

  //mail
  public void mail(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_MAIL as multipart text.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_MAIL, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //checkVersion
  public void checkVersion(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_CHECK_VERSION on its own host, still as a multipart POST with the empty
    // headers from buildHeader.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_CHECK_VERSION, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //love
  public void love(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_LOVE.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_LOVE, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //visit
  public void visit(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_VISIT.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_VISIT, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //loveme
  public void loveme(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_LOVEME, the do=loveme action, which is separate from URL_LOVE.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_LOVEME, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //chat
  public void chat(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_CHAT with the standard 60 s policy.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_CHAT, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //lianxi
  public void lianxi(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_LIANXI.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_LIANXI, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  public void luck(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_LUCK.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_LUCK, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  public void zuanshi(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_ZUANSHI.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_ZUANSHI, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  public void checkApk(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Sends to URL_CHECK_CHANGE, the do=Derail action, rather than to URL_CHECK_VERSION, which
    // checkVersion uses.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_CHECK_CHANGE, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  public void checkH5Pay(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_CHECK_H5_PAY through the multipart queue; its response arrives as text,
    // unlike the JSON payment calls.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_CHECK_H5_PAY, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);
  }

  //zhaohu
  public void zhaohu(final Map<String, String> params,
      Response.Listener<String> l,
      Response.ErrorListener e
  ) {
    // Posts params to URL_ZHAOHU with the standard 60 s policy and the multipart queue, like the
    // other text-only endpoints.
    MultipartStringRequest request =
        new MultipartStringRequest(HTTP_POST_METHOD,
            URL_ZHAOHU, l, e) {
          @Override
          public Map<String, String> getTextParams() {
            return params;
          }

          @Override
          public Map<String, String> getHeaders() throws AuthFailureError {
            return buildHeader();
          }
        };
    request.setRetryPolicy(new DefaultRetryPolicy(60 * 1000,
        DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    mMultiPartRequestQueue.add(request);

  }
}
