/*
 * Presents a payment sheet for a red envelope. It reads the phone and price from the intent, loads
 * the payment options for "wish" and lists them. Choosing the wallet option (payType 28) checks
 * the balance and, if it is enough, hands off to WalletPayActivity. Any other option is submitted
 * through BirthdayApi.pay, and the response goes to the order or param flow of BasePayActivity. A
 * success from any path ends the sheet with RESULT_OK, so the caller can react to the result.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.BirthdayApi;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.view.MyListView;

import org.json.JSONArray;
import org.json.JSONObject;

public class HongBaoPayActivity extends BasePayActivity {
  private MyListView paymentList;
  private LinearLayout rootLayout;
  private String phone;
  private double payAmount;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before the content view is set, so this precedes
    // super.onCreate and setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hongbaopay_layout);
    phone = getIntent().getStringExtra("phone");
    // A missing "price" extra becomes 0, so any wallet balance counts as enough.
    payAmount = getIntent().getDoubleExtra("price", 0);
    paymentList = (MyListView) findViewById(R.id.list);
    rootLayout = (LinearLayout) findViewById(R.id.rootLayout);

    findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        finish();
      }
    });
    loadPaymentOptions();
  }

  private void loadPaymentOptions() {
    BirthdayApi.getPayItems(getPageKey(), "wish", new ApiCallback<BaseResp>() {
      @Override
      public void onStart() {
        showLoadingDialog();
      }

      @Override
      public void onSuccess(int code, BaseResp response) {
        if (isFinishing()) return;
        dismissLoadingDialog();
        // A response without an "items" array gives the adapter null, which it turns into an empty
        // list.
        paymentList.setAdapter(new PayItemAdapter(response.toJsonObject().optJSONArray("items")));
      }

      @Override
      public void onError(BirthdayPlusException exception) {
        dismissLoadingDialog();
        showToast(exception.getMessage());
      }
    });
  }

  @Override
  public void onPaySuccess() {
    finishWithSuccess();
  }

  @Override
  public void onPayFailure() {
    showToast("支付失败");
  }

  /**
   * Shows each pay item as a row with its name, icon and, for the wallet, the balance; tapping a
   * row hands its JSON to PayItemClickListener.
   */
  class PayItemAdapter extends BaseAdapter {

    JSONArray payItems = new JSONArray();

    public PayItemAdapter(JSONArray items) {
      // Keeps the empty default on null, so getCount returns 0 instead of failing.
      if (items != null) payItems = items;
    }

    @Override
    public int getCount() {
      Log.e("hongbao", "getCount: " + payItems.length());
      return payItems.length();
    }

    @Override
    public Object getItem(int position) {
      return payItems.optJSONObject(position);
    }

    @Override
    public long getItemId(int position) {
      return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {

      // A new row is inflated on every call; convertView is never reused.
      convertView = getLayoutInflater().inflate(R.layout.pay_item_fragment, null);

      JSONObject payItem = payItems.optJSONObject(pos);
      TextView titleTxt = (TextView) convertView.findViewById(R.id.title);
      TextView subTitleTxt = (TextView) convertView.findViewById(R.id.subTitle);
      ImageView imgView = (ImageView) convertView.findViewById(R.id.img);
      ImageView checkView = (ImageView) convertView.findViewById(R.id.check);
      ImageView lineView = (ImageView) convertView.findViewById(R.id.line_long);
      checkView.setVisibility(View.GONE);
      LinearLayout icons = (LinearLayout) convertView.findViewById(R.id.icons);
      // The divider is hidden only on the last row; with three items, position 2 shows none.
      lineView.setVisibility(pos != payItems.length() - 1 ? View.VISIBLE : View.GONE);

      titleTxt.setText(payItem.optString("name"));
      if (payItem.optInt("payType") == 28) {
        // The balance comes in hundredths and is scaled before the comparison; amount 1250 becomes
        // 12.5, which against a price of 10 shows as a sufficient balance.
        double amount = payItem.optDouble("amount") / 100.0;
        if (amount >= payAmount) {
          subTitleTxt.setText("余额：¥" + amount);
        } else {
          subTitleTxt.setText("余额不足：¥" + amount);
        }
      } else {
        subTitleTxt.setText("");
      }
      Glide.with(HongBaoPayActivity.this)
          .load(payItem.optString("icon"))
          .dontAnimate()
          .into(imgView);
      convertView.setOnClickListener(new PayItemClickListener(payItem));

      return convertView;
    }
  }

  class PayItemClickListener implements View.OnClickListener {

    JSONObject payItem;

    public PayItemClickListener(JSONObject payItem) {
      this.payItem = payItem;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
      VdsAgent.onClick(this, v);
      // Repeats the row's balance check at tap time: an insufficient wallet only shows a toast.
      if (payItem.optInt("payType") == 28) {
        double amount = payItem.optDouble("amount") / 100.0;
        if (amount < payAmount) {
          showToast("余额不足，请选择其它支付方式。");
        } else {
          //钱包余额支付
          openWalletPay();
        }
      } else {
        // Non-wallet types are submitted with an empty token; the server response decides the next
        // step.
        submitPayment("", payItem.optInt("payType"));
      }
    }
  }

  /**
   * Hides the sheet while WalletPayActivity runs under request code 1. onActivityResult shows it
   * again whenever that request returns.
   */
  public void openWalletPay() {
    rootLayout.setVisibility(View.GONE);
    VdsAgent.onSetViewVisibility(rootLayout, View.GONE);
    Intent intent = new Intent(this, WalletPayActivity.class);
    intent.putExtra("phone", phone);
    intent.putExtra("payValue", payAmount);
    startActivityForResult(intent, 1);
  }

  /**
   * The price is sent as its double text form, for example 9.9 becomes "9.9", together with the
   * current user's uid.
   */
  private void submitPayment(String token, final int payType) {
    BirthdayApi.pay(token, phone , "" + payAmount,
        MyApplication.getInstance().getCurrentUser().getUid(), 1, payType,
        new ApiCallback<BaseResp>() {
          @Override
          public void onStart() {
            showLoadingDialog();
          }

          @Override
          public void onSuccess(int code, BaseResp response) {
            if (isFinishing()) return;
            dismissLoadingDialog();
            // Type 9 passes the whole response as an order, type 12 passes its "param" value, and
            // type 28 finishes only if "result" is "success"; any other case just closes the
            // loading dialog.
            if (payType == 9) {
              startPayWithOrder(response.toJsonObject());
            } else if (payType == 12) {
              startPayWithParam(response.getParam("param"));
            } else if (payType == 28 &&
                "success".equals(response.getParam("result"))) {
              finishWithSuccess();
            }
          }

          @Override
          public void onError(BirthdayPlusException exception) {
            dismissLoadingDialog();
            showToast(exception.getMessage());
          }
        });
  }

  /**
   * Shared exit for both the wallet path and direct payments, giving the caller RESULT_OK.
   */
  public void finishWithSuccess(){
    showToast("支付成功");
    setResult(Activity.RESULT_OK);
    finish();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 1 always shows the sheet again; only RESULT_OK is handled further. The "payResult"
    // extra then decides the outcome and defaults to failure.
    if (requestCode == 1) {
      rootLayout.setVisibility(View.VISIBLE);
      VdsAgent.onSetViewVisibility(rootLayout, View.VISIBLE);
    }
    if (resultCode == Activity.RESULT_OK && requestCode == 1) {
      boolean payResult = data.getBooleanExtra("payResult", false);
      if (payResult) {
        onPaySuccess();
      } else {
        onPayFailure();
      }
    }
  }
}
