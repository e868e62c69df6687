/*
 * Runs a screen where a user enters a real name and ID card number and attaches front, back and
 * hand-held ID photos, then submits them. On start, initview injects the views, wires the submit
 * action and calls getIdCardInfo, which fills the form from any record the server returns. Each
 * photo view's click handler builds a target file path and opens a picker. onActivityResult then
 * either shows the file at that path or replaces the path with one resolved from the returned Uri.
 * Submit reads the three path fields and uploads those files with the text fields.
 */
package com.quasavex.wh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.quasavex.wh.R;
import com.quasavex.wh.api.ApiClient;
import com.quasavex.wh.UserSession;
import com.quasavex.wh.fragment.ActionBarFragment;
import com.quasavex.wh.fragment.dialog.CustomProgressDialog;
import com.quasavex.wh.utils.AreaUtils;
import com.quasavex.wh.utils.StorageManager;
import com.quasavex.wh.utils.StringUtils;
import com.quasavex.wh.utils.UiUtils;
import com.quasavex.wh.utils.ValidationUtils;
import com.quasavex.wh.utils.VolleyManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

@ContentView(R.layout.f1_id_card_auth_act)
public class IDAuthActivity extends BaseFragmentActivity {

    @ViewInject(R.id.id_card_eit_name)
    private EditText idCardName;
    @ViewInject(R.id.id_card_eit_id_card)
    private EditText idCardID;
    //正面照   背面照   手持照
    @ViewInject(R.id.id_card_apv_front_photo)
    private ImageView ivCardApvFrontPhoto;
    @ViewInject(R.id.id_card_apv_tail_photo)
    private ImageView ivCardApvTailPhoto;
    @ViewInject(R.id.id_card_apv_hand_photo)
    private ImageView ivCardApvHandPhoto;
    /**
     * Each path is written by its click handler before the picker opens, and may be replaced in
     * onActivityResult. Submit reads these fields, so the file they name is what gets uploaded.
     */
    private String frontIDPhotoPath;//正面证件照路径
    private String tailIDPhotoPath;//背面证件照路径
    private String handIDPhotoPath;//手持证件照路径

    @ViewInject(R.id.fl_card_apv_front_photo)
    private FrameLayout flCardApvFrontPhoto;
    @ViewInject(R.id.fl_card_apv_hand_photo)
    private FrameLayout flCardApvHandPhoto;
    @ViewInject(R.id.fl_card_apv_tail_photo)
    private FrameLayout flCardApvTailPhoto;

    @ViewInject(R.id.id_card_ll_certification_by)
    private LinearLayout idCardCertificationBy;
    @ViewInject(R.id.id_card_ll_the_certification_audit)
    private LinearLayout idCardCertificationAudit;

    /**
     * Set in onCreate before initview runs; getIdCardInfo fetches its own loader from
     * VolleyManager instead of using this one.
     */
    private ImageLoader imageLoader;

