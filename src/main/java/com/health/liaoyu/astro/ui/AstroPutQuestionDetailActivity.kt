/*
 * Shows the detail of a posted question, with its comments in a list and an optional astrology
 * chart in the list's header. onCreate builds the list and header first, then reads the post id
 * from the intent and requests the question detail. On success the header fields are filled and a
 * source tag is built from the asker check and any "r" values; the adapter is configured, then
 * comments are fetched. When the viewer is the asker, the response's chart triggers a single or
 * double chart request, drawn into the header's astrolabe view. stopPlayback pauses audio, resets
 * the play icon animation and clears pending handler work.
 */
package com.health.liaoyu.astro.ui

import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.MyApplication
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.AstroResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.PostCommentResp
import com.health.liaoyu.astro.adapter.AstroDetailAdapter
import com.health.liaoyu.astro.bean.AstroChart
import com.health.liaoyu.astro.bean.AstroEntity
import com.health.liaoyu.astro.view.AstrolabeView
import com.health.liaoyu.entity.QuestionDetailResp
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_astro_put_question_detail.*

class AstroPutQuestionDetailActivity : BaseActivity() {

    // Assigned in initHeader from the inflated header, so showAstroChart, which dereferences it
    // with !!, relies on initList having run first.
    private var astrolabeView: AstrolabeView? = null
    private var mediaPlayer: MediaPlayer? = null
    private var animationDrawable: AnimationDrawable? = null
    private var adapter: AstroDetailAdapter? = null
    // Handler() binds to the looper of the thread creating the activity; its queued work is only
    // cleared through cancelHandler.
    private val handler: Handler = Handler()

    // Empty until readPostId runs, and sent to the detail request and to the adapter.
    private var postId: String = ""
    // Built in the detail success callback and passed to the chart and comment requests; it stays
    // empty if those requests start before it is set or the response has no userId.
    private var sourceTag: String = ""
    private var label: String = ""

