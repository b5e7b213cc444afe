package com.health.liaoyu.new_liaoyu.net

import com.health.liaoyu.app.entity.response.AccompanyHistoryResp
import com.health.liaoyu.app.entity.response.ChatGiftEntity
import com.health.liaoyu.app.entity.response.LiveQiangEntity
import com.health.liaoyu.app.entity.response.LiveUserResp
import com.health.liaoyu.app.entity.response.ResponseEaseLogin
import com.health.liaoyu.app.entity.response.ResponsePayConfig
import com.health.liaoyu.app.entity.response.UserFollowerResp
import com.health.liaoyu.app.entity.response.VoiceConnectedEntity
import com.health.liaoyu.app.entity.response.WalletDetailResp
import com.health.liaoyu.app.entity.response.WalletRechargeConfigResp
import com.health.liaoyu.new_liaoyu.bean.AgainCommitAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.AnswerDetailBean
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.AnswerVoiceBean
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.ChatWelfareResp
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerContentBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerOrderBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerPriceListBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluate
import com.health.liaoyu.new_liaoyu.bean.CommitEvaluateBean
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.bean.DeleteAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.DeleteMAnswerBean
import com.health.liaoyu.new_liaoyu.bean.DeviceBody
import com.health.liaoyu.new_liaoyu.bean.EvaluateLabelBean
import com.health.liaoyu.new_liaoyu.bean.FocusBean
import com.health.liaoyu.new_liaoyu.bean.GiveLiveVoiceBean
import com.health.liaoyu.new_liaoyu.bean.GiveTimeUserListBean
import com.health.liaoyu.new_liaoyu.bean.HomeAnswerUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverBannerBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverLiveBean
import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeBean
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean
import com.health.liaoyu.new_liaoyu.bean.OffLineLiveBean
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.bean.QuestionAnswerListBean
import com.health.liaoyu.new_liaoyu.bean.ReportBean
import com.health.liaoyu.new_liaoyu.bean.SendLiveMsgBean
import com.health.liaoyu.new_liaoyu.bean.TalentGrabTopicBean
import com.health.liaoyu.new_liaoyu.bean.TalentIsOpenVoiceBean
import com.health.liaoyu.new_liaoyu.bean.TestAnswerBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.UserRewardBean
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean
import com.health.liaoyu.new_liaoyu.bean.VoiceAcceptBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.bean.WalletValueBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingCommitBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPriceBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import com.health.liaoyu.app.entity.response.ChatWelfareResp as LiveWelfareResp
import com.health.liaoyu.new_liaoyu.bean.VerifyCodeBean as PhoneVerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletValueBean as WalletBalanceBean

/**
 * The interface of the older screens' client ([ApiClient]), under the method names they call,
 * on the same server endpoints as [ApiService].
 */
interface AnswerHistoryApi {
    // ==================== 登录 ====================

    @FormUrlEncoded
    @POST("account/send_verify_code")
    fun getVerifyCode(@Field("phone") phone: String, @Field("type") type: Int): Observable<VerifyCodeBean>

