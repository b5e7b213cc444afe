/*
 * Declares three endpoints, each returning an Rx Observable: a verification code request, a device
 * report whose reply stays a plain String, and a paged wallet history.
 */
package com.health.liaoyu.new_liaoyu.net

import com.health.liaoyu.app.entity.response.WalletDetailResp
import com.health.liaoyu.new_liaoyu.bean.DeviceBody
import com.health.liaoyu.new_liaoyu.bean.VerifyCodeBean
import io.reactivex.rxjava3.core.Observable
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The few requests of the older screens whose replies they parse into other types than
 * [ApiService]'s methods of the same name and parameters; everything else they call is in
 * [ApiService]. Built with [ServiceCreator.createGsonService].
 */
interface AnswerHistoryApi {
    /**
     * Form-encoded, so phone and type are sent as fields of the request body, not as query
     * parameters.
     */
    @FormUrlEncoded
    @POST("account/send_verify_code")
    fun sendVerifyCode(@Field("phone") phone: String, @Field("type") type: Int): Observable<VerifyCodeBean>

    @POST("device/report")
    fun reportDevice(@Body deviceBody: DeviceBody): Observable<String>

    @GET("wallet/transactions")
    fun getWalletDetail(
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Observable<WalletDetailResp>
}
