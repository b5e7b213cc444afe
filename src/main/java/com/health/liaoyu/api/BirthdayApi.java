/*
 * Each endpoint method names a path, a result type and key/value pairs, and hands them to get or
 * post. params turns the values into text. send builds the URL (adding a query string for GET),
 * attaches the auth headers and queues a Volley request. That request keeps the HTTP status while
 * parsing, converts the body through parse, then calls onSuccess. Transport errors, non-2xx
 * answers and unparseable bodies go to fail instead. start runs before queueing and finish after
 * either outcome; with a null callback the request still goes out and its answer is dropped.
 */
package com.health.liaoyu.api;

import com.health.liaoyu.entity.AskTomeResp;
import com.health.liaoyu.entity.LocalAddressInfo;
import com.health.liaoyu.entity.MasterInfo;

import com.health.liaoyu.entity.AddressInfo;
import com.health.liaoyu.entity.AnniEntity;
import com.health.liaoyu.entity.AnniMediaEntity;
import com.health.liaoyu.entity.AnswerEntity;
import com.health.liaoyu.entity.AstrologyEntity;
import com.health.liaoyu.entity.BirthMenuResp;
import com.health.liaoyu.entity.BuddiesEntity;
import com.health.liaoyu.entity.CakeMainHotResp;
import com.health.liaoyu.entity.CardListEntity;
import com.health.liaoyu.entity.ChatMarkResp;
import com.health.liaoyu.entity.CollectionEntityResp;
import com.health.liaoyu.entity.ConsigneeEntity;
import com.health.liaoyu.entity.ContactEntity;
import com.health.liaoyu.api.parser.CouponResp;
import com.health.liaoyu.entity.EcardConsumeDetailResp;
import com.health.liaoyu.entity.FeedbackHelp;
import com.health.liaoyu.entity.FeedbackMsg;
import com.health.liaoyu.entity.FilterResp;
import com.health.liaoyu.entity.FilterTabResp;
import com.health.liaoyu.entity.FollowerEntity;
import com.health.liaoyu.entity.ForumEntity;
import com.health.liaoyu.entity.ForumTopicEntity;
import com.health.liaoyu.entity.HomeTabResp;
import com.health.liaoyu.entity.KeyWordsEntity;
import com.health.liaoyu.entity.LiveMoudleEntity;
import com.health.liaoyu.entity.MasterListItem;
import com.health.liaoyu.entity.MasterRecommendBean;
import com.health.liaoyu.entity.MasterServicesBean;
import com.health.liaoyu.entity.MindServiceInfo;
import com.health.liaoyu.entity.MomentResp;
import com.health.liaoyu.entity.OrderForm;
import com.health.liaoyu.entity.PayResp;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.PostCommentEntity;
import com.health.liaoyu.entity.PostItem;
import com.health.liaoyu.entity.PricesTrendEntity;
import com.health.liaoyu.entity.ProfileEntity;
import com.health.liaoyu.entity.QuestionDetailResp;
import com.health.liaoyu.entity.RecommModuleResp;
import com.health.liaoyu.entity.RecommendResp;
import com.health.liaoyu.entity.vip.RecommendListBean;
import com.health.liaoyu.api.parser.RelationEntity;
import com.health.liaoyu.entity.RemindResp;
import com.health.liaoyu.entity.ScoreEntity;
import com.health.liaoyu.entity.ShareEntity;
import com.health.liaoyu.entity.ShopEntity;
import com.health.liaoyu.entity.ShopEntityResp;
import com.health.liaoyu.entity.ShopItemConsultEntity;
import com.health.liaoyu.entity.ShopListEntity;
import com.health.liaoyu.entity.ShopOrderResp;
import com.health.liaoyu.entity.ShoppingEntityResp;
import com.health.liaoyu.entity.SmsCategoryResp;
import com.health.liaoyu.entity.SmsResp;
import com.health.liaoyu.entity.SplashEntity;
import com.health.liaoyu.entity.StrategyNewEntity;
import com.health.liaoyu.entity.WeixinInfo;
import com.health.liaoyu.entity.WishesEntity;
import com.health.liaoyu.entity.WishesResp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.new_liaoyu.net.RetrofitUtils;
import com.health.liaoyu.new_liaoyu.utils.MMKVUtils;
import com.health.liaoyu.volley.RequestManager;
import com.health.liaoyu.volley.RequestParams;
import com.health.liaoyu.volley.VolleyManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Client of the birthday, shop and community API. Every call is an HTTP request on the shared
 * Volley queue to the app's server (the base URL the v2 client uses, see RetrofitUtils), signed
 * with the stored auth token; a 2xx answer is parsed into the callback's bean, anything else is
 * handed to the callback as a BirthdayPlusException with the server's message.
 */
public class BirthdayApi {

    /**
     * Anything of this enum passed through params goes as its ordinal: weixin as 0, qq as 1, sina
     * as 2. Reordering the constants changes what the server receives.
     */
    public enum SNSTYPE {weixin, qq, sina}

    /**
     * Sent by requestVerifyCode and sendVerifyCode as ordinals: TYPE_VERIFY as "0" and
     * TYPE_FINDPASSWORD as "1". Inserting or moving a constant shifts these values.
     */
    public enum VerifyCodeType {TYPE_VERIFY, TYPE_FINDPASSWORD}

    /**
     * One Gson serves both params and parse; a Gson instance can be shared across threads.
     */
    private static final Gson gson = new Gson();

    /**
     * Built anew on every request from the v2 client's builder. Retrofit accepts only a base URL
     * ending in a slash, so the relative paths below, such as "birthday/…", are appended directly.
     */
    public static String baseUrl() {
        return RetrofitUtils.Companion.getInstance().createBaseBuilder().build().baseUrl().toString();
    }

