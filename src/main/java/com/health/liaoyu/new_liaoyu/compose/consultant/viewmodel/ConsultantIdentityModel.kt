/*
 * Holds the consultant identity form's state in one ViewModel that outlives configuration changes.
 * Identity, bank card, contact, core profile, video, voice and agreement data are kept in Compose
 * snapshot state. Each scalar field sits in a private MutableState and is exposed through a public
 * property whose getter reads and whose setter writes that state. A composable that reads a
 * property therefore recomposes when it changes. The list fields are snapshot lists that are
 * mutated in place. There is no constructor input and no required call order; every value starts
 * at its default.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel

import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.lifecycle.ViewModel

import com.health.liaoyu.new_liaoyu.bean.HomeDiscoverTabTypeItem

class ConsultantIdentityModel() : ViewModel() {
    //认证信息
    private val identityNameState = mutableStateOf("")
    /**
     * The gender value starts at -1, so no valid choice is selected until the user picks one.
     */
    private val identitySelectGenderState = mutableStateOf(-1)
    /**
     * Year, month and day each start at 0, which marks a birth date that has not been picked yet.
     */
    private val identitySelectAgeYearState = mutableStateOf(0)
    private val identitySelectAgeMonthState = mutableStateOf(0)
    private val identitySelectAgeDayState = mutableStateOf(0)
    private val identityIDCardFrontPathState = mutableStateOf("")
    private val identityIDCardBackPathState = mutableStateOf("")
    /**
     * These two are plain fields rather than state, so assigning them never triggers
     * recomposition; composables that must show them need another state change to refresh.
     */
    var idCardFrontQiNiuUrl: String = ""
    var idCardBackQiNiuUrl: String = ""

    //银行卡信息
    var identityBankCardList = mutableStateListOf<BankItem>()
    private val identityNickNameState = mutableStateOf("")
    private val identityWeChatState = mutableStateOf("")
    private val identityEmailState = mutableStateOf("")
    /**
     * Like the other list fields this is a var that is not state itself, so replacing the whole
     * list would not notify readers; add to or remove from it instead.
     */
    var identityUserPhoto = mutableStateListOf<String>()

    //核心资料
    private val introduceContentState = mutableStateOf("")
    private val educationContentState = mutableStateOf("")
    private val workContentState = mutableStateOf("")
    private val audioUrlState = mutableStateOf("")
    var goodFieldLabelList = mutableStateListOf<HomeDiscoverTabTypeItem>()
    var goodFieldLabelSelectList = mutableStateListOf<String>()
    /**
     * Both lists start with one entry built from the string "addPhoto_zz", so neither is ever
     * empty at creation and an entry count starts at one.
     */
    var qualificationPhotoList = mutableStateListOf(Pair("addPhoto_zz", "addPhoto_zz"))
    var qualificationShowPhotoList =
        mutableStateListOf("addPhoto_zz")

    //视频宣传片
    private val videoProgressState = mutableStateOf(0f)
    /**
     * Starts at 1 rather than 0, unlike voiceTime below.
     */
    private val videoTimeState = mutableStateOf(1L)
    private val videoTimeContentState = mutableStateOf("")
    private val isVideoPlayerState = mutableStateOf(false)

    //语音自我介绍
    private val isShowVoiceState = mutableStateOf(false)
    private val isVoicePlayerState = mutableStateOf(false)
    private val voiceTimeState = mutableStateOf(0L)
    private val voicePathState = mutableStateOf("")

    //代表同意签署
    private val isAgreeCommitState = mutableStateOf(false)


    /**
     * Every property below follows this pattern: the setter writes the backing state's value and
     * the getter reads it, so each assignment is seen by snapshot readers.
     */
    var identityName: String
        set(value) {
            identityNameState.value = value
        }
        get() = identityNameState.value

    var identitySelectGender: Int
        set(value) {
            identitySelectGenderState.value = value
        }
        get() = identitySelectGenderState.value

    var identitySelectAgeYear: Int
        set(value) {
            identitySelectAgeYearState.value = value
        }
        get() = identitySelectAgeYearState.value

    var identitySelectAgeMonth: Int
        set(value) {
            identitySelectAgeMonthState.value = value
        }
        get() = identitySelectAgeMonthState.value

    var identitySelectAgeDay: Int
        set(value) {
            identitySelectAgeDayState.value = value
        }
        get() = identitySelectAgeDayState.value


    /**
     * Holds the chosen front ID card path; idCardFrontQiNiuUrl is a separate, non-state field.
     */
    var identityIDCardFrontPath: String
        set(value) {
            identityIDCardFrontPathState.value = value
        }
        get() = identityIDCardFrontPathState.value

    var identityIDCardBackPath: String
        set(value) {
            identityIDCardBackPathState.value = value
        }
        get() = identityIDCardBackPathState.value

    var identityNickName: String
        set(value) {
            identityNickNameState.value = value
        }
        get() = identityNickNameState.value

    var identityWeChat: String
        set(value) {
            identityWeChatState.value = value
        }
        get() = identityWeChatState.value

    var identityEmail: String
        set(value) {
            identityEmailState.value = value
        }
        get() = identityEmailState.value

    var introduceContent: String
        set(value) {
            introduceContentState.value = value
        }
        get() = introduceContentState.value

    var educationContent: String
        set(value) {
            educationContentState.value = value
        }
        get() = educationContentState.value

    var workContent: String
        set(value) {
            workContentState.value = value
        }
        get() = workContentState.value

    /**
     * Reads and writes audioUrlState, which starts as an empty string.
     */
    var audioUrl: String
        set(value) {
            audioUrlState.value = value
        }
        get() = audioUrlState.value

    var videoProgress: Float
        set(value) {
            videoProgressState.value = value
        }
        get() = videoProgressState.value

    /**
     * Reading this returns 1 until a caller stores a real duration.
     */
    var videoTime: Long
        set(value) {
            videoTimeState.value = value
        }
        get() = videoTimeState.value

    var videoTimeContent: String
        set(value) {
            videoTimeContentState.value = value
        }
        get() = videoTimeContentState.value


    /**
     * Flags for whether video or voice is playing start false; toggling them recomposes readers.
     */
    var isVideoPlayer: Boolean
        set(value) {
            isVideoPlayerState.value = value
        }
        get() = isVideoPlayerState.value

    var isShowVoice: Boolean
        set(value) {
            isShowVoiceState.value = value
        }
        get() = isShowVoiceState.value


    var isVoicePlayer: Boolean
        set(value) {
            isVoicePlayerState.value = value
        }
        get() = isVoicePlayerState.value


    /**
     * Starts at 0, and voicePath starts empty.
     */
    var voiceTime: Long
        set(value) {
            voiceTimeState.value = value
        }
        get() = voiceTimeState.value


    var voicePath: String
        set(value) {
            voicePathState.value = value
        }
        get() = voicePathState.value


    /**
     * Reading this in a composable recomposes it when the agreement flag flips.
     */
    var isAgreeCommit: Boolean
        set(value) {
            isAgreeCommitState.value = value
        }
        get() = isAgreeCommitState.value


}
