package com.health.liaoyu;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.MVP.newguide.View.NewGuideVipFirstActivity;
import com.health.liaoyu.accounts.SessionManager;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.dao.PersonManager;
import com.health.liaoyu.date.SolarDate;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.RecommModuleResp;
import com.health.liaoyu.entity.UserSession;
import com.health.liaoyu.utils.AccountManager;
import com.health.liaoyu.utils.ActivityPresenter;
import com.health.liaoyu.utils.CommonUtils;
import com.health.liaoyu.utils.ContactReader;
import com.health.liaoyu.utils.DialogCallbacks;
import com.health.liaoyu.utils.PrefUtils;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import java.util.ArrayList;
import java.util.List;

/**
 * First-run guide: on "find", reads contacts, uploads birthdays, runs the server steps with a
 * progress dialog, then leaves for the VIP guide, ReserveWishActivity or the main screen.
 */
public class FakeForFirstBActivity extends BaseActivity {

    @BindView(R.id.tv_agreement)
    TextView tvAgreement;

    private final int codeOne = 1;
    private final int codeTwo = 2;
    private Handler handler = new Handler(Looper.getMainLooper());

    ArrayList<Person> persons = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fake_for_first_b);
        ButterKnife.bind(this);
        initAgreementText();
    }

    private void initAgreementText() {
        // The clickable span is appended after this prefix, so only the appended words open the
        // web page.
        tvAgreement.setText("点击\"发现生日\"即代表您同意开启");
        String agreement = "云生日服务";
        SpannableString spannableString = new SpannableString(agreement);
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(getResources().getColor(R.color.grey));
                ds.setUnderlineText(true);
            }

            @Override
            @Instrumented
            public void onClick(View widget) {
                VdsAgent.onClick(this, widget);
                Intent intent = new Intent();
                intent.setClass(FakeForFirstBActivity.this, WebBrowserActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                intent.putExtra("url", "https://m.app-host.example/birth/cloudBirthday");
                startActivity(intent);
            }
        }, 0, agreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A transparent highlight hides the background flash when the span is tapped.
        tvAgreement.setHighlightColor(Color.TRANSPARENT);
        tvAgreement.append(spannableString);
        // Without LinkMovementMethod the ClickableSpan never gets clicks.
        tvAgreement.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @OnClick(R.id.skip)
    public void skip() {
        completeGuide();
    }

    @OnClick(R.id.find)
    public void find() {
        // Disabled to block repeat taps while the import runs; only the permission-denied paths
        // enable it again.
        findViewById(R.id.find).setClickable(false);
        // Both consents are saved before the permission check, so they stay set even if contacts
        // are then denied.
        PrefUtils.setContactSyncAllowed(getApplicationContext(), true);
        PrefUtils.setCloudBirthdayAgreed(getApplicationContext(), true);
        ActivityPresenter presenter = new ActivityPresenter(getApplicationContext());
        presenter.start();

        if (CommonUtils.canReadContacts()) {
            new ContactsImportTask().execute();
        } else {
            requestContactsPermission();
        }
    }

    private void requestContactsPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.READ_CONTACTS)
                .rationale((context, permissions, executor) -> onPermissionRationale(context, permissions, executor))
        .onGranted(permissions -> onContactsGranted(permissions))
        .onDenied(permissions -> onContactsDenied((List) permissions))
                .start();
    }

    private void onPermissionRationale(Context context, List permissions, RequestExecutor executor) {
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            findViewById(R.id.find).setClickable(true);
            openAppSettings();
        }
        // The request continues even after sending the user to settings.
        executor.execute();
    }
    

    private void onContactsGranted(List permissions) {
        new ContactsImportTask().execute();
    }

    private void onContactsDenied(List permissions) {
        if (AndPermission.hasAlwaysDeniedPermission(this, new String[]{Manifest.permission.READ_CONTACTS})) {
            findViewById(R.id.find).setClickable(true);
            openAppSettings();
        }
        // Re-enables the button whether or not settings were opened.
        findViewById(R.id.find).setClickable(true);
    }


    private void openAppSettings() {
        Intent localIntent = new Intent();
        localIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Build.VERSION.SDK_INT is always at least 1, so one of the two branches always runs and
        // the intent always has an action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            localIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            localIntent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            localIntent.setAction(Intent.ACTION_VIEW);
            localIntent.setClassName("com.android.settings",
                    "com.android.settings.InstalledAppDetails");
            localIntent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(localIntent);
    }

    /**
     * Any failure in the server steps shows 10/10, closes the dialog and ends the guide as if
     * done.
     */
    private void onImportFailed() {
        updateProgressText(10);
        dismissProgressDialog();
        completeGuide();
    }

    class ContactsImportTask extends AsyncTask<Void, Void, ArrayList<Person>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Contact reading runs off the main thread; the results come back in onPostExecute on the
         * main thread.
         */
        @Override
        protected ArrayList<Person> doInBackground(Void... params) {
            ContactReader contactReader = new ContactReader();
            return contactReader.readContacts(getContentResolver());
        }

        @Override
        protected void onPostExecute(ArrayList<Person> persons) {
            onContactsLoaded(persons);
        }

        protected void onContactsLoaded(ArrayList<Person> persons) {
            // A null or empty contact list skips the upload and goes straight to ending the guide.
            if (persons != null && persons.size() != 0) {

                showProgressDialog();
                updateProgressText(4);
                ArrayList<Person> personArrayList = new ArrayList<>();
                for (Person p : persons) {
                    // Only people flagged by needsUpload are sent; if none are, upload is skipped
                    // and the next step runs at once.
                    if (p.needsUpload()) {
                        personArrayList.add(p);
                    }
                }
                if (personArrayList.size() > 0) {
                    BirthdayApi.uploadBirthdays(personArrayList, new ApiCallback<BaseResp>() {

                        @Override
                        public void onSuccess(int result, BaseResp respJson) {
                            // Error and success both go on to submitBirthdays, so a failed upload
                            // does not stop the flow.
                            if (isFinishing()) {
                                return;
                            }
                            submitBirthdays();
                        }

                        @Override
                        public void onError(BirthdayPlusException ex) {
                            if (isFinishing()) {
                                return;
                            }
                            submitBirthdays();
                        }

                        @Override
                        public void onFinish() {
                        }
                    });
                    return;
                }
                submitBirthdays();
            } else {
                showToast("您已经全部导入，或者您未授权通讯录");
                // Only on OPPO devices is a permission dialog shown; its second button ends the
                // guide.
                if ("oppo".equalsIgnoreCase(Build.MANUFACTURER)) {
                    CommonUtils.showPermissionDialog(FakeForFirstBActivity.this, new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            CommonUtils.openPermissionSettings(FakeForFirstBActivity.this, 1);
                        }
                    }, new DialogCallbacks.DialogClickListener() {
                        @Override
                        public void onClick(int which) {
                            completeGuide();
                        }
                    });
                } else {
                    completeGuide();
                }
            }
        }
    }

    /**
     * Step 6 of 10, then after a 2 s pause step 8 and the recommendation request.
     */
    private void submitBirthdays() {
        BirthdayApi.unbindCodes(new ApiCallback<BaseResp>() {
            @Override
            public void onSuccess(int result, BaseResp respJson) {
                if (isFinishing()) {
                    return;
                }
                updateProgressText(6);
                // This Handler is not the field handler, so dismissProgressDialog does not cancel
                // it and it still fires after a dismiss.
                new android.os.Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateProgressText(8);
                        loadRecommendations();
                    }
                }, 2000);

            }

            @Override
            public void onError(BirthdayPlusException ex) {
                onImportFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void loadRecommendations() {
        SessionManager.getInstance().requestSession(new SessionManager.SessionCallback() {
            @Override
            public void onSuccess(UserSession userSession) {
                if (isFinishing()) {
                    return;
                }
                // A null session is handled like a failure of the server steps.
                if (userSession != null) {
                    BirthdayApi.getRecommendModules(userSession.getUserId(), userSession.getToken(), new ApiCallback<RecommModuleResp>() {
                        @Override
                        public void onSuccess(int result, RecommModuleResp respJson) {
                            if (isFinishing()) {
                                return;
                            }
                            PersonManager.getInstance().notifyChanged();
                            // Guide status 2 marks a completed import; goToMain keeps it rather
                            // than overwriting it with 1.
                            PrefUtils.setGuideStatus(getApplicationContext(), codeTwo);
                            updateProgressText(10);
                            dismissProgressDialog();
                            openReserveWish(respJson.getAllPersons());
                        }

                        @Override
                        public void onError(BirthdayPlusException ex) {
                            onImportFailed();
                        }

                        @Override
                        public void onFinish() {

                        }
                    });
                } else {
                    onImportFailed();
                }
            }

            @Override
            public void onError(BirthdayPlusException ex) {
                onImportFailed();
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /**
     * Ends the guide if there is no one to choose or a wish was already reserved today; otherwise
     * opens ReserveWishActivity with request code 2.
     */
    private void openReserveWish(ArrayList<Person> persons) {
        if (persons == null || persons.size() == 0) {
            completeGuide();
            return;
        }
        if (SolarDate.today().toDateString().equals(PrefUtils.getString("reserve-wish"))) {
            completeGuide();
            return;
        }

        ArrayList<String> installedList = PrefUtils.getReservedWishIds();
        ArrayList<Person> personsToChoose = new ArrayList<>();
        for (Person person : persons) {
            // One person with status 0 empties the whole list and ends the loop, so nobody is
            // offered.
            if (person.getStatus() == 0) {
                personsToChoose.clear();
                break;
            } else if (!installedList.contains(person.getPersonId())) {
                personsToChoose.add(person);
            }
        }
        if (personsToChoose.size() == 0) {
            completeGuide();
            return;
        }

        AccountManager.Companion.getInstance().checkVipGuide(new AccountManager.GuideListener() {
            @Override
            public void onVipGuide() {
                if (isFinishing()) {
                    return;
                }
                NewGuideVipFirstActivity.Companion.start(FakeForFirstBActivity.this);
            }

            @Override
            public void onNoGuide() {
                Intent i = new Intent(FakeForFirstBActivity.this, ReserveWishActivity.class);
                i.putExtra("persons", personsToChoose);
                // Request code 2 returns to onActivityResult, which ends the guide.
                startActivityForResult(i, 2);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
            }

            @Override
            public void onFailed(String str) {
                Intent i = new Intent(FakeForFirstBActivity.this, ReserveWishActivity.class);
                i.putExtra("persons", personsToChoose);
                startActivityForResult(i, 2);
                overridePendingTransition(R.anim.push_bottom_in, R.anim.abc_fade_out);
            }
        });
    }

    private Dialog progressDialog;

    private ImageView progressIcon1;
    private ImageView progressIcon2;
    private ImageView progressIcon3;
    private TextView progressText;
    /**
     * Counts up every 300 ms while icons animate; only its value mod 3 matters.
     */
    private int progressStep = 1;

    private void showProgressDialog() {
        if (null == progressDialog) {
            progressDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        }
        // The dialog window fills the screen and dims what is behind it to 0.7.
        WindowManager.LayoutParams params = progressDialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.x = 0;
        params.y = 0;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.7F;
        progressDialog.getWindow().setAttributes(params);
        progressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        progressDialog.setContentView(R.layout.dialog_lead_progress);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes the back key so the dialog cannot be dismissed mid-import.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        progressText = progressDialog.findViewById(R.id.tv_progress);
        progressIcon1 = progressDialog.findViewById(R.id.iv_progress1);
        progressIcon2 = progressDialog.findViewById(R.id.iv_progress2);
        progressIcon3 = progressDialog.findViewById(R.id.iv_progress3);
        animateProgressIcons();
        try {
            // Show can throw if the window is gone; the exception is swallowed.
            if (!progressDialog.isShowing() && !isFinishing()) {
                progressDialog.show();
                VdsAgent.showDialog(progressDialog);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lights one of three dots in turn: step 1 lights dot 1, step 2 dot 2, step 3 dot 3, step 4
     * dot 1 again, and so on.
     */
    private void animateProgressIcons() {
        progressIcon1.setBackgroundResource((progressStep - 1) % 3 == 0 ? R.drawable.circle_progress_select : R.drawable.circle_progress_normal);
        progressIcon2.setBackgroundResource((progressStep - 2) % 3 == 0 ? R.drawable.circle_progress_select : R.drawable.circle_progress_normal);
        progressIcon3.setBackgroundResource((progressStep - 3) % 3 == 0 ? R.drawable.circle_progress_select : R.drawable.circle_progress_normal);
        // Reschedules itself until dismissProgressDialog clears the handler's callbacks.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                progressStep++;
                animateProgressIcons();
            }
        }, 300);
    }

    private void updateProgressText(int totalStep) {
        if (null != progressText) {
            // The text reads as progress out of 10; callers pass 4, 6, 8 and 10.
            progressText.setText("正在匹配，完成" + totalStep + "/10");
        }
    }

    private void dismissProgressDialog() {
        if (null != progressDialog && progressDialog.isShowing() && !isFinishing()) {
            progressDialog.dismiss();
        }
        // Stops the icon loop even if the dialog was not showing.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Empty override: back does nothing on this screen.
     */
    @Override
    public void onBackPressed() {

    }

    public void completeGuide() {
        // -1 is stored as the guide time before the VIP check runs.
        PrefUtils.saveGuideTime(-1L);
        showVipGuide();
    }

    private void showVipGuide() {
        AccountManager.Companion.getInstance().checkVipGuide(new AccountManager.GuideListener() {
            @Override
            public void onVipGuide() {
                if (isFinishing()) {
                    return;
                }
                NewGuideVipFirstActivity.Companion.start(FakeForFirstBActivity.this);
            }

            @Override
            public void onNoGuide() {
                goToMain();
            }

            @Override
            public void onFailed(String str) {
                goToMain();
            }
        });
    }

    private void goToMain() {
        // Status 1 is written only if the import has not already set 2.
        if (PrefUtils.getGuideStatus(this) != codeTwo) {
            PrefUtils.setGuideStatus(this, 1);
        }
        Intent i = new Intent();
        i.setClass(FakeForFirstBActivity.this, MainFrameActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        i.putExtra("position", 0);
        startActivity(i);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 1 and 2 end the guide first; on RESULT_OK CommonUtils.handleResultOk runs after
        // that.
        if (requestCode == 1 || requestCode == 2) {
            completeGuide();
            if (resultCode == Activity.RESULT_OK) {
                CommonUtils.handleResultOk(this);
            }
        }
    }
}
