/*
 * Offers two picture sources in a plain dialog. The constructor inflates the layout, keeps the two
 * option rows and sets up a title-less fullscreen window with a transparent background. Callers
 * then attach a click listener to each row through the two setters.
 */
package com.quasavex.wh.fragment.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.quasavex.wh.R;

public class UploadPhotoDialog extends Dialog {

    private static final String TAG = "UploadPhotoDialog";
    private Context context;
    private LayoutInflater inflater;

    public UploadPhotoDialog(Context context) {
        super(context);
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initDialog();
    }

    private LinearLayout takePicture;
    private LinearLayout localPicture;

    public void initDialog() {
        View contentView = inflater.inflate(R.layout.insert_picture_dialog_layout, null, false);

        takePicture = (LinearLayout) contentView.findViewById(R.id.take_picture);
        localPicture = (LinearLayout) contentView.findViewById(R.id.local_picture);
        // The no-title feature has to be requested before the content view is set below.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        super.setContentView(contentView);
    }

    /**
     * Only attaches the listener; closing the dialog is left to the caller.
     */
    public void setOnLocalPictureListener(View.OnClickListener listener) {
        localPicture.setOnClickListener(listener);
    }

    public void setOnTakePictureListener(View.OnClickListener listener) {
        takePicture.setOnClickListener(listener);
    }

}
