/*
 * After the superclass's a() step, sends details of the current user and of a cake to the chat
 * presenter as metadata; the cake arrives as the "cakeDetail" intent extra. sendCakeInfo builds a
 * JSON array of name/value objects through buildJsonField. It skips empty strings, zero ids and
 * missing images, and it stops early when the extra is absent.
 */
package com.health.liaoyu;

import android.text.TextUtils;

import com.health.liaoyu.entity.CakeBrandInfo;
import com.health.liaoyu.entity.CakeDetailResp;
import com.health.liaoyu.entity.CakeProductInfo;
import com.health.liaoyu.entity.Person;
import com.kf5.sdk.im.ui.KF5ChatActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class OctinnChatActivity extends KF5ChatActivity {

  /**
   * Runs the superclass step first, then attaches the metadata.
   */
  @Override public void a() {
    super.a();
    sendCakeInfo();
  }

  private void sendCakeInfo() {
    CakeDetailResp cakeDetailResp = (CakeDetailResp) getIntent().getSerializableExtra("cakeDetail");
    if (cakeDetailResp == null) {
      return;
    }

    // Entries go in this order: user fields, then product, then brand. With no current user, only
    // cake fields are sent, and an empty array is still passed to setMetadata.
    JSONArray jsonArray = new JSONArray();
    Person user = MyApplication.getInstance().getCurrentUser();
    if (user != null) {
      if (!isBlankText(user.getName())) {
        jsonArray.put(buildJsonField("姓名", user.getName()));
      }
      if (!isBlankText(user.getEmail())) {
        jsonArray.put(buildJsonField("邮箱", user.getEmail()));
      }
      if (!isBlankText(user.getPhone())) {
        jsonArray.put(buildJsonField("手机号", user.getPhone()));
      }
    }

    CakeProductInfo productInfo = cakeDetailResp.getProductInfo();
    if (productInfo != null) {
      if (!isBlankText(productInfo.getProductName())) {
        jsonArray.put(buildJsonField("商品名称", productInfo.getProductName()));
      }
      if (productInfo.getProductId() != 0) {
        jsonArray.put(buildJsonField("商品ID", String.valueOf(productInfo.getProductId())));
      }
      // Only the first product image is sent.
      if (productInfo.getImages() != null && productInfo.getImages().size() > 0) {
        jsonArray.put(buildJsonField("商品图片", productInfo.getImages().get(0)));
      }
    }

    CakeBrandInfo brandInfo = cakeDetailResp.getBrandInfo();
    if (brandInfo != null) {
      if (!isBlankText(brandInfo.getBrandName())) {
        jsonArray.put(buildJsonField("品牌名称", brandInfo.getBrandName()));
      }
      if (brandInfo.getBrandId() != 0) {
        jsonArray.put(buildJsonField("品牌ID", String.valueOf(brandInfo.getBrandId())));
      }
    }

    presenter.setMetadata(jsonArray);
  }

  private boolean isBlankText(String string) {
    return TextUtils.isEmpty(string);
  }

  /**
   * The label goes under "name" and the text under "value". An exception from put is ignored, so
   * that call still returns an object, possibly without both keys.
   */
  private JSONObject buildJsonField(String key, String value) {
    JSONObject jsonObject = new JSONObject();
    try {
      jsonObject.put("name", key);
      jsonObject.put("value", value);
    } catch (Exception ignore) {
    }
    return jsonObject;
  }
}