    @FormUrlEncoded
    @POST("account/send_verify_code")
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: Int): Observable<PhoneVerifyCodeBean>

    @FormUrlEncoded
    @POST("account/ease_login")
    fun loginByCode(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("ticket") ticket: String
    ): Observable<LoginBean>

    @FormUrlEncoded
    @POST("account/ease_login")
    fun loginWithCode(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("ticket") ticket: String
    ): Observable<ResponseEaseLogin>

    @POST("device/report")
    fun reportDevice(@Body deviceBody: DeviceBody): Observable<String>

    @POST("app/start")
    fun getAppStar(): Observable<AppStarBean>

    // ==================== 账号 & 用户 ====================

    @GET("account/me")
    fun getUserSetting(): Observable<UserSettingBean>

    @FormUrlEncoded
    @PUT("account/me/update")
    fun commitUserSetting(
        @Field("gender") gender: Int,
        @Field("avatar") avatar: String,
        @Field("birth_y") birthYear: Int,
        @Field("birth_m") birthMonth: Int,
        @Field("birth_d") birthDay: Int,
        @Field("nickname") nickname: String
    ): Observable<UserSettingCommitBean>

    @GET("user/info")
    fun getHomeUserInfo(): Observable<HomeAnswerUserInfoBean>

    @GET("user/info")
    fun getAnswerUserInfo(): Observable<HomeAnswerUserInfoBean>

    @GET("user/info")
    fun getHomeAnswerUserInfo(): Observable<HomeAnswerUserInfoBean>

    @GET("user/profile")
    fun getUserProfile(@Query("user_id") userId: Int): Observable<UserProFileBean>

    @POST("user/following/{uid}")
    fun follow(@Path("uid") id: String): Observable<FocusBean>

    @POST("user/following/{uid}")
    fun followUser(@Path("uid") id: String): Observable<FocusBean>

    @POST("user/following/{uid}")
    fun addFocus(@Path("uid") id: String): Observable<FocusBean>

    @DELETE("user/following/{uid}")
    fun unfollowUser(@Path("uid") id: String): Observable<FocusBean>

    @DELETE("user/following/{uid}")
    fun cancelFocus(@Path("uid") id: String): Observable<FocusBean>

    @GET("user/following")
    fun getUserFollows(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserFollowerResp>

    @GET("user/follower")
    fun getUserFans(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserFollowerResp>

    @GET("user/follower")
    fun getUserFollowers(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserFollowerResp>

    @FormUrlEncoded
    @POST("user/nickname/edit/{user_id}")
    fun updateRemark(
        @Path("user_id") userId: Int,
        @Field("remark") remark: String,
        @Field("nickname") nickname: String
    ): Observable<DefaultBean>

    @FormUrlEncoded
    @POST("user/abuse/{user_id}")
    fun reportUser(
        @Path("user_id") userId: String,
        @Field("content") content: String,
        @Field("source") source: String
    ): Observable<ReportBean>

    // ==================== 首页 ====================

    @GET("chat/filters")
    fun getTabTypes(): Observable<HomeDiscoverTabTypeBean>

    @GET("banner/lists")
    fun getBannerList(@Query("position") position: String): Observable<HomeDiscoverBannerBean>

    @GET("banner/lists")
    fun getAppIndex(@Query("position") position: String): Observable<HomeDiscoverBannerBean>

    @GET("live/list")
    fun getLiveList(@Query("type") type: String): Observable<HomeDiscoverLiveBean>

    @GET("live/list")
    fun getLive(@Query("type") type: String): Observable<HomeDiscoverLiveBean>

    @GET("chat/reward")
    fun getChatWelfare(): Observable<ChatWelfareResp>

    @GET("chat/reward")
    fun getChatWelfare(@Query("live_channel") liveChannel: String): Observable<LiveWelfareResp>

    @GET("chat/reward")
    fun getUserReward(@Query("source") type: String): Observable<UserRewardBean>

    @GET("chat/reward")
    fun getTalentFilters(@Query("source") type: String): Observable<UserRewardBean>

    @GET("chat/recommend")
    fun getRecommendTalents(
        @Query("order") order: String,
        @Query("page") page: Int
    ): Observable<HomeRecommendTalentBean>

    @GET("chat/user/filters")
    fun getRecommendTalents(
        @Query("type_id") typeId: String,
        @Query("limit") limit: String,
        @Query("page") page: String
    ): Observable<HomeRecommendTalentBean>

    @GET("chat/user/filters")
    fun getRecommendTalents(
        @Query("type_id") typeId: Int,
        @Query("limit") limit: Int,
        @Query("page") page: Int
    ): Observable<HomeRecommendTalentBean>

    @GET("chat/user/filters")
    fun getRecommendTalentList(
        @Query("type_id") typeId: Int,
        @Query("page") page: Int
    ): Observable<HomeRecommendTalentBean>

    @FormUrlEncoded
    @PUT("chat/set")
    fun setChatStatus(@Field("status") status: Int): Observable<TalentIsOpenVoiceBean>

    // ==================== 问答 ====================

    @GET("ask/view/info")
    fun answerContent(): Observable<CommitAnswerContentBean>

    @GET("ask/price/list")
    fun answerPrice(): Observable<CommitAnswerPriceListBean>

    @GET("ask/price/list")
    fun getAnswerPriceList(): Observable<CommitAnswerPriceListBean>

    @POST("ask/order")
    fun CommitAnswer(@Body request: CommitAnswerRequest): Observable<CommitAnswerOrderBean>

    @POST("ask/order")
    fun againCommitAnswer(@Body request: AgainCommitAnswerRequest): Observable<CommitAnswerOrderBean>

    @GET("ask/askInfo/{ask_id}")
    fun getAnswerDetail(@Path("ask_id") askId: String?): Observable<AnswerDetailBean>

    @GET("ask/comment/list")
    fun getAnswerList(@Query("ask_id") askId: String?): Observable<QuestionAnswerListBean>

    @GET("ask/comment/{comment_id}/audio")
    fun getAnswerVoice(@Path("comment_id") commentId: String?): Observable<AnswerVoiceBean>

    @GET("ask/mark/keywords")
    fun getEvaluateLabel(
        @Query("user_id") userId: Int?,
        @Query("type") type: String
    ): Observable<EvaluateLabelBean>

    @GET("ask/mark/keywords")
    fun getEvaluateLabels(
        @Query("user_id") userId: Int,
        @Query("type") type: String
    ): Observable<EvaluateLabelBean>

    @POST("ask/{comment_id}/mark")
    fun submitEvaluate(
        @Path("comment_id") commentId: String,
        @Body evaluate: CommitEvaluate
    ): Observable<CommitEvaluateBean>

    @GET("ask/latestList")
    fun getOlderAnswers(
        @Query("min_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    @GET("ask/newestList")
    fun getNewerAnswers(
        @Query("max_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    @GET("ask/topicList")
    fun getTestAnswers(): Observable<TestAnswerBean>

    @POST("ask/rush")
    fun grabTopic(): Observable<TalentGrabTopicBean>

    @GET("ask/userQuestionList")
    fun getAnswerHistory(
        @Query("user_id") userId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    @POST("ask/askInfo/delete")
    fun deleteAnswerHistory(@Body request: DeleteAnswerRequest): Observable<DeleteMAnswerBean>

    // ==================== 钱包 ====================

    @GET("wallet/balance")
    fun getWalletValue(): Observable<WalletBalanceBean>

    @GET("wallet/balance")
    fun walletValue(): Observable<WalletValueBean>

    @GET("wallet/recharge/config")
    fun getPrices(): Observable<WalletPriceBean>

    @GET("wallet/recharge/config")
    fun walletRechargeConfig(): Observable<WalletRechargeConfigResp>

    @GET("pay/config")
    fun getPayTypes(@Query("type") type: String): Observable<WalletPayBean>

    @GET("pay/config")
    fun payConfig(@Query("type") type: String): Observable<ResponsePayConfig>

    @GET("pay/config")
    fun payConfigs(@Query("type") type: String): Observable<ResponsePayConfig>

    @FormUrlEncoded
    @POST("wallet/recharge")
    fun createOrder(@Field("amount") amount: Int): Observable<OrderBean>

    @FormUrlEncoded
    @POST("wallet/recharge")
    fun createOrder(@Field("amount") amount: String): Observable<OrderBean>

    @FormUrlEncoded
    @POST("wallet/recharge")
    fun rechargeOrder(@Field("amount") amount: String): Observable<OrderBean>

    @FormUrlEncoded
    @POST("wallet/recharge")
    fun newOrder(@Field("amount") amount: String): Observable<OrderBean>

    /**
     * Whether an order has been paid: status 0 once paid.
     */
    @GET("order/status")
    fun payResult(@Query("order_id") orderId: Int): Observable<GiveLiveVoiceBean>

    @GET("order/status")
    fun giveLiveVoice(@Query("order_id") orderId: Int?): Observable<GiveLiveVoiceBean>

    @GET("wallet/transactions")
    fun getWalletDetail(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<WalletDetailResp>

    // ==================== 语音通话 ====================

    @POST("chat/connect")
    fun callVoice(@Body body: VoiceChannelBody): Observable<VoiceChannelBean>

    @POST("chat/{channel}/connected")
    fun acceptVoice(@Path("channel") channel: String): Observable<VoiceAcceptBean>

    @FormUrlEncoded
    @POST("chat/{channel}/disconnect")
    fun hangupVoice(
        @Path("channel") channel: String,
        @Field("reason") reason: Int,
        @Field("error_code") errorCode: String
    ): Observable<VoiceAcceptBean>

    @FormUrlEncoded
    @POST("chat/{channel}/unconnected")
    fun unacceptedHangupVoice(
        @Path("channel") channel: String,
        @Field("reason") reason: Int,
        @Field("error_code") errorCode: String
    ): Observable<VoiceAcceptBean>

    @GET("chat/{channel}/balance/status")
    fun voiceTime(@Path("channel") channel: String): Observable<UserVoiceTimeBean>

    @GET("chat/{channel}/balance/status")
    fun getUserVoiceTime(@Path("channel") channel: String): Observable<UserVoiceTimeBean>

    @FormUrlEncoded
    @POST("chat/{channel}/mark")
    fun giveVoice(
        @Path("channel") channel: String,
        @Field("star") star: Int,
        @Field("content") content: String,
        @Field("keywords") keywords: String?
    ): Observable<GiveLiveVoiceBean>

    @GET("chat/chatme_history_list")
    fun getMyAccompanyHistory(
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<AccompanyHistoryResp>

    @GET("chat/chatme_history_list")
    fun getAccompaniedMeHistory(
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<AccompanyHistoryResp>

    // ==================== 直播间 ====================

    @POST("live/{channel}/live_in")
    fun joinLiveRoom(@Path("channel") channel: String): Observable<JoinLiveBean>

    @FormUrlEncoded
    @POST("live/{channel}/live_out")
    fun leaveLive(
        @Path("channel") channel: String,
        @Field("error_code") errorCode: String
    ): Observable<OffLineLiveBean>

    @FormUrlEncoded
    @POST("live/{channel}/end")
    fun closeLive(
        @Path("channel") channel: String,
        @Field("error_code") errorCode: String
    ): Observable<OffLineLiveBean>

    @FormUrlEncoded
    @POST("live/{channel}/status")
    fun offLineLive(
        @Path("channel") channel: String,
        @Field("code") code: Int
    ): Observable<OffLineLiveBean>

    @GET("live/user/profile")
    fun getLiveUserInfo(
        @Query("uid") uid: Int,
        @Query("channel") channel: String
    ): Observable<LiveUserResp>

    @FormUrlEncoded
    @POST("live/filter_message")
    fun sendLiveMsg(
        @Field("content") content: String,
        @Field("live_channel") liveChannel: String,
        @Field("type") type: String
    ): Observable<SendLiveMsgBean>

    @FormUrlEncoded
    @POST("live/gift/order")
    fun giveLiveVoice(
        @Field("gift_id") giftId: Int,
        @Field("live_channel") liveChannel: String,
        @Field("gift_count") count: Int
    ): Observable<GiveLiveVoiceBean>

    @GET("live/can_give_time/user_list")
    fun getGiveTimeUserList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("live_channel") channel: String?,
        @Query("nickname") nickname: String?
    ): Observable<GiveTimeUserListBean>

    @GET("live/gift/receive_lists")
    fun getGifts(
        @Query("user_id") userId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<ChatGiftEntity>

    @FormUrlEncoded
    @POST("live/{channel}/connect")
    fun grabVoiceSeat(
        @Path("channel") channel: String,
        @Field("r") from: String
    ): Observable<LiveQiangEntity>

    @FormUrlEncoded
    @POST("live/{channel}/connect")
    fun voiceConnect(
        @Path("channel") channel: String,
        @Field("uid") uid: Int
    ): Observable<VoiceConnectedEntity>

    @POST("chat/{channel}/connected")
    fun checkVoiceConnect(@Path("channel") channel: String): Observable<VoiceConnectedEntity>

    @FormUrlEncoded
    @POST("chat/{channel}/disconnect")
    fun updateVoiceStatus(
        @Path("channel") channel: String,
        @Field("reason") reason: Int
    ): Observable<VoiceConnectedEntity>

    @FormUrlEncoded
    @POST("chat/{channel}/unconnected")
    fun reportJoinFailed(
        @Path("channel") channel: String,
        @Field("reason") reason: Int
    ): Observable<VoiceConnectedEntity>
}
