/*
 * Profile screen on the activity_user_list layout. It shows the avatar and bound phone number, and
 * for a user in state "yes" the name and a masked ID-card number. onCreate binds the views and
 * loads the stored phone number and avatar. onResume reads the user bean again on each return and
 * enables or disables the name and ID rows. choosePhoto starts a picker through PhotoUtils.
 * onActivityResult turns the result into a bitmap, shows it rounded and hands its base64 form to
 * uploadPhoto, whose callback shows a toast.
 */
package com.zyq.bike.m.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fitsleep.sunshinelibrary.utils.ActivityUtils;
import com.fitsleep.sunshinelibrary.utils.ImageUtils;
import com.fitsleep.sunshinelibrary.utils.PhotoUtils;
import com.fitsleep.sunshinelibrary.utils.SpUtils;
import com.fitsleep.sunshinelibrary.utils.ToastUtils;
import com.zyq.bike.m.R;
import com.zyq.bike.m.account.AccountStore;
import com.zyq.bike.m.api.ApiConfig;
import com.zyq.bike.m.api.HttpClient;
import com.zyq.bike.m.api.HttpMethod;
import com.zyq.bike.m.application.App;
import com.zyq.bike.m.base.BaseActivity;
import com.zyq.bike.m.request.JsonRequestBuilder;

import java.io.File;
import java.io.IOException;

import okhttp3.Request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The photo row, the name row and the ID row each start another screen. The application's user
 * bean and SpUtils supply the text that is shown.
 */
public class UserListActivity extends BaseActivity {
    /**
     * These fields stay null until ButterKnife.bind runs in onCreate, and become null again when
     * the bindings are cleared.
     */
    @BindView(R.id.iv_use_icon)
    ImageView ivUseIcon;
    @BindView(R.id.iv_next)
    ImageView ivNext;
    @BindView(R.id.rl_photo)
    RelativeLayout rlPhoto;
    @BindView(R.id.tv_use_name)
    TextView tvUseName;
    @BindView(R.id.rl_name)
    RelativeLayout rlName;
    @BindView(R.id.textView3)
    TextView textView3;
    @BindView(R.id.tv_use_state)
    TextView tvUseState;
    @BindView(R.id.rl_use)
    RelativeLayout rlUse;
    @BindView(R.id.tv_bind_phone)
    TextView tvBindPhone;
    /**
     * Holds the most recently decoded image. The rounded copy goes to ivUseIcon, and this bitmap
     * is what gets base64-encoded for upload.
     */
    private Bitmap photo;

    @OnClick(R.id.rl_photo)
    void choosePhoto() {
        PhotoUtils.choosePhoto(this);
    }

    @OnClick(R.id.rl_name)
    void editName() {
        ActivityUtils.startActivity(this, EditInfoActivity.class);
    }