    /**
     * Asks the idcard endpoint for the current user's record by sending only "mid" with no files.
     * If one exists, it fills the form and loads the three stored photo URLs into the image views.
     * A failed request, an empty body or unparsable JSON leaves the screen unchanged, because the
     * error listener is empty and the catch block swallows the exception.
     */
    private void getIdCardInfo(){
        String userId = UserSession.getInstance().getUserId();
        Map<String, String> params = new HashMap<>();
        params.put("mid", userId);
        ApiClient.getInstance(this).idcard(params, null,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try{
                            if(!StringUtils.isNullOrEmpty(response)){
                                JSONObject jsonObject = new JSONObject(response);
                                // A record is used only when "r" is present and equals 0; any
                                // other value skips the whole update.
                                if(jsonObject.has("r") && 0==jsonObject.getInt("r")){
                                    if(jsonObject.has("idcard")){
                                        jsonObject = jsonObject.getJSONObject("idcard");
                                        if(null != jsonObject){
                                            String realname = jsonObject.getString("realname");
                                            String idcard = jsonObject.getString("idcard");
                                            String front = jsonObject.getString("front");
                                            String back = jsonObject.getString("back");
                                            String take = jsonObject.getString("take");
                                            // org.json getString and getInt throw when a key is
                                            // missing, so a record lacking any of these six keys
                                            // is dropped in the catch block before any view
                                            // changes.
                                            int status = jsonObject.getInt("status");

                                            // Runs only after all six fields parsed, so the right
                                            // action item is hidden only for a complete record.
                                            mActionBarFragment.hideRightImage();
                                            idCardName.setText(realname);
                                            idCardID.setText(idcard);

                                            ImageLoader imageLoader;
                                            imageLoader = VolleyManager.getInstance(IDAuthActivity.this).getImageLoader();
                                            // Volley shows default_image in each view while the
                                            // URL loads and again if the load fails, because the
                                            // same drawable is passed for both states.
                                            ImageLoader.ImageListener front_listener = ImageLoader.getImageListener(ivCardApvFrontPhoto,
                                                    R.drawable.default_image, R.drawable.default_image);
                                            ImageLoader.ImageListener back_listener = ImageLoader.getImageListener(ivCardApvTailPhoto,
                                                    R.drawable.default_image, R.drawable.default_image);
                                            ImageLoader.ImageListener take_listener = ImageLoader.getImageListener(ivCardApvHandPhoto,
                                                    R.drawable.default_image, R.drawable.default_image);

                                            imageLoader.get(front, front_listener);
                                            imageLoader.get(back, back_listener);
                                            imageLoader.get(take, take_listener);

                                            // Status 0 shows idCardCertificationAudit and 1 shows
                                            // idCardCertificationBy, hiding the other. Any other
                                            // value leaves both layouts as the layout file set
                                            // them.
                                            if(0==status){
                                                idCardCertificationAudit.setVisibility(View.VISIBLE);
                                                idCardCertificationBy.setVisibility(View.GONE);
                                            }
                                            else if(1==status){
                                                idCardCertificationAudit.setVisibility(View.GONE);
                                                idCardCertificationBy.setVisibility(View.VISIBLE);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        catch (Exception e){
                            // 忽略解析异常
                        }
                    }
                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        );
    }

    /**
     * Must run after the layout exists and before any field use. It injects the views and sets up
     * the action bar, where the right text acts as the submit button. Then it loads any existing
     * record.
     */
    private void initview() {
        // Binds the layout and the @ViewInject and @OnClick members. Everything below touches
        // those fields, so moving this call later would throw NullPointerException.
        ViewUtils.inject(this);

        mActionBarFragment = (ActionBarFragment) this.getSupportFragmentManager().findFragmentById(R.id.action_bar_fragment);
        mActionBarFragment.setTitle(getString(R.string.txt_authtype_id));
        mActionBarFragment.setDefaultLeftImage();
        // Submit checks run in a fixed order: name, card number, then front, back and hand photos.
        // Each failure shows one toast and returns, so the user sees only the first problem.
        mActionBarFragment.setRightText(getString(R.string.str_submit), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = idCardName.getText().toString();
                String cardNo = idCardID.getText().toString();
                // An empty string from each ValidationUtils check means the value passed; any
                // other string is shown to the user as-is.
                String error = ValidationUtils.checkCode(name);
                if (!"".equals(error)) {
                    UiUtils.showToast(IDAuthActivity.this, error);
                    return;
                }
                error = ValidationUtils.checkPassword(cardNo);
                if (!"".equals(error)) {
                    UiUtils.showToast(IDAuthActivity.this, error);
                    return;
                }
                // A path alone is not enough, because the click handler sets it before any photo
                // exists. The File check ensures a picture was really saved or chosen there.
                if(StringUtils.isNullOrEmpty(frontIDPhotoPath) || !new File(frontIDPhotoPath).exists()) {
                    UiUtils.showToast(IDAuthActivity.this, R.string.please_select_front_idcard_photo);
                    return;
                }
                if(StringUtils.isNullOrEmpty(tailIDPhotoPath) || !new File(tailIDPhotoPath).exists()) {
                    UiUtils.showToast(IDAuthActivity.this, R.string.please_select_tail_idcard_photo);
                    return;
                }
                if(StringUtils.isNullOrEmpty(handIDPhotoPath) || !new File(handIDPhotoPath).exists()) {
                    UiUtils.showToast(IDAuthActivity.this, R.string.please_select_hand_idcard_photo);
                    return;
                }
                if(StringUtils.isNullOrEmpty(name) || StringUtils.isNullOrEmpty(cardNo) ||
                        StringUtils.isNullOrEmpty(frontIDPhotoPath) || !new File(frontIDPhotoPath).exists() ||
                        StringUtils.isNullOrEmpty(tailIDPhotoPath) || !new File(tailIDPhotoPath).exists() ||
                        StringUtils.isNullOrEmpty(handIDPhotoPath) || !new File(handIDPhotoPath).exists()) {
                    return;
                }
                // The dialog is created before the request and dismissed in both listeners. The
                // final variable lets the anonymous listeners reach it.
                final CustomProgressDialog progressDialog = CustomProgressDialog.showDialog(IDAuthActivity.this, getString(R.string.submit_dont_close));
                String userId = UserSession.getInstance().getUserId();
                // Text fields go in params and the photos in files under the keys "front", "back"
                // and "take". These are the same keys getIdCardInfo reads back as URLs.
                Map<String, String> params = new HashMap<String, String>();
                params.put("mid", userId);
                params.put("op", "add");
                params.put("realname", name);
                params.put("cardNo", cardNo);
                Map<String, File> files = new HashMap<String, File>();
                files.put("front", new File(frontIDPhotoPath));
                files.put("back", new File(tailIDPhotoPath));
                files.put("take", new File(handIDPhotoPath));

                // op:add,
                // mid:用户,
                // realname:真实姓名,
                // cardNo:身份证号,
                // front:正面图像,
                // back:反面图像,
                // take:手持图像
                ApiClient.getInstance(IDAuthActivity.this).idcard(params, files,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    if (!StringUtils.isNullOrEmpty(response)) {
                                        JSONObject jsonObject = new JSONObject(response);
                                        // r equal to 0 is success and a negative r shows the
                                        // server's "msg". A positive r, or a body without "r",
                                        // only closes the dialog through the finally block.
                                        if (jsonObject.has("r")) {
                                            int r = jsonObject.getInt("r");
                                            // On success the banner is set from the returned
                                            // status, using the same 0 and 1 mapping as
                                            // getIdCardInfo. Without a status it stays as it is.
                                            if(0==r) {
                                                // optInt returns -1 when "status" is absent, which
                                                // matches neither branch, so the banners keep their
                                                // current state.
                                                int status = jsonObject.optInt("status", -1);
                                                if(0==status){
                                                    idCardCertificationAudit.setVisibility(View.VISIBLE);
                                                    idCardCertificationBy.setVisibility(View.GONE);
                                                }
                                                else if(1==status){
                                                    idCardCertificationAudit.setVisibility(View.GONE);
                                                    idCardCertificationBy.setVisibility(View.VISIBLE);
                                                }
                                                // After a successful submit the right action image
                                                // is hidden, as getIdCardInfo does when a record
                                                // loads.
                                                mActionBarFragment.hideRightImage();
                                                UiUtils.showToast(IDAuthActivity.this, R.string.txt_id_card_submit_ok);
                                            }
                                            else if(r<0){
                                                if(jsonObject.has("msg")){
                                                    response = jsonObject.getString("msg");
                                                    if(!StringUtils.isNullOrEmpty(response))
                                                        UiUtils.showToast(IDAuthActivity.this, response);
                                                }
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // Returning here still runs the finally block, so a JSON error
                                    // also dismisses the dialog.
                                    return;
                                } finally {
                                    if (null != progressDialog && progressDialog.isShowing()) {
                                        progressDialog.dismiss();
                                    }
                                }
                            }
                        }, new Response.ErrorListener() {

                            // A network or HTTP failure only closes the dialog, with no message to
                            // the user.
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                if (null != progressDialog && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        }
                );
            }
        });

        // Called last so the injected views and mActionBarFragment already exist when the response
        // arrives.
        getIdCardInfo();
    }

    /**
     * Each photo has two request codes. Case 5, 7 or 9 reloads the preset path into its view, for
     * a picker that writes to the path given earlier. Case 6, 8 or 10 resolves a path from the
     * returned Uri via AreaUtils.getPicturePath. Any other code does nothing here.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // The view is updated only if a file now exists at the preset path. A cancelled
            // capture leaves no file, so the old image stays.
            case 5:
                if(frontIDPhotoPath!=null && new File(frontIDPhotoPath).exists()) {
                    ivCardApvFrontPhoto.setImageURI(Uri.fromFile(new File(frontIDPhotoPath)));
                }
                break;
            // The path field changes only when both the Uri and the resolved path are non-null. If
            // either is null, the earlier path is kept.
            case 6:
                if (null != data) {
                    Uri u = data.getData();
                    if(u != null) {
                        String path = AreaUtils.getPicturePath(IDAuthActivity.this, u);
                        if (path != null) {
                            frontIDPhotoPath = path;
                            if(frontIDPhotoPath!=null && new File(frontIDPhotoPath).exists()) {
                                ivCardApvFrontPhoto.setImageURI(Uri.fromFile(new File(frontIDPhotoPath)));
                            }
                        }
                    }
                }
                break;
            // Same as case 5, for the back photo.
            case 7:
                if(tailIDPhotoPath!=null && new File(tailIDPhotoPath).exists()) {
                    ivCardApvTailPhoto.setImageURI(Uri.fromFile(new File(tailIDPhotoPath)));
                }
                break;
            // Same as case 6, but it replaces tailIDPhotoPath and the back image.
            case 8:
                if (null != data) {
                    Uri u = data.getData();
                    if(u != null) {
                        String path = AreaUtils.getPicturePath(IDAuthActivity.this, u);
                        if (path != null) {
                            tailIDPhotoPath = path;
                            if(tailIDPhotoPath!=null && new File(tailIDPhotoPath).exists()) {
                                ivCardApvTailPhoto.setImageURI(Uri.fromFile(new File(tailIDPhotoPath)));
                            }
                        }
                    }
                }
                break;
            // Same as case 5, for the hand-held photo.
            case 9:
                if(handIDPhotoPath!=null && new File(handIDPhotoPath).exists()) {
                    ivCardApvHandPhoto.setImageURI(Uri.fromFile(new File(handIDPhotoPath)));
                }
                break;
            // Same as case 6, but it replaces handIDPhotoPath and the hand-held image.
            case 10:
                if (null != data) {
                    Uri u = data.getData();
                    if(u != null) {
                        String path = AreaUtils.getPicturePath(IDAuthActivity.this, u);
                        if (path != null) {
                            handIDPhotoPath = path;
                            if(handIDPhotoPath!=null && new File(handIDPhotoPath).exists()) {
                                ivCardApvHandPhoto.setImageURI(Uri.fromFile(new File(handIDPhotoPath)));
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * The image loader is fetched before initview, so it is set before getIdCardInfo starts its
     * request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = VolleyManager.getInstance(IDAuthActivity.this).getImageLoader();
        initview();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @OnClick(R.id.id_card_apv_front_photo)
    public void onFrontClick(View v) {
        // The name is the storage directory, "/", the user id, the literal "10001", the current
        // millis and ".jpg". For example, user "42" at 1700000000000 ms gives
        // ".../42100011700000000000.jpg". The millis part gives each tap a new name, so an older
        // capture is not overwritten.
        frontIDPhotoPath = StorageManager.getInstance().getDirectory().getAbsolutePath() + "/" + UserSession.getInstance().getUserId() + "10001" + System.currentTimeMillis() + ".jpg";
        // The same number in the file name is passed as the request code.
        AreaUtils.showPhotoPicker(IDAuthActivity.this, frontIDPhotoPath, 10001);
    }

    @OnClick(R.id.id_card_apv_hand_photo)
    public void onHandClick(View v) {
        // Built the same way as the front path with "10003", and passed to the picker with that
        // same number.
        handIDPhotoPath = StorageManager.getInstance().getDirectory().getAbsolutePath() + "/" + UserSession.getInstance().getUserId() + "10003" + System.currentTimeMillis() + ".jpg";
        AreaUtils.showPhotoPicker(IDAuthActivity.this, handIDPhotoPath, 10003);
    }

    @OnClick(R.id.id_card_apv_tail_photo)
    public void onTailClick(View v) {
        // Built the same way as the front path with "10002", and passed to the picker with that
        // same number.
        tailIDPhotoPath = StorageManager.getInstance().getDirectory().getAbsolutePath() + "/" + UserSession.getInstance().getUserId() + "10002" + System.currentTimeMillis() + ".jpg";
        AreaUtils.showPhotoPicker(IDAuthActivity.this, tailIDPhotoPath, 10002);
    }
}
