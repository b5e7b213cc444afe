/*
 * Declares the app's HTTP endpoints as one Retrofit interface: Retrofit builds the implementation
 * at runtime, makes each request from the annotations with the relative path resolved against the
 * client's base URL, and converts the response body into the declared bean. Methods come in two
 * call styles. Observable methods need an RxJava 3 call adapter on the Retrofit instance and send
 * nothing until subscribed. Suspend methods must be called from a coroutine and throw on a non-2xx
 * response. Many paths are declared by several methods that differ in call style, parameter types
 * or response bean, so a server-side path change must be made on every method that shares it.
 */
package com.health.liaoyu.new_liaoyu.net

import com.health.liaoyu.app.entity.response.CommonArrayResp
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.new_liaoyu.bean.AgainCommitAnswerRequest
import com.health.liaoyu.new_liaoyu.bean.AnswerDetailBean
import com.health.liaoyu.new_liaoyu.bean.AnswerListBean
import com.health.liaoyu.new_liaoyu.bean.AnswerUnreadNumBean
import com.health.liaoyu.new_liaoyu.bean.AnswerVoiceBean
import com.health.liaoyu.new_liaoyu.bean.AppStarBean
import com.health.liaoyu.new_liaoyu.bean.AskAuthBean
import com.health.liaoyu.new_liaoyu.bean.AskTipBean
import com.health.liaoyu.new_liaoyu.bean.AuthPhoneNumberBean
import com.health.liaoyu.new_liaoyu.bean.BlackUserListBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerContentBean
import com.health.liaoyu.new_liaoyu.bean.CommitAnswerCouponRequest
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
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendBody
import com.health.liaoyu.new_liaoyu.bean.HomeRecommendTalentBean
import com.health.liaoyu.new_liaoyu.bean.ImChatSendNumberBean
import com.health.liaoyu.new_liaoyu.bean.ImWordsBean
import com.health.liaoyu.new_liaoyu.bean.JoinLiveBean
import com.health.liaoyu.new_liaoyu.bean.LiveGiftOrderBean
import com.health.liaoyu.new_liaoyu.bean.LiveOpenVoice
import com.health.liaoyu.new_liaoyu.bean.LiveUserInfoBean
import com.health.liaoyu.new_liaoyu.bean.MasterIncomeRespBean
import com.health.liaoyu.new_liaoyu.bean.MyVoiceHistoryBean
import com.health.liaoyu.new_liaoyu.bean.NetSeaTokenBean
import com.health.liaoyu.new_liaoyu.bean.OppositeUserBean
import com.health.liaoyu.new_liaoyu.bean.OrderBean
import com.health.liaoyu.new_liaoyu.bean.QiNiuTokenBean
import com.health.liaoyu.new_liaoyu.bean.QuestionAnswerListBean
import com.health.liaoyu.new_liaoyu.bean.RecommendedFilterBean
import com.health.liaoyu.new_liaoyu.bean.RecommendedListBean
import com.health.liaoyu.new_liaoyu.bean.ReportBean
import com.health.liaoyu.new_liaoyu.bean.SendLiveFilterBean
import com.health.liaoyu.new_liaoyu.bean.SetBlackUserBean
import com.health.liaoyu.new_liaoyu.bean.SettingListBean
import com.health.liaoyu.new_liaoyu.bean.SignBean
import com.health.liaoyu.new_liaoyu.bean.TalentGiftBean
import com.health.liaoyu.new_liaoyu.bean.TalentGrabTopicBean
import com.health.liaoyu.new_liaoyu.bean.TalentIsOpenVoiceBean
import com.health.liaoyu.new_liaoyu.bean.TestAnswerBean
import com.health.liaoyu.new_liaoyu.bean.UpgradeTipBean
import com.health.liaoyu.new_liaoyu.bean.UserEvaluationBean
import com.health.liaoyu.new_liaoyu.bean.UserImpressionBean
import com.health.liaoyu.new_liaoyu.bean.UserListBean
import com.health.liaoyu.new_liaoyu.bean.UserProFileBean
import com.health.liaoyu.new_liaoyu.bean.UserRemarkBean
import com.health.liaoyu.new_liaoyu.bean.UserRewardBean
import com.health.liaoyu.new_liaoyu.bean.UserTeamBean
import com.health.liaoyu.new_liaoyu.bean.UserVoiceTimeBean
import com.health.liaoyu.new_liaoyu.bean.VoiceAcceptBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBean
import com.health.liaoyu.new_liaoyu.bean.VoiceChannelBody
import com.health.liaoyu.new_liaoyu.bean.VoiceLoginInfoBean
import com.health.liaoyu.new_liaoyu.bean.VoiceTipsBean
import com.health.liaoyu.new_liaoyu.bean.WalletDetailsBean
import com.health.liaoyu.new_liaoyu.bean.WeiXinPayBean
import com.health.liaoyu.new_liaoyu.bean.ZFBPayBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.AddBankListBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankListBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.ConsultantContentBody
import com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel.EvaluationBean
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveBody
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveDateBean
import com.health.liaoyu.new_liaoyu.compose.live.viewmodel.OpenLiveTagBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.LoginBean
import com.health.liaoyu.new_liaoyu.compose.login.viewmodel.VerifyCodeBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingBean
import com.health.liaoyu.new_liaoyu.compose.user.viewmodel.UserSettingCommitBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPayBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletPriceBean
import com.health.liaoyu.new_liaoyu.compose.wallet.viewmodel.WalletValueBean
import com.health.liaoyu.new_liaoyu.room.bean.UserRemarkNameListBean
import com.health.liaoyu.app.entity.response.AccompanyHistoryResp
import com.health.liaoyu.app.entity.response.ChatGiftEntity
import com.health.liaoyu.app.entity.response.ResponseEaseLogin
import com.health.liaoyu.app.entity.response.ResponsePayConfig
import com.health.liaoyu.app.entity.response.UserFollowerResp
import com.health.liaoyu.app.entity.response.WalletRechargeConfigResp
import com.health.liaoyu.new_liaoyu.bean.ChatWelfareResp