    /**
     * Leads to the same EditInfoActivity as editName. onResume disables this row once the user
     * state is "yes".
     */
    @OnClick(R.id.rl_use)
    void editIdcard() {
        ActivityUtils.startActivity(this, EditInfoActivity.class);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and within it only request codes 9 and 1414. Any other code
        // falls through the switch without effect.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 9:
                    if (data != null) {
                        // The file path is needed both to load the bitmap through a file URI and
                        // to read the angle that rotateBitmap applies.
                        File file = ImageUtils.uriToFile(this, data.getData());
                        try {
                            // When getBitmapFromUri throws, photo is not reassigned and keeps its
                            // previous bitmap. Only the imageUri branch clears it on failure.
                            photo = ImageUtils.rotateBitmap(ImageUtils.getBitmapFromUri(this, Uri.fromFile(file)),
                                    ImageUtils.readPictureDegree(file.getAbsolutePath()));
                            if (photo != null) {
                                ivUseIcon.setImageBitmap(ImageUtils.toRoundBitmap(photo));
                                // The upload is sent only when a bitmap was produced, right after
                                // the preview updates.
                                uploadPhoto(ImageUtils.bitmapToBase64(photo));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 1414:
                    if (data != null) {
                        File file = ImageUtils.uriToFile(this, data.getData());
                        try {
                            photo = ImageUtils.rotateBitmap(ImageUtils.getBitmapFromUri(this, Uri.fromFile(file)),
                                    ImageUtils.readPictureDegree(file.getAbsolutePath()));
                            if (photo != null) {
                                ivUseIcon.setImageBitmap(ImageUtils.toRoundBitmap(photo));
                                uploadPhoto(ImageUtils.bitmapToBase64(photo));
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // When the intent carries no data, the static PhotoUtils.imageUri is used
                        // instead. If it is null too, nothing happens, and this path applies no
                        // rotation.
                        if (PhotoUtils.imageUri != null) {
                            Uri uri = PhotoUtils.imageUri;
                            try {
                                photo = ImageUtils.getBitmapFromUri(this, uri);
                                if (photo != null) {
                                    ivUseIcon.setImageBitmap(ImageUtils.toRoundBitmap(photo));
                                    uploadPhoto(ImageUtils.bitmapToBase64(photo));
                                }
                            } catch (IOException e) {
                                photo = null;
                                e.printStackTrace();

                            }

                        }

                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView has to come before ButterKnife.bind finds the views, and bind has to come
        // before initViews uses them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_list);
        ButterKnife.bind(this);
        initViews();
    }


    /**
     * Starts from the JsonRequestBuilder base for UP_PIC, adds the event "infoPic" with the base64
     * data and two empty fields, and posts to ApiConfig.server(). If a put throws JSONException,
     * the error is printed and nothing is posted.
     */
    private void uploadPhoto(String data) {
        try {
            JSONObject jsonObject = JsonRequestBuilder.getInstance().build(HttpMethod.UP_PIC.getValue());
            jsonObject.put("barcode", "");
            jsonObject.put("event", "infoPic");
            jsonObject.put("picdata", data);
            jsonObject.put("remark", "");
            HttpClient.post(ApiConfig.server(), new HttpClient.ResponseCallback() {
                @Override
                public void onSuccess(String response) {
                    // Only a response that isSuccess accepts shows the success toast. A rejected
                    // response is silent.
                    if (JsonRequestBuilder.getInstance().isSuccess(response, HttpMethod.UP_PIC.getValue())) {
                        ToastUtils.showToast("上传照片成功");
                    }
                }

                @Override
                public void onFailure(Request source, IOException e) {
                    ToastUtils.showToast("上传照片失败");
                }
            }, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    private void initViews() {

        ((TextView) findViewById(R.id.tv_title_bar)).setText("个人信息");
        // The iv_break icon finishes this activity through ActivityUtils.
        findViewById(R.id.iv_break).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(UserListActivity.this);
            }
        });
        // The phone number comes from SpUtils key "phone" read with AccountStore.getContext(). The
        // avatar is a base64 string under "head" read with the application context.
        tvBindPhone.setText(SpUtils.getString(AccountStore.getContext(), "phone"));
        Bitmap head = ImageUtils.base64ToBitmap(SpUtils.getString(getApplicationContext(), "head"));
        // If decoding gives no bitmap, ivUseIcon keeps the image from the layout.
        if (head != null) {
            ivUseIcon.setImageBitmap(ImageUtils.toRoundBitmap(head));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reading the user bean here rather than in onCreate means each return to this screen
        // reflects its current state.
        String userstate = App.getInstance().getUseBean().getUserstate();

        // A userstate other than "no" or "yes", including null, changes nothing, because the
        // constant is the receiver of equals.
        if ("no".equals(userstate)) {
            rlName.setClickable(true);
            rlUse.setClickable(true);
        } else if ("yes".equals(userstate)) {
            rlName.setClickable(false);
            rlUse.setClickable(false);
            // For a 15-character ID the result is the first 5, then "******", then the last 5,
            // giving 16 characters. An ID shorter than five characters makes substring throw.
            String maskedIdcard = App.getInstance().getUseBean().getIdcard().substring(0,5) + "******"+App.getInstance().getUseBean().getIdcard().substring(App.getInstance().getUseBean().getIdcard().length()-5);
            tvUseState.setText(maskedIdcard);
            tvUseName.setText(App.getInstance().getUseBean().getUsername());
        }

    }

}