    // The order matters: initList creates the adapter and astrolabe view that the detail callbacks
    // later use.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeUtils.getThemeRes(this.applicationContext))
        setContentView(R.layout.activity_astro_put_question_detail)
        initList()
        readPostId()
        bindClicks()
    }

    private fun initList() {
        listDetail.layoutManager = LinearLayoutManager(this).apply {
            orientation = LinearLayoutManager.VERTICAL
        }
        adapter = AstroDetailAdapter(this)
        listDetail.iAdapter = adapter
        initHeader()
    }

    // Inflates the chart header and keeps a reference to its astrolabe view.
    private fun initHeader() {
        val headView = View.inflate(this, R.layout.head_astro_question_layout, null)
        astrolabeView = headView.findViewById(R.id.astrolabeView)

        // The header is added only while the container is empty, so a repeated call does not stack
        // a second header.
        if (listDetail.headerContainer.childCount == 0) {
            if (headView.parent != null) {
                (headView.parent as RelativeLayout).removeAllViews()
            }
            listDetail.headerContainer.removeAllViews()
            listDetail.addHeaderView(headView)
        }
    }

    // The plain "postId" extra is read first; when getIntentJson returns an object, its "postId"
    // replaces it, and optString yields "" if that key is absent.
    private fun readPostId() {
        intent?.let {
            postId = it.getStringExtra("postId")
        }
        getIntentJson()?.let {
            postId = it.optString("postId")
        }
        requestDetail()
    }

    private fun requestDetail() {
        BirthdayApi.getQuestionDetail(postId, object : ApiCallback<QuestionDetailResp>() {
            override fun onStart() {
                showLoadingDialog()
            }

            // bindDetail fills the header before the source tag is built.
            override fun onSuccess(code: Int, resp: QuestionDetailResp?) {
                if (isFinishing || resp == null) return
                dismissLoadingDialog()
                bindDetail(resp)
                // comments are loaded for the response's post id, falling back to the requested one
                var commentPostId = resp.postId
                if (TextUtils.isEmpty(commentPostId)) {
                    commentPostId = postId
                }
                // The tag starts as "askDetailAsker" when resp.userId equals the current account
                // uid as a string, otherwise "askDetailGuest". Each "r" found is prefixed with
                // "...": extra r="push" then JSON r="feed" gives "feed...push...askDetailAsker".
                // The JSON "r" and the URI query "r" are mutually exclusive, but either can stack
                // on the extra.
                if (resp.userId != null) {
                    sourceTag = if (resp.userId == MyApplication.Companion.instance.userAccount.uid.toString()) "askDetailAsker" else "askDetailGuest"
                    intent?.let {
                        it.getStringExtra("r")?.apply {
                            sourceTag = "${it.getStringExtra("r")}...${sourceTag}"
                        }
                    }
                    val json = getIntentJson()
                    if (json != null && json.has("r")) {
                        sourceTag = "${json.optString("r")}...${sourceTag}"
                    } else {
                        val data: Uri? = intent.data
                        if (data?.getQueryParameter("r") != null) {
                            sourceTag = "${data.getQueryParameter("r")}...${sourceTag}"
                        }
                    }

                    if (TextUtils.isEmpty(sourceTag)) {
                        sourceTag = "askDetailGuest"
                    }
                    // The adapter gets the requested postId here, not commentPostId.
                    adapter?.setAskerId(resp.userId)
                    adapter?.setSourceTag(sourceTag)
                    adapter?.setPostId(postId)
                }

                // Runs whether or not userId was present, so comments can load with an empty
                // source tag.
                fetchComments(commentPostId)
            }

            override fun onError(helpException: BirthdayPlusException) {
                dismissLoadingDialog()
                showToast(helpException.message)
            }
        })
    }

    // Reward and surplus are divided by 100 with integer division: reward 250 shows 2, surplus 99
    // shows 0. A reward of 0 hides the reward view and shows the free label; a negative reward
    // leaves both views unchanged.
    private fun bindDetail(resp: QuestionDetailResp) {
        val url = resp.avatar
        Glide.with(this).load(url).into(ivIcon)
        tvTime.text = resp.time
        tvContent.text = resp.content

        if (resp.reward == 0) {
            tvMoneyReward.visibility = View.GONE
            tvSurplus.text = "免费"
        } else if (resp.reward > 0) {
            tvMoneyReward.text = "赏金\uD83D\uDC8E" + resp.reward / 100
            if (resp.surplus > 0) {
                tvSurplus.text = "余\uD83D\uDC8E" + resp.surplus / 100
            } else {
                tvSurplus.text = "已抢光"
            }
        }

        // Only the asker sees the chart; anyone else gets the default image and the privacy
        // notice.
        if (resp.userId == MyApplication.Companion.instance.userAccount.uid.toString()) {
            if (resp.astroChart != null) {
                bindAstroChart(resp.astroChart)
            }
        } else {
            ivAstro.setImageResource(R.drawable.icon_astro_default)
            tvPrivacy.visibility = View.VISIBLE
        }

    }

    // The chart is requested at half the screen width, e.g. 1080 px gives 540. Types 1, 3, 4, 5
    // and 6 request a single chart from the first person with chart type 1. Any other type
    // requests a double chart from both persons with chart type 2. The leading type argument is
    // passed through to showAstroChart to choose the drawing mode.
    private fun bindAstroChart(chart: AstroChart?) {
        val screenWidth = CommonUtils.getScreenWidth(this) / 2

        if (chart != null) {

            when (chart.type) {
                1, 3, 4, 5, 6 -> {
                    requestSingleAstro(1, chart.first?.birthDate, chart.first?.birthTime, chart.first?.gender, screenWidth, chart.first?.longitude, chart.first?.latitude, chart.first?.timeZone, 1, sourceTag)
                }
                else -> {
                    requestDoubleAstro(2, chart.first?.birthDate, chart.first?.birthTime, screenWidth, chart.first?.longitude, chart.first?.latitude, chart.first?.timeZone, chart.second?.birthDate, chart.second?.birthTime, chart.second?.longitude, chart.second?.latitude, chart.second?.timeZone, 2, sourceTag)
                }
            }
        }
    }

    // All person fields are nullable and forwarded as they are; the width is sent as a string.
    private fun requestSingleAstro(type: Int?, birthDate: String?, birthTime: String?, gender: String?, width: Int, longitude: String?, latitude: String?, timeZone: String?, chartType: Int, source: String?) {
        BirthdayApi.getSingleAstro(birthDate, birthTime, gender, width.toString(), longitude, latitude, timeZone, chartType, source, object : ApiCallback<AstroResp>() {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: AstroResp?) {
                dismissLoadingDialog()
                if (isFinishing || resp == null) return
                resp.astro?.let { showAstroChart(it, type) }
            }

            override fun onError(helpException: BirthdayPlusException?) {
                if (isFinishing) return
                dismissLoadingDialog()
                showToast(helpException?.message)
            }
        })
    }

    // Takes the first person's data, then the second's.
    private fun requestDoubleAstro(type: Int?, birthDate: String?, birthTime: String?, width: Int, longitude: String?, latitude: String?, timeZone: String?, otherBirthDate: String?, otherBirthTime: String?, otherLongitude: String?, otherLatitude: String?, otherTimeZone: String?, chartType: Int, source: String?) {
        BirthdayApi.getDoubleAstro(birthDate, birthTime, width.toString(), longitude, timeZone, latitude, otherBirthDate, otherBirthTime, otherLongitude, otherTimeZone, otherLatitude, chartType, source, false, object : ApiCallback<AstroResp>() {
            override fun onStart() {
                showLoadingDialog("")
            }

            override fun onSuccess(code: Int, resp: AstroResp?) {
                dismissLoadingDialog()
                if (isFinishing || resp == null) return
                resp.astro?.let { showAstroChart(it, type) }
            }

            override fun onError(helpException: BirthdayPlusException?) {
                dismissLoadingDialog()
                if (isFinishing) return
                helpException?.let { showToast(it.message) }
            }
        })
    }

    // Nothing is drawn when radius is null. A mode of 1 draws the single chart; any other value,
    // including null, draws the double chart, matching the 1 and 2 passed by the two request
    // methods.
    private fun showAstroChart(entity: AstroEntity, integer: Int?) {
        if (entity.radius != null) {
            if (integer == null || integer != 1) {
                astrolabeView!!.visibility = View.VISIBLE
                astrolabeView?.apply {
                    setDoubleAstroRaduis(entity)
                    setDoubleAstroData(entity)
                }

            } else {
                astrolabeView!!.visibility = View.VISIBLE
                astrolabeView?.apply {
                    setSingleAstroRaduis(entity)
                    setSingleAstroData(entity)
                }
            }
        }
    }

    // Only an empty id stops the request; a null id is still passed to getPostComments.
    private fun fetchComments(id: String?) {
        if (id != null) {
            if (id.isEmpty()) {
                return
            }
        }

        BirthdayApi.getPostComments(sourceTag, id, null, "", "", null, object : ApiCallback<PostCommentResp>() {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: PostCommentResp?) {
                if (isFinishing || resp == null) return

                dismissLoadingDialog()

                // A null or empty list shows the empty view; otherwise the adapter receives the
                // comments.
                if (resp.comments == null || resp.comments.size == 0) {
                    llEmpty.visibility = View.VISIBLE
                } else {
                    llEmpty.visibility = View.GONE
                    adapter?.apply {
                        resp.let {
                            setItems(it.comments)
                        }
                    }
                }
            }

            override fun onError(helpException: BirthdayPlusException) {
                if (isFinishing) return
                dismissLoadingDialog()
            }
        })

    }

    private fun bindClicks() {
        ivBack.setOnClickListener { finish() }
    }

    // Acts only when a player exists and is playing. It pauses rather than releases, then resets
    // the given icon and drops pending handler work.
    fun stopPlayback(view: ImageView?) {
        if (mediaPlayer != null && mediaPlayer!!.isPlaying()) {
            mediaPlayer!!.pause()
            resetAnimation(view)
            cancelHandler()
        }
    }

    private fun cancelHandler() {
        try {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null)
        } catch (e: Exception) {
        }
    }

    // Reloads the animation resource into the view and keeps its drawable, then stops it on frame
    // 0 so the icon shows its idle state. With a null view, the previously stored drawable, if
    // any, is still stopped.
    private fun resetAnimation(view: ImageView?) {
        view?.apply {
            setImageResource(R.drawable.anim_play_audio)
            animationDrawable = drawable as AnimationDrawable
        }
        if (animationDrawable != null) {
            animationDrawable!!.stop()
            animationDrawable!!.selectDrawable(0)
        }
    }


}