import io.reactivex.rxjava3.core.Observable

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Retrofit 网络接口定义
 */
interface ApiService {
    // ==================== 系统 & 应用 ====================

    /**
     * 版本升级检查
     */
    @GET("version/latest")
    suspend fun getUpgradeTip(
        @Query("manual") query: Int = 0
    ): UpgradeTipBean?


    /**
     * 上报设备信息
     */
    @POST("device/report")
    fun reportDevice(@Body deviceBody: DeviceBody): Observable<ResponseBody>

    /**
     * 获取广告列表
     */
    @GET("banner/lists")
    suspend fun getBanners(@Query("position") position: String): HomeDiscoverBannerBean

    /**
     * 获取首页推广位
     */
    @GET("recommend/entrance")
    suspend fun getRecommendedEntrance(@Query("position") position: String): RecommendedListBean


    @GET
    @Streaming
    @Headers("Accept-Encoding: identity")
    suspend fun downloadFile(@Url url: String, @Header("Range") range: String): ResponseBody


    // ==================== 鉴权 & 账号 ====================

    /**
     * 发送短信验证码
     *
     */
    @FormUrlEncoded
    @POST("account/send_verify_code")
    fun sendVerifyCode(
        @Field("phone") phone: String,
        @Field("type") type: Int
    ): Observable<VerifyCodeBean>

    /**
     * 登录（手机号 + 验证码 + ticket）
     *
     */
    @FormUrlEncoded
    @POST("account/ease_login")
    fun loginEase(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("ticket") ticket: String
    ): Observable<LoginBean>

    /**
     * 删除用户信息
     */
    @POST("account/removeData")
    fun removeAccountData(): Observable<DefaultBean>

    /**
     * 获取账号设置信息
     *
     */
    @GET("account/me")
    fun getUserInfo(): Observable<UserSettingBean>

    /**
     * Requests the same account/me resource as getUserInfo, but as a suspend call for coroutine
     * code. A non-2xx response is thrown as an HttpException at the call site rather than
     * delivered through onError.
     */
    @GET("account/me")
    suspend fun fetchAccountInfo(): UserSettingBean

    /**
     * 更新账号资料
     */
    @FormUrlEncoded
    @PUT("account/me/update")
    fun updateUserInfo(
        @Field("gender") gender: Int,
        @Field("avatar") avatar: String,
        @Field("birth_y") birthYear: Int,
        @Field("birth_m") birthMonth: Int,
        @Field("birth_d") birthDay: Int,
        @Field("nickname") nickname: String
    ): Observable<UserSettingCommitBean>

    /**
     * 未读消息数
     */
    @GET("account/unreadCnt")
    suspend fun getUnreadAnswerCount(): AnswerUnreadNumBean

    // ==================== 个人资料 ====================

    /**
     * 更新用户备注名
     *
     */
    @FormUrlEncoded
    @POST("user/nickname/edit/{user_id}")
    fun editNicknameRemark(
        @Path("user_id") userId: Int?,
        @Field("remark") remark: String
    ): Observable<DefaultBean>

    /**
     * 更新用户昵称
     */
    @FormUrlEncoded
    @POST("user/nickname/edit/{user_id}")
    fun editNickname(
        @Path("user_id") userId: Int?,
        @Field("nickname") nickname: String
    ): Observable<DefaultBean>

    /**
     * 获取用户资料
     */
    @GET("user/profile")
    fun getUserProfile(): Observable<UserProFileBean>


    /**
     * 根据用户id获取资料
     */
    @GET("user/profile")
    fun getUserProfileById(@Query("user_id") userId: Int): Observable<UserProFileBean>


    /**
     * 获取用户资料
     */
    @GET("user/profile")
    suspend fun fetchUserProfile(): UserProFileBean

    /**
     * 根据云信accid获取用户信息
     */
    @GET("user/by_accid/{comment_id}")
    suspend fun getUserByAccid(@Path("comment_id") comment_id: String): OppositeUserBean

