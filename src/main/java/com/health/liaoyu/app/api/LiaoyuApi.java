/*
 * Maps each v1 screen call onto one Retrofit endpoint of the nested Service interface and routes
 * every call through send, which turns the raw JSON answer into the bean type the caller asks for.
 * The Service proxy is created lazily once and then shared. For every call with a callback, start
 * runs first, then either onSuccess or fail, and finish last, whether the request succeeds, the
 * server returns an error status, the body cannot be parsed or the network fails. Several public
 * methods are aliases of one another or fix a single query value such as a type or source.
 */
package com.health.liaoyu.app.api;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.health.liaoyu.MVP.FansContributionList.Model.FansContributionList;
import com.health.liaoyu.MVP.birthdayFind.presenter.BirthdayFindPresenter;
import com.health.liaoyu.api.ApiCallback;
import com.health.liaoyu.api.BaseResp;
import com.health.liaoyu.api.LiveListEntity;
import com.health.liaoyu.api.BirthdayPlusException;
import com.health.liaoyu.app.entity.ResponseData;
import com.health.liaoyu.app.entity.ResultMap;
import com.health.liaoyu.app.entity.response.BannerListResponse;
import com.health.liaoyu.app.entity.response.ChatFiltersResponse;
import com.health.liaoyu.app.entity.response.ChatHistoryResponse;
import com.health.liaoyu.app.entity.response.ChatRecommendResponse;
import com.health.liaoyu.app.entity.response.ChatRewardResponse;
import com.health.liaoyu.app.entity.response.CommonArrayResp;
import com.health.liaoyu.app.entity.response.HomepageData;
import com.health.liaoyu.app.entity.response.LiveFollowResponse;
import com.health.liaoyu.app.entity.response.LiveListResponse;
import com.health.liaoyu.app.entity.response.LiveOpenConfigResponse;
import com.health.liaoyu.app.entity.response.LiveQiangEntity;
import com.health.liaoyu.app.entity.response.ListResponse;
import com.health.liaoyu.app.entity.response.LiveUserProfileResponse;
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity;
import com.health.liaoyu.entity.LiveLimitListBean;
import com.health.liaoyu.mvvm.ranklist.model.BroadcasterRankListBean;
import com.health.liaoyu.entity.Person;
import com.health.liaoyu.entity.vip.UpdateCareHandedListBean;
import com.health.liaoyu.entity.vip.UpdateCareListBean;
import com.health.liaoyu.new_liaoyu.net.ServiceCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * Client of the v1 screens: each call is an HTTP request to the app's server through the v2
 * client's Retrofit setup (same base URL and headers, see RetrofitUtils). A 2xx body is parsed
 * into the callback's bean (ResponseData and ResultMap keep the JSON object); anything else
 * reaches the callback as a BirthdayPlusException with the server's "msg" or "message".
 * Callbacks run on the main thread; a null callback sends the request and ignores the answer.
 */
public class LiaoyuApi {

    interface Service {
        @GET("user/profile")
        Call<JsonElement> userProfile(@Query("user_id") String uid);

        @GET("banner/lists")
        Call<JsonElement> banners(@Query("position") String position);

        @GET("live/list")
        Call<JsonElement> liveList(@Query("limit") String limit, @Query("page") String page,
                                   @Query("r") String r, @Query("position") String position);

        /**
         * Shares the live/list path with liveList and recommendLives; the type query picks the
         * list, for example "follow" or "chat" from the public wrappers.
         */
        @GET("live/list")
        Call<JsonElement> followedLives(@Query("type") String type);

        @GET("live/tag_and_type")
        Call<JsonElement> liveOpenConfig();

        @FormUrlEncoded
        @POST("live/start")
        Call<JsonElement> createLive(@Field("tags") String tags, @Field("cover") String cover,
                                     @Field("title") String title, @Field("live_type") int liveType);

        /**
         * chat/reward is reached two ways: with a live_channel for a room here, or with a source
         * for the welfare list in the next method.
         */
        @GET("chat/reward")
        Call<JsonElement> chatReward(@Query("live_channel") String liveChannel);

        @GET("chat/reward")
        Call<JsonElement> chatWelfare(@Query("source") String source);

        @POST("user/following/{uid}")
        Call<JsonElement> follow(@Path("uid") String uid);