    /**
     * Form params from key/value pairs; values other than strings are sent as their text, enums
     * as their ordinal, JSON as its text, lists and beans as JSON.
     */
    static RequestParams params(Object... keyValues) {
        RequestParams params = new RequestParams();
        // Walks the arguments in pairs; a trailing key with no value is dropped, so ("a", 1, "b")
        // sends only a=1.
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            Object v = keyValues[i + 1];
            String text;
            // A null value is still sent, as an empty string under its key.
            if (v == null) {
                text = "";
            } else if (v instanceof String || v instanceof Number || v instanceof Boolean
                    || v instanceof JSONObject || v instanceof JSONArray) {
                // Plain values and org.json objects go as their own text: 3 becomes "3", 4.5
                // becomes "4.5", true becomes "true", and a JSONObject becomes its JSON text.
                text = String.valueOf(v);
            } else if (v instanceof Enum) {
                // Enums go as their position in the declaration, not their name.
                text = String.valueOf(((Enum<?>) v).ordinal());
            } else {
                // Lists and beans become Gson JSON: a list of "x" and "y" becomes ["x","y"], and a
                // bean becomes an object of its fields.
                text = gson.toJson(v);
            }
            // Keys must be strings; any other key object throws ClassCastException when the
            // endpoint is called.
            params.put((String) keyValues[i], text);
        }
        return params;
    }

    /**
     * The pairs go in the URL's query string; see send.
     */
    private static <T> void get(String path, ApiCallback<T> callback, Type type, Object... keyValues) {
        send(Request.Method.GET, path, params(keyValues), type, callback);
    }

    /**
     * The pairs go as a form body; see send.
     */
    private static <T> void post(String path, ApiCallback<T> callback, Type type, Object... keyValues) {
        send(Request.Method.POST, path, params(keyValues), type, callback);
    }

    /**
     * Returns as soon as the request is queued; the callback hears the outcome later.
     */
    static <T> void send(int method, String path, final RequestParams params, final Type type, final ApiCallback<T> callback) {
        String url = baseUrl() + path;
        // Only GET adds a query string, and only when there are params, so a GET with no pairs has
        // no "?". Volley sends a body only with methods that carry one, so GET params travel only
        // in the URL.
        if (method == Request.Method.GET && !params.getParams().isEmpty()) {
            url += "?" + params.getParamString();
        }
        if (callback != null) {
            // start runs before queueing, so anything shown in onStart is up before an answer can
            // arrive.
            callback.start();
        }
        // Reached on connection failures, timeouts and non-2xx statuses.
        Request<String> request = new Request<String>(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) {
                    // The exception carries the message from errorMessage, the status (0 when no
                    // response came) and the raw body text (null when there was none).
                    callback.fail(new BirthdayPlusException(errorMessage(error),
                            error.networkResponse != null ? error.networkResponse.statusCode : 0,
                            error.networkResponse != null && error.networkResponse.data != null
                                    ? new String(error.networkResponse.data, StandardCharsets.UTF_8) : null));
                    // finish follows fail just as it follows onSuccess, so onFinish runs on either
                    // outcome.
                    callback.finish();
                }
            }
        }) {
            // Set in parseNetworkResponse and read in deliverResponse; each request object has its
            // own, so concurrent requests never mix statuses.
            private int statusCode;

            @Override
            protected Response<String> parseNetworkResponse(NetworkResponse response) {
                statusCode = response.statusCode;
                // The body is always decoded as UTF-8, whatever charset the headers name; the
                // cache entry derived from the headers goes to Volley unchanged.
                return Response.success(new String(response.data, StandardCharsets.UTF_8),
                        HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(String body) {
                // Without a callback nobody reads the answer, so parsing is skipped.
                if (callback == null) {
                    return;
                }
                T result;
                try {
                    // Malformed JSON, or a body Gson cannot map, throws here. Both end in fail
                    // with the fixed parse-failure text, and onSuccess is not called.
                    result = parse(body, type);
                } catch (Exception e) {
                    callback.fail(new BirthdayPlusException("数据解析失败"));
                    callback.finish();
                    return;
                }
                // onSuccess gets the status kept at parse time, e.g. 200; Volley reaches
                // deliverResponse only for 2xx answers.
                callback.onSuccess(statusCode, result);
                callback.finish();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // A fresh map per call, holding only these two headers.
                HashMap<String, String> headers = new HashMap<>();
                // Read when Volley asks for headers as the request goes out, so a token stored
                // after the call was made but before it is sent is still used.
                headers.put("LX-AUTH", MMKVUtils.getUserToken());
                headers.put("LX-APIVER", "4");
                return headers;
            }

            @Override
            protected Map<String, String> getParams() {
                // For POST without a JSON body, Volley form-encodes this map as the body.
                return params.getParams();
            }

            @Override
            public String getBodyContentType() {
                // A JSON body set on the params switches the content type; otherwise Volley's form
                // content type applies.
                return params.getJsonBody() != null ? "application/json; charset=utf-8" : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                // The JSON text, as UTF-8 bytes, replaces the form body; without it, super.getBody
                // encodes getParams.
                if (params.getJsonBody() != null) {
                    return params.getJsonBody().getBytes(StandardCharsets.UTF_8);
                }
                return super.getBody();
            }
        };
        // The shared queue runs the request; nothing here waits for it.
        RequestManager.getDefault().add(request);
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(String body, Type type) throws JSONException {
        // A BaseResp keeps both the raw body and its parsed JSON object, so callers can read
        // fields that no bean declares.
        if (type == BaseResp.class) {
            BaseResp resp = new BaseResp(body);
            // A blank body becomes an empty JSON object. A body that is not a JSON object, such as
            // an array, throws and takes the parse-failure path.
            resp.setJson(body.trim().isEmpty() ? new JSONObject() : new JSONObject(body));
            return (T) resp;
        }
        // String results get the body untouched.
        if (type == String.class) {
            return (T) body;
        }
        // RemindResp bodies are read by RemindApi's own parser, not by Gson.
        if (type == RemindResp.class) {
            return (T) new RemindApi().parse(body);
        }
        // Everything else is mapped by Gson, including generic types passed as a TypeToken. Gson
        // returns null for an empty body, so onSuccess can receive null.
        return gson.fromJson(body, type);
    }

    /**
     * The "msg" or "message" of an error body, else the transport error's text.
     */
    static String errorMessage(VolleyError error) {
        // The error body is read only when an HTTP response came back.
        if (error.networkResponse != null && error.networkResponse.data != null) {
            try {
                JSONObject json = new JSONObject(new String(error.networkResponse.data, StandardCharsets.UTF_8));
                // "msg" wins, and "message" is read only when "msg" is absent. {"message":"x"}
                // gives "x"; {"msg":""} is empty and falls through to the status text.
                String msg = json.optString("msg", json.optString("message"));
                if (!msg.isEmpty()) {
                    return msg;
                }
            } catch (JSONException ignored) {
            }
            // A body that is not JSON, or has no message, gives the fixed text with the status: a
            // 502 yields "请求失败(502)".
            return "请求失败(" + error.networkResponse.statusCode + ")";
        }
        // With no response at all, as on a timeout, the exception's own message is used, or a
        // fixed network text when it has none.
        return error.getMessage() != null ? error.getMessage() : "网络连接失败，请稍后重试";
    }

    /**
     * Creates the request queue ahead of the first call.
     */
    public static void init() {
        VolleyManager.getInstance();
    }

    public static void refreshAll() {
        // Fire and forget: with a null callback the status is requested but its answer is dropped.
        requestUserStatus(null);
    }

    public static void syncData() {
        // POST with no params and no callback, so the reply and any failure go unseen.
        post("birthday/sync_data", null, BaseResp.class);
    }

    public static void reportLastSyncTime() {
        // Seconds, cut from milliseconds by integer division: 5,250 ms is sent as 5.
        post("birthday/report_last_sync_time", null, BaseResp.class, "time", System.currentTimeMillis() / 1000);
    }

    public static void reportEvent(String event) {
        // The event name goes as a form field; without a callback a failure goes unnoticed.
        post("birthday/report_event", null, BaseResp.class, "event", event);
    }

    /**
     * POST with post_id. Only a BaseResp comes back, so callers read the outcome from its JSON.
     */
    public static void abandonAnswer(String postId, ApiCallback<BaseResp> callback) {
        post("birthday/abandon_answer", callback, BaseResp.class, "post_id", postId);
    }

    /**
     * The whole anniversary list goes as one JSON array under "annis", each AnniEntity serialized
     * by Gson, beside the three id fields.
     */
    public static void addAnni(String userId, String sessionId, String dateKey, ArrayList<AnniEntity> annis, ApiCallback<BaseResp> callback) {
        post("birthday/add_anni", callback, BaseResp.class, "user_id", userId, "session_id", sessionId, "date_key", dateKey, "annis", annis);
    }

    /**
     * The JSONObject is sent as its text under json_object and uid as decimal text; the answer is
     * mapped into a BirthBuddyResp.
     */
    public static void addBirthBuddy(int uid, String token, JSONObject jsonObject, ApiCallback<BirthBuddyResp> callback) {
        post("birthday/add_birth_buddy", callback, BirthBuddyResp.class, "uid", uid, "token", token, "json_object", jsonObject);
    }

    /**
     * The consignee travels as one Gson JSON field, and the server's copy comes back as a
     * ConsigneeEntity.
     */
    public static void addConsignee(ConsigneeEntity consignee, ApiCallback<ConsigneeEntity> callback) {
        post("birthday/add_consignee", callback, ConsigneeEntity.class, "consignee", consignee);
    }

    /**
     * The contact goes as one JSON field; only a BaseResp comes back.
     */
    public static void addContact(ContactEntity contact, ApiCallback<BaseResp> callback) {
        post("birthday/add_contact", callback, BaseResp.class, "contact", contact);
    }

    /**
     * Sends only the phone; the user is identified by the LX-AUTH header.
     */
    public static void bindPhone(String phone, ApiCallback<BaseResp> callback) {
        post("birthday/bind_phone", callback, BaseResp.class, "phone", phone);
    }

    /**
     * Same path as the one-argument overload, but user_id and token also go as form fields.
     */
    public static void bindPhone(String userId, String token, String phone, ApiCallback<BaseResp> callback) {
        post("birthday/bind_phone", callback, BaseResp.class, "user_id", userId, "token", token, "phone", phone);
    }

    /**
     * Four form fields; sortOrder goes as decimal text and the answer is read as a FilterTabResp.
     */
    public static void bindPhoneWithPassword(String addr, String cate, int sortOrder, String context, ApiCallback<FilterTabResp> callback) {
        post("birthday/bind_phone_with_password", callback, FilterTabResp.class, "addr", addr, "cate", cate, "sort_order", sortOrder, "context", context);
    }

    /**
     * override goes as "true" or "false" and type as its number.
     */
    public static void bindSns(int type, String openId, String accessToken, boolean override, ApiCallback<BaseResp> callback) {
        post("birthday/bind_sns", callback, BaseResp.class, "type", type, "open_id", openId, "access_token", accessToken, "override", override);
    }

    /**
     * POST with the comment id; the reply is a BaseResp.
     */
    public static void buyAudio(String commentId, ApiCallback<BaseResp> callback) {
        post("birthday/buy_audio", callback, BaseResp.class, "comment_id", commentId);
    }

    /**
     * order_id as a form field; cancelOrderById sends the same key to another path.
     */
    public static void cancelOrder(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/cancel_order", callback, BaseResp.class, "order_id", orderId);
    }

    public static void cancelOrderById(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/cancel_order_by_id", callback, BaseResp.class, "order_id", orderId);
    }

    /**
     * All four are plain text fields; a null ticket or answer still goes, as an empty string.
     */
    public static void certify(String name, String idCard, String ticket, String answer, ApiCallback<BaseResp> callback) {
        post("birthday/certify", callback, BaseResp.class, "name", name, "id_card", idCard, "ticket", ticket, "answer", answer);
    }

    /**
     * The area code goes as given, beside the phone, code and ticket.
     */
    public static void changeBindPhone(String phone, String areaCode, String code, String ticket, ApiCallback<BaseResp> callback) {
        post("birthday/change_bind_phone", callback, BaseResp.class, "phone", phone, "area_code", areaCode, "code", code, "ticket", ticket);
    }

    /**
     * GET with no pairs, so the URL has no query string.
     */
    public static void checkAuditStatus(ApiCallback<BaseResp> callback) {
        get("birthday/check_audit_status", callback, BaseResp.class);
    }

    /**
     * The query text rides in the URL; the answer is mapped into a SplashEntity.
     */
    public static void checkEmailExists(String query, ApiCallback<SplashEntity> callback) {
        get("birthday/check_email_exists", callback, SplashEntity.class, "query", query);
    }

    /**
     * uid goes as decimal text beside token and birthday_person_id in the query string.
     */
    public static void checkFallHongbao(int uid, String token, String birthdayPersonId, ApiCallback<BaseResp> callback) {
        get("birthday/check_fall_hongbao", callback, BaseResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId);
    }

    /**
     * The nickname rides in the query string; only a BaseResp comes back.
     */
    public static void checkNickname(String nickname, ApiCallback<BaseResp> callback) {
        get("birthday/check_nickname", callback, BaseResp.class, "nickname", nickname);
    }

    /**
     * All four values go in the query string; the reply is a BaseResp.
     */
    public static void checkPhoneCode(String phone, String areaCode, String code, String ticket, ApiCallback<BaseResp> callback) {
        get("birthday/check_phone_code", callback, BaseResp.class, "phone", phone, "area_code", areaCode, "code", code, "ticket", ticket);
    }

    /**
     * manual goes as "true" or "false"; the answer is a VersionUpdateResp.
     */
    public static void checkVersion(boolean manual, ApiCallback<VersionUpdateResp> callback) {
        get("birthday/check_version", callback, VersionUpdateResp.class, "manual", manual);
    }

    /**
     * POST with order_id; confirmReceiptById sends the same key to a different path.
     */
    public static void confirmOrderReceipt(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/confirm_order_receipt", callback, BaseResp.class, "order_id", orderId);
    }

    public static void confirmReceiptById(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/confirm_receipt_by_id", callback, BaseResp.class, "order_id", orderId);
    }

    /**
     * Answered with a CouponResp; exchangeCoupon posts the same three keys elsewhere.
     */
    public static void consumeCoupon(String code, String goodsId, String unitId, ApiCallback<CouponResp> callback) {
        post("birthday/consume_coupon", callback, CouponResp.class, "code", code, "goods_id", goodsId, "unit_id", unitId);
    }

    /**
     * type goes as decimal text; the uuid and both URLs go as given.
     */
    public static void createShareImage(int type, String uuid, String avatarUrl, String url, ApiCallback<BaseResp> callback) {
        post("birthday/create_share_image", callback, BaseResp.class, "type", type, "uuid", uuid, "avatar_url", avatarUrl, "url", url);
    }

    /**
     * The URLs are posted as one JSON array field, e.g. ["u1","u2"]; getShortUrls sends its list
     * in a GET query instead.
     */
    public static void createShortUrls(ArrayList<String> sourceUrls, ApiCallback<ShortUrlResp> callback) {
        post("birthday/create_short_urls", callback, ShortUrlResp.class, "source_urls", sourceUrls);
    }

    /**
     * url_list is one JSON array text, beside the user and session ids.
     */
    public static void deleteAnniMedia(String userId, String sessionId, ArrayList<String> urlList, ApiCallback<BaseResp> callback) {
        post("birthday/delete_anni_media", callback, BaseResp.class, "user_id", userId, "session_id", sessionId, "url_list", urlList);
    }

    /**
     * All ids go together as one JSON array, so a single request covers the whole batch.
     */
    public static void deleteCollections(ArrayList<String> batchDeleteIds, ApiCallback<BaseResp> callback) {
        post("birthday/delete_collections", callback, BaseResp.class, "batch_delete_ids", batchDeleteIds);
    }

    public static void deleteConsultMessage(String id, ApiCallback<BaseResp> callback) {
        post("birthday/delete_consult_message", callback, BaseResp.class, "id", id);
    }

    /**
     * ids goes as one JSON array text beside the user and session ids.
     */
    public static void deleteFacts(String userId, String sessionId, ArrayList<String> ids, ApiCallback<BaseResp> callback) {
        post("birthday/delete_facts", callback, BaseResp.class, "user_id", userId, "session_id", sessionId, "ids", ids);
    }

    /**
     * selected_id holds the whole list as JSON array text, e.g. ["3","7"].
     */
    public static void deleteFavourites(ArrayList<String> selectedId, ApiCallback<BaseResp> callback) {
        post("birthday/delete_favourites", callback, BaseResp.class, "selected_id", selectedId);
    }

    public static void deleteOrder(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/delete_order", callback, BaseResp.class, "order_id", orderId);
    }

    /**
     * Same order_id key as deleteOrder, on its by-id path.
     */
    public static void deleteOrderById(String orderId, ApiCallback<BaseResp> callback) {
        post("birthday/delete_order_by_id", callback, BaseResp.class, "order_id", orderId);
    }

    /**
     * post_id, key and token go together in one form.
     */
    public static void deletePost(String postId, String key, String token, ApiCallback<BaseResp> callback) {
        post("birthday/delete_post", callback, BaseResp.class, "post_id", postId, "key", key, "token", token);
    }

    public static void deleteSms(String smsId, ApiCallback<BaseResp> callback) {
        post("birthday/delete_sms", callback, BaseResp.class, "sms_id", smsId);
    }

    public static void deleteTag(int uid, String token, String id, ApiCallback<BaseResp> callback) {
        post("birthday/delete_tag", callback, BaseResp.class, "uid", uid, "token", token, "id", id);
    }

    /**
     * Scores are doubles sent as Java text, so 4.5 goes as "4.5" and 5 as "5.0"; words goes as a
     * JSON array.
     */
    public static void evaluateMasterOrder(String orderId, double answerQuality, double answerAttitude, double answerSpeed, ArrayList<String> words, String summary, ApiCallback<BaseResp> callback) {
        post("birthday/evaluate_master_order", callback, BaseResp.class, "order_id", orderId, "answer_quality", answerQuality, "answer_attitude", answerAttitude, "answer_speed", answerSpeed, "words", words, "summary", summary);
    }

    /**
     * Same three keys as consumeCoupon, answered with a CouponResp too.
     */
    public static void exchangeCoupon(String code, String goodsId, String unitId, ApiCallback<CouponResp> callback) {
        post("birthday/exchange_coupon", callback, CouponResp.class, "code", code, "goods_id", goodsId, "unit_id", unitId);
    }

    /**
     * POST with post_id; unfavourPost undoes it on its own path.
     */
    public static void favourPost(String postId, ApiCallback<BaseResp> callback) {
        post("birthday/favour_post", callback, BaseResp.class, "post_id", postId);
    }

    /**
     * The single value goes in the query string under the key "taluo".
     */
    public static void fetchByType(String taluo, ApiCallback<BaseResp> callback) {
        get("birthday/fetch_by_type", callback, BaseResp.class, "taluo", taluo);
    }

    /**
     * GET with no pairs; the answer is a BaseResp.
     */
    public static void fetchDailyContent(ApiCallback<BaseResp> callback) {
        get("birthday/fetch_daily_content", callback, BaseResp.class);
    }

    /**
     * No pairs; Gson fills an EntrancesResp.
     */
    public static void fetchEntrances(ApiCallback<EntrancesResp> callback) {
        get("birthday/fetch_entrances", callback, EntrancesResp.class);
    }

    /**
     * No pairs; Gson fills a FestivalResp, the same type getFestivals reads from another path.
     */
    public static void fetchFestivals(ApiCallback<FestivalResp> callback) {
        get("birthday/fetch_festivals", callback, FestivalResp.class);
    }

    /**
     * city_id goes as decimal text; addr, cate and tab_type go as given.
     */
    public static void fetchFilterTabs(String addr, String cate, int cityId, String tabType, ApiCallback<FilterTabResp> callback) {
        get("birthday/fetch_filter_tabs", callback, FilterTabResp.class, "addr", addr, "cate", cate, "city_id", cityId, "tab_type", tabType);
    }

    /**
     * Same query keys as requestFilter, read into a FilterResp from its own path.
     */
    public static void fetchFilters(String addr, String cate, int cityId, ApiCallback<FilterResp> callback) {
        get("birthday/fetch_filters", callback, FilterResp.class, "addr", addr, "cate", cate, "city_id", cityId);
    }

    /**
     * Both ids ride in the query string; a null req_param goes as an empty value.
     */
    public static void fetchForumHint(String circleId, String reqParam, ApiCallback<ForumHintResp> callback) {
        get("birthday/fetch_forum_hint", callback, ForumHintResp.class, "circle_id", circleId, "req_param", reqParam);
    }

    /**
     * Same result type as getGrabInfo, read from a different path.
     */
    public static void fetchGrabInfo(ApiCallback<GrabInfoResp> callback) {
        get("birthday/fetch_grab_info", callback, GrabInfoResp.class);
    }

    public static void fetchLiveCount(ApiCallback<LiveCountResp> callback) {
        get("birthday/fetch_live_count", callback, LiveCountResp.class);
    }

    public static void fetchLiveOpenConfig(ApiCallback<BaseResp> callback) {
        get("birthday/fetch_live_open_config", callback, BaseResp.class);
    }

    /**
     * page_size goes as decimal text, and a null from_post_id goes as an empty value.
     */
    public static void fetchNewQuestions(int pageSize, String fromPostId, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/fetch_new_questions", callback, ForumInterlocutionResp.class, "page_size", pageSize, "from_post_id", fromPostId);
    }

    public static void fetchNoticeHint(ApiCallback<BaseResp> callback) {
        get("birthday/fetch_notice_hint", callback, BaseResp.class);
    }

    public static void fetchNotifyBanner(ApiCallback<NotifyBannerResp> callback) {
        get("birthday/fetch_notify_banner", callback, NotifyBannerResp.class);
    }

    /**
     * No pairs; the signed-in user is known from the auth header, and Gson fills a Person.
     */
    public static void fetchPerson(ApiCallback<Person> callback) {
        get("birthday/fetch_person", callback, Person.class);
    }

    /**
     * last_id and page_size ride in the URL; the answer is a PostResp.
     */
    public static void fetchPostsLatest(String lastId, int pageSize, ApiCallback<PostResp> callback) {
        get("birthday/fetch_posts_latest", callback, PostResp.class, "last_id", lastId, "page_size", pageSize);
    }

    public static void fetchProfessionList(ApiCallback<ProfessionResp> callback) {
        get("birthday/fetch_profession_list", callback, ProfessionResp.class);
    }

    /**
     * Returns a raw BaseResp, while getProfile maps its answer into a ProfileEntity.
     */
    public static void fetchProfile(ApiCallback<BaseResp> callback) {
        get("birthday/fetch_profile", callback, BaseResp.class);
    }

    /**
     * The uid goes as given; Gson fills a ProfileEntity.
     */
    public static void fetchProfileByUid(String uid, ApiCallback<ProfileEntity> callback) {
        get("birthday/fetch_profile_by_uid", callback, ProfileEntity.class, "uid", uid);
    }

    /**
     * Same keys as fetchNewQuestions, sent to a different path.
     */
    public static void fetchQuestions(int pageSize, String fromPostId, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/fetch_questions", callback, ForumInterlocutionResp.class, "page_size", pageSize, "from_post_id", fromPostId);
    }

    /**
     * Because the type is RemindResp, parse reads the body with RemindApi instead of Gson.
     */
    public static void fetchRemindEvents(int uid, String token, int days, ApiCallback<RemindResp> callback) {
        get("birthday/fetch_remind_events", callback, RemindResp.class, "uid", uid, "token", token, "days", days);
    }

    /**
     * The longest query here. filter_addition goes as the JSONObject's text and filter_resp as the
     * whole FilterResp in Gson JSON, both inside the URL. requestShopList sends the same keys to
     * another path.
     */
    public static void fetchShopList(String addr, String keyword, String trace, JSONObject filterAddition, String subLabel, String value, int tabId, String cate, int cityId, int pageIndex, int pageSize, FilterResp filterResp, ApiCallback<ShopListEntity> callback) {
        get("birthday/fetch_shop_list", callback, ShopListEntity.class, "addr", addr, "keyword", keyword, "trace", trace, "filter_addition", filterAddition, "sub_label", subLabel, "value", value, "tab_id", tabId, "cate", cate, "city_id", cityId, "page_index", pageIndex, "page_size", pageSize, "filter_resp", filterResp);
    }

    /**
     * The wish text rides in the query string.
     */
    public static void fetchSurprise(String wish, ApiCallback<BaseResp> callback) {
        get("birthday/fetch_surprise", callback, BaseResp.class, "wish", wish);
    }

    /**
     * user_id and token ride in the URL; Gson fills a TagResp.
     */
    public static void fetchTags(String userId, String token, ApiCallback<TagResp> callback) {
        get("birthday/fetch_tags", callback, TagResp.class, "user_id", userId, "token", token);
    }

    /**
     * This overload sends the id under "uid". The String overload sends it under "user_id"; which
     * one runs depends on the static type of the first argument.
     */
    public static void fetchTarotDetail(int uid, String token, String question, ApiCallback<TarotDetailResp> callback) {
        get("birthday/fetch_tarot_detail", callback, TarotDetailResp.class, "uid", uid, "token", token, "question", question);
    }

    /**
     * Sends the id under "user_id", unlike the int overload.
     */
    public static void fetchTarotDetail(String userId, String token, String question, ApiCallback<TarotDetailResp> callback) {
        get("birthday/fetch_tarot_detail", callback, TarotDetailResp.class, "user_id", userId, "token", token, "question", question);
    }

    /**
     * Sends token and open_id; getWeixinInfo sends the same pair under access_token instead.
     */
    public static void fetchWeixinInfo(String token, String openId, ApiCallback<WeixinInfo> callback) {
        get("birthday/fetch_weixin_info", callback, WeixinInfo.class, "token", token, "open_id", openId);
    }

    /**
     * token and uid go in the query string; only a BaseResp comes back.
     */
    public static void fetchWithAccessToken(String token, String uid, ApiCallback<BaseResp> callback) {
        get("birthday/fetch_with_access_token", callback, BaseResp.class, "token", token, "uid", uid);
    }

    /**
     * Sends page_name; followUser sends page_tag to another path.
     */
    public static void follow(String pageName, String uid, ApiCallback<BaseResp> callback) {
        post("birthday/follow", callback, BaseResp.class, "page_name", pageName, "uid", uid);
    }

    public static void followUser(String pageTag, String uid, ApiCallback<BaseResp> callback) {
        post("birthday/follow_user", callback, BaseResp.class, "page_tag", pageTag, "uid", uid);
    }

    /**
     * Same shape as createShareImage but sends nickname and avatar instead of uuid and avatar_url.
     */
    public static void generateShareImage(int type, String nickname, String avatar, String url, ApiCallback<BaseResp> callback) {
        post("birthday/generate_share_image", callback, BaseResp.class, "type", type, "nickname", nickname, "avatar", avatar, "url", url);
    }

    /**
     * The uid goes as given; the reply is a BaseResp.
     */
    public static void getAccid(String uid, ApiCallback<BaseResp> callback) {
        get("birthday/get_accid", callback, BaseResp.class, "uid", uid);
    }

    /**
     * Integer order here is pageSize, pageIndex, type, while getAccompanyList takes type,
     * pageIndex, pageSize. All are ints, so a swap still compiles.
     */
    public static void getAccompanyChats(int pageSize, int pageIndex, int type, ApiCallback<AccompanyChatResp> callback) {
        get("birthday/get_accompany_chats", callback, AccompanyChatResp.class, "page_size", pageSize, "page_index", pageIndex, "type", type);
    }

    /**
     * pageIndex comes before pageSize; both go as decimal text.
     */
    public static void getAccompanyHistory(int pageIndex, int pageSize, ApiCallback<AccompanyHistoryResp> callback) {
        get("birthday/get_accompany_history", callback, AccompanyHistoryResp.class, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * type comes first here, unlike getAccompanyChats; the answer is the same AccompanyChatResp.
     */
    public static void getAccompanyList(int type, int pageIndex, int pageSize, ApiCallback<AccompanyChatResp> callback) {
        get("birthday/get_accompany_list", callback, AccompanyChatResp.class, "type", type, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * The address code rides in the URL; Gson fills an AddressInfo.
     */
    public static void getAddressInfo(String addressCode, ApiCallback<AddressInfo> callback) {
        get("birthday/get_address_info", callback, AddressInfo.class, "address_code", addressCode);
    }

    /**
     * Gson fills one AnniEntity, the same type getFactDetail returns.
     */
    public static void getAnni(String userId, String sessionId, String name, ApiCallback<AnniEntity> callback) {
        get("birthday/get_anni", callback, AnniEntity.class, "user_id", userId, "session_id", sessionId, "name", name);
    }

    /**
     * media_type goes as decimal text beside the user, session and fact ids.
     */
    public static void getAnniMedia(String userId, String sessionId, int mediaType, String factUuid, ApiCallback<AnniMediaResp> callback) {
        get("birthday/get_anni_media", callback, AnniMediaResp.class, "user_id", userId, "session_id", sessionId, "media_type", mediaType, "fact_uuid", factUuid);
    }

    /**
     * token and uuid ride in the query string; Gson fills an AnniResp.
     */
    public static void getAnniversaries(String token, String uuid, ApiCallback<AnniResp> callback) {
        get("birthday/get_anniversaries", callback, AnniResp.class, "token", token, "uuid", uuid);
    }

    /**
     * No pairs; Gson fills an AstrologyEntity.
     */
    public static void getAnswer(ApiCallback<AstrologyEntity> callback) {
        get("birthday/get_answer", callback, AstrologyEntity.class);
    }

    /**
     * Paging values are strings here and go exactly as given.
     */
    public static void getAskToMeList(String uid, String pageSize, String pageIndex, String filterType, ApiCallback<AskTomeResp> callback) {
        get("birthday/get_ask_to_me_list", callback, AskTomeResp.class, "uid", uid, "page_size", pageSize, "page_index", pageIndex, "filter_type", filterType);
    }

    /**
     * Two requests are called under this name with the same shape. With a BaseResp callback (the
     * astro edit and perfect-information screens) it saves a person's birth data: perfect_id (0
     * for a new person), name, gender, birth date, place, longitude, latitude, type and referrer,
     * answering status and perfect_id. With an AstroResp callback it asks for a chart.
     */
    public static <T> void getAstroInfo(String sex, String birthday, String birthTime, String width, String name, String latitude, String longitude, int analysisType, String pageTag, ApiCallback<T> callback) {
        // The branch depends only on the callback's declared type. An anonymous new
        // ApiCallback<BaseResp>() {} selects the save request; any other callback, or one whose
        // type cannot be read, takes the chart request.
        if (callbackType(callback) == BaseResp.class) {
            // Arguments fill the save keys by position: the first argument goes as perfect_id, the
            // second as name, and so on through pageTag as r.
            post("birthday/save_astro_info", callback, BaseResp.class, "perfect_id", sex, "name", birthday, "gender", birthTime, "birthday", width, "place", name, "longitude", latitude, "latitude", longitude, "type", analysisType, "r", pageTag);
            return;
        }
        get("birthday/get_astro_info", callback, AstroResp.class, "sex", sex, "birthday", birthday, "birth_time", birthTime, "width", width, "name", name, "latitude", latitude, "longitude", longitude, "analysis_type", analysisType, "page_tag", pageTag);
    }

    /** The bean type a callback was declared for (ApiCallback<X>), or null. */
    private static Type callbackType(ApiCallback<?> callback) {
        // Reads the type argument only from the callback's direct superclass, so only a class that
        // extends ApiCallback<X> directly yields X.
        Type t = callback == null ? null : callback.getClass().getGenericSuperclass();
        // A subclass of another callback class, or one declared with a type variable, gives null
        // or a type variable here, never BaseResp.class.
        return t instanceof java.lang.reflect.ParameterizedType ? ((java.lang.reflect.ParameterizedType) t).getActualTypeArguments()[0] : null;
    }

    /**
     * Five strings in the query string; Gson fills an AstroInfoResp.
     */
    public static void getAstroInfoByDate(String age, String sunSign, String moonSign, String element, String risingSign, ApiCallback<AstroInfoResp> callback) {
        get("birthday/get_astro_info_by_date", callback, AstroInfoResp.class, "age", age, "sun_sign", sunSign, "moon_sign", moonSign, "element", element, "rising_sign", risingSign);
    }

    /**
     * Reads from a different path than checkAuditStatus; both return a BaseResp.
     */
    public static void getAuditStatus(ApiCallback<BaseResp> callback) {
        get("birthday/get_audit_status", callback, BaseResp.class);
    }

    /**
     * position goes as decimal text beside circle_id.
     */
    public static void getBanners(int position, String circleId, ApiCallback<BannerResp> callback) {
        get("birthday/get_banners", callback, BannerResp.class, "position", position, "circle_id", circleId);
    }

    /**
     * No pairs; the reply stays a raw BaseResp.
     */
    public static void getBirthInfo(ApiCallback<BaseResp> callback) {
        get("birthday/get_birth_info", callback, BaseResp.class);
    }

    /**
     * No pairs; Gson fills a BirthMenuResp.
     */
    public static void getBirthMenu(ApiCallback<BirthMenuResp> callback) {
        get("birthday/get_birth_menu", callback, BirthMenuResp.class);
    }

    /**
     * uid goes as decimal text; Gson fills a WishBlessResp, as getWishBlessList does.
     */
    public static void getBirthWishes(int uid, String token, String birthdayPersonId, ApiCallback<WishBlessResp> callback) {
        get("birthday/get_birth_wishes", callback, WishBlessResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId);
    }

    /**
     * Gson fills a BuddiesEntity, the same type requestTodayBuddies returns.
     */
    public static void getBirthdayBuddies(int uid, String token, ApiCallback<BuddiesEntity> callback) {
        get("birthday/get_birthday_buddies", callback, BuddiesEntity.class, "uid", uid, "token", token);
    }

    /**
     * token and uuid in the query string; Gson fills a MomentResp.
     */
    public static void getBirthdayMoments(String token, String uuid, ApiCallback<MomentResp> callback) {
        get("birthday/get_birthday_moments", callback, MomentResp.class, "token", token, "uuid", uuid);
    }

    /**
     * Paged by cursor: the cursor text goes as given, and a null cursor as an empty value.
     */
    public static void getCakeMainHot(int itemId, int cityId, String cursor, int pageSize, String trace, String source, ApiCallback<CakeMainHotResp> callback) {
        get("birthday/get_cake_main_hot", callback, CakeMainHotResp.class, "item_id", itemId, "city_id", cityId, "cursor", cursor, "page_size", pageSize, "trace", trace, "source", source);
    }

    /**
     * Six values in the query string, ints as decimal text, e.g. month 3 as "3".
     */
    public static void getCalendarEvents(int uid, String token, int year, int month, int pageOffset, int pageSize, ApiCallback<CalendarEventResp> callback) {
        get("birthday/get_calendar_events", callback, CalendarEventResp.class, "uid", uid, "token", token, "year", year, "month", month, "page_offset", pageOffset, "page_size", pageSize);
    }

    /**
     * GET with no pairs; getCaptchaTicket instead posts an empty form.
     */
    public static void getCaptcha(ApiCallback<BaseResp> callback) {
        get("birthday/get_captcha", callback, BaseResp.class);
    }

    /**
     * POST with no pairs, so the form body is empty.
     */
    public static void getCaptchaTicket(ApiCallback<BaseResp> callback) {
        post("birthday/get_captcha_ticket", callback, BaseResp.class);
    }

    /**
     * pageIndex and pageSize go as decimal text; Gson fills a CardListEntity.
     */
    public static void getCardList(int pageIndex, int pageSize, ApiCallback<CardListEntity> callback) {
        get("birthday/get_card_list", callback, CardListEntity.class, "page_index", pageIndex, "page_size", pageSize);
    }

    public static void getCertifyState(ApiCallback<BaseResp> callback) {
        get("birthday/get_certify_state", callback, BaseResp.class);
    }

    /**
     * uid goes as decimal text; getCertifyState takes no pairs and uses another path.
     */
    public static void getCertifyStatus(int uid, String token, ApiCallback<BaseResp> callback) {
        get("birthday/get_certify_status", callback, BaseResp.class, "uid", uid, "token", token);
    }

    /**
     * The accid goes as given; the reply is a BaseResp.
     */
    public static void getChatAccount(String accid, ApiCallback<BaseResp> callback) {
        get("birthday/get_chat_account", callback, BaseResp.class, "accid", accid);
    }

    /**
     * No pairs; Gson fills a ChatMarkResp.
     */
    public static void getChatMark(ApiCallback<ChatMarkResp> callback) {
        get("birthday/get_chat_mark", callback, ChatMarkResp.class);
    }

    public static void getChatWelfare(ApiCallback<ChatWelfareResp> callback) {
        get("birthday/get_chat_welfare", callback, ChatWelfareResp.class);
    }

    /**
     * The key rides in the query string.
     */
    public static void getCircleInfo(String key, ApiCallback<BaseResp> callback) {
        get("birthday/get_circle_info", callback, BaseResp.class, "key", key);
    }

    /**
     * withFollowed goes as "true" or "false".
     */
    public static void getCircles(boolean withFollowed, ApiCallback<CirclesResp> callback) {
        get("birthday/get_circles", callback, CirclesResp.class, "with_followed", withFollowed);
    }

    /**
     * type goes as decimal text; Gson fills a CollectionEntityResp.
     */
    public static void getCollectionDetail(String itemId, String trace, int type, ApiCallback<CollectionEntityResp> callback) {
        get("birthday/get_collection_detail", callback, CollectionEntityResp.class, "item_id", itemId, "trace", trace, "type", type);
    }

    public static void getCombineCandidates(String token, String uuid, ApiCallback<BaseResp> callback) {
        get("birthday/get_combine_candidates", callback, BaseResp.class, "token", token, "uuid", uuid);
    }

    /**
     * The audio id rides in the URL; the reply is a BaseResp.
     */
    public static void getCommentAudio(String audioId, ApiCallback<BaseResp> callback) {
        get("birthday/get_comment_audio", callback, BaseResp.class, "audio_id", audioId);
    }

    /**
     * Ints go as decimal text; Gson fills a PostCommentEntity.
     */
    public static void getCommentDetail(String postId, String commentId, int pageIndex, int pageSize, ApiCallback<PostCommentEntity> callback) {
        get("birthday/get_comment_detail", callback, PostCommentEntity.class, "post_id", postId, "comment_id", commentId, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * only_owner is an int here, while getPostComments sends it as a string.
     */
    public static void getComments(String postId, int onlyOwner, String lastId, int pageSize, String order, ApiCallback<PostCommentResp> callback) {
        get("birthday/get_comments", callback, PostCommentResp.class, "post_id", postId, "only_owner", onlyOwner, "last_id", lastId, "page_size", pageSize, "order", order);
    }

    /**
     * page and page_size, not page_index; Gson fills a ForumInterlocutionResp.
     */
    public static void getComplainList(int state, int page, int pageSize, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/get_complain_list", callback, ForumInterlocutionResp.class, "state", state, "page", page, "page_size", pageSize);
    }

    /**
     * The String-first overload: sends before_id and since_id, answered as a ConsultListResp.
     */
    public static void getConsultMessages(String beforeId, String sinceId, int pageSize, ApiCallback<ConsultListResp> callback) {
        get("birthday/get_consult_messages", callback, ConsultListResp.class, "before_id", beforeId, "since_id", sinceId, "page_size", pageSize);
    }

    /**
     * The int-first overload: same path, but different keys, and answered as a FeedbackMsgResp.
     */
    public static void getConsultMessages(int loadOld, int msgId, int pageSize, String goodsId, ApiCallback<FeedbackMsgResp> callback) {
        get("birthday/get_consult_messages", callback, FeedbackMsgResp.class, "load_old", loadOld, "msg_id", msgId, "page_size", pageSize, "goods_id", goodsId);
    }

    /**
     * Four strings in the query string; Gson fills a BirthCountDownResp.
     */
    public static void getCountDown(String token, String uuid, String personId, String style, ApiCallback<BirthCountDownResp> callback) {
        get("birthday/get_count_down", callback, BirthCountDownResp.class, "token", token, "uuid", uuid, "person_id", personId, "style", style);
    }

    /**
     * type goes as decimal text and channel as given.
     */
    public static void getCoupons(int pageIndex, int pageSize, int type, String channel, ApiCallback<CouponResp> callback) {
        get("birthday/get_coupons", callback, CouponResp.class, "page_index", pageIndex, "page_size", pageSize, "type", type, "channel", channel);
    }

    /**
     * is_lunar is an int sent as its decimal text.
     */
    public static void getDailyForecast(int year, int month, int day, int isLunar, int type, ApiCallback<DailyForecastInfo> callback) {
        get("birthday/get_daily_forecast", callback, DailyForecastInfo.class, "year", year, "month", month, "day", day, "is_lunar", isLunar, "type", type);
    }

    /**
     * No pairs; Gson fills a MissionResp, as getNewbieMissions does from its own path.
     */
    public static void getDailyMissions(ApiCallback<MissionResp> callback) {
        get("birthday/get_daily_missions", callback, MissionResp.class);
    }

    /**
     * No pairs; Gson fills a GetBirthdaysResp.
     */
    public static void getDeletedBirthdays(ApiCallback<GetBirthdaysResp> callback) {
        get("birthday/get_deleted_birthdays", callback, GetBirthdaysResp.class);
    }

    /**
     * Fourteen positional arguments, thirteen of them strings or ints, so order matters; exchange
     * goes as "true" or "false".
     */
    public static void getDoubleAstro(String sex, String birthday, String width, String name, String longitude, String latitude, String otherSex, String otherBirthday, String otherName, String otherLongitude, String otherLatitude, int analysisType, String pageTag, boolean exchange, ApiCallback<AstroResp> callback) {
        get("birthday/get_double_astro", callback, AstroResp.class, "sex", sex, "birthday", birthday, "width", width, "name", name, "longitude", longitude, "latitude", latitude, "other_sex", otherSex, "other_birthday", otherBirthday, "other_name", otherName, "other_longitude", otherLongitude, "other_latitude", otherLatitude, "analysis_type", analysisType, "page_tag", pageTag, "exchange", exchange);
    }

    /**
     * Like getDoubleAstro without width and pageTag; answered as a DoubleAstroInfoResp.
     */
    public static void getDoubleAstroInfo(String sex, String birthday, String name, String longitude, String latitude, String otherSex, String otherBirthday, String otherName, String otherLongitude, String otherLatitude, int analysisType, boolean exchange, ApiCallback<DoubleAstroInfoResp> callback) {
        get("birthday/get_double_astro_info", callback, DoubleAstroInfoResp.class, "sex", sex, "birthday", birthday, "name", name, "longitude", longitude, "latitude", latitude, "other_sex", otherSex, "other_birthday", otherBirthday, "other_name", otherName, "other_longitude", otherLongitude, "other_latitude", otherLatitude, "analysis_type", analysisType, "exchange", exchange);
    }

    /**
     * The id rides in the URL; Gson fills an EcardConsumeDetailResp.
     */
    public static void getEcardConsumeDetail(String id, ApiCallback<EcardConsumeDetailResp> callback) {
        get("birthday/get_ecard_consume_detail", callback, EcardConsumeDetailResp.class, "id", id);
    }

    /**
     * The single value goes under "tarot".
     */
    public static void getEntryUri(String tarot, ApiCallback<BaseResp> callback) {
        get("birthday/get_entry_uri", callback, BaseResp.class, "tarot", tarot);
    }

    /**
     * Gson fills an AnniEntity, as getAnni does.
     */
    public static void getFactDetail(String userId, String sessionId, String factUuid, ApiCallback<AnniEntity> callback) {
        get("birthday/get_fact_detail", callback, AnniEntity.class, "user_id", userId, "session_id", sessionId, "fact_uuid", factUuid);
    }

    /**
     * Same keys as getAnniMedia, on another path.
     */
    public static void getFactMedia(String userId, String sessionId, int mediaType, String factUuid, ApiCallback<AnniMediaResp> callback) {
        get("birthday/get_fact_media", callback, AnniMediaResp.class, "user_id", userId, "session_id", sessionId, "media_type", mediaType, "fact_uuid", factUuid);
    }

    /**
     * No pairs; Gson fills a MomentResp.
     */
    public static void getFamous(ApiCallback<MomentResp> callback) {
        get("birthday/get_famous", callback, MomentResp.class);
    }

    /**
     * No pairs; searchFamous returns the same FamousResp type.
     */
    public static void getFamousList(ApiCallback<FamousResp> callback) {
        get("birthday/get_famous_list", callback, FamousResp.class);
    }

    /**
     * sort_order, page_index and page_size go as decimal text, and the three strings as given.
     */
    public static void getFavouriteList(int sortOrder, int pageIndex, int pageSize, String key, String tabType, String collectionType, ApiCallback<ShopListEntity> callback) {
        get("birthday/get_favourite_list", callback, ShopListEntity.class, "sort_order", sortOrder, "page_index", pageIndex, "page_size", pageSize, "key", key, "tab_type", tabType, "collection_type", collectionType);
    }

    public static void getFestivals(ApiCallback<FestivalResp> callback) {
        get("birthday/get_festivals", callback, FestivalResp.class);
    }

    /**
     * No pairs; the reply stays a raw BaseResp.
     */
    public static void getFilters(ApiCallback<BaseResp> callback) {
        get("birthday/get_filters", callback, BaseResp.class);
    }

    /**
     * int-first overload: type and paging go as decimal text, answered as an AccompanyChatResp.
     */
    public static void getFollowList(int type, int pageIndex, int pageSize, ApiCallback<AccompanyChatResp> callback) {
        get("birthday/get_follow_list", callback, AccompanyChatResp.class, "type", type, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * String-first overload on the same path, answered as a FollowerEntity.
     */
    public static void getFollowList(String targetUserId, String keyword, int pageIndex, int pageSize, ApiCallback<FollowerEntity> callback) {
        get("birthday/get_follow_list", callback, FollowerEntity.class, "target_user_id", targetUserId, "keyword", keyword, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * Same keys as getFollowList's String overload except user_id.
     */
    public static void getFollowers(String userId, String keyword, int pageIndex, int pageSize, ApiCallback<FollowerEntity> callback) {
        get("birthday/get_followers", callback, FollowerEntity.class, "user_id", userId, "keyword", keyword, "page_index", pageIndex, "page_size", pageSize);
    }

    /** The people saved in the user's astro library. */
    public static void getInformationList(ApiCallback<InformationListResp> callback) {
        get("birthday/get_information_list", callback, InformationListResp.class);
    }

    /**
     * The anchor goes as given and page_size as decimal text.
     */
    public static void getForumInterlocutionsByAstro(int pageSize, String anchor, String type, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/get_forum_interlocutions_by_astro", callback, ForumInterlocutionResp.class, "page_size", pageSize, "anchor", anchor, "type", type);
    }

    /**
     * No pairs; Gson fills a ForumTabResp.
     */
    public static void getForumTabs(ApiCallback<ForumTabResp> callback) {
        get("birthday/get_forum_tabs", callback, ForumTabResp.class);
    }

    public static void getForumTopic(ApiCallback<ForumTopicEntity> callback) {
        get("birthday/get_forum_topic", callback, ForumTopicEntity.class);
    }

    /**
     * Same result type as fetchGrabInfo, read from another path.
     */
    public static void getGrabInfo(ApiCallback<GrabInfoResp> callback) {
        get("birthday/get_grab_info", callback, GrabInfoResp.class);
    }

    /**
     * user_id is an int here, sent as decimal text.
     */
    public static void getGuessLikeList(int userId, int pageSize, String source, String cursor, ApiCallback<CakeMainHotResp> callback) {
        get("birthday/get_guess_like_list", callback, CakeMainHotResp.class, "user_id", userId, "page_size", pageSize, "source", source, "cursor", cursor);
    }

    /**
     * Both values are strings and go as given.
     */
    public static void getHistory(String monthDay, String year, ApiCallback<HistoryResp> callback) {
        get("birthday/get_history", callback, HistoryResp.class, "month_day", monthDay, "year", year);
    }

    /**
     * The source rides in the query string; Gson fills a HomePageResp.
     */
    public static void getHomePage(String source, ApiCallback<HomePageResp> callback) {
        get("birthday/get_home_page", callback, HomePageResp.class, "source", source);
    }

    /**
     * Same keys as getComments minus order.
     */
    public static void getHotComments(String postId, int onlyOwner, String lastId, int pageSize, ApiCallback<PostCommentResp> callback) {
        get("birthday/get_hot_comments", callback, PostCommentResp.class, "post_id", postId, "only_owner", onlyOwner, "last_id", lastId, "page_size", pageSize);
    }

    /**
     * Paged by index; Gson fills a PostResp.
     */
    public static void getHotPosts(int pageIndex, int pageSize, ApiCallback<PostResp> callback) {
        get("birthday/get_hot_posts", callback, PostResp.class, "page_index", pageIndex, "page_size", pageSize);
    }

    public static void getImageCaptcha(ApiCallback<BaseResp> callback) {
        get("birthday/get_image_captcha", callback, BaseResp.class);
    }

    /**
     * The TypeToken keeps the element type, so Gson builds KeyWordsEntity objects inside
     * CommonArrayResp instead of plain maps.
     */
    public static void getKeyWords(String divination, ApiCallback<CommonArrayResp<KeyWordsEntity>> callback) {
        get("birthday/get_key_words", callback, new TypeToken<CommonArrayResp<KeyWordsEntity>>() {}.getType(), "divination", divination);
    }

    /**
     * type_id goes as decimal text beside last_id and page_size.
     */
    public static void getLatestPosts(String lastId, int pageSize, int typeId, ApiCallback<PostResp> callback) {
        get("birthday/get_latest_posts", callback, PostResp.class, "last_id", lastId, "page_size", pageSize, "type_id", typeId);
    }

    public static void getLiveFilters(ApiCallback<BaseResp> callback) {
        get("birthday/get_live_filters", callback, BaseResp.class);
    }

    /**
     * Two strings and two ints in the query string; Gson fills a LiveListEntity.
     */
    public static void getLiveList(String pageName, String category, int pageIndex, int pageSize, ApiCallback<LiveListEntity> callback) {
        get("birthday/get_live_list", callback, LiveListEntity.class, "page_name", pageName, "category", category, "page_index", pageIndex, "page_size", pageSize);
    }

    public static void getLiveModule(ApiCallback<LiveMoudleEntity> callback) {
        get("birthday/get_live_module", callback, LiveMoudleEntity.class);
    }

    /**
     * The address version goes as given; Gson fills a LocalAddressInfo.
     */
    public static void getLocalAddressInfo(String addressVersion, ApiCallback<LocalAddressInfo> callback) {
        get("birthday/get_local_address_info", callback, LocalAddressInfo.class, "address_version", addressVersion);
    }

    /**
     * order_id rides in the URL; Gson fills a LogisticsResp.
     */
    public static void getLogistics(String orderId, ApiCallback<LogisticsResp> callback) {
        get("birthday/get_logistics", callback, LogisticsResp.class, "order_id", orderId);
    }

    /**
     * The single value goes under "life".
     */
    public static void getLuckyTabs(String life, ApiCallback<LuckyTabResp> callback) {
        get("birthday/get_lucky_tabs", callback, LuckyTabResp.class, "life", life);
    }

    /**
     * The uid goes as given; Gson fills a MasterInfo.
     */
    public static void getMasterInfo(String uid, ApiCallback<MasterInfo> callback) {
        get("birthday/get_master_info", callback, MasterInfo.class, "uid", uid);
    }

    /**
     * A TypeToken keeps MasterListItem as the element type; the sort values go as given.
     */
    public static void getMasterList(String serviceIdStr, int pageSize, int pageIndex, String sortType, String sortOrder, ApiCallback<CommonArrayResp<MasterListItem>> callback) {
        get("birthday/get_master_list", callback, new TypeToken<CommonArrayResp<MasterListItem>>() {}.getType(), "service_id_str", serviceIdStr, "page_size", pageSize, "page_index", pageIndex, "sort_type", sortType, "sort_order", sortOrder);
    }

    /**
     * The answer maps into the nested MasterInfo.Mark type.
     */
    public static void getMasterMarks(String masterUid, int pageIndex, int pageSize, ApiCallback<MasterInfo.Mark> callback) {
        get("birthday/get_master_marks", callback, MasterInfo.Mark.class, "master_uid", masterUid, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * order_id rides in the URL; Gson fills a MasterOrderResp.
     */
    public static void getMasterOrder(String orderId, ApiCallback<MasterOrderResp> callback) {
        get("birthday/get_master_order", callback, MasterOrderResp.class, "order_id", orderId);
    }

    public static void getMasterRankList(ApiCallback<MasterRankList> callback) {
        get("birthday/get_master_rank_list", callback, MasterRankList.class);
    }

    public static void getMasterRecommend(ApiCallback<MasterRecommendBean> callback) {
        get("birthday/get_master_recommend", callback, MasterRecommendBean.class);
    }

    /**
     * A TypeToken keeps MasterServicesBean as the element type.
     */
    public static void getMasterServices(String masterUid, ApiCallback<CommonArrayResp<MasterServicesBean>> callback) {
        get("birthday/get_master_services", callback, new TypeToken<CommonArrayResp<MasterServicesBean>>() {}.getType(), "master_uid", masterUid);
    }

    /**
     * The answer maps into the nested MasterInfo.Star type.
     */
    public static void getMasterStar(String masterUid, ApiCallback<MasterInfo.Star> callback) {
        get("birthday/get_master_star", callback, MasterInfo.Star.class, "master_uid", masterUid);
    }

    /**
     * Chosen when the first argument is an int: it sends newest and oldest_time.
     */
    public static void getMessageBoxes(int newest, long oldestTime, int pageSize, int entry, ApiCallback<MessageBoxResp> callback) {
        get("birthday/get_message_boxes", callback, MessageBoxResp.class, "newest", newest, "oldest_time", oldestTime, "page_size", pageSize, "entry", entry);
    }

    /**
     * Chosen when the first argument is a long: it sends new_end_id and new_start_id to the same
     * path.
     */
    public static void getMessageBoxes(long newEndId, long newStartId, int pageSize, int entry, ApiCallback<MessageBoxResp> callback) {
        get("birthday/get_message_boxes", callback, MessageBoxResp.class, "new_end_id", newEndId, "new_start_id", newStartId, "page_size", pageSize, "entry", entry);
    }

    /**
     * The service id rides in the URL; Gson fills a MindServiceInfo.
     */
    public static void getMindInfo(String serviceId, ApiCallback<MindServiceInfo> callback) {
        get("birthday/get_mind_info", callback, MindServiceInfo.class, "service_id", serviceId);
    }

    public static void exitLiveRoom(String roomId, ApiCallback<QiniuUploadResp> callback) {
        // The room id becomes part of the path under "live/" instead of a field, so the request
        // goes to ".../live/<roomId>/live_out" with an empty form.
        post("live/" + roomId + "/live_out", callback, QiniuUploadResp.class);
    }

    /**
     * No pairs; Gson fills a MissChatResp.
     */
    public static void getMissChat(ApiCallback<MissChatResp> callback) {
        get("birthday/get_miss_chat", callback, MissChatResp.class);
    }

    /**
     * token and uuid in the query string; the MovementConfigResp read here is the type
     * saveMovementConfig posts back.
     */
    public static void getMovementConfig(String token, String uuid, ApiCallback<MovementConfigResp> callback) {
        get("birthday/get_movement_config", callback, MovementConfigResp.class, "token", token, "uuid", uuid);
    }

    /**
     * Paging values are strings and go as given.
     */
    public static void getMyAnswers(String uid, String pageSize, String pageIndex, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/get_my_answers", callback, ForumInterlocutionResp.class, "uid", uid, "page_size", pageSize, "page_index", pageIndex);
    }

    /**
     * Same keys as getMyAnswers, on another path.
     */
    public static void getMyQuestions(String uid, String pageSize, String pageIndex, ApiCallback<ForumInterlocutionResp> callback) {
        get("birthday/get_my_questions", callback, ForumInterlocutionResp.class, "uid", uid, "page_size", pageSize, "page_index", pageIndex);
    }

    /**
     * The whole Person list goes as JSON text inside the query string, so the URL grows with the
     * list.
     */
    public static void getNamePKScores(ArrayList<Person> datas, ApiCallback<NamePKResp> callback) {
        get("birthday/get_name_pkscores", callback, NamePKResp.class, "datas", datas);
    }

    /**
     * No pairs; Gson fills a MissionResp.
     */
    public static void getNewbieMissions(ApiCallback<MissionResp> callback) {
        get("birthday/get_newbie_missions", callback, MissionResp.class);
    }

    /**
     * uid goes as decimal text; Gson fills a NewyearMovementResp.
     */
    public static void getNewyearMovement(int uid, String token, ApiCallback<NewyearMovementResp> callback) {
        get("birthday/get_newyear_movement", callback, NewyearMovementResp.class, "uid", uid, "token", token);
    }

    public static void getNotice(ApiCallback<BaseResp> callback) {
        get("birthday/get_notice", callback, BaseResp.class);
    }

    /**
     * int-first overload: sends uid, token and wishwall.
     */
    public static void getNotifyBanner(int uid, String token, String wishwall, ApiCallback<NotifyBannerResp> callback) {
        get("birthday/get_notify_banner", callback, NotifyBannerResp.class, "uid", uid, "token", token, "wishwall", wishwall);
    }

    /**
     * String-first overload on the same path: sends session_id, session_key and chat.
     */
    public static void getNotifyBanner(String sessionId, String sessionKey, String chat, ApiCallback<NotifyBannerResp> callback) {
        get("birthday/get_notify_banner", callback, NotifyBannerResp.class, "session_id", sessionId, "session_key", sessionKey, "chat", chat);
    }

    /**
     * A different path from getNotifyBanner; all three strings go as given.
     */
    public static void getNotifyBanners(String token, String uuid, String dynamic, ApiCallback<NotifyBannerResp> callback) {
        get("birthday/get_notify_banners", callback, NotifyBannerResp.class, "token", token, "uuid", uuid, "dynamic", dynamic);
    }

    /**
     * person goes as a JSON object and records as a JSON array, both in the query string.
     */
    public static void getNumerologyEffects(Person person, ArrayList<Person> records, ApiCallback<NumerologyEffectResp> callback) {
        get("birthday/get_numerology_effects", callback, NumerologyEffectResp.class, "person", person, "records", records);
    }

    /**
     * Order is pageIndex, type, pageSize, all ints, so a swap still compiles.
     */
    public static void getOrderList(int pageIndex, int type, int pageSize, String source, ApiCallback<OrderListResp> callback) {
        get("birthday/get_order_list", callback, OrderListResp.class, "page_index", pageIndex, "type", type, "page_size", pageSize, "source", source);
    }

    /**
     * order_id rides in the URL; Gson fills a PayResp.
     */
    public static void getPayChannels(String orderId, ApiCallback<PayResp> callback) {
        get("birthday/get_pay_channels", callback, PayResp.class, "order_id", orderId);
    }

    /**
     * Both strings go as given; the reply is a raw BaseResp.
     */
    public static void getPayItems(String pageTag, String type, ApiCallback<BaseResp> callback) {
        get("birthday/get_pay_items", callback, BaseResp.class, "page_tag", pageTag, "type", type);
    }

    /**
     * The trace rides in the URL; the reply is a BaseResp.
     */
    public static void getPaymentResult(String trace, ApiCallback<BaseResp> callback) {
        get("birthday/get_payment_result", callback, BaseResp.class, "trace", trace);
    }

    /**
     * Pages by offset and limit; the TypeToken keeps AnswerEntity as the element type.
     */
    public static void getPendingList(int offset, int limit, ApiCallback<CommonArrayResp<AnswerEntity>> callback) {
        get("birthday/get_pending_list", callback, new TypeToken<CommonArrayResp<AnswerEntity>>() {}.getType(), "offset", offset, "limit", limit);
    }

    /**
     * No pairs; Gson fills a PluginListResp.
     */
    public static void getPluginList(ApiCallback<PluginListResp> callback) {
        get("birthday/get_plugin_list", callback, PluginListResp.class);
    }

    /**
     * Every value here is a string, only_owner included.
     */
    public static void getPostComments(String source, String postId, String lastId, String order, String onlyOwner, String commentId, ApiCallback<PostCommentResp> callback) {
        get("birthday/get_post_comments", callback, PostCommentResp.class, "source", source, "post_id", postId, "last_id", lastId, "order", order, "only_owner", onlyOwner, "comment_id", commentId);
    }

    /**
     * post_id rides in the URL; Gson fills a PostsDetailResp.
     */
    public static void getPostDetail(String postId, ApiCallback<PostsDetailResp> callback) {
        get("birthday/get_post_detail", callback, PostsDetailResp.class, "post_id", postId);
    }

    /**
     * The TypeToken keeps PostItem as the element type; offset and limit go as decimal text.
     */
    public static void getPostList(String listName, String lastId, int offset, int limit, ApiCallback<CommonArrayResp<PostItem>> callback) {
        get("birthday/get_post_list", callback, new TypeToken<CommonArrayResp<PostItem>>() {}.getType(), "list_name", listName, "last_id", lastId, "offset", offset, "limit", limit);
    }

    /** Looks up the birthdays the users of these phones keep; entries are {match_id, phone}. */
    public static void queryBrdb(JSONArray entries, ApiCallback<BrdbQueryResp> callback) {
        // The JSONArray is posted as its own JSON text under "entries".
        post("birthday/query_brdb", callback, BrdbQueryResp.class, "entries", entries);
    }

    /** The session settings of the legacy main screens: the activity page, its popup and the tab icons. */
    public static void getAppSession(ApiCallback<BaseResp> callback) {
        get("birthday/get_app_session", callback, BaseResp.class);
    }

    /** The running activities of a city for the named places (home, center, birth, ...). */
    public static void getActivities(String cityCode, String places, ApiCallback<com.health.liaoyu.entity.ActivityResp> callback) {
        get("birthday/get_activities", callback, com.health.liaoyu.entity.ActivityResp.class, "city_code", cityCode, "places", places);
    }

    /**
     * No pairs; Gson fills a PostTypeResp.
     */
    public static void getPostTypes(ApiCallback<PostTypeResp> callback) {
        get("birthday/get_post_types", callback, PostTypeResp.class);
    }

    /**
     * item_id is an int sent as decimal text, and the other ids go as given.
     */
    public static void getPriceTrend(String userId, int itemId, String unitId, ApiCallback<PricesTrendEntity> callback) {
        get("birthday/get_price_trend", callback, PricesTrendEntity.class, "user_id", userId, "item_id", itemId, "unit_id", unitId);
    }

    /**
     * No pairs: the profile is taken from the auth header's user.
     */
    public static void getProfile(ApiCallback<ProfileEntity> callback) {
        get("birthday/get_profile", callback, ProfileEntity.class);
    }

    /**
     * Same path with an explicit uid.
     */
    public static void getProfile(String uid, ApiCallback<ProfileEntity> callback) {
        get("birthday/get_profile", callback, ProfileEntity.class, "uid", uid);
    }

    /**
     * No pairs; the reply stays a raw BaseResp.
     */
    public static void getPushSettings(ApiCallback<BaseResp> callback) {
        get("birthday/get_push_settings", callback, BaseResp.class);
    }

    /**
     * post_id rides in the URL; Gson fills a QuestionDetailResp.
     */
    public static void getQuestionDetail(String postId, ApiCallback<QuestionDetailResp> callback) {
        get("birthday/get_question_detail", callback, QuestionDetailResp.class, "post_id", postId);
    }

    /**
     * Same paging and element type as getPendingList, on another path.
     */
    public static void getQuestionList(int offset, int limit, ApiCallback<CommonArrayResp<AnswerEntity>> callback) {
        get("birthday/get_question_list", callback, new TypeToken<CommonArrayResp<AnswerEntity>>() {}.getType(), "offset", offset, "limit", limit);
    }

    /**
     * memIds goes as a JSON array text in the query string, e.g. ["1","2"].
     */
    public static void getRecommModule(int uid, String token, ArrayList<String> memIds, ApiCallback<RecommModuleResp> callback) {
        get("birthday/get_recomm_module", callback, RecommModuleResp.class, "uid", uid, "token", token, "mem_ids", memIds);
    }

    /**
     * uid goes as decimal text; the reply is a BaseResp.
     */
    public static void getRecommendAvatars(int uid, String token, ApiCallback<BaseResp> callback) {
        get("birthday/get_recommend_avatars", callback, BaseResp.class, "uid", uid, "token", token);
    }

    /**
     * Same result type as getRecommModule, with user_id and token only.
     */
    public static void getRecommendModules(String userId, String token, ApiCallback<RecommModuleResp> callback) {
        get("birthday/get_recommend_modules", callback, RecommModuleResp.class, "user_id", userId, "token", token);
    }

    public static void careAll(ApiCallback<BaseResp> callback) {
        // POST with no pairs, so the form body is empty.
        post("birthday/care_all", callback, BaseResp.class);
    }

    /**
     * last_person_id goes as given and the paging values as decimal text.
     */
    public static void getRecommendList(int pageIndex, int pageSize, String lastPersonId, ApiCallback<RecommendResp> callback) {
        get("birthday/get_recommend_list", callback, RecommendResp.class, "page_index", pageIndex, "page_size", pageSize, "last_person_id", lastPersonId);
    }

    /**
     * person_ids goes as JSON array text inside the URL.
     */
    public static void getRecommendPersons(String userId, String token, ArrayList<String> personIds, ApiCallback<RecommModuleResp> callback) {
        get("birthday/get_recommend_persons", callback, RecommModuleResp.class, "user_id", userId, "token", token, "person_ids", personIds);
    }

    /**
     * No pairs; Gson fills RelationLabels.
     */
    public static void getRelationLabels(ApiCallback<RelationLabels> callback) {
        get("birthday/get_relation_labels", callback, RelationLabels.class);
    }

    /**
     * No pairs; Gson fills a Person.
     */
    public static void getSelfInfo(ApiCallback<Person> callback) {
        get("birthday/get_self_info", callback, Person.class);
    }

    /**
     * answer_type goes as decimal text.
     */
    public static void getSeniorStatus(int answerType, ApiCallback<BaseResp> callback) {
        get("birthday/get_senior_status", callback, BaseResp.class, "answer_type", answerType);
    }

    /**
     * Both strings go as given; Gson fills a ShareEntity.
     */
    public static void getShareEntity(String userId, String type, ApiCallback<ShareEntity> callback) {
        get("birthday/get_share_entity", callback, ShareEntity.class, "user_id", userId, "type", type);
    }

    /**
     * Same result type as getShareEntity, keyed by sns_id.
     */
    public static void getShareInfo(String snsId, String type, ApiCallback<ShareEntity> callback) {
        get("birthday/get_share_info", callback, ShareEntity.class, "sns_id", snsId, "type", type);
    }

    /**
     * Paged by cursor; type goes as decimal text.
     */
    public static void getShareRecords(int type, String userId, String cursor, ApiCallback<ShareRecordResp> callback) {
        get("birthday/get_share_records", callback, ShareRecordResp.class, "type", type, "user_id", userId, "cursor", cursor);
    }

    /**
     * Every int, shan_song included, goes as decimal text beside the address strings.
     */
    public static void getShippingFare(int goodsId, int unitId, int cityId, String areaCode, String street, String location, int shanSong, ApiCallback<BaseResp> callback) {
        get("birthday/get_shipping_fare", callback, BaseResp.class, "goods_id", goodsId, "unit_id", unitId, "city_id", cityId, "area_code", areaCode, "street", street, "location", location, "shan_song", shanSong);
    }

    /**
     * Four ints as decimal text; Gson fills a ShopItemConsultEntity.
     */
    public static void getShopConsultList(int goodsId, int cityId, int pageIndex, int pageSize, ApiCallback<ShopItemConsultEntity> callback) {
        get("birthday/get_shop_consult_list", callback, ShopItemConsultEntity.class, "goods_id", goodsId, "city_id", cityId, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * GET, so the list goes as JSON array text in the URL; createShortUrls posts a list instead.
     */
    public static void getShortUrls(ArrayList<String> urls, ApiCallback<ShortUrlResp> callback) {
        get("birthday/get_short_urls", callback, ShortUrlResp.class, "urls", urls);
    }

    /**
     * token and uid ride in the query string.
     */
    public static void getSinaUserInfo(String token, String uid, ApiCallback<BaseResp> callback) {
        get("birthday/get_sina_user_info", callback, BaseResp.class, "token", token, "uid", uid);
    }

    /**
     * chart_type goes as decimal text, and the other eight values as given.
     */
    public static void getSingleAstro(String birthDate, String birthTime, String gender, String width, String longitude, String latitude, String timeZone, int chartType, String source, ApiCallback<AstroResp> callback) {
        get("birthday/get_single_astro", callback, AstroResp.class, "birth_date", birthDate, "birth_time", birthTime, "gender", gender, "width", width, "longitude", longitude, "latitude", latitude, "time_zone", timeZone, "chart_type", chartType, "source", source);
    }

    /**
     * No pairs; Gson fills a SmsCategoryResp.
     */
    public static void getSmsCategories(ApiCallback<SmsCategoryResp> callback) {
        get("birthday/get_sms_categories", callback, SmsCategoryResp.class);
    }

    /**
     * category_id is an int here, while getWishSmsList takes it as a string.
     */
    public static void getSmsList(int pageIndex, int pageSize, int categoryId, ApiCallback<SmsResp> callback) {
        get("birthday/get_sms_list", callback, SmsResp.class, "page_index", pageIndex, "page_size", pageSize, "category_id", categoryId);
    }

    public static void getStatus(String password, ApiCallback<BaseResp> callback) {
        get("birthday/get_status", callback, BaseResp.class, "password", password);
    }

    /**
     * ids is one string that goes as given, with city_id as decimal text.
     */
    public static void getStoreProducts(int cityId, String ids, ApiCallback<StoreProductResp> callback) {
        get("birthday/get_store_products", callback, StoreProductResp.class, "city_id", cityId, "ids", ids);
    }

    /**
     * No pairs; Gson fills a StrategyNewEntity.
     */
    public static void getStrategy(ApiCallback<StrategyNewEntity> callback) {
        get("birthday/get_strategy", callback, StrategyNewEntity.class);
    }

    /**
     * int overload: sends "uid".
     */
    public static void getTagBuddies(int uid, String token, String tagId, ApiCallback<TagBuddieResp> callback) {
        get("birthday/get_tag_buddies", callback, TagBuddieResp.class, "uid", uid, "token", token, "tag_id", tagId);
    }

    /**
     * String overload on the same path: sends "user_id".
     */
    public static void getTagBuddies(String userId, String token, String tagId, ApiCallback<TagBuddieResp> callback) {
        get("birthday/get_tag_buddies", callback, TagBuddieResp.class, "user_id", userId, "token", token, "tag_id", tagId);
    }

    /**
     * uid goes as decimal text; Gson fills a TagResp, as fetchTags does.
     */
    public static void getTagList(int uid, String token, ApiCallback<TagResp> callback) {
        get("birthday/get_tag_list", callback, TagResp.class, "uid", uid, "token", token);
    }

    /**
     * Keyed by token and uuid, unlike fetchTarotDetail.
     */
    public static void getTarotDetail(String token, String uuid, String question, ApiCallback<TarotDetailResp> callback) {
        get("birthday/get_tarot_detail", callback, TarotDetailResp.class, "token", token, "uuid", uuid, "question", question);
    }

    /**
     * uid goes as decimal text; Gson fills a TarotDisabuseResp.
     */
    public static void getTarotDisabuse(int uid, String token, ApiCallback<TarotDisabuseResp> callback) {
        get("birthday/get_tarot_disabuse", callback, TarotDisabuseResp.class, "uid", uid, "token", token);
    }

    /**
     * token and uuid in the query string; the reply is a BaseResp.
     */
    public static void getTarotStatus(String token, String uuid, ApiCallback<BaseResp> callback) {
        get("birthday/get_tarot_status", callback, BaseResp.class, "token", token, "uuid", uuid);
    }

    public static void getTicket(ApiCallback<BaseResp> callback) {
        get("birthday/get_ticket", callback, BaseResp.class);
    }

    /**
     * RemindResp again, so RemindApi parses the body, as in fetchRemindEvents.
     */
    public static void getUserFollowList(int uid, String token, int days, ApiCallback<RemindResp> callback) {
        get("birthday/get_user_follow_list", callback, RemindResp.class, "uid", uid, "token", token, "days", days);
    }

    /**
     * No pairs; Gson fills a Person.
     */
    public static void getUserInfo(ApiCallback<Person> callback) {
        get("birthday/get_user_info", callback, Person.class);
    }

    /**
     * gender goes as decimal text.
     */
    public static void getUserLabels(int gender, ApiCallback<UserLabelResp> callback) {
        get("birthday/get_user_labels", callback, UserLabelResp.class, "gender", gender);
    }

    /**
     * The uid goes as given; Gson fills a ProfileEntity.
     */
    public static void getUserProfile(String uid, ApiCallback<ProfileEntity> callback) {
        get("birthday/get_user_profile", callback, ProfileEntity.class, "uid", uid);
    }

    /**
     * Only page_index is sent.
     */
    public static void getVideos(int pageIndex, ApiCallback<VideoResp> callback) {
        get("birthday/get_videos", callback, VideoResp.class, "page_index", pageIndex);
    }

    public static void getVipInfo(ApiCallback<BaseResp> callback) {
        get("birthday/get_vip_info", callback, BaseResp.class);
    }

    public static void getWalletBalance(ApiCallback<BaseResp> callback) {
        get("birthday/get_wallet_balance", callback, BaseResp.class);
    }

    /**
     * page and page_size go as decimal text; Gson fills a WalletCodeResp.
     */
    public static void getWalletCodes(int page, int pageSize, ApiCallback<WalletCodeResp> callback) {
        get("birthday/get_wallet_codes", callback, WalletCodeResp.class, "page", page, "page_size", pageSize);
    }

    /**
     * Same paging keys as getWalletCodes, answered as a WalletDetailResp.
     */
    public static void getWalletDetails(int page, int pageSize, ApiCallback<WalletDetailResp> callback) {
        get("birthday/get_wallet_details", callback, WalletDetailResp.class, "page", page, "page_size", pageSize);
    }

    /**
     * order_id rides in the URL; the reply is a BaseResp.
     */
    public static void getWalletPayOptions(String orderId, ApiCallback<BaseResp> callback) {
        get("birthday/get_wallet_pay_options", callback, BaseResp.class, "order_id", orderId);
    }

    public static void getWechatStatus(ApiCallback<BaseResp> callback) {
        get("birthday/get_wechat_status", callback, BaseResp.class);
    }

    /**
     * The code rides in the URL; the reply is a raw BaseResp.
     */
    public static void getWeixinAccessToken(String code, ApiCallback<BaseResp> callback) {
        get("birthday/get_weixin_access_token", callback, BaseResp.class, "code", code);
    }

    /**
     * Sends access_token and open_id; Gson fills a WeixinInfo.
     */
    public static void getWeixinInfo(String accessToken, String openId, ApiCallback<WeixinInfo> callback) {
        get("birthday/get_weixin_info", callback, WeixinInfo.class, "access_token", accessToken, "open_id", openId);
    }

    public static void getWeixinToken(String code, ApiCallback<BaseResp> callback) {
        get("birthday/get_weixin_token", callback, BaseResp.class, "code", code);
    }

    /**
     * Sends token and open_id, like fetchWeixinInfo, to another path.
     */
    public static void getWeixinUserInfo(String token, String openId, ApiCallback<WeixinInfo> callback) {
        get("birthday/get_weixin_user_info", callback, WeixinInfo.class, "token", token, "open_id", openId);
    }

    /**
     * wish_ids is one string and goes as given; uid and page_size go as decimal text.
     */
    public static void getWishBlessList(int uid, String token, String birthdayPersonId, String wishIds, int pageSize, ApiCallback<WishBlessResp> callback) {
        get("birthday/get_wish_bless_list", callback, WishBlessResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId, "wish_ids", wishIds, "page_size", pageSize);
    }

    /**
     * uid goes as decimal text; Gson fills a WishDynamicResp.
     */
    public static void getWishDetail(int uid, String token, String birthdayPersonId, ApiCallback<WishDynamicResp> callback) {
        get("birthday/get_wish_detail", callback, WishDynamicResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId);
    }

    /**
     * recent goes as "true" or "false", and category_id as given.
     */
    public static void getWishSmsList(boolean recent, String categoryId, int pageIndex, int pageSize, ApiCallback<WishSmsResp> callback) {
        get("birthday/get_wish_sms_list", callback, WishSmsResp.class, "recent", recent, "category_id", categoryId, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * uuids is one string that goes as given.
     */
    public static void getMomentWishes(String uuids, ApiCallback<WishesResp> callback) {
        get("birthday/get_moment_wishes", callback, WishesResp.class, "uuids", uuids);
    }

    /**
     * token and uuid in the query string; Gson fills a WishesEntity.
     */
    public static void getWishes(String token, String uuid, ApiCallback<WishesEntity> callback) {
        get("birthday/get_wishes", callback, WishesEntity.class, "token", token, "uuid", uuid);
    }

    public static void ignoreRecomm(int uid, String token, ArrayList<String> dataids, ApiCallback<BaseResp> callback) {
        // dataids is posted as one JSON array text.
        post("birthday/ignore_recomm", callback, BaseResp.class, "uid", uid, "token", token, "dataids", dataids);
    }

    public static void increaseSmsPopularity(String id, ApiCallback<BaseResp> callback) {
        // POST with the id; the reply is a BaseResp.
        post("birthday/increase_sms_popularity", callback, BaseResp.class, "id", id);
    }

    public static boolean isNetworkAvailable(Context context) {
        // Makes no request. A missing ConnectivityManager or no active network gives false;
        // otherwise the answer is whether that network is connected.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void likeComment(String postId, String commentId, ApiCallback<BaseResp> callback) {
        // post_id and comment_id go together; unlikeComment mirrors this.
        post("birthday/like_comment", callback, BaseResp.class, "post_id", postId, "comment_id", commentId);
    }

    public static void likePost(String postId, ApiCallback<BaseResp> callback) {
        // POST with post_id; unlikePost undoes it on its own path.
        post("birthday/like_post", callback, BaseResp.class, "post_id", postId);
    }

    public static void votePost(String postId, String optionId, ApiCallback<BaseResp> callback) {
        // The post id and option id go as form fields; VoteAdapter changes its counts only after
        // this succeeds.
        post("birthday/vote_post", callback, BaseResp.class, "post_id", postId, "option_id", optionId);
    }

    /**
     * Paging values go as decimal text and collection_type as given.
     */
    public static void loadCollections(int pageIndex, int pageSize, String collectionType, ApiCallback<CollectionEntityResp> callback) {
        get("birthday/load_collections", callback, CollectionEntityResp.class, "page_index", pageIndex, "page_size", pageSize, "collection_type", collectionType);
    }

    /**
     * No pairs; the reply is a BaseResp.
     */
    public static void loadMessageStatus(ApiCallback<BaseResp> callback) {
        get("birthday/load_message_status", callback, BaseResp.class);
    }

    public static void loginBySns(RequestParams params, ApiCallback<LoginResp> callback) {
        // Takes prebuilt RequestParams, so the caller picks the keys and may set a JSON body;
        // params() is bypassed.
        send(Request.Method.POST, "birthday/login_by_sns", params, LoginResp.class, callback);
    }

    public static void loginWithPassword(String account, String password, ApiCallback<LoginResp> callback) {
        // A form POST with account and password; Gson fills a LoginResp.
        post("birthday/login_with_password", callback, LoginResp.class, "account", account, "password", password);
    }

    public static void loginWithToken(String token, ApiCallback<LoginResp> callback) {
        // The token goes as a form field, separate from the LX-AUTH header.
        post("birthday/login_with_token", callback, LoginResp.class, "token", token);
    }

    public static void modifyPassword(String newPassword, String oldPassword, ApiCallback<BaseResp> callback) {
        // Both passwords go as form fields; the reply is a BaseResp.
        post("birthday/modify_password", callback, BaseResp.class, "new_password", newPassword, "old_password", oldPassword);
    }

    public static void openPasswordFreePay(ApiCallback<BaseResp> callback) {
        // POST with no pairs.
        post("birthday/open_password_free_pay", callback, BaseResp.class);
    }

    public static void pay(String token, String phone, String amount, String uid, int count, int payType, ApiCallback<BaseResp> callback) {
        // count and payType go as decimal text, and amount as the string given.
        post("birthday/pay", callback, BaseResp.class, "token", token, "phone", phone, "amount", amount, "uid", uid, "count", count, "pay_type", payType);
    }

    public static void payOrderWithPassword(String referrer, String orderId, String password, ApiCallback<BaseResp> callback) {
        // Three form fields; the reply is a BaseResp.
        post("birthday/pay_order_with_password", callback, BaseResp.class, "referrer", referrer, "order_id", orderId, "password", password);
    }

    public static void payWithTicket(String psw, String orderId, ApiCallback<BaseResp> callback) {
        // psw and order_id go as form fields.
        post("birthday/pay_with_ticket", callback, BaseResp.class, "psw", psw, "order_id", orderId);
    }

    public static void postShopConsult(int goodsId, int cityId, String content, String uid, ApiCallback<BaseResp> callback) {
        // Sends the user under "uid"; submitGoodsConsult sends "user_id" to another path.
        post("birthday/post_shop_consult", callback, BaseResp.class, "goods_id", goodsId, "city_id", cityId, "content", content, "uid", uid);
    }

    public static void publishContent(ArrayList<String> banwords, String coverUrl, String title, int liveType, ApiCallback<BaseResp> callback) {
        // banwords is one JSON array text; live_type goes as decimal text.
        post("birthday/publish_content", callback, BaseResp.class, "banwords", banwords, "cover_url", coverUrl, "title", title, "live_type", liveType);
    }

    public static void publishForumPost(String apiUri, ForumEntity post, String operatorStr, ApiCallback<BaseResp> callback) {
        // The ForumEntity is posted as one Gson JSON field under "post".
        post("birthday/publish_forum_post", callback, BaseResp.class, "api_uri", apiUri, "post", post, "operator_str", operatorStr);
    }

    public static void receiveMissionReward(int missionId, ApiCallback<BaseResp> callback) {
        // mission_id goes as decimal text.
        post("birthday/receive_mission_reward", callback, BaseResp.class, "mission_id", missionId);
    }

    public static void register(String phone, String code, String ticket, String password, String channel, ApiCallback<RegisterResp> callback) {
        // Five form fields; Gson fills a RegisterResp.
        post("birthday/register", callback, RegisterResp.class, "phone", phone, "code", code, "ticket", ticket, "password", password, "channel", channel);
    }

    public static void registerByEmail(String email, String password, String deviceId, String code, String ticket, ApiCallback<RegisterResp> callback) {
        // Same keys as registerEmail, sent to another path.
        post("birthday/register_by_email", callback, RegisterResp.class, "email", email, "password", password, "device_id", deviceId, "code", code, "ticket", ticket);
    }

    public static void registerEmail(String email, String password, String deviceId, String code, String ticket, ApiCallback<RegisterResp> callback) {
        post("birthday/register_email", callback, RegisterResp.class, "email", email, "password", password, "device_id", deviceId, "code", code, "ticket", ticket);
    }

    public static void replyNameRequest(int requestId, int status, ApiCallback<BaseResp> callback) {
        // Both ints go as decimal text.
        post("birthday/reply_name_request", callback, BaseResp.class, "request_id", requestId, "status", status);
    }

    public static void replyRequest(int id, int status, ApiCallback<BaseResp> callback) {
        // id and status go as decimal text, on a different path from replyNameRequest.
        post("birthday/reply_request", callback, BaseResp.class, "id", id, "status", status);
    }

    public static void reportAudioClick(String uid, ApiCallback<BaseResp> callback) {
        // uid goes as given.
        post("birthday/report_audio_click", callback, BaseResp.class, "uid", uid);
    }

    public static void reportAudioPlay(String uid, ApiCallback<BaseResp> callback) {
        // Same key as reportAudioClick, on its own path.
        post("birthday/report_audio_play", callback, BaseResp.class, "uid", uid);
    }

    public static void reportBatch(JSONArray jsonArray, ApiCallback<BaseResp> callback) {
        // The JSONArray is posted as its JSON text under json_array.
        post("birthday/report_batch", callback, BaseResp.class, "json_array", jsonArray);
    }

    public static void reportComment(String commentId, ApiCallback<BaseResp> callback) {
        // comment_id goes as a form field.
        post("birthday/report_comment", callback, BaseResp.class, "comment_id", commentId);
    }

    public static void reportEvents(JSONArray eventArray, ApiCallback<BaseResp> callback) {
        // The events go as one JSON array text under event_array.
        post("birthday/report_events", callback, BaseResp.class, "event_array", eventArray);
    }

    public static void reportLocalTime(ApiCallback<BaseResp> callback) {
        // POST with no pairs.
        post("birthday/report_local_time", callback, BaseResp.class);
    }

    public static void reportMessageReceived(long time, String userId, ApiCallback<BaseResp> callback) {
        // time is a long sent as its decimal text.
        post("birthday/report_message_received", callback, BaseResp.class, "time", time, "user_id", userId);
    }

    public static void reportPost(String postId, ApiCallback<BaseResp> callback) {
        // post_id goes as a form field.
        post("birthday/report_post", callback, BaseResp.class, "post_id", postId);
    }

    /**
     * shop_ids goes as JSON array text in the query string.
     */
    public static void requestCakeRecommend(String uid, ArrayList<String> shopIds, int pageIndex, int pageSize, String recommendId, ApiCallback<CakeMainHotResp> callback) {
        get("birthday/request_cake_recommend", callback, CakeMainHotResp.class, "uid", uid, "shop_ids", shopIds, "page_index", pageIndex, "page_size", pageSize, "recommend_id", recommendId);
    }

    /**
     * tab_type rides in the URL; the reply is a BaseResp.
     */
    public static void requestCityInfo(String tabType, ApiCallback<BaseResp> callback) {
        get("birthday/request_city_info", callback, BaseResp.class, "tab_type", tabType);
    }

    /**
     * type goes as decimal text beside the area code and phone.
     */
    public static void requestCode(String areaCode, String phone, int type, ApiCallback<BaseResp> callback) {
        get("birthday/request_code", callback, BaseResp.class, "area_code", areaCode, "phone", phone, "type", type);
    }

    /**
     * Adds code_img and send_ticket to requestCode's keys, on another path.
     */
    public static void requestCodeWithCaptcha(String phone, String areaCode, int type, String codeImg, String sendTicket, ApiCallback<BaseResp> callback) {
        get("birthday/request_code_with_captcha", callback, BaseResp.class, "phone", phone, "area_code", areaCode, "type", type, "code_img", codeImg, "send_ticket", sendTicket);
    }

    /**
     * sku_list is one string that goes as given.
     */
    public static void requestCoupons(int cityId, String skuList, int pageIndex, int pageSize, int type, String channel, ApiCallback<CouponResp> callback) {
        get("birthday/request_coupons", callback, CouponResp.class, "city_id", cityId, "sku_list", skuList, "page_index", pageIndex, "page_size", pageSize, "type", type, "channel", channel);
    }

    /**
     * No pairs; Gson fills a FeedbackHelp.
     */
    public static void requestFeedbackHelp(ApiCallback<FeedbackHelp> callback) {
        get("birthday/request_feedback_help", callback, FeedbackHelp.class);
    }

    /**
     * after_id and before_id go as decimal text.
     */
    public static void requestFeedbackList(int afterId, int beforeId, ApiCallback<FeedbackMsgResp> callback) {
        get("birthday/request_feedback_list", callback, FeedbackMsgResp.class, "after_id", afterId, "before_id", beforeId);
    }

    /**
     * Same query keys as fetchFilters, on its own path.
     */
    public static void requestFilter(String addr, String cate, int cityId, ApiCallback<FilterResp> callback) {
        get("birthday/request_filter", callback, FilterResp.class, "addr", addr, "cate", cate, "city_id", cityId);
    }

    /**
     * The ShopEntity list goes as JSON array text inside the URL.
     */
    public static void requestFreight(int cityId, ArrayList<ShopEntity> shopEntities, ApiCallback<BaseResp> callback) {
        get("birthday/request_freight", callback, BaseResp.class, "city_id", cityId, "shop_entities", shopEntities);
    }

    /**
     * goods_list goes as Gson JSON inside the URL; the ints go as decimal text.
     */
    public static void requestGroupShipping(int cityId, int regionId, int consigneeId, String name, ArrayList<ShopOrderResp.GoodsInfo> goodsList, ApiCallback<OrderGroupShippingResp> callback) {
        get("birthday/request_group_shipping", callback, OrderGroupShippingResp.class, "city_id", cityId, "region_id", regionId, "consignee_id", consigneeId, "name", name, "goods_list", goodsList);
    }

    /**
     * address_type goes as decimal text, and both id lists as single strings.
     */
    public static void requestOrderScore(int addressType, String shopIds, String skuIds, ApiCallback<ScoreEntity> callback) {
        get("birthday/request_order_score", callback, ScoreEntity.class, "address_type", addressType, "shop_ids", shopIds, "sku_ids", skuIds);
    }

    /**
     * level_id goes as given; Gson fills a PayResp.
     */
    public static void requestPayByPid(String levelId, ApiCallback<PayResp> callback) {
        get("birthday/request_pay_by_pid", callback, PayResp.class, "level_id", levelId);
    }

    /**
     * Same keys and encoding as fetchShopList, on another path.
     */
    public static void requestShopList(String addr, String keyword, String trace, JSONObject filterAddition, String subLabel, String value, int tabId, String cate, int cityId, int pageIndex, int pageSize, FilterResp filterResp, ApiCallback<ShopListEntity> callback) {
        get("birthday/request_shop_list", callback, ShopListEntity.class, "addr", addr, "keyword", keyword, "trace", trace, "filter_addition", filterAddition, "sub_label", subLabel, "value", value, "tab_id", tabId, "cate", cate, "city_id", cityId, "page_index", pageIndex, "page_size", pageSize, "filter_resp", filterResp);
    }

    /**
     * The ShopEntity list goes as JSON in the query string; Gson fills a ShopOrderResp.
     */
    public static void requestShopOrder(int cityId, ArrayList<ShopEntity> shopEntities, ApiCallback<ShopOrderResp> callback) {
        get("birthday/request_shop_order", callback, ShopOrderResp.class, "city_id", cityId, "shop_entities", shopEntities);
    }

    /**
     * The birthday text rides in the URL; Gson fills a SplashEntity.
     */
    public static void requestSplash(String birthday, ApiCallback<SplashEntity> callback) {
        get("birthday/request_splash", callback, SplashEntity.class, "birthday", birthday);
    }

    public static void requestTodayBuddies(String userId, String token, ApiCallback<BuddiesEntity> callback) {
        get("birthday/request_today_buddies", callback, BuddiesEntity.class, "user_id", userId, "token", token);
    }

    /**
     * GET with no pairs; refreshAll calls it with a null callback.
     */
    public static void requestUserStatus(ApiCallback<BaseResp> callback) {
        get("birthday/request_user_status", callback, BaseResp.class);
    }

    /**
     * type goes as the enum's ordinal, e.g. TYPE_FINDPASSWORD as "1".
     */
    public static void requestVerifyCode(String phone, VerifyCodeType type, ApiCallback<BaseResp> callback) {
        get("birthday/request_verify_code", callback, BaseResp.class, "phone", phone, "type", type);
    }

    /**
     * Same key as checkVersion, on another path.
     */
    public static void requestVersionUpdate(boolean manual, ApiCallback<VersionUpdateResp> callback) {
        get("birthday/request_version_update", callback, VersionUpdateResp.class, "manual", manual);
    }

    /**
     * access_token and open_id in the query string.
     */
    public static void requestWeixinInfo(String accessToken, String openId, ApiCallback<WeixinInfo> callback) {
        get("birthday/request_weixin_info", callback, WeixinInfo.class, "access_token", accessToken, "open_id", openId);
    }

    /**
     * The code rides in the URL; the reply is a raw BaseResp.
     */
    public static void requestWeixinToken(String code, ApiCallback<BaseResp> callback) {
        get("birthday/request_weixin_token", callback, BaseResp.class, "code", code);
    }

    public static void requireTokenCredentials(ApiCallback<BaseResp> callback) {
        // POST with no pairs.
        post("birthday/require_token_credentials", callback, BaseResp.class);
    }

    public static void reserve(String uid, ApiCallback<BaseResp> callback) {
        // uid goes as given.
        post("birthday/reserve", callback, BaseResp.class, "uid", uid);
    }

    public static void reserveWishes(String userId, String token, ArrayList<String> names, ApiCallback<BaseResp> callback) {
        // names is posted as one JSON array text.
        post("birthday/reserve_wishes", callback, BaseResp.class, "user_id", userId, "token", token, "names", names);
    }

    public static void resetPasswordByEmail(String email, ApiCallback<BaseResp> callback) {
        // The email goes as a form field.
        post("birthday/reset_password_by_email", callback, BaseResp.class, "email", email);
    }

    public static void resetPasswordByPhone(String password, String phone, String code, String ticket, ApiCallback<BaseResp> callback) {
        // Four text form fields; the reply is a BaseResp.
        post("birthday/reset_password_by_phone", callback, BaseResp.class, "password", password, "phone", phone, "code", code, "ticket", ticket);
    }

    public static void saveAnniMedia(String userId, String sessionId, ArrayList<AnniMediaEntity> uploadedMedia, ApiCallback<BaseResp> callback) {
        // uploaded_media is a JSON array of AnniMediaEntity objects.
        post("birthday/save_anni_media", callback, BaseResp.class, "user_id", userId, "session_id", sessionId, "uploaded_media", uploadedMedia);
    }

    public static void saveMovementConfig(String userId, String token, MovementConfigResp config, ApiCallback<BaseResp> callback) {
        // The MovementConfigResp read by getMovementConfig can be posted back here as one JSON
        // field.
        post("birthday/save_movement_config", callback, BaseResp.class, "user_id", userId, "token", token, "config", config);
    }

    public static void saveRelations(String token, int uid, String relationId, ArrayList<RelationEntity> relations, ApiCallback<BaseResp> callback) {
        // uid goes as decimal text, and relations as a JSON array of RelationEntity objects.
        post("birthday/save_relations", callback, BaseResp.class, "token", token, "uid", uid, "relation_id", relationId, "relations", relations);
    }

    public static void saveShoppingCart(int tabId, ArrayList<ShopEntity> mergeShopEntries, ApiCallback<ShoppingEntityResp> callback) {
        // The cart list is posted as one JSON array; Gson fills a ShoppingEntityResp.
        post("birthday/save_shopping_cart", callback, ShoppingEntityResp.class, "tab_id", tabId, "merge_shop_entries", mergeShopEntries);
    }

    /**
     * city_id goes as decimal text beside four strings.
     */
    public static void searchAssociate(String keyword, int cityId, String category, String address, String trace, ApiCallback<SearchAssociateResp> callback) {
        get("birthday/search_associate", callback, SearchAssociateResp.class, "keyword", keyword, "city_id", cityId, "category", category, "address", address, "trace", trace);
    }

    /**
     * The search text goes under "str".
     */
    public static void searchFamous(String str, ApiCallback<FamousResp> callback) {
        get("birthday/search_famous", callback, FamousResp.class, "str", str);
    }

    /**
     * Paging values go as decimal text.
     */
    public static void searchFollowers(String uid, String keyword, int pageIndex, int pageSize, ApiCallback<FollowerEntity> callback) {
        get("birthday/search_followers", callback, FollowerEntity.class, "uid", uid, "keyword", keyword, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * Same keys as searchFollowers, on its own path.
     */
    public static void searchFollowersPage(String uid, String keyword, int pageIndex, int pageSize, ApiCallback<FollowerEntity> callback) {
        get("birthday/search_followers_page", callback, FollowerEntity.class, "uid", uid, "keyword", keyword, "page_index", pageIndex, "page_size", pageSize);
    }

    /**
     * key, id and token ride in the query string.
     */
    public static void searchPersons(String key, String id, String token, ApiCallback<SearchResp> callback) {
        get("birthday/search_persons", callback, SearchResp.class, "key", key, "id", id, "token", token);
    }

    /**
     * The TypeToken keeps RecommendListBean as the element type.
     */
    public static void searchRecommendList(String key, ApiCallback<CommonArrayResp<RecommendListBean>> callback) {
        get("birthday/search_recommend_list", callback, new TypeToken<CommonArrayResp<RecommendListBean>>() {}.getType(), "key", key);
    }

    /**
     * page, page_size and city_id go as decimal text.
     */
    public static void searchStrategy(String address, int page, int pageSize, String from, int cityId, String keyword, String trace, ApiCallback<CollectionEntityResp> callback) {
        get("birthday/search_strategy", callback, CollectionEntityResp.class, "address", address, "page", page, "page_size", pageSize, "from", from, "city_id", cityId, "keyword", keyword, "trace", trace);
    }

    /**
     * city_id goes as decimal text and category as given.
     */
    public static void searchV2(int cityId, String category, ApiCallback<SearchV2Resp> callback) {
        get("birthday/search_v2", callback, SearchV2Resp.class, "city_id", cityId, "category", category);
    }

    public static void sendGuessFeedback(int itemId, String cursor, int type, ApiCallback<BaseResp> callback) {
        // item_id and type go as decimal text.
        post("birthday/send_guess_feedback", callback, BaseResp.class, "item_id", itemId, "cursor", cursor, "type", type);
    }

    public static void sendHongbao(int uid, String token, ArrayList<String> tickets, boolean anonymous, ApiCallback<BaseResp> callback) {
        // tickets is a JSON array, and anonymous goes as "true" or "false".
        post("birthday/send_hongbao", callback, BaseResp.class, "uid", uid, "token", token, "tickets", tickets, "anonymous", anonymous);
    }

    public static void sendMessage(int sortOrder, String trace, ApiCallback<HomeTabResp> callback) {
        // A POST answered with a HomeTabResp; sort_order goes as decimal text.
        post("birthday/send_message", callback, HomeTabResp.class, "sort_order", sortOrder, "trace", trace);
    }

    public static void sendSelfWish(int uid, String token, String birthdayPersonId, int colorType, String name, String content, int isPublic, ApiCallback<BaseResp> callback) {
        // Same seven keys as sendWish, posted to another path.
        post("birthday/send_self_wish", callback, BaseResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId, "color_type", colorType, "name", name, "content", content, "is_public", isPublic);
    }

    public static void sendVerifyCode(String phone, VerifyCodeType type, ApiCallback<BaseResp> callback) {
        // POST, while requestVerifyCode sends the same pair by GET; type goes as its ordinal.
        post("birthday/send_verify_code", callback, BaseResp.class, "phone", phone, "type", type);
    }

    public static void sendWish(int uid, String token, String birthdayPersonId, int colorType, String name, String content, int isPublic, ApiCallback<BaseResp> callback) {
        // color_type and is_public go as decimal text.
        post("birthday/send_wish", callback, BaseResp.class, "uid", uid, "token", token, "birthday_person_id", birthdayPersonId, "color_type", colorType, "name", name, "content", content, "is_public", isPublic);
    }

    public static void setAgeSwitch(boolean status, String userId, String token, ApiCallback<BaseResp> callback) {
        // status goes as "true" or "false".
        post("birthday/set_age_switch", callback, BaseResp.class, "status", status, "user_id", userId, "token", token);
    }

    public static void setChatSwitch(int value, ApiCallback<BaseResp> callback) {
        // value goes as decimal text.
        post("birthday/set_chat_switch", callback, BaseResp.class, "value", value);
    }

    public static void setCollected(String itemId, boolean collected, ApiCallback<BaseResp> callback) {
        // collected goes as "true" or "false".
        post("birthday/set_collected", callback, BaseResp.class, "item_id", itemId, "collected", collected);
    }

    public static void setEmotionSwitch(boolean status, String userId, String token, ApiCallback<BaseResp> callback) {
        // Same keys as setAgeSwitch, on its own path.
        post("birthday/set_emotion_switch", callback, BaseResp.class, "status", status, "user_id", userId, "token", token);
    }

    public static void setStatus(int voiceState, ApiCallback<BaseResp> callback) {
        // voice_state goes as decimal text.
        post("birthday/set_status", callback, BaseResp.class, "voice_state", voiceState);
    }

    public static void setUserLimit(boolean limited, int userId, int limitType, ApiCallback<BaseResp> callback) {
        // limited goes as "true" or "false", and the ints as decimal text.
        post("birthday/set_user_limit", callback, BaseResp.class, "limited", limited, "user_id", userId, "limit_type", limitType);
    }

    public static void submitFeedback(String pendingContent, boolean empty, ApiCallback<FeedbackMsg> callback) {
        // empty goes as "true" or "false"; Gson fills a FeedbackMsg.
        post("birthday/submit_feedback", callback, FeedbackMsg.class, "pending_content", pendingContent, "empty", empty);
    }

    public static void submitFeedbackInfo(String pendingContent, ApiCallback<FeedbackMsg> callback) {
        // Only pending_content is sent; Gson fills a FeedbackMsg.
        post("birthday/submit_feedback_info", callback, FeedbackMsg.class, "pending_content", pendingContent);
    }

    public static void submitGoodsConsult(int goodsId, int cityId, String content, String userId, ApiCallback<BaseResp> callback) {
        // Sends "user_id", unlike postShopConsult's "uid".
        post("birthday/submit_goods_consult", callback, BaseResp.class, "goods_id", goodsId, "city_id", cityId, "content", content, "user_id", userId);
    }

    public static void submitKeywordsReason(ArrayList<KeyWordsEntity> selectedWords, String content, String commentId, ApiCallback<BaseResp> callback) {
        // selected_words is a JSON array of KeyWordsEntity objects.
        post("birthday/submit_keywords_reason", callback, BaseResp.class, "selected_words", selectedWords, "content", content, "comment_id", commentId);
    }

    public static void submitOrderForm(OrderForm orderParams, ApiCallback<OrderConfirmResp> callback) {
        // The OrderForm goes as one Gson JSON field; Gson fills an OrderConfirmResp.
        post("birthday/submit_order_form", callback, OrderConfirmResp.class, "order_params", orderParams);
    }

    public static void submitPhones(String userId, String token, ArrayList<String> phones, ApiCallback<BaseResp> callback) {
        // phones is posted as one JSON array text.
        post("birthday/submit_phones", callback, BaseResp.class, "user_id", userId, "token", token, "phones", phones);
    }

    public static void submitShoppingCart(int tabId, ArrayList<ShopEntity> shops, ApiCallback<ShopEntityResp> callback) {
        // The shop list is posted as JSON; Gson fills a ShopEntityResp.
        post("birthday/submit_shopping_cart", callback, ShopEntityResp.class, "tab_id", tabId, "shops", shops);
    }

    public static void submitUserProfile(String trace, ApiCallback<BaseResp> callback) {
        // trace goes as a form field.
        post("birthday/submit_user_profile", callback, BaseResp.class, "trace", trace);
    }

    public static void syncRemindSettings(ApiCallback<BaseResp> callback) {
        // POST with no pairs.
        post("birthday/sync_remind_settings", callback, BaseResp.class);
    }

    public static void unbindCodes(ApiCallback<BaseResp> callback) {
        post("birthday/unbind_codes", callback, BaseResp.class);
    }

    public static void unbindSns(int snsType, String openId, ApiCallback<BaseResp> callback) {
        // sns_type goes as decimal text beside open_id.
        post("birthday/unbind_sns", callback, BaseResp.class, "sns_type", snsType, "open_id", openId);
    }

    public static void unfavourPost(String postId, ApiCallback<BaseResp> callback) {
        post("birthday/unfavour_post", callback, BaseResp.class, "post_id", postId);
    }

    public static void unfollow(String uid, ApiCallback<BaseResp> callback) {
        // uid goes as given; unfollowUser uses another path.
        post("birthday/unfollow", callback, BaseResp.class, "uid", uid);
    }

    public static void unfollowUser(String uid, ApiCallback<BaseResp> callback) {
        post("birthday/unfollow_user", callback, BaseResp.class, "uid", uid);
    }

    public static void unlikeComment(String postId, String commentId, ApiCallback<BaseResp> callback) {
        // Mirrors likeComment's two keys.
        post("birthday/unlike_comment", callback, BaseResp.class, "post_id", postId, "comment_id", commentId);
    }

    public static void unlikePost(String postId, ApiCallback<BaseResp> callback) {
        // Mirrors likePost.
        post("birthday/unlike_post", callback, BaseResp.class, "post_id", postId);
    }

    public static void updateAnni(String userId, String sessionId, String factUuid, ArrayList<AnniEntity> annis, ApiCallback<BaseResp> callback) {
        // annis is a JSON array of AnniEntity objects, keyed with fact_uuid.
        post("birthday/update_anni", callback, BaseResp.class, "user_id", userId, "session_id", sessionId, "fact_uuid", factUuid, "annis", annis);
    }

    public static void updateBuddies(ArrayList<Person> selected, int uid, String token, ApiCallback<BaseResp> callback) {
        // selected is a JSON array of Person objects.
        post("birthday/update_buddies", callback, BaseResp.class, "selected", selected, "uid", uid, "token", token);
    }

    public static void updateConsignee(ConsigneeEntity consignee, ApiCallback<ConsigneeEntity> callback) {
        // The consignee goes as one JSON field; the server's copy comes back as a ConsigneeEntity.
        post("birthday/update_consignee", callback, ConsigneeEntity.class, "consignee", consignee);
    }

    public static void updateContact(ContactEntity contact, ApiCallback<BaseResp> callback) {
        post("birthday/update_contact", callback, BaseResp.class, "contact", contact);
    }

    public static void updateNickname(String nickname, ApiCallback<BaseResp> callback) {
        post("birthday/update_nickname", callback, BaseResp.class, "nickname", nickname);
    }

    public static void updateNotificationSettings(ApiCallback<BaseResp> callback) {
        post("birthday/update_notification_settings", callback, BaseResp.class);
    }

    public static void updatePerson(Context context, Person person, ApiCallback<BaseResp> callback) {
        // The Person goes as one Gson JSON field under "person".
        post("birthday/update_person", callback, BaseResp.class, "person", person);
    }

    public static void updatePerson(int uid, String token, JSONObject jsonObject, ApiCallback<Person> callback) {
        // Sends the JSONObject's text and is answered with a Person, unlike the Context overload.
        post("birthday/update_person", callback, Person.class, "uid", uid, "token", token, "json_object", jsonObject);
    }

    public static void updateProfile(Context context, Person person, ApiCallback<BaseResp> callback) {
        // The Person goes as one JSON field, to the profile path.
        post("birthday/update_profile", callback, BaseResp.class, "person", person);
    }

    public static void updateStatus(int status, ApiCallback<BaseResp> callback) {
        // status goes as decimal text.
        post("birthday/update_status", callback, BaseResp.class, "status", status);
    }

    public static void updateUserInfo(Context context, Person person, ApiCallback<BaseResp> callback) {
        // The Person goes as JSON to the user-info path.
        post("birthday/update_user_info", callback, BaseResp.class, "person", person);
    }

    public static void uploadBirthdays(ArrayList<Person> personArrayList, ApiCallback<BaseResp> callback) {
        // The whole list is posted as one JSON array of Person objects.
        post("birthday/upload_birthdays", callback, BaseResp.class, "person_array_list", personArrayList);
    }

    public static void uploadEvents(JSONArray jsonArray, ApiCallback<BaseResp> callback) {
        // The JSONArray is posted as its text under json_array.
        post("birthday/upload_events", callback, BaseResp.class, "json_array", jsonArray);
    }

    public static void uploadLocalIds(ArrayList<Long> ids, ApiCallback<BaseResp> callback) {
        // Longs become a JSON array of numbers, e.g. [1,2].
        post("birthday/upload_local_ids", callback, BaseResp.class, "ids", ids);
    }

    public static void uploadToQiniu(String postId, String commentId, String url, String ticket, String captcha, ApiCallback<BaseResp> callback, String duration) {
        // The callback comes before duration in the parameter list, unlike every other method
        // here.
        post("birthday/upload_to_qiniu", callback, BaseResp.class, "post_id", postId, "comment_id", commentId, "url", url, "ticket", ticket, "captcha", captcha, "duration", duration);
    }

    public static void verifyCaptcha(String code, ApiCallback<BaseResp> callback) {
        get("birthday/verify_captcha", callback, BaseResp.class, "code", code);
    }

    public static void verifyImageCode(String code, ApiCallback<BaseResp> callback) {
        get("birthday/verify_image_code", callback, BaseResp.class, "code", code);
    }

    public static void verifyPhoneAuth(String phone, String areaCode, int type, String ticket, String captcha, ApiCallback<BaseResp> callback) {
        get("birthday/verify_phone_auth", callback, BaseResp.class, "phone", phone, "area_code", areaCode, "type", type, "ticket", ticket, "captcha", captcha);
    }

    public static void walletPay(String password, String phone, String amount, String userId, int count, int payType, ApiCallback<BaseResp> callback) {
        // count and payType go as decimal text; amount goes as the string given.
        post("birthday/wallet_pay", callback, BaseResp.class, "password", password, "phone", phone, "amount", amount, "user_id", userId, "count", count, "pay_type", payType);
    }
}
