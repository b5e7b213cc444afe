/*
 * Collects a name and an identity-card number, checks them locally and submits them to a
 * certification endpoint. On success the endpoint returns a URL, which is opened in
 * WebBrowserActivity for a result. onActivityResult reads that result and shows either a failure
 * dialog or a success dialog; the success dialog broadcasts, returns name and gender to the caller
 * and finishes after two seconds. Server codes 429 or 430 start a captcha flow: a ticket and a
 * Base64 image are fetched, shown in a dialog, and the typed answer is resent with the ticket
 * through requestCertify. The ticket and captchaImage fields carry the current captcha between
 * that dialog, its refresh tap and the resubmission.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.utils.ConfigManager;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.DialogUtils;
import com.health.liaoyu.utils.StringUtils;

public class UserCertifyActivity extends BaseActivity {

    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_card)
    EditText etCard;
    @BindView(R.id.btn_certify)
    Button btnCertify;
    @BindView(R.id.tv_server)
    TextView tvServer;
    @BindView(R.id.tv_info)
    TextView tvInfo;
    @BindView(R.id.iv_clear)
    ImageView ivClear;

    @BindView(R.id.tv_error)
    TextView tvError;

    /**
     * Card text length from the previous onTextChanged. Comparing against it tells typing apart
     * from deleting, so spaces are inserted only while the text grows.
     */
    private int lastCardLength = 0;

    /**
     * Latest captcha ticket. It is replaced whenever the image is refreshed, so a resubmission
     * pairs the answer with the ticket of the image on screen.
     */
    private String ticket;

    private String captchaImage;

    /**
     * Created on the first failure and reused afterwards; later calls only change its message.
     */
    private Dialog certifyFailDialog;

    /**
     * Taken from the "targetStr" extra and shown as the destination in the success dialog.
     */
    private String jumpTarget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_certify);
        ButterKnife.bind(this);
        setTitle("");
        jumpTarget = getIntent().getStringExtra("targetStr");
        setupListeners();
    }

    private void setupListeners() {
        // Tapping this line reveals tvInfo; nothing in this class hides it again.
        tvServer.setText(Html.fromHtml("本实名认证服务由<u><font color='#3CACDF'>支付宝</font></u>提供"));
        tvServer.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                tvInfo.setVisibility(View.VISIBLE);
                VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
            }
        });
        ivClear.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Clearing the card fires its watcher as well, but updateButtonState is also
                // called here directly.
                etCard.setText("");
                updateButtonState();
            }
        });
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        etCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Groups the card number as 6, then 8, then the rest; 18 digits display as "123456
                // 12345678 9012". When the length reaches 6 or 15, a space is appended. At length
                // 7 or 16 without a space at that position, a space is inserted before the last
                // character, so "1234567" becomes "123456 7". Each setText re-enters this watcher;
                // the nested call then finds the space already in place and changes nothing, which
                // ends the recursion.
                int current = s.length();
                if (current > lastCardLength) {
                    if (current == 6 || current == 15) {
                        etCard.setText(s + " ");
                    } else if (current == 7) {
                        if (!" ".equals(s.toString().substring(6))) {
                            etCard.setText(s.toString().substring(0, 6) + " " + s.toString().substring(6));
                        }
                    } else if (current == 16) {
                        if (!" ".equals(s.toString().substring(15))) {
                            etCard.setText(s.toString().substring(0, 15) + " " + s.toString().substring(15));
                        }
                    }
                    // setText does not keep the cursor at the end, so it is moved there
                    // explicitly.
                    etCard.setSelection(etCard.getText().toString().length());
                }
                lastCardLength = current;
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateButtonState();
            }
        });

        btnCertify.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submitCertify();
            }
        });
    }

    /**
     * Any edit hides the format error. The clear icon and the active button style appear only
     * while both fields hold text; otherwise the icon is hidden and the button looks inactive.
     */
    private void updateButtonState() {
        tvError.setVisibility(View.GONE);
        VdsAgent.onSetViewVisibility(tvError, View.GONE);
        if (etName.length() > 0 && etCard.length() > 0) {
            ivClear.setVisibility(View.VISIBLE);
            btnCertify.setTextColor(getResources().getColor(R.color.white));
            btnCertify.setBackgroundResource(R.drawable.text_hint_red_light);
        } else {
            ivClear.setVisibility(View.GONE);
            btnCertify.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnCertify.setTextColor(getResources().getColor(R.color.grey_main));
        }
    }

    /**
     * Checks stop at the first failure, in this order: logged in, non-empty name, non-empty card,
     * then the card format with spaces removed. The first request sends an empty ticket and
     * answer, meaning no captcha yet.
     */
    private void submitCertify() {
        if (!MyApplication.getInstance().isLoggedIn()) {
            showToast("请先登录");
            return;
        }
        if (TextUtils.isEmpty(etName.getText().toString().trim())) {
            showToast("请输入姓名");
            return;
        }
        if (TextUtils.isEmpty(etCard.getText().toString().trim())) {
            showToast("请输入身份证号码");
            return;
        }
        // A format failure also makes the button look inactive and shows tvError; both remain
        // until the next edit calls updateButtonState.
        if (!isValidIdCard(removeSpaces(etCard.getText().toString().trim()))) {
            showToast("格式错误");
            ivClear.setVisibility(View.GONE);
            tvError.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvError, View.VISIBLE);
            btnCertify.setBackgroundResource(R.drawable.text_hint_grey_light);
            btnCertify.setTextColor(getResources().getColor(R.color.grey_main));
            return;
        }
        requestCertify("", "");
    }

    /**
     * Sends the trimmed name and the trimmed card without spaces. The loading dialog is dismissed
     * on both outcomes. On success the "url" param is opened unless the activity is finishing.
     * Errors 429/430 show the message and fetch a captcha, 401/403 open the failure dialog, and
     * any other code shows nothing.
     */
    private void requestCertify(String ticket, String answer) {
        BirthdayApi.certify(etName.getText().toString().trim(), removeSpaces(etCard.getText().toString().trim()),
                ticket, answer, new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp data) {
                        dismissLoadingDialog();
                        if (isFinishing()) {
                            return;
                        }
                        if (data == null) {
                            return;
                        }
                        String url = data.getParam("url");
                        openWebPage(url);
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoadingDialog();
                        if (ex.getCode() == 429 || ex.getCode() == 430) {
                            showToast(ex.getMessage());
                            requestCaptcha();
                        } else if (ex.getCode() == 401 || ex.getCode() == 403) {
                            showCertifyFailDialog(ex.getMessage());
                        }
                    }
                });
    }

    /**
     * Null or empty input gives "". Only ASCII spaces are removed, not other whitespace.
     */
    private String removeSpaces(String s) {
        if (TextUtils.isEmpty(s)) return "";
        return s.replaceAll(" ", "");
    }

    /**
     * Fetches a captcha ticket and image for the dialog. Errors are ignored, so a failed fetch
     * simply shows no dialog.
     */
    private void requestCaptcha() {
        BirthdayApi.getCaptcha(new ApiCallback<BaseResp>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(int code, BaseResp data) {
                if (data == null) return;
                String ticket = data.getParam("ticket");
                String image = data.getParam("img");
                showCaptchaDialog(ticket, image);
            }

            @Override
            public void onError(BirthdayPlusException ex) {

            }
        });
    }

    /**
     * Returns without effect when the image is empty or ConfigManager has no live current
     * activity; the dialog is built on that activity. Tapping the image fetches a new captcha and
     * replaces the ticket, the stored image and the shown bitmap in place. On confirm, empty input
     * reopens the dialog with the current ticket and image; any other input resubmits the
     * certification with that ticket.
     */
    public void showCaptchaDialog(String ticket, String image) {
        if (TextUtils.isEmpty(image)) {
            return;
        }
        Activity mContext = ConfigManager.getInstance().getCurrentActivity();
        if (mContext == null || mContext.isFinishing()) {
            return;
        }
        this.ticket = ticket;
        this.captchaImage = image;
        final Bitmap bitmap = decodeBase64Image(this.captchaImage);
        View view = View.inflate(mContext, R.layout.regist_email_code_dialog, null);
        final EditText text = (EditText) view.findViewById(R.id.input);
        final ImageView codeImage = (ImageView) view.findViewById(R.id.codeImg);
        codeImage.setImageBitmap(bitmap);
        codeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                BirthdayApi.getCaptcha(new ApiCallback<BaseResp>() {
                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onSuccess(int code, BaseResp data) {
                        dismissLoadingDialog();
                        if (data == null) return;
                        UserCertifyActivity.this.ticket = data.getParam("ticket");
                        captchaImage = data.getParam("img");
                        codeImage.setImageBitmap(decodeBase64Image(captchaImage));
                    }

                    @Override
                    public void onError(BirthdayPlusException ex) {
                        dismissLoadingDialog();
                    }
                });
            }
        });
        DialogUtils.showDialog(mContext, "请输入验证码", view, "确定", new DialogCallbacks.DialogClickListener() {
            @Override
            public void onClick(int index) {
                String input = text.getText().toString().trim();
                if (StringUtils.isEmpty(input)) {
                    showToast("输入的验证码为空");
                    showCaptchaDialog(UserCertifyActivity.this.ticket, captchaImage);
                    return;
                }
                requestCertify(UserCertifyActivity.this.ticket, input);
            }
        }, "取消", null);
    }

    /**
     * Accepts a data URI such as "data:image/png;base64,AAAA" by taking the text after the first
     * comma, or bare Base64 when there is no comma. A Base64 decoding failure is printed and
     * yields null. decodeByteArray also returns null when the bytes are not an image.
     */
    public Bitmap decodeBase64Image(String imageStr) {
        String[] strings = imageStr.split(",");
        String imgStr = strings.length > 1 ? strings[1] : imageStr;
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(imgStr, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    private void openWebPage(String url) {
        if (TextUtils.isEmpty(url)) return;
        Intent intent = new Intent(this, WebBrowserActivity.class);
        intent.putExtra("url", url);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);

    }

    /**
     * Accepts exactly 15 digits, exactly 18 digits, or 17 digits followed by X, x, Y or y. For
     * example, "12345678901234567X" passes and a 16-digit string fails. Null or empty input
     * returns false.
     */
    public boolean isValidIdCard(String idCard) {
        if (!TextUtils.isEmpty(idCard)) {
            return idCard.matches("(^\\d{15}$)|(^\\d{18}$)|(^\\d{17}(\\d|X|x|Y|y)$)");
        }
        return false;
    }

    private void showCertifyFailDialog(String message) {
        if (certifyFailDialog == null) {
            // Full-screen translucent window with a 0.7 dim behind it. It cannot be dismissed by
            // touching outside, only through the confirm button.
            certifyFailDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
            WindowManager.LayoutParams winlp = certifyFailDialog.getWindow().getAttributes();
            winlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            winlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            winlp.x = 0;
            winlp.y = 0;
            winlp.gravity = Gravity.CENTER;
            winlp.dimAmount = 0.7f;
            certifyFailDialog.getWindow().setAttributes(winlp);
            certifyFailDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            certifyFailDialog.setContentView(R.layout.dialog_certify_fail);
            certifyFailDialog.setCanceledOnTouchOutside(false);
            final View btnConfirm = certifyFailDialog.findViewById(R.id.btn_confirm);
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    certifyFailDialog.dismiss();
                }
            });
        }
        TextView tvMessage = (TextView) certifyFailDialog.findViewById(R.id.tv_info);
        // An empty message keeps whatever text the view already holds, either the layout's text or
        // an earlier message.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setText(message);
        }
        // Repeated failures while the dialog is open only update its text instead of showing it
        // again.
        if (!certifyFailDialog.isShowing()) {
            certifyFailDialog.show();
            VdsAgent.showDialog(certifyFailDialog);
        }
    }

    // 显示实名认证成功的弹窗
    private void showSuccessDialog(final String name, final int gender) {
        // A new dialog is built on each call. It states the jump destination only when jumpTarget
        // is set. The "com.health.login" broadcast is sent as soon as the dialog shows.
        final Dialog dialog = new Dialog(UserCertifyActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_certify_success, null);
        TextView tvInfo = (TextView) v.findViewById(R.id.tv_info);

        if (!TextUtils.isEmpty(this.jumpTarget)) {
            tvInfo.setVisibility(View.VISIBLE);
            VdsAgent.onSetViewVisibility(tvInfo, View.VISIBLE);
            tvInfo.setText("正在跳转到 - " + jumpTarget);
        } else {
            tvInfo.setVisibility(View.GONE);
            VdsAgent.onSetViewVisibility(tvInfo, View.GONE);
        }

        WindowManager.LayoutParams winlp = dialog.getWindow().getAttributes();
        winlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        winlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        winlp.x = 0;
        winlp.y = 0;
        winlp.gravity = Gravity.CENTER;
        winlp.dimAmount = 0.5f;
        dialog.getWindow().setAttributes(winlp);
        dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.setContentView(v);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        VdsAgent.showDialog(dialog);
        sendBroadcast(new Intent("com.health.login"));
        // After 2000 ms the dialog closes, and name and gender go back to the caller with
        // RESULT_OK before the activity finishes.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("name", name);
                intent.putExtra("gender", gender);
                setResult(RESULT_OK, intent);
                finish();
            }
        }, 2000);
    }

    /**
     * Handles only request 1 with RESULT_OK. A "resultCode" extra of 0, which is also the value
     * when the extra is absent, opens the failure dialog with "errorMsg". A value of 1 opens the
     * success dialog with "name" and "gender" (-1 when absent). Other values are ignored.
     * RESULT_OK with no data opens the failure dialog with an empty message, which keeps the
     * view's existing text.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1) {
            if (data != null) {
                int mResultCode = data.getIntExtra("resultCode", 0);
                String mResultMsg = data.getStringExtra("errorMsg");
                if (mResultCode == 0) {
                    showCertifyFailDialog(mResultMsg);
                } else if (mResultCode == 1) {
                    showSuccessDialog(data.getStringExtra("name"), data.getIntExtra("gender", -1));
                }
            } else {
                showCertifyFailDialog("");
            }
        }
    }
}