        @FormUrlEncoded
        @PUT("chat/set")
        Call<JsonElement> micState(@Field("status") int status);

        @GET("chat/filters")
        Call<JsonElement> chatFilters();

        @GET("chat/recommend")
        Call<JsonElement> chatRecommend();

        @GET("live/surplus_give_time")
        Call<JsonElement> surplusGiveTime(@Query("page") int page, @Query("limit") int limit,
                                          @Query("live_channel") String channel, @Query("nickname") String nickname);

        /**
         * The two liveStatus methods share one path: the POST sends a status code as a form field,
         * and the GET only reads the status.
         */
        @FormUrlEncoded
        @POST("live/{channel}/status")
        Call<JsonElement> liveStatus(@Path("channel") String channel, @Field("code") int code);

        @GET("live/{channel}/status")
        Call<JsonElement> liveStatus(@Path("channel") String channel);

        @FormUrlEncoded
        @POST("live/give_time")
        Call<JsonElement> giveLiveTime(@Field("uid") String uid, @Field("live_channel") String channel,
                                       @Field("time") int time);

        @FormUrlEncoded
        @POST("chat/{channel}/disconnect")
        Call<JsonElement> voiceDisconnect(@Path("channel") String channel, @Field("reason") int reason);

        @FormUrlEncoded
        @POST("chat/{channel}/unconnected")
        Call<JsonElement> endVoiceConnect(@Path("channel") String channel, @Field("reason") int reason);

        @POST("chat/{channel}/connected")
        Call<JsonElement> checkVoiceConnect(@Path("channel") String channel);

        @GET("chat/{channel}/balance/status")
        Call<JsonElement> balanceStatus(@Path("channel") String channel);

        @GET("live/user/profile")
        Call<JsonElement> liveUserInfo(@Query("uid") int uid, @Query("channel") String channel);

        /**
         * sendLiveImage also uses this endpoint, passing an image URL as content.
         */
        @FormUrlEncoded
        @POST("live/filter_message")
        Call<JsonElement> liveMessage(@Field("content") String content, @Field("live_channel") String channel,
                                      @Field("type") int type);

        @FormUrlEncoded
        @POST("live/{channel}/connect")
        Call<JsonElement> grabMic(@Path("channel") String channel, @Field("connect_channel") String connectChannel);

        /**
         * endLive and liveOut both send the caller's event text as the error_code field.
         */
        @FormUrlEncoded
        @POST("live/{channel}/end")
        Call<JsonElement> endLive(@Path("channel") String channel, @Field("error_code") String event);

        @FormUrlEncoded
        @POST("live/{channel}/live_out")
        Call<JsonElement> liveOut(@Path("channel") String channel, @Field("error_code") String event);

        @FormUrlEncoded
        @POST("notice/read")
        Call<JsonElement> readNotice(@Field("id") String id);

        @FormUrlEncoded
        @PUT("account/me/update")
        Call<JsonElement> updatePerson(@Field("nickname") String nickname, @Field("gender") int gender,
                                       @Field("avatar") String avatar);

        @FormUrlEncoded
        @POST("chat/mark/{mark_id}/reply")
        Call<JsonElement> replyMark(@Path("mark_id") String markId, @Field("content") String content);

        @GET("chat/history_list")
        Call<JsonElement> chatHistory(@Query("type") String type, @Query("page") int page, @Query("limit") int limit);

        @GET("live/fans/contribution")
        Call<JsonElement> fansContribution(@Query("uid") String uid);

        @GET("live/gift/lists")
        Call<JsonElement> giftList();

        @FormUrlEncoded
        @POST("live/gift/order")
        Call<JsonElement> orderGift(@Field("gift_id") int giftId, @Field("quantity") int quantity,
                                    @Field("to_uid") int toUid, @Field("r") String from, @Field("live_channel") String channel);

        @GET("live/subscribe")
        Call<JsonElement> liveSubscribe(@Query("uid") int uid);

        @FormUrlEncoded
        @POST("live/subscribe")
        Call<JsonElement> createLiveSubscribe(@Field("start_at") long startAt, @Field("content") String content);

        /**
         * The subscribe id goes in the path, and the DELETE has no body.
         */
        @DELETE("live/subscribe/{id}")
        Call<JsonElement> deleteLiveSubscribe(@Path("id") int id);

