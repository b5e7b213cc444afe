package com.health.liaoyu.mvvm.chatRec.viewModels

import com.google.gson.annotations.SerializedName
import com.health.liaoyu.api.ApiModel
import com.health.liaoyu.mvvm.chatRec.adapter.ViewType
import java.io.Serializable

/**
 * Describes one recommended host as Gson maps it from JSON: id, follow flag, counts, rank,
 * profile, evaluations and an Action pair. Each mapped field starts with a default (0, empty
 * string, empty list or empty Action), which remains when its key is absent. isFollow and
 * evaluates also have setters, so callers can change them after parsing.
 */
open class ChatRecommItemsBean : ApiModel, Serializable {

    @SerializedName(value = "expert_id")
    private var expertId: Int = 0
    @SerializedName(value = "is_follow")
    private var isFollow: Int = 0
    @SerializedName(value = "good_evaluate_count")
    private var goodEvaluateCount: Int = 0
    @SerializedName(value = "chat_time")
    private var chatTime: Int = 0
    @SerializedName(value = "rank")
    private var rank: Int = 0
    @SerializedName(value = "avatar")
    private var avatar: String = ""
    @SerializedName(value = "nickname")
    private var nickname: String = ""
    @SerializedName(value = "evaluates")
    private var evaluates: ArrayList<Evaluate> = arrayListOf()
    @SerializedName(value = "actions")
    private var actions: Action = Action()


    /**
     * Holds a ViewType ordinal as a plain Int with no SerializedName; setViewType accepts any Int,
     * so a value outside ViewType's ordinals is not rejected.
     */
    private var viewType = ViewType.ITEM.ordinal

    fun getAvatar(): String {
        return this.avatar
    }

    fun getNickname(): String {
        return this.nickname
    }

    fun getExpertId(): Int {
        return this.expertId
    }

    fun setIsFollow(isFollow: Int) {
        this.isFollow = isFollow
    }

    fun getIsFollow(): Int {
        return this.isFollow
    }

    fun getGoodEvaluateCount(): Int {
        return this.goodEvaluateCount
    }

    fun getChatTime(): Int {
        return this.chatTime
    }

    fun setEvaluates(evaluates: ArrayList<Evaluate>) {
        this.evaluates = evaluates
    }

    fun getEvaluates(): ArrayList<Evaluate> {
        return this.evaluates
    }

    fun getActions(): Action {
        return this.actions
    }


    fun getRank(): Int {
        return this.rank
    }

    fun setViewType(viewType: Int) {
        this.viewType = viewType
    }

    fun getViewType(): Int {
        return viewType
    }
}