    /**
     * 获取用户备注名列表
     *
     */
    @GET("user/remark_nickname/list")
    suspend fun getUserNickName(
        @Query("page") page: Int = 0,
        @Query("limit") limit: Int = 30
    ): UserRemarkNameListBean

    /**
     * 举报用户
     */
    @FormUrlEncoded
    @POST("user/abuse/{user_id}")
    fun reportUser(
        @Path("user_id") userId: Int,
        @Field("content") content: String,
        @Field("source") source: String
    ): Observable<ReportBean>

    /**
     * 获取专家印象标记
     *
     */
    @GET("user/mark/impression")

    fun getUserImpression(
        @Query("user_id") userId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<UserImpressionBean>

    /**
     * 获取专家评价标记
     *
     */
    @GET("user/mark/marking")
    fun getUserEvaluation(
        @Query("user_id") userId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int = 20
    ): Observable<UserEvaluationBean>

    /**
     * 被打赏用户列表
     *
     */
    @GET("live/can_give_time/user_list")
    fun getGiveTimeUserList(
        @Query("page") page: Int,
        @Query("limit") limit: Int,
        @Query("live_channel") channel: String?,
        @Query("nickname") nickname: String?
    ): Observable<GiveTimeUserListBean>

    // ==================== 首页 - 发现 ====================

    /**
     * 获取首页tab
     */
    @GET("chat/filters")
    fun getChatFilters(): Observable<HomeDiscoverTabTypeBean>

    /**
     * 获取首页发现的直播列表
     */

    @GET("live/list")
    fun getLiveListByType(@Query("type") type: String): Observable<HomeDiscoverLiveBean>

    /**
     * 获取首页发现的直播列表
     */

    @GET("live/list")
    suspend fun fetchLiveList(@Query("type") type: String?): HomeDiscoverLiveBean


    /**
     * 首页获取达人
     */
    @POST("chat/recommendV2")
    suspend fun getRecommendTalents(@Body homeDiscoverBean: HomeRecommendBody): HomeRecommendTalentBean

    /**
     * 获取筛选列表
     */
    @GET("chat/recommendV2_filters")
    suspend fun getRecommendFilters(): RecommendedFilterBean

    /**
     * 获取筛选达人列表
     */
    @GET("chat/user/filters")
    fun getRecommendedUserFilters(
        @Query("type_id") userId: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<HomeRecommendTalentBean>

    // ==================== 我的（心语达人）====================

    /**
     * 获取频道通话余额状态
     *
     */
    @GET("chat/{channel}/balance/status")
    fun getVoiceBalanceStatus(@Path("channel") channel: String): Observable<UserVoiceTimeBean>

    /**
     * 获取语音通话记录
     *
     */
    @GET("chat/chatme_history_list")
    fun getChatHistory(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ):  Observable<MyVoiceHistoryBean>

    /**
     * 获取打赏信息
     *
     */
    @GET("chat/reward")
    fun getUserReward(
        @Query("live_channel") liveChannel: String,
        @Query("user_id") userId: String,
        @Query("source") source: String
    ): Observable<UserRewardBean>

    /**
     * 获取打赏信息
     *
     */
    @GET("chat/reward")
    suspend fun getUserRewardSp(
        @Query("live_channel") liveChannel: String?=null,
        @Query("user_id") userId: String?=null,
        @Query("source") source: String
    ):  UserRewardBean

    /**
     * 达人语音开启状态
     *
     */
    @FormUrlEncoded
    @PUT("chat/set")
    suspend fun setVoiceStatus(@Field("status") status: Int): TalentIsOpenVoiceBean

    /**
     * 达人获取语音开启状态
     *
     */
    @GET("user/info")
    fun getAnswerUserInfo(): Observable<HomeAnswerUserInfoBean>

    /**
     * 达人获取语音开启状态
     */
    @GET("user/info")
    suspend fun fetchAnswerUserInfo(): HomeAnswerUserInfoBean

    /**
     * 获取咨询师个人信息
     */
    @GET("chat/personal_info")
    fun getChatPersonalInfo(): Observable<ConsultantContentBean>

    /**
     * 提交咨询师个人信息
     */
    @POST("chat/personal_info")
    fun commitChatPersonalInfo(@Body body: ConsultantContentBody): Observable<DefaultBean>


    /**
     * 签约
     */
    @POST("chat/sign")
    fun signChat(): Observable<SignBean>

    /**
     * 获取签约状态
     */
    @GET("chat/sign/status")
    fun getSignStatus(): Observable<SignBean>

    // ==================== 我的 - 部分通用 ====================

    /**
     * 获取用户标记
     */
    @GET("ask/mark/keywords")
    fun getEvaluateKeywords(
        @Query("user_id") id: Int,
        @Query("type") cmType: String,
        @Query("channel") channel: String
    ): Observable<EvaluateLabelBean>

    /**
     * 获取专家标记
     */
    @GET("user/expert_remark/{user_id}")
    fun getExpertRemark(@Path("user_id") userId: Int): Observable<UserRemarkBean>

    // ==================== 我的提现（声音用户）====================

    /**
     * 获取银行卡列表
     */
    @GET("settlement/bank_card/list")
    fun getAddBankList():Observable<AddBankListBean>

    /**
     * 结算签约
     *
     */
    @POST("settlement/yzh_sign")
    fun signSettlement():Observable<SignBean>

    /**
     * 获取收入明细
     */
    @GET("settlement/payoff")
    fun getMasterIncome(
        @Query("start_y") startYear: String,
        @Query("start_m") startMonth: String,
        @Query("start_d") startDay: String,
        @Query("end_time") endTime: String,
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<MasterIncomeRespBean>

    // ==================== 系统消息（全局消息）====================

    /**
     * 获取群组列表
     *
     */
    @GET("message/getTeams")
    fun getTeams(): Observable<UserTeamBean>

    /**
     * 获取通话提示
     */
    @GET("chat/known")
    fun getKnownVoiceTips(
        @Query("user_id") uid: Int,
        @Query("channel") id: String?
    ): Observable<VoiceTipsBean>

    // ==================== 语音通话 ====================

    /**
     * 申请加入语音通话频道
     *
     */
    @POST("chat/{channel}/connected")
    fun joinChat(
        @Path("channel") channel: String
    ): Observable<VoiceAcceptBean>

    /**
     * 接通语音通话
     *
     */
    @POST("chat/{channel}/connected")
    fun connectChat(
        @Path("channel") channel: String
    ): Observable<LiveOpenVoice>

    /**
     * 断开语音
     *
     */
    @FormUrlEncoded
    @POST("chat/{channel}/disconnect")
    fun disconnect(
        @Path("channel") channel: String,
        @Field("reason") reason: Int
    ): Observable<LiveOpenVoice>

    /**
     * 获取语音登录信息
     */
    @POST("chat/login")
    fun joinVoiceChat(): Observable<VoiceLoginInfoBean>

    /**
     * 通话评价
     */
    @FormUrlEncoded
    @POST("chat/{channel}/mark")
    fun markLive(
        @Path("channel") channel: String,
        @Field("star") star: Int,
        @Field("content") content: String,
        @Field("keywords") keywords: String
    ): Observable<GiveLiveVoiceBean>

    @FormUrlEncoded
    @POST("chat/{channel}/mark")
    fun markChatVoice(
        @Path("channel") channel: String,
        @Field("star") star: Int,
        @Field("content") content: String,
        @Field("keywords") keywords: String?
    ): Observable<GiveLiveVoiceBean>

    /**
     * 获取直播间用户资料
     */
    @GET("live/user/profile")
    fun getLiveUserInfo(
        @Query("uid") uid: Int? = null,
        @Query("channel") channel: String
    ): Observable<LiveUserInfoBean>

    /**
     * Calls the same live/user/profile endpoint as getLiveUserInfo, but sends only uid, as text,
     * with no channel. For example, findUserInfo("42") requests live/user/profile?uid=42. In
     * getLiveUserInfo a null uid drops that query parameter, leaving only channel.
     */
    @GET("live/user/profile")
    fun findUserInfo(@Query("uid") uuid: String): Observable<LiveUserInfoBean>

    // ==================== 直播间直播管理 ====================

    /**
     * 进入直播间
     */
    @POST("live/{channel}/live_in")
    fun getLiveRtsToken(
        @Path("channel") channel: String
    ): Observable<JoinLiveBean>

    /**
     * 退出直播间
     *
     */
    @FormUrlEncoded
    @POST("live/{channel}/live_out")
    fun checkOutLive(
        @Path("channel") channel: String,
        @Field("error_code") errorCode: String?
    ): Observable<DefaultBean>

    /**
     * 发送直播间消息
     *
     */
    @FormUrlEncoded
    @POST("live/filter_message")
    fun sendliveMessage(
        @Field("content") content: String,
        @Field("live_channel") liveChannel: String,
        @Field("type") type: String
    ): Observable<SendLiveFilterBean>

    /**
     * 获取黑名单列表
     *
     */
    @GET("chat/blacklist")
    fun getBlackUserPageList(
        @Query("page") page: Int = 0,
        @Query("limit") limit: Int = 20
    ): Observable<BlackUserListBean>

    /**
     * 加入黑名单
     *
     */
    @POST("chat/black/{uid}")
    fun setBlackUser(@Path("uid") uid: Int): Observable<SetBlackUserBean>

    /**
     * 移除黑名单
     *
     */
    @DELETE("chat/black/{uid}")
    fun deleteBlackUser(@Path("uid") uid: Int): Observable<SetBlackUserBean>
    // ==================== 订单 ====================

    /**
     * 创建订单
     *
     */
    @FormUrlEncoded
    @POST("wallet/recharge")
    fun createOrder(@Field("amount") amount: Int): Observable<OrderBean>


    /**
     * 支付宝支付
     *
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun zfbPayOrder(
        @Field("pay_type") type: String,
        @Field("order_id") orderId: Int
    ): Observable<ZFBPayBean>

    /**
     * 微信支付
     *
     */
    @FormUrlEncoded
    @POST("order/pay")
    fun weiXinOrder(
        @Field("pay_type") type: String,
        @Field("order_id") orderId: Int
    ): Observable<WeiXinPayBean>


    // ==================== 钱包（我的钱包）====================

    /**
     * 获取钱包支付配置
     *
     */
    @GET("pay/config")
    fun getWalletPayConfig(@Query("type") type:String): Observable<WalletPayBean>

    /**
     * 获取钱包余额
     *
     */
    @GET("wallet/balance")
    fun getWalletMoney(): Observable<WalletValueBean>

    /**
     * 添加提现银行卡
     *
     */
    @FormUrlEncoded
    @POST("settlement/edit_bank_card")
    fun addDrawBank(
        @Field("code") code: Int,
        @Field("ticket") ticket: String,
        @Field("bank_name") bankName: String,
        @Field("bank_card") bankCar: String,
        @Field("name") name: String,
        @Field("id_number") idNumber: String,
        @Field("phone") phone: String,
        @Field("id") id: Int?
    ): Observable<DefaultBean>

    @FormUrlEncoded
    @POST("settlement/edit_bank_card")
    fun editBankCard(
        @Field("code") code: Int,
        @Field("ticket") ticket: String,
        @Field("bank_name") bankName: String,
        @Field("bank_card") bankCard: String?,
        @Field("name") name: String?,
        @Field("id_number") idNumber: String?,
        @Field("phone") phone: String?,
        @Field("id") id: Int?
    ): Observable<DefaultBean>

    /**
     * 获取预设金额
     *
     */
    @GET("wallet/recharge/config")
    fun getWalletPrice(): Observable<WalletPriceBean>

    /**
     * 删除已添加的银行卡
     *
     */
    @DELETE("settlement/bank_card/{id}")
    fun deleteBankCar(@Path("id") id: Int): Observable<DefaultBean>

    /**
     * 钱包流水
     *
     */
    @GET("wallet/transactions")
    fun getWalletDetail(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<WalletDetailsBean>

    /**
     * 获取添加的银行卡列表
     *
     */
    @GET("settlement/bank_card/list")
    fun getBankCarList(): Observable<BankListBean>

    // ==================== 直播间直播 ====================

    /**
     * 更新直播状态
     *
     */
    @FormUrlEncoded
    @POST("live/{channel}/status")
    fun stopLive(
        @Path("channel") channel: String,
        @Field("code") code: Int
    ): Observable<DefaultBean>

    /**
     * 连接直播
     *
     */
    @FormUrlEncoded
    @POST("live/{channel}/connect")
    fun connectLive(
        @Path("channel") channel: String,
        @Field("r") r: String
    ): Observable<LiveOpenVoice>

    /**
     * 发送礼物订单
     *
     */
    @FormUrlEncoded
    @POST("live/gift/order")
    fun createLiveGiftOrder(
        @Field("live_channel") channel: String,
        @Field("gift_id") giftId: Int,
        @Field("gift_count") giftCount: Int,
        @Field("to_user_id") uid: Int,
        @Field("position") position: String
    ): Observable<LiveGiftOrderBean>

    /**
     * 赠送时长
     *
     */
    @FormUrlEncoded
    @POST("live/give_time")
    fun giveLiveTime(
        @Field("uid") uid: Int,
        @Field("live_channel") channel: String,
        @Field("time") time: Int
    ): Observable<GiveLiveVoiceBean>

    /**
     * 充值通话时长
     *
     */
    @FormUrlEncoded
    @POST("wallet/recharge")
    fun payAddGiveLIveVoice(
        @Field("amount") amount: Int,
        @Field("minute") minute: Int,
        @Field("chat_uid") chatUid: Int
    ): Observable<OrderBean>

    /**
     * 获取直播礼物列表
     *
     */
    @GET("live/gift/lists")
    fun getLiveGiftList(): Observable<CommonArrayResp<LiveGiftBean>>

    /**
     * 获取接受直播礼物的用户
     *
     */
    @GET("live/gift/receive_lists")
    fun getTalentGiftList(
        @Query("user_id") id: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int? = 10
    ): Observable<TalentGiftBean>

    /**
     * 直播结束
     *
     */
    @FormUrlEncoded
    @POST("live/{channel}/end")
    fun endLive(
        @Path("channel") id: String,
        @Field("error_code") code: String
    ): Observable<DefaultBean>

    /**
     * 开启直播
     *
     */
    @POST("live/start")
    fun openLive(
        @Body openLiveBody: OpenLiveBody
    ): Observable<OpenLiveDateBean>

    /**
     * 获取直播标签
     */
    @GET("live/tag_and_type")
    fun getTags(): Observable<OpenLiveTagBean>

    // ==================== 留言板留语音（语音通话）====================

    /**
     * 获取聊天可发送消息数
     *
     */
    @GET("message/chat/number")
    suspend fun getChatSendNumber(
        @Query("user_id") id: Int
    ): ImChatSendNumberBean

    /**
     * 关注用户
     */
    @POST("user/following/{uid}")

    fun addFocusUser(
        @Path("uid") id: String
    ): Observable<FocusBean>

    /**
     * 取消关注
     */
    @DELETE("user/following/{uid}")

    fun deleteFocusUser(
        @Path("uid") id: String
    ): Observable<FocusBean>

    /**
     * 获取关注列表
     */
    @GET("user/following")

    fun getFocusUserList(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserListBean>

    /**
     * 获取粉丝列表
     */
    @GET("user/follower")

    fun getFansUserList(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserListBean>

    /**
     * 获取常用语列表
     */
    @GET("message/phrase/lists")
    fun getImWords(
        @Query("page") page: Int,
        @Query("limit") limit: Int? = 10
    ): Observable<ImWordsBean>

    /**
     * 删除常用语
     */
    @DELETE("message/phrase/{id}")
    fun deleteWords(@Path("id") id: Int): Observable<DefaultBean>

    /**
     * 添加编辑常用语
     */
    @FormUrlEncoded
    @POST("message/phrase")
    fun editWords(
        @Field("id") id: Int?,
        @Field("content") content: String
    ): Observable<DefaultBean>

    /**
     * 更新云信token
     */
    @POST("message/token/update")
    fun uploadNetSeaToken(): Observable<NetSeaTokenBean>

    /**
     * 获取云信token
     */
    @GET("message/token")
    fun getNetSeaToken(): Observable<NetSeaTokenBean>

    /**
     * 获取七牛tonken
     */
    @GET("tools/upload/token")
    fun getQiNiuToken(@Query("scope") scope: String): Observable<QiNiuTokenBean>

    // ==================== 系统优化等 ====================

    /**
     * 删除通话记录
     */
    @POST("chat/del_record")
    fun chatDelRecord(): Observable<DefaultBean>

    /**
     * 删除提问
     */
    @POST("ask/askInfo/delete")
    fun selfAskInfoDelete(@Body userInfoBean: DeleteAnswerRequest): Observable<DeleteMAnswerBean>

    /**
     * 获取我的问题列表
     */
    @GET("ask/userQuestionList")
    fun getMyAnswerHistory(
        @Query("user_id") userId: String,
        @Query("page") page: Int = 0,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * 获取答疑页面基本信息
     */
    @GET("ask/view/info")
    fun getAskViewInfo(): Observable<CommitAnswerContentBean>
    /**
     * 获取问题详情
     */
    @GET("ask/askInfo/{ask_id}")
    fun getAskInfo(@Path("ask_id") askId: String): Observable<AnswerDetailBean>

    /**
     * 获取答疑价格列表
     */
    @GET("ask/price/list")
    fun getAskPriceList(): Observable<CommitAnswerPriceListBean>

    /**
     * 生成答疑订单
     */
    @POST("ask/order")
    fun askOrder(@Body userInfoBean: CommitAnswerRequest): Observable<CommitAnswerOrderBean>

    /**
     * 生成答疑订单
     */
    @POST("ask/order")
    fun askOrderAgain(@Body userInfoBean: AgainCommitAnswerRequest): Observable<CommitAnswerOrderBean>

    /**
     * 生成答疑订单（使用优惠券）
     */
    @POST("ask/order")
    fun askOrderWithCoupon(@Body userInfoBean: CommitAnswerCouponRequest): Observable<CommitAnswerOrderBean>

    /**
     * 获取默认提示内容
     */
    @GET("ask/top_notice")
    fun getUserInfoTips(): Observable<AskTipBean>

    /**
     * 最新答疑列表
     */
    @GET("ask/latestList")
    suspend fun getHomeAnswerListNew(
        @Query("min_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): AnswerListBean

    /**
     * 最新答疑列表
     */
    @GET("ask/newestList")
    suspend fun getNewHomeAnswerListNew(
        @Query("max_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): AnswerListBean

    /**
     * 获取评价页面信息
     */
    @GET("app/mark/page")
    fun getMarkPageInfo(): Observable<EvaluationBean>

    /**
     * 提问授权
     */
    @FormUrlEncoded
    @POST("ask/authorization")
    fun askAuthUrl(
        @Field("user_id") uid: String,
        @Field("status") status: Int
    ): Observable<AskAuthBean>

    /**
     * 应用启动
     */

    @POST("app/start")
    fun appStart(): Observable<AppStarBean>

    /**
     * 应用启动
     */

    @POST("app/start")
    suspend fun appStartData(): AppStarBean

    /**
     * 提交问题评价
     */
    @POST("ask/{comment_id}/mark")
    fun commitEvaluate(
        @Path("comment_id") comment_id: String,
        @Body commitMassage: CommitEvaluate
    ): Observable<CommitEvaluateBean>

    /**
     * 获取问题回复列表
     */
    @GET("ask/comment/list")
    fun getAskCommentList(@Query("ask_id") ask_id: String): Observable<QuestionAnswerListBean>

    /**
     * 获取问题回复音频
     */
    @GET("ask/comment/{comment_id}/audio")
    fun getCommentVoice(@Path("comment_id") commentId: String): Observable<AnswerVoiceBean>

    /**
     * 达人抢题
     */
    @POST("ask/rush")
    suspend fun grabTopicList(): TalentGrabTopicBean

    /**
     * 获取题库的列表
     */
    @GET("ask/topicList")
    suspend fun getTopicList(): TestAnswerBean

    /**
     * Requests the same ask/topicList path as getTopicList and getTestAnswers, but converts the
     * response into HomeDiscoverTabTypeBean. Callers therefore see only the fields that bean
     * declares, and a change to the topic-list response shape affects all three methods
     * differently.
     */
    @GET("ask/topicList")
    fun topicList(): Observable<HomeDiscoverTabTypeBean>

    /**
     * 检查是否可更换手机号
     */
    @POST("account/check_change_phone")
    fun checkChangePhone(): Observable<AuthPhoneNumberBean>

    /**
     * Sends phone, code and ticket as a form, the same field names loginEase uses. Here code is a
     * String, so leading zeros in a verification code are kept exactly as typed; an Int would drop
     * them.
     */
    @FormUrlEncoded
    @POST("account/change_phone")
    fun changeMobile(
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("ticket") ticket: String
    ): Observable<AuthPhoneNumberBean>

    /**
     * 获取设置列表
     */
    @GET("app/setting/list")
    fun getSettingList(): Observable<SettingListBean>

    /**
     * Uses the same ask/mark/keywords endpoint as getEvaluateKeywords, but without the channel
     * query. The request therefore carries only user_id and type, for example
     * ask/mark/keywords?user_id=7&type=x.
     */
    @GET("ask/mark/keywords")
    fun getMarkKeywords(
        @Query("user_id") userId: Int,
        @Query("type") cmType: String
    ): Observable<EvaluateLabelBean>

    /**
     * Posts to the same chat/{channel}/disconnect path as disconnect, adding an error_code field,
     * and reads the reply as VoiceAcceptBean instead of LiveOpenVoice. errorCode is non-null, so
     * error_code is always present in this form.
     */
    @FormUrlEncoded
    @POST("chat/{channel}/disconnect")
    fun connectDisconnectLiveConnect(
        @Path("channel") channel: String,
        @Field("reason") reason: Int,
        @Field("error_code") errorCode: String
    ): Observable<VoiceAcceptBean>

    @FormUrlEncoded
    @POST("chat/{channel}/unconnected")
    fun disconnectLiveUnConnect(
        @Path("channel") channel: String,
        @Field("reason") reason: Int,
        @Field("error_code") errorCode: String
    ): Observable<VoiceAcceptBean>

    // ==================== 语音通话 ====================
    @POST("chat/connect")
    fun applyLiveVoice(@Body bodyMap: VoiceChannelBody): Observable<VoiceChannelBean>

    // ==================== The older screens call these (through ApiClient) ====================

    @FormUrlEncoded
    @POST("account/ease_login")
    fun loginWithCode(
        @Field("countryCode") countryCode: String,
        @Field("phone") phone: String,
        @Field("code") code: String,
        @Field("ticket") ticket: String
    ): Observable<ResponseEaseLogin>

    /**
     * Requests the same user/following list as getFocusUserList with the same uid, page and limit
     * queries, but parses the body into UserFollowerResp. Code using one bean cannot take the
     * other's result without converting it.
     */
    @GET("user/following")
    fun getUserFollows(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserFollowerResp>

    /**
     * Requests the same user/follower list as getFansUserList, but into UserFollowerResp,
     * mirroring getUserFollows for fans. All three query values are required Ints.
     */
    @GET("user/follower")
    fun getUserFans(
        @Query("uid") uid: Int,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<UserFollowerResp>

    /**
     * Posts to the same user/nickname/edit/{user_id} path as editNicknameRemark and editNickname,
     * but sends remark and nickname together in one form. userId is a non-null Int here. In the
     * two methods that take Int?, a null path value is rejected by Retrofit when the request is
     * built, so no request is sent.
     */
    @FormUrlEncoded
    @POST("user/nickname/edit/{user_id}")
    fun updateRemark(
        @Path("user_id") userId: Int,
        @Field("remark") remark: String,
        @Field("nickname") nickname: String
    ): Observable<DefaultBean>

    /**
     * Overloads reportUser with a String userId, so Kotlin picks this version by argument type.
     * Both versions post the same user/abuse form. The String is URL-encoded into the path, so
     * reportUser("15", c, s) and reportUser(15, c, s) request the same URL.
     */
    @FormUrlEncoded
    @POST("user/abuse/{user_id}")
    fun reportUser(
        @Path("user_id") userId: String,
        @Field("content") content: String,
        @Field("source") source: String
    ): Observable<ReportBean>

    /**
     * Observable form of getBanners. It issues the same banner/lists?position= request but only
     * when subscribed, and it can be called without a coroutine.
     */
    @GET("banner/lists")
    fun getBannerList(@Query("position") position: String): Observable<HomeDiscoverBannerBean>

    /**
     * Calls chat/reward with no query parameters at all and parses the reply as ChatWelfareResp.
     * Every other chat/reward method in this interface sends at least source, so the server
     * receives a different request here.
     */
    @GET("chat/reward")
    fun getChatWelfare(): Observable<ChatWelfareResp>

    @GET("chat/reward")
    fun getUserReward(@Query("source") type: String): Observable<UserRewardBean>

    /**
     * Overloads the name of the suspend getRecommendTalents, but it is a different endpoint. It
     * sends a GET to chat/recommend with order and page queries, while the suspend version posts a
     * HomeRecommendBody to chat/recommendV2. No limit is sent, so page size is whatever the server
     * chooses.
     */
    @GET("chat/recommend")
    fun getRecommendTalents(
        @Query("order") order: String,
        @Query("page") page: Int
    ): Observable<HomeRecommendTalentBean>

    /**
     * Same chat/user/filters request as getRecommendedUserFilters but without a limit query. For
     * example, getRecommendTalentList(3, 1) requests chat/user/filters?type_id=3&page=1.
     */
    @GET("chat/user/filters")
    fun getRecommendTalentList(
        @Query("type_id") typeId: Int,
        @Query("page") page: Int
    ): Observable<HomeRecommendTalentBean>

    /**
     * Observable form of setVoiceStatus. It sends the same PUT chat/set form with one status
     * field, but callers subscribe instead of suspending.
     */
    @FormUrlEncoded
    @PUT("chat/set")
    fun setChatStatus(@Field("status") status: Int): Observable<TalentIsOpenVoiceBean>

    /**
     * Observable form of getHomeAnswerListNew, paging through ask/latestList by min_ask_id. A null
     * askId omits that query, so getOlderAnswers(null) requests ask/latestList?limit=20, while
     * getOlderAnswers("105") requests ask/latestList?min_ask_id=105&limit=20. The default of 20
     * applies only when a Kotlin caller leaves limit out.
     */
    @GET("ask/latestList")
    fun getOlderAnswers(
        @Query("min_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * Observable form of getNewHomeAnswerListNew, reading ask/newestList by max_ask_id. As in
     * getOlderAnswers, a null askId drops the query, so getNewerAnswers(null) sends only limit=20.
     */
    @GET("ask/newestList")
    fun getNewerAnswers(
        @Query("max_ask_id") askId: String?,
        @Query("limit") limit: Int = 20
    ): Observable<AnswerListBean>

    /**
     * Observable form of getTopicList. It reads the same ask/topicList response into
     * TestAnswerBean, the same bean the suspend version uses.
     */
    @GET("ask/topicList")
    fun getTestAnswers(): Observable<TestAnswerBean>

    @POST("ask/rush")
    fun grabTopic(): Observable<TalentGrabTopicBean>

    /**
     * The bean is fully qualified because the imported WalletValueBean is the one from
     * compose.wallet.viewmodel. This method parses wallet/balance into the class of that name from
     * the bean package, while getWalletMoney uses the imported one.
     */
    @GET("wallet/balance")
    fun walletValue(): Observable<com.health.liaoyu.new_liaoyu.bean.WalletValueBean>

    /**
     * Same wallet/recharge/config request as getWalletPrice, but parsed into
     * WalletRechargeConfigResp instead of WalletPriceBean.
     */
    @GET("wallet/recharge/config")
    fun walletRechargeConfig(): Observable<WalletRechargeConfigResp>

    /**
     * Same pay/config?type= request as getWalletPayConfig, but parsed into ResponsePayConfig.
     */
    @GET("pay/config")
    fun payConfig(@Query("type") type: String): Observable<ResponsePayConfig>

    /**
     * Posts to the same wallet/recharge form as createOrder, but amount is a String. Form encoding
     * writes both as text, so rechargeOrder("30") and createOrder(30) send the same amount=30. A
     * non-numeric String is not checked here and reaches the server as-is. payAddGiveLIveVoice
     * uses this path as well, adding minute and chat_uid.
     */
    @FormUrlEncoded
    @POST("wallet/recharge")
    fun rechargeOrder(@Field("amount") amount: String): Observable<OrderBean>

    /**
     * Whether an order has been paid: status 0 once paid.
     */
    @GET("order/status")
    fun payResult(@Query("order_id") orderId: Int): Observable<GiveLiveVoiceBean>

    /**
     * Same chat/chatme_history_list request as getChatHistory, with page and limit passed as
     * Strings. For example, getAccompaniedMeHistory("1", "20") and getChatHistory(1, 20) both send
     * page=1&limit=20. The reply is parsed into AccompanyHistoryResp.
     */
    @GET("chat/chatme_history_list")
    fun getAccompaniedMeHistory(
        @Query("page") page: String,
        @Query("limit") limit: String
    ): Observable<AccompanyHistoryResp>

    /**
     * Same live/gift/receive_lists request as getTalentGiftList, but user_id is a String and limit
     * is required rather than defaulting to 10. The reply is parsed into ChatGiftEntity.
     */
    @GET("live/gift/receive_lists")
    fun getGifts(
        @Query("user_id") userId: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<ChatGiftEntity>

}