        @GET("live/rank/broadcaster")
        Call<JsonElement> broadcasterRankList(@Query("r") String r);

        @GET("chat/recommend")
        Call<JsonElement> chatRecommendItems(@Query("page") int page, @Query("r") String r,
                                             @Query("source") String source, @Query("post_id") String postId);

        @GET("live/list")
        Call<JsonElement> recommendLives(@Query("type") String type, @Query("source") String source);

        @GET("care/handed")
        Call<JsonElement> careHanded();

        @GET("care/list")
        Call<JsonElement> careList(@Query("page") int page, @Query("limit") int limit);

        /**
         * all is 1 or 0 and names is JSON array text; submitCare builds both.
         */
        @FormUrlEncoded
        @POST("care/submit")
        Call<JsonElement> submitCare(@Field("all") int all, @Field("names") String names);

        @GET("birthday/recommend")
        Call<JsonElement> birthdayRecommend();

        @GET("live/limit/list")
        Call<JsonElement> liveLimitList(@Query("page") int page, @Query("limit") int limit, @Query("nickname") String nickname);

        @FormUrlEncoded
        @POST("chat/del_record")
        Call<JsonElement> deleteChatRecord(@Field("id") String id);
    }

    /**
     * One Gson instance parses every response; a Gson instance can be shared across threads.
     */
    private static final Gson gson = new Gson();
    private static Service service;

    /**
     * Synchronized so that two first calls from different threads still create a single Service;
     * every later call returns the cached proxy.
     */
    private static synchronized Service service() {
        if (service == null) {
            service = ServiceCreator.INSTANCE.createGsonService(Service.class);
        }
        return service;
    }

    /**
     * Sends the call and hands the answer, parsed as type, to the callback.
     */
    static <T> void send(Call<JsonElement> call, final Type type, final ApiCallback<T> callback) {
        // start runs on the calling thread before the request is queued, so a screen can show
        // progress before any answer arrives.
        if (callback != null) {
            callback.start();
        }
        // enqueue runs the request in the background and calls back once, through either
        // onResponse or onFailure.
        call.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> c, Response<JsonElement> response) {
                // Without a callback the answer is dropped unread, but the request has still
                // reached the server.
                if (callback == null) {
                    return;
                }
                // A non-2xx answer skips parsing entirely; errorMessage reads the error body for
                // the text passed to fail.
                if (!response.isSuccessful()) {
                    fail(callback, new BirthdayPlusException(errorMessage(response)));
                    return;
                }
                T result;
                // Any exception from parse, including Gson's for a body that does not match the
                // type and JSONException from BaseResp, is reported with the parse-failure message
                // and never thrown to Retrofit.
                try {
                    result = parse(response.body(), type);
                } catch (Exception e) {
                    fail(callback, new BirthdayPlusException("数据解析失败"));
                    return;
                }
                // onSuccess receives the HTTP status, for example 200 or 201, along with the
                // parsed value; finish follows it, so start and finish pair up on success too.
                callback.onSuccess(response.code(), result);
                finish(callback);
            }

