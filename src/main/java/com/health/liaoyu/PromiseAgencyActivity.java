/*
 * Receives a Uri whose "intent" query parameter carries URL-encoded JSON holding a product name,
 * image URL and product URL. It copies those values into fields, wraps them in a CakeDetailResp
 * and passes that to CommonUtils.showCakeDetail. shareCakeProduct runs even when there is no data
 * or parsing fails, in which case the fields stay null.
 */
package com.health.liaoyu;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.health.liaoyu.entity.CakeDetailResp;
import com.health.liaoyu.entity.CakeProductInfo;
import com.health.liaoyu.utils.CommonUtils;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.json.JSONObject;

public class PromiseAgencyActivity extends Activity {
    String productName;
    String productImgUrl;
    String productUrl;

    public PromiseAgencyActivity() {
        super();
    }

    @Override  // android.app.Activity
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri data = this.getIntent().getData();
        if(data != null) {
            // When the parameter is absent, extras is null and URLDecoder.decode throws. The catch
            // below absorbs that, and the fields remain null.
            String extras = data.getQueryParameter("intent");
            try {
                JSONObject object = new JSONObject(URLDecoder.decode(extras, "utf-8"));
                // optString returns an empty string for a missing key. So a field is null only
                // when parsing never reached this point, and empty when the JSON simply lacks the
                // key.
                this.productName = object.optString("productName");
                this.productImgUrl = object.optString("productImgUrl");
                this.productUrl = object.optString("productUrl");
            }
            catch(Exception e) {
                e.printStackTrace();
            }
        }

        // Runs whether or not parsing succeeded, so showCakeDetail can receive null or empty
        // values.
        this.shareCakeProduct();
    }

    public void shareCakeProduct() {
        CakeProductInfo cakeProduct = new CakeProductInfo();
        ArrayList<String> imgList = new ArrayList<>();
        // The list always holds exactly one element, even when productImgUrl is null.
        imgList.add(this.productImgUrl);
        cakeProduct.setProductName(this.productName);
        cakeProduct.setDetailUrl(this.productUrl);
        cakeProduct.setImages(imgList);
        CakeDetailResp cakeDetailResp = new CakeDetailResp();
        cakeDetailResp.setProductInfo(cakeProduct);
        CommonUtils.showCakeDetail(this, cakeDetailResp);
    }
}