            @Override
            public void onFailure(Call<JsonElement> c, Throwable t) {
                if (callback != null) {
                    // Timeouts, lost connections and other transport errors all reach the screen
                    // with the same network-failure message; the Throwable itself is not passed
                    // on.
                    fail(callback, new BirthdayPlusException("网络连接失败，请稍后重试"));
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    static <T> T parse(JsonElement body, Type type) throws JSONException {
        // A null body becomes empty text, so the three JSON-holding types below always receive a
        // string.
        String text = body == null ? "" : body.toString();
        // Compared by identity with the Class objects; a generic Type built from a TypeToken never
        // matches, so such calls always go to Gson.
        if (type == ResponseData.class) {
            return (T) new ResponseData(text);
        }
        if (type == ResultMap.class) {
            return (T) new ResultMap(text);
        }
        if (type == BaseResp.class) {
            BaseResp resp = new BaseResp(text);
            // A blank body gives an empty JSONObject; any other text must be a JSON object, so a
            // body such as [1] throws JSONException and send reports a parse failure.
            resp.setJson(text.trim().isEmpty() ? new JSONObject() : new JSONObject(text));
            return (T) resp;
        }
        // Every other type is filled by Gson directly from the JsonElement tree, without turning
        // it back into text.
        return gson.fromJson(body, type);
    }

    static String errorMessage(Response<?> response) {
        try {
            if (response.errorBody() != null) {
                // string() consumes the OkHttp error body, which can be read only once.
                JSONObject json = new JSONObject(response.errorBody().string());
                // msg takes priority over message. For example, {"message":"busy"} gives "busy",
                // while {"msg":""} returns the empty msg and falls through to the status text,
                // because the fallback applies only when msg is absent.
                String msg = json.optString("msg", json.optString("message"));
                if (!msg.isEmpty()) {
                    return msg;
                }
            }
        } catch (Exception ignored) {
        }
        // For example, a 404 without a usable message gives the status text ending in (404).
        return "请求失败(" + response.code() + ")";
    }

    private static <T> void fail(ApiCallback<T> callback, BirthdayPlusException e) {
        // Every error path goes through here, so finish always follows fail.
        callback.fail(e);
        finish(callback);
    }

    private static <T> void finish(ApiCallback<T> callback) {
        callback.finish();
    }

    // Homepages

    public static void getHomepage(String uid, ApiCallback<HomepageData> callback) {
        // getUserHomepage, getHomepageData and loadUserProfile all delegate here, so all four send
        // the same user/profile request with user_id and parse the answer as HomepageData.
        send(service().userProfile(uid), HomepageData.class, callback);
    }

    public static void getUserHomepage(String uid, ApiCallback<HomepageData> callback) {
        getHomepage(uid, callback);
    }

    public static void getHomepageData(String uid, ApiCallback<HomepageData> callback) {
        getHomepage(uid, callback);
    }

    public static void loadUserProfile(String uid, ApiCallback<HomepageData> callback) {
        getHomepage(uid, callback);
    }

    public static void updatePerson(Context context, Person person, ApiCallback<ResponseData> callback) {
        // person must not be null; its name is sent as nickname, together with its gender and
        // avatar, in a form PUT.
        send(service().updatePerson(person.getName(), person.getGender(), person.getAvatar()), ResponseData.class, callback);
    }

    // Follow and black list

    public static void follow(String uid, ApiCallback<ResponseData> callback) {
        // POSTs to user/following/{uid} with the uid in the path and no body.
        send(service().follow(uid), ResponseData.class, callback);
    }

    // Discover page

    public static void getBanners(String position, ApiCallback<BannerListResponse> callback) {
        send(service().banners(position), BannerListResponse.class, callback);
    }

    public static void getLiveList(String limit, String page, String r, String position, ApiCallback<LiveListResponse> callback) {
        // The arguments are forwarded as text query values in the order limit, page, r, position.
        send(service().liveList(limit, page, r, position), LiveListResponse.class, callback);
    }

    public static void getFollowedLives(ApiCallback<LiveFollowResponse> callback) {
        // Uses live/list with type=follow and sends no paging arguments.
        send(service().followedLives("follow"), LiveFollowResponse.class, callback);
    }

    public static void getChatFilters(ApiCallback<ChatFiltersResponse> callback) {
        send(service().chatFilters(), ChatFiltersResponse.class, callback);
    }

    public static void getChatRecommend(ApiCallback<ChatRecommendResponse> callback) {
        send(service().chatRecommend(), ChatRecommendResponse.class, callback);
    }

    public static void getChatReward(String liveChannel, ApiCallback<ChatRewardResponse> callback) {
        send(service().chatReward(liveChannel), ChatRewardResponse.class, callback);
    }

    public static void getChatWelfare(ApiCallback<ChatRewardResponse> callback) {
        // Same endpoint as getChatReward, but with source=welfare instead of a live channel.
        send(service().chatWelfare("welfare"), ChatRewardResponse.class, callback);
    }

    public static void loadNotices(String id, ApiCallback<ResponseData> callback) {
        // Sends the id as a form POST to notice/read and returns the answer as ResponseData.
        send(service().readNotice(id), ResponseData.class, callback);
    }

    // Calls with consultants

    public static void setMicState(int state, ApiCallback<ResponseData> callback) {
        // The state int is sent as the status form field of a PUT to chat/set.
        send(service().micState(state), ResponseData.class, callback);
    }

    public static void checkVoiceConnect(String channel, ApiCallback<VoiceConnectedEntity> callback) {
        // POSTs to chat/{channel}/connected; the answer is parsed as VoiceConnectedEntity, the
        // same type used for balance status and voiceDisconnect.
        send(service().checkVoiceConnect(channel), VoiceConnectedEntity.class, callback);
    }

    public static void loadBalanceStatus(String channel, ApiCallback<VoiceConnectedEntity> callback) {
        send(service().balanceStatus(channel), VoiceConnectedEntity.class, callback);
    }

    public static void voiceDisconnect(String channel, int reason, ApiCallback<VoiceConnectedEntity> callback) {
        // voiceDisconnect and endVoiceConnect both send a reason code, to the disconnect and
        // unconnected paths; only this one parses the answer as VoiceConnectedEntity.
        send(service().voiceDisconnect(channel, reason), VoiceConnectedEntity.class, callback);
    }

    public static void endVoiceConnect(String channel, int reason, ApiCallback<ResponseData> callback) {
        send(service().endVoiceConnect(channel, reason), ResponseData.class, callback);
    }

    public static void replyMark(String markId, String content, ApiCallback<ResponseData> callback) {
        send(service().replyMark(markId, content), ResponseData.class, callback);
    }

    public static void getAccompanyHistory(int page, int limit, ApiCallback<ChatHistoryResponse> callback) {
        // The two history lists differ only in the type query, accompany here and accompanied in
        // the next method.
        send(service().chatHistory("accompany", page, limit), ChatHistoryResponse.class, callback);
    }

    public static void getAccompaniedHistory(int page, int limit, ApiCallback<ChatHistoryResponse> callback) {
        send(service().chatHistory("accompanied", page, limit), ChatHistoryResponse.class, callback);
    }

    public static void deleteChatRecord(String id, ApiCallback<ResponseData> callback) {
        send(service().deleteChatRecord(id), ResponseData.class, callback);
    }

    // Live rooms

    public static void getLiveOpenConfig(ApiCallback<LiveOpenConfigResponse> callback) {
        send(service().liveOpenConfig(), LiveOpenConfigResponse.class, callback);
    }

    public static void createLive(List<String> tags, String cover, String title, int liveType, ApiCallback<ResponseData> callback) {
        // Tags are joined with commas, so ["a","b"] becomes "a,b" and an empty list becomes an
        // empty field; tags must not be null.
        send(service().createLive(String.join(",", tags), cover, title, liveType), ResponseData.class, callback);
    }

    public static void getLiveUserInfo(int uid, String liveId, ApiCallback<LiveUserProfileResponse> callback) {
        send(service().liveUserInfo(uid, liveId), LiveUserProfileResponse.class, callback);
    }

    public static void getLiveStatus(String liveId, ApiCallback<ResponseData> callback) {
        // Reads the room status with a GET; updateLiveStatus POSTs a code to the same path.
        send(service().liveStatus(liveId), ResponseData.class, callback);
    }

    public static void updateLiveStatus(String channel, int code, ApiCallback<ResponseData> callback) {
        send(service().liveStatus(channel, code), ResponseData.class, callback);
    }

    public static void fetchSurplusGiveTime(int page, int limit, String channel, String nickname, ApiCallback<ResponseData> callback) {
        send(service().surplusGiveTime(page, limit, channel, nickname), ResponseData.class, callback);
    }

    public static void giveLiveTime(String uid, String liveId, int time, ApiCallback<ResponseData> callback) {
        send(service().giveLiveTime(uid, liveId, time), ResponseData.class, callback);
    }

    public static void sendLiveMessage(String content, String liveId, int type, ApiCallback<ResponseData> callback) {
        send(service().liveMessage(content, liveId, type), ResponseData.class, callback);
    }

    public static void sendLiveImage(String url, String liveId, int type, ApiCallback<ResultMap> callback) {
        // Sends the same request as sendLiveMessage with the image URL as content, but keeps the
        // whole answer as a ResultMap.
        send(service().liveMessage(url, liveId, type), ResultMap.class, callback);
    }

    public static void grabMic(String liveId, String channel, ApiCallback<LiveQiangEntity> callback) {
        // liveId fills the path, and channel fills the connect_channel field.
        send(service().grabMic(liveId, channel), LiveQiangEntity.class, callback);
    }

    public static void endLive(String event, String liveId, ApiCallback<ResponseData> callback) {
        // The arguments come in the order event, liveId, but the Service takes the channel first;
        // event goes out as error_code.
        send(service().endLive(liveId, event), ResponseData.class, callback);
    }

    public static void getFansContribution(String uid, ApiCallback<FansContributionList> callback) {
        send(service().fansContribution(uid), FansContributionList.class, callback);
    }

    public static void getGiftList(ApiCallback<ListResponse<com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean>> callback) {
        // The TypeToken keeps the element type, so Gson builds LiveGiftBean items; a plain class
        // literal would lose that type argument.
        send(service().giftList(),
                new TypeToken<ListResponse<com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean>>() {}.getType(), callback);
    }

    public static void orderGift(int giftId, int quantity, int toUid, String from, String liveId, ApiCallback<ResponseData> callback) {
        send(service().orderGift(giftId, quantity, toUid, from, liveId), ResponseData.class, callback);
    }

    public static void getLiveSubscribe(int uid, ApiCallback<BaseResp> callback) {
        // The three subscribe calls use BaseResp, which parse gives both the raw text and a
        // JSONObject.
        send(service().liveSubscribe(uid), BaseResp.class, callback);
    }

    public static void createLiveSubscribe(long startAt, String content, ApiCallback<BaseResp> callback) {
        // startAt is sent unchanged as the long form field start_at.
        send(service().createLiveSubscribe(startAt, content), BaseResp.class, callback);
    }

    public static void deleteLiveSubscribe(int id, ApiCallback<BaseResp> callback) {
        send(service().deleteLiveSubscribe(id), BaseResp.class, callback);
    }

    public static void getBroadcasterRankList(String r, ApiCallback<BroadcasterRankListBean> callback) {
        // r is passed straight through as the r query.
        send(service().broadcasterRankList(r), BroadcasterRankListBean.class, callback);
    }

    public static void getChatRecommendItems(int page, String r, String source, String postId, ApiCallback<ResponseData> callback) {
        send(service().chatRecommendItems(page, r, source, postId), ResponseData.class, callback);
    }

    public static void getRecommendLives(String source, ApiCallback<LiveListEntity> callback) {
        // Uses live/list with type=chat and the caller's source.
        send(service().recommendLives("chat", source), LiveListEntity.class, callback);
    }

    public static void getCareHandedList(ApiCallback<UpdateCareHandedListBean> callback) {
        send(service().careHanded(), UpdateCareHandedListBean.class, callback);
    }

    public static void getCareList(int page, int limit, ApiCallback<UpdateCareListBean> callback) {
        send(service().careList(page, limit), UpdateCareListBean.class, callback);
    }

    /**
     * Saves the cared friends: the names picked, or in "all" mode the names left out.
     */
    public static void submitCare(boolean all, List<String> names, ApiCallback<ResponseData> callback) {
        // all becomes 1 or 0, and names becomes JSON array text; for example, a list of A and B is
        // sent as the text ["A","B"].
        send(service().submitCare(all ? 1 : 0, new Gson().toJson(names)), ResponseData.class, callback);
    }

    public static void getBirthdayRecommend(ApiCallback<BirthdayFindPresenter.RecommendListResponse> callback) {
        // The result type is the response class nested in BirthdayFindPresenter.
        send(service().birthdayRecommend(), BirthdayFindPresenter.RecommendListResponse.class, callback);
    }

    public static void getLiveLimitList(int page, int limit, String nickname, ApiCallback<CommonArrayResp<LiveLimitListBean>> callback) {
        // Uses a TypeToken for the same reason as getGiftList, so Gson builds LiveLimitListBean
        // items.
        send(service().liveLimitList(page, limit, nickname),
                new TypeToken<CommonArrayResp<LiveLimitListBean>>() {}.getType(), callback);
    }

    public static void liveOut(String event, String liveId, ApiCallback<ResponseData> callback) {
        // As in endLive, event and liveId swap places on the way to the Service, and event is sent
        // as error_code.
        send(service().liveOut(liveId, event), ResponseData.class, callback);
    }
}
