/*
 * Shows one question post, fetching its detail and then its paged comments into an IRecyclerView
 * whose header holds the post's images, price, avatar and, for astrology posts, a drawn chart.
 * onCreate reads the post id and builds the header, then calls loadDetail. On success, loadDetail
 * binds the header, works out pageReferrer and starts loadComments. Each comment page moves the
 * lastId cursor and, on the first success where the detail allows it, loadChatRecommend builds a
 * one-time recommendation footer. tabType switches comment pages from replacing the list to
 * appending to it, and the comments list stashes the adapter's items while the explanation tab is
 * shown.
 */
package com.health.liaoyu

import com.health.liaoyu.app.ui.activity.base.BaseFragmentActivity
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.GridView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import butterknife.ButterKnife

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.health.liaoyu.adapter.CommentAdapter
import com.health.liaoyu.adapter.ExpListAdapter
import com.health.liaoyu.adapter.LiveListAdapter
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.AstroResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.LiveListEntity
import com.health.liaoyu.api.PostCommentResp
import com.health.liaoyu.api.QiniuUploadResp
import com.health.liaoyu.astro.bean.AstroChart
import com.health.liaoyu.astro.bean.AstroEntity
import com.health.liaoyu.astro.view.AstrolabeView
import com.health.liaoyu.databinding.ActivityChatRecommendBinding
import com.health.liaoyu.entity.ExpItem
import com.health.liaoyu.entity.PostCommentEntity
import com.health.liaoyu.entity.QuestionDetailResp
import com.health.liaoyu.mvvm.chatRec.adapter.ChatRecAdapter
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecViweModel
import com.health.liaoyu.mvvm.chatRec.viewModels.ChatRecommItemsBean
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.view.MyListView

/**
 * Implements OnLoadMoreListener so that scrolling to the end of the IRecyclerView calls
 * onLoadMore, which fetches the next comment page.
 */
class QuestionDetailActivity : BaseFragmentActivity(), OnLoadMoreListener {

    var ivNothing: View? = null
    var commentList: MyListView? = null
    /**
     * Sent to the comments API as the string "10" to set how many comments one page holds.
     */
    private val pageSize = 10
    var fromText: TextView? = null
    // The page tag sent with this page's requests; set once the detail says who is viewing.
    private var pageReferrer: String = ""
    private var headerView: View? = null
    private var fromLayout: LinearLayout? = null
    private var imageGrid: GridView? = null
    private var imageAdapter: GridImageAdapter? = null
    private var avatarImage: ImageView? = null
    private var titleText: TextView? = null
    private var priceText: TextView? = null
    private var shangText: TextView? = null
    private var priceLayout: LinearLayout? = null
    private var diamond1: ImageView? = null
    private var diamond2: ImageView? = null
    private var yuStrText: TextView? = null
    private var yuText: TextView? = null
    private var unitText: TextView? = null
    private var lineView: View? = null
    /**
     * Starts at 0 and is set to 1 by the first onLoadMore; nothing in this class sets it back.
     * While it is 0, loadComments replaces the adapter's list; at 1 it appends to it.
     */
    private var tabType = 0
    private var adapter: CommentAdapter? = null
    /**
     * Collects up to the first three images of the detail; its size picks the image grid's column
     * count in bindDetail.
     */
    private val previewImages = ArrayList<QiniuUploadResp>()
    private var postId: String? = null
    private var fromSource: String? = null
    /**
     * Paging cursor taken from adapter.getLastId() after each page and sent with the next request;
     * null before the first page and reset to "" by reloadComments.
     */
    private var lastId: String? = null
    private var astrolabeView: AstrolabeView? = null
    private var astroImage: ImageView? = null
    private var indicatorLayout: ConstraintLayout? = null
    private var myQuestionTab: TextView? = null
    private var myExplainTab: TextView? = null
    private var myQuestionLine: TextView? = null
    private var myExplainLine: TextView? = null
    private var detailResp: QuestionDetailResp? = null
    private var inflate: LayoutInflater? = null
    /**
     * Set when a load-more page comes back empty; onLoadMore then stops requesting further pages.
     */
    private var noComments = false
    /**
     * Created on first use by getCachedView; maps a view id to the view already found for it.
     */
    private var viewCache: HashMap<Int, View>? = null
    private var requestManager: RequestManager? = null
    /**
     * Non-null once the chat recommendation footer has been built; loadComments checks it so the
     * footer is built only once.
     */
    private var chatRecView: View? = null
    private val imageUrls = ArrayList<String>()
    private val className: String = QuestionDetailActivity::class.java.name
    /**
     * Holds the adapter's comments while the explanation tab is shown, so switchTab(0) can put
     * them back.
     */
    private val comments = ArrayList<PostCommentEntity>()

    override fun getPageTag(): String {
        return "askDetailGuest"
    }

    /**
     * Order matters here: the Glide manager must exist before bindDetail loads the avatar, and
     * readIntentExtras must run before initHeaderViews, because the comment adapter is given
     * postId there. With an empty post id no request is made and the page keeps its empty header.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_question_detail)
        ButterKnife.bind(this)
        requestManager = Glide.with(this)
        readIntentExtras()
        initHeaderViews()
        if (!TextUtils.isEmpty(postId)) {
            loadDetail(postId!!)
        }
    }

    /**
     * 读取intent参数
     */
    private fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            postId = intent.getStringExtra("postId")
            fromSource = intent.getStringExtra("from")
        }
        // When parsed params exist, their postId and from replace the values read from the intent
        // extras.
        val params = parseIntentParams()
        if (params!=null) {
            postId = params.optString("postId")
            fromSource = params.optString("from")
        }
    }

    /**
     * Inflates the header without a parent and finds all its child views; the header is attached
     * to the list further down through addHeaderView.
     */
    private fun initHeaderViews() {
        inflate = LayoutInflater.from(this)
        headerView = View.inflate(this, R.layout.header_question_detail, null)
        imageGrid = headerView?.findViewById(R.id.gv_img)
        avatarImage = headerView?.findViewById<View>(com.health.liaoyu.R.id.avatar) as ImageView
        titleText = headerView?.findViewById<View>(R.id.tv_title) as TextView
        priceText = headerView?.findViewById<View>(R.id.tv_price) as TextView
        unitText = headerView?.findViewById<View>(R.id.tv_unit) as TextView
        yuText = headerView?.findViewById<View>(R.id.tv_yu) as TextView
        shangText = headerView?.findViewById<View>(R.id.tv_shang) as TextView
        fromText = headerView?.findViewById<View>(R.id.tv_from) as TextView
        fromLayout = headerView?.findViewById<View>(R.id.ll_from) as LinearLayout
        diamond1 = headerView?.findViewById(R.id.diamond1)
        diamond2 = headerView?.findViewById(R.id.diamond2)
        yuStrText = headerView?.findViewById(R.id.tv_yuStr)
        priceLayout = headerView?.findViewById(R.id.priceLayout)
        ivNothing = headerView?.findViewById(R.id.iv_nothing)
        astrolabeView = headerView?.findViewById(R.id.astrolabeView)
        astroImage = headerView?.findViewById(R.id.iv_astro)
        commentList = headerView?.findViewById(R.id.list_exp)

        indicatorLayout = headerView?.findViewById(R.id.indicator_view)
        myQuestionTab = headerView?.findViewById<View>(R.id.tv_my_question) as TextView
        myExplainTab = headerView?.findViewById<View>(R.id.tv_my_explain) as TextView
        myQuestionLine = headerView?.findViewById<View>(R.id.tv_my_question_line) as TextView
        myExplainLine = headerView?.findViewById<View>(R.id.tv_my_explain_line) as TextView

        // Each tab click flips the selected state of both tabs and their underlines so only the
        // tapped pair looks selected, then switches the list content.
        myQuestionTab?.setOnClickListener {
            myQuestionTab?.isSelected = true
            myQuestionLine?.isSelected = true
            myExplainTab?.isSelected = false
            myExplainLine?.isSelected = false
            switchTab(0)
        }
        myExplainTab?.setOnClickListener {
            myQuestionTab?.isSelected = false
            myQuestionLine?.isSelected = false
            myExplainTab?.isSelected = true
            myExplainLine?.isSelected = true
            switchTab(1)
        }

        lineView = headerView?.findViewById(R.id.line)
        adapter = CommentAdapter(this)
        adapter?.setPostId(postId)
        val linearLayoutManager = LinearLayoutManager(this)
        linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val list_detail: IRecyclerView = getCachedView(R.id.list_detail) as IRecyclerView
        list_detail.setLayoutManager(linearLayoutManager)
        // Turning off change animations keeps the default item animator from cross-fading rows
        // each time the adapter is notified of changes.
        val animator = list_detail.getItemAnimator() as SimpleItemAnimator?
        if (animator != null) {
            animator.setSupportsChangeAnimations(false)
        }
        list_detail.addHeaderView(headerView)
        // Pull-to-refresh is off and load-more is on, with this activity as the listener, so
        // paging only moves forward through onLoadMore.
        list_detail.setRefreshEnabled(false)
        list_detail.setLoadMoreEnabled(true)
        list_detail.setOnLoadMoreListener(this)
        list_detail.setIAdapter(adapter)

        val iv_back = getCachedView(R.id.iv_back) as ImageView
        iv_back.setOnClickListener(View.OnClickListener {
            finish()
        })
    }

    /**
     * The loading dialog opens in onStart. The success callback stops early if the activity is
     * finishing, and otherwise closes the dialog before using the response.
     */
    private fun loadDetail(postId: String) {
        BirthdayApi.getQuestionDetail(postId, object : ApiCallback<QuestionDetailResp>() {
            override fun onStart() {
                showDefaultLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: QuestionDetailResp?) {
                if (isFinishing) {
                    return
                }
                dismissLoadingDialog()
                if (resp == null) {
                    return
                }
                detailResp = resp
                bindDetail(resp)
                // Comments are loaded for the id the server returns, falling back to the requested
                // postId when that id is empty.
                var type = resp.getId()
                if (TextUtils.isEmpty(type)) {
                    type = postId
                }
                if (resp.getUid() != null) {
                    // The base tag is "askDetailAsker" when the post's uid equals the signed-in
                    // user's uid as a string, else "askDetailGuest". Prefixes then stack: an
                    // intent extra r of "a" gives "a_askDetailGuest", and a parsed param r of "b"
                    // then gives "b_a_askDetailGuest".
                    pageReferrer = if (resp.getUid() == MyApplication.instance.userAccount.getUid().toString() + "") {
                        "askDetailAsker";
                    } else {
                        "askDetailGuest";
                    }
                    if (intent != null && intent.getStringExtra("r") != null) {
                        pageReferrer = intent.getStringExtra("r") + "_" + pageReferrer
                    }

                    val params = parseIntentParams()
                    if (params != null && params.has("r")) {
                        pageReferrer = params.optString("r") + "_" + pageReferrer
                    } else {
                        // The r query parameter of the launch URI is only used when the parsed
                        // params have no r key; data may be null, so r is read through a safe
                        // call.
                        var data = intent.data
                        val r = data?.getQueryParameter("r")
                        if (r!=null) {
                            pageReferrer = r.toString() + "_" + pageReferrer
                        }
                    }
                    if (TextUtils.isEmpty(pageReferrer)) {
                        pageReferrer = "askDetailGuest"
                    }
                    // The adapter gets the asker's uid, the final tag and the post id only when
                    // the detail carries a uid.
                    adapter?.setAskerUid(resp.getUid())
                    adapter?.setReferrer(pageReferrer)
                    adapter?.setPostId(postId)
                }


                loadComments(type)
                // Builds one ExpItem per image from its name, explanation, keywords and question
                // position, and shows them in the header's explanation list.
                val list = ArrayList<ExpItem>()
                val explains = resp.getImages()
                if (explains!=null) {

                    for (explain in explains) {
                        list.add(ExpItem(explain.getName(), explain.getExplain(), explain.getKeywords(), explain.getPositionAsk()))
                    }
                }

                val expAdapter = ExpListAdapter(this@QuestionDetailActivity, list)
                commentList!!.setAdapter(expAdapter)
            }

            override fun onError(e: BirthdayPlusException) {
                dismissLoadingDialog()
                showToast(e.message)
            }
        })
    }

    /**
     * 切换我的问题 我的解答tab页
     * @param index
     */
    fun switchTab(index: Int) {
        if (index == 0) {
            commentList?.setVisibility(View.GONE)
            adapter?.addComments(comments)
            comments.clear()
            adapter?.notifyDataSetChanged()
        } else {
            comments.clear()
            adapter?.getComments()?.let { comments.addAll(it) }
            adapter?.clearComments()
            commentList?.setVisibility(View.VISIBLE)
            adapter?.notifyDataSetChanged()
        }
    }

    /**
     * 重新加载解答列表
     */
    fun reloadComments(id: String?) {
        // Clearing the list and the cursor makes the next request fetch from the first page. With
        // the list empty, appending and replacing give the same result, so tabType does not matter
        // here.
        adapter?.clearComments()
        lastId = ""
        loadComments(id)
    }

    /**
     * 加载聊天推荐模块
     */
    private fun loadChatRecommend(id: String?) {
        // Returns without building anything for an empty id. ViewModelProviders scopes the view
        // model to this activity, so repeated calls get the same instance and set its referrer,
        // source and post id again.
        if (TextUtils.isEmpty(id)) {
            return
        }
        val viewModel = ViewModelProviders.of(this).get(ChatRecViweModel::class.java)
        viewModel.setReferrer(pageReferrer)
        viewModel.setSource("post_info")
        viewModel.setPostId(id ?: "")
        bindChatRecommend(viewModel)
    }

    /**
     * 绑定聊天推荐
     */
    private fun bindChatRecommend(viewModel: ChatRecViweModel) {
        // A new binding is inflated on every call, but only the first root is kept in chatRecView.
        val binding = DataBindingUtil.inflate<ActivityChatRecommendBinding>(
                LayoutInflater.from(this),
                R.layout.activity_chat_recommend, null, false)
        binding?.setLifecycleOwner(this)
        if (chatRecView == null) {
            chatRecView = binding.root
        }
        val listDetail = getCachedView(R.id.list_detail) as IRecyclerView
        val footerContainer = listDetail.getFooterContainer()
        // The footer is added only while the footer container is empty, so the list never shows
        // two recommendation footers.
        if (footerContainer.getChildCount() == 0) {
            listDetail.getFooterContainer().removeAllViews()
            listDetail.addFooterView(binding.root)
        }
        val chatAdapter = ChatRecAdapter()
        chatAdapter.setReferrer(pageReferrer)
        chatAdapter.setShowRefresh(true)
        binding?.recyclerView?.adapter = chatAdapter
        binding?.imageView?.setVisibility(View.GONE)

        // Each non-null item list resets the adapter's items and live list before adding the new
        // items, then observes the live list. When that arrives with a non-null list, it is
        // wrapped in a chat-style LiveListAdapter and pushed to the binding.
        val observer = Observer<List<ChatRecommItemsBean>?> { t ->
            if (t == null) {
                return@Observer
            }
            chatAdapter.clearItems()
            chatAdapter.clearLiveList()
            chatAdapter.addItems(t as ArrayList<ChatRecommItemsBean>)
            binding?.setItems(chatAdapter.getItems())
            viewModel.getLiveList().observe(this, Observer<LiveListEntity?> { entity ->
                if (entity != null && entity.items != null) {
                    if (entity.items?.list != null) {
                        val liveListAdapter = LiveListAdapter(this, entity.items?.list)
                        liveListAdapter.setViewType(LiveListAdapter.Type.CHAT.ordinal)
                        liveListAdapter.setReferrer(pageReferrer)
                        chatAdapter.setLiveListAdapter(liveListAdapter)
                        binding?.setItems(chatAdapter.getItems())
                        chatAdapter.getLiveListAdapter()?.notifyDataSetChanged()
                    }
                }
            })
        }

        // The refresh button is throttled with a one-second fast-click check that shows the toast
        // "操作过快". Otherwise it observes the next batch of recommendations with the same observer,
        // so a new batch replaces the shown items.
        chatAdapter.setOnRefreshClick {
            if (CommonUtils.isFastClick(1000.toLong())) {
                showToast("操作过快")
            } else {
                viewModel.getNextRecommendItems().observe(this, observer)
            }
        }
        // The first batch comes from getRecommendItems; the same observer fills the footer when it
        // arrives.
        viewModel.getRecommendItems().observe(this, observer)
    }

    /**
     * 加载解答列表
     */
    private fun loadComments(postId: String?) {
        // Requests one page of comments for postId, tagged with pageReferrer, starting after
        // lastId, with pageSize items. A null id returns before any request is made.
        if (postId == null) return
        BirthdayApi.getPostComments(pageReferrer, postId, null, lastId, pageSize.toString() + "", null, object : ApiCallback<PostCommentResp>() {
            override fun onStart() {
                showDefaultLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: PostCommentResp?) {
                if (isFinishing || resp == null) {
                    return
                }

                dismissLoadingDialog()
                // Load-more pages (tabType 1) are appended; the initial page, and any page loaded
                // before the first onLoadMore, replaces the adapter's list.
                if (tabType == 1) {
                    adapter?.addComments(resp.getComments())
                } else {
                    adapter?.setComments(resp.getComments())
                }
                val comments = resp.getComments()

                var hasComments = true
                if (comments == null || comments.size == 0) {
                    hasComments = false
                }

                // There are three cases. An empty first page shows the empty image and the
                // explanation list and hides the tabs. A non-empty page hides both and shows the
                // tabs only when some image has an explanation and the source text lacks "星盘",
                // preselecting the question tab. An empty load-more page sets noComments.
                if (tabType != 1 && !hasComments) {
                    ivNothing?.setVisibility(View.VISIBLE)
                    commentList?.setVisibility(View.VISIBLE)
                    indicatorLayout?.setVisibility(View.GONE)
                } else if (hasComments) {
                    commentList?.setVisibility(View.GONE)
                    ivNothing?.setVisibility(View.GONE)
                    if (hasExplainText() && !fromText?.getText()?.contains("星盘")!!) {
                        indicatorLayout?.setVisibility(View.VISIBLE)
                        myQuestionTab?.isSelected = true
                        myQuestionLine?.isSelected = true
                    }
                } else {
                    noComments = true
                }

                // Moves the cursor to the last comment the adapter now holds, so the next
                // onLoadMore continues after it.
                lastId = adapter?.getLastId()
                if (detailResp == null) return
                // The recommendation footer is built only once: when none exists yet, the detail
                // says to show it, and the app-wide chatRecommendDisabled flag is off.
                if (chatRecView == null && detailResp != null && detailResp!!.isShowChatRecommend() && !MyApplication.instance.chatRecommendDisabled) {
                    postId.let {
                        if (it!=null) {
                            loadChatRecommend(it)
                        }
                    }

                }
            }

            override fun onError(e: BirthdayPlusException) {
                if (isFinishing) {
                    return
                }
                dismissLoadingDialog()
            }
        })
    }

    /**
     * 判断是否有不为空的解释
     */
    private fun hasExplainText(): Boolean {
        // Returns true at the first image whose explanation is not exactly the empty string. An
        // empty image list yields an empty range, so it returns false.
        var res = false
        val size = detailResp?.getImages()?.indices ?: IntRange(0, 0)
        for (i in size) {
            val explain = detailResp?.getImages()?.get(i)?.getExplain()
            if (!explain.equals("")) {
                res = true
                break
            }
        }
        return res
    }

    /**
     * 绑定详情数据
     */
    private fun bindDetail(resp: QuestionDetailResp) {
        // Fills the header from the detail response; returns without touching views if the
        // activity is finishing.
        if (this.isFinishing) {
            return
        }

        if (imageAdapter == null) {
            imageAdapter = GridImageAdapter()
        }
        // Shows the source text when present; otherwise the whole source row is hidden.
        if (fromText != null) {
            if (!TextUtils.isEmpty(resp.getFrom())) {
                fromText?.setText(resp.getFrom())
            } else {
                fromLayout?.setVisibility(View.GONE)
            }
        }

        // Copies only the images at indices 0 to 2 into previewImages.
        if (resp.getImages() != null) {
            for (i in resp.getImages()!!.indices) {
                if (i < 3) {
                    previewImages.add(resp.getImages()!!.get(i))
                }
            }
        }


        val count = previewImages.size
        // One or two images give that many columns; three, and any other count including zero,
        // give three columns.
        when (count) {
            1 -> {
                imageGrid?.setNumColumns(1)
            }
            2 -> {
                imageGrid?.setNumColumns(2)
            }
            3 -> {
                imageGrid?.setNumColumns(3)
            }
            else -> {
                imageGrid?.setNumColumns(3)
            }
        }

        // The grid's width is set from the image sizes before the adapter is attached, so the grid
        // is only as wide as its images.
        layoutImageGrid(imageGrid, resp.getImages())
        imageGrid?.setAdapter(imageAdapter)
        imageAdapter?.setImages(resp.getImages())
        // Tapping an image opens the full-screen preview at the tapped index with every image URL
        // from the adapter.
        imageGrid?.setOnItemClickListener(AdapterView.OnItemClickListener { adapterView, view, i, l ->
            val imageUrls = imageAdapter?.getUrls() ?: ArrayList()
            startImagePreview(i, imageUrls)
        })
        titleText?.setText(resp.getTitle())
        unitText?.setText("/ " + resp.getTotal())
        priceLayout?.setVisibility(View.VISIBLE)
        // Prices are in hundredths. 0 shows only "免费". A positive price shows all price views with
        // price / 100.0, so 1500 shows as 15.0 through formatPrice. A negative price hides them
        // all.
        if (resp.getPrice() == 0) {
            shangText?.setVisibility(View.GONE)
            priceText?.setVisibility(View.GONE)
            diamond1?.setVisibility(View.GONE)
            diamond2?.setVisibility(View.GONE)
            yuStrText?.setVisibility(View.GONE)
            yuText?.setVisibility(View.VISIBLE)
            yuText?.setText("免费")
        } else if (resp.getPrice() > 0) {
            shangText?.setVisibility(View.VISIBLE)
            priceText?.setVisibility(View.VISIBLE)
            diamond1?.setVisibility(View.VISIBLE)
            diamond2?.setVisibility(View.VISIBLE)
            yuStrText?.setVisibility(View.VISIBLE)
            yuText?.setVisibility(View.VISIBLE)
            priceText?.setText(CommonUtils.formatPrice((resp.getPrice() / 100.0)))
            // A positive remainder is shown the same way. A remainder of 0 shows "被抢光", hides the
            // second diamond and the remainder label, and adds a 10dp left margin. A negative
            // remainder leaves the remainder text as it was.
            if (resp.getRemain() > 0) {
                yuText?.setText("" + CommonUtils.formatPrice((resp.getRemain() / 100.0)))
            } else if (resp.getRemain() == 0) {
                diamond2?.setVisibility(View.GONE)
                yuStrText?.setVisibility(View.GONE)
                yuText?.setText("被抢光")
                val layoutParams = yuText?.getLayoutParams() as LinearLayout.LayoutParams
                layoutParams.leftMargin = CommonUtils.dip2px(getApplicationContext(), 10.toFloat())
                yuText?.setLayoutParams(layoutParams)
            }

            // Highlighted posts switch the price texts to white on a yellow rounded background.
            if (resp.isHighlight()) {
                priceText?.setTextColor(Color.WHITE)
                yuText?.setTextColor(Color.WHITE)
                shangText?.setTextColor(Color.WHITE)
                yuStrText?.setTextColor(Color.WHITE)
                priceLayout?.setBackgroundResource(R.drawable.circle_yellow_ask)
            }
        } else {
            yuText?.setVisibility(View.GONE)
            priceText?.setVisibility(View.GONE)
            shangText?.setVisibility(View.GONE)
            diamond2?.setVisibility(View.GONE)
            diamond1?.setVisibility(View.GONE)
            yuStrText?.setVisibility(View.GONE)
        }

        val avatar = avatarImage
        if (avatar != null) {
            requestManager?.load(resp.getAvatar())?.into(avatar)
        }

        val userAccount = MyApplication.instance.userAccount

        // For "astro" and "astro_double" posts the image grid is hidden. The chart is drawn only
        // when the post's uid matches the signed-in user and a chart is present; other viewers see
        // a default placeholder image instead.
        if ("astro" == resp.getType() || "astro_double" == resp.getType()) {
            imageGrid?.setVisibility(View.GONE)
            if (resp.getUid() == userAccount.getUid().toString()) {
                val chart = resp.getAstroChart()
                if (chart!=null) {
                    loadAstroChart(chart)
                }
            } else {
                astroImage?.setVisibility(View.VISIBLE)
                astroImage?.setImageResource(R.drawable.icon_astro_default)
            }
        }
    }

    /**
     * 加载排盘图片
     */
    private fun loadAstroChart(chart: AstroChart) {
        // The requested chart size is half the screen width, sent as a string. Chart types 1, 3,
        // 4, 5 and 6 take the single-person request with the full birth date, passing 1 as both
        // type and mode. Every other type, including null, takes the two-person request with year
        // and month only, passing 2 as both.
        val view = CommonUtils.getScreenWidth(this) / 2
        val chartType = chart.getType();
        if (chartType != null && (chartType == 1 || chartType == 3 || chartType == 4 || chartType == 5 || chartType == 6)) {
            val a = chart.getFirst()
            val aBirthyear = a?.getBirthYear()
            val aBirthmonth = a?.getBirthMonth()
            val aBirthday = a?.getBirthDay()
            val aGender = a?.getGender()
            val aLon = a?.getLon()
            val aLat = a?.getLat()
            requestSingleAstro(1, aBirthyear, aBirthmonth, aBirthday, view, aGender, aLon, aLat, 1, pageReferrer)
        } else {
            val a = chart.getFirst()
            val aBirthyear = a?.getBirthYear()
            val aBirthmonth = a?.getBirthMonth()
            val aGender = a?.getGender()
            val aLon = a?.getLon()
            val aLat = a?.getLat()

            val b = chart.getSecond()
            val bBirthyear = b?.getBirthYear()
            val bBirthmonth = b?.getBirthMonth()
            val bGender = b?.getGender()
            val bLon = b?.getLon()
            val bLat = b?.getLat()
            requestDoubleAstro(2, aBirthyear, aBirthmonth, view, aGender, aLon, aLat, bBirthyear, bBirthmonth, bGender, bLon, bLat, 2, pageReferrer)
        }
    }

    /**
     * 请求排盘图片
     */
    private fun requestSingleAstro(type: Int?, year: String?, month: String?, day: String?, view: Int, gender: String?, lon: String?, lat: String?, mode: Int, tag: String?) {
        // On success a non-null astro entity is handed to showAstrolabe with the type given here,
        // which decides how it is drawn. Errors close the dialog and show the message unless the
        // activity is finishing.
        BirthdayApi.getSingleAstro(year, month, day, view.toString(), gender, lon, lat, mode, tag, object : ApiCallback<AstroResp>() {
            override fun onStart() {
                showDefaultLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: AstroResp?) {
                dismissLoadingDialog()
                if (isFinishing) {
                    return
                }
                if (resp != null) {
                    val astroEntity = resp.astro;
                    if (astroEntity!=null) {
                        showAstrolabe(astroEntity, type)
                    }
                }
            }

            override fun onError(e: BirthdayPlusException?) {
                if (isFinishing) {
                    return
                }
                dismissLoadingDialog()
                showToast(e?.message)
            }
        })
    }

    /**
     * 请求排盘图片
     */
    private fun requestDoubleAstro(type: Int?, aYear: String?, aMonth: String?, view: Int, aGender: String?, aLon: String?, aLat: String?, bYear: String?, bMonth: String?, bGender: String?, bLon: String?, bLat: String?, mode: Int, tag: String?) {
        // Works like requestSingleAstro but sends both people's data. It opens the dialog with an
        // empty message and shows the error message only when the exception is non-null.
        BirthdayApi.getDoubleAstro(aYear, aMonth, view.toString(), aGender, aLat, aLon, bYear, bMonth, bGender, bLat, bLon, mode, tag, false, object : ApiCallback<AstroResp>() {
            override fun onStart() {
                showLoadingDialog("")
            }

            override fun onSuccess(code: Int, resp: AstroResp?) {
                dismissLoadingDialog()
                if (isFinishing) {
                    return
                }
                if (resp != null) {
                    val astroEntity = resp.astro;
                    if (astroEntity != null) {
                        showAstrolabe(astroEntity, type)
                    }
                }
            }

            override fun onError(e: BirthdayPlusException?) {
                dismissLoadingDialog()
                if (isFinishing) {
                    return
                }
                if (e != null) {
                    showToast(e.message)
                }
            }
        })
    }

    /**
     * 显示排盘图片
     */
    private fun showAstrolabe(astro: AstroEntity, type: Int?) {
        // Draws nothing when the entity has no radius. Type 1 uses the single-chart setters, and
        // any other type, including null, uses the double-chart setters.
        if (astro.radius != null) {
            if (type != null && type == 1) {
                astrolabeView!!.setVisibility(View.VISIBLE)
                astrolabeView?.setSingleAstroRaduis(astro)
                astrolabeView?.setSingleAstroData(astro)
            } else {
                astrolabeView!!.setVisibility(View.VISIBLE)
                astrolabeView?.setDoubleAstroRaduis(astro)
                astrolabeView?.setDoubleAstroData(astro)
            }
        }
    }

    /**
     * 按图片宽度之和设置图片网格的宽度
     */
    private fun layoutImageGrid(gridView: GridView?, images: ArrayList<QiniuUploadResp>?) {
        // Returns with no change for a null or empty list. The width is the sum of each image's
        // clamped width plus a 30dp gap between neighbours. In dp, widths of 100 and 20 clamp to
        // 90 and 50, and one gap adds 30, for a total of 170.
        if (images == null || images.size == 0) return
        var width = 0f
        for (i in 0..images.size - 1) {
            val image = images.get(i)
            width += measureImageWidth(image)
        }
        width = width + CommonUtils.dip2px(this, 30f) * (images.size - 1)
        val layoutParams = gridView!!.getLayoutParams() as LinearLayout.LayoutParams
        layoutParams.width = width.toInt()
        gridView.setLayoutParams(layoutParams)
    }

    override fun finish() {
        super.finish()
        // The 0 enter animation and anim_right_out run as this activity closes.
        overridePendingTransition(0, R.anim.anim_right_out)
    }

    override fun onLoadMore() {
        // tabType is set before the noComments check, so even a skipped load-more marks later
        // pages as appends.
        tabType = 1
        if (noComments) return
        loadComments(postId)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // When a screen started with postRequestCode returns OK, comments are reloaded for the
        // post id it returns. A missing id makes loadComments return without a request.
        if (requestCode == postRequestCode && resultCode == Activity.RESULT_OK) {
            reloadComments(data?.getStringExtra("postId"))
        }
    }

    override fun onDestroy() {
        // The adapter is released, and in onPause paused, before the base class handles the
        // lifecycle step.
        adapter?.release()
        super.onDestroy()
    }

    override fun onPause() {
        adapter?.pause()
        super.onPause()
    }

    /**
     * Keeps the converted width within 50dp to 90dp, the same clamp getView applies.
     * layoutImageGrid sums these values, so the grid width matches the cells.
     */
    private fun measureImageWidth(image: QiniuUploadResp): Float {
        val size = computeImageSize(image.getWidth(), image.getHeight())
        val MAX_WIDTH = CommonUtils.dip2px(this, 90f)
        val MIN_WIDTH = CommonUtils.dip2px(this, 50f)
        var width = size[0].toFloat()
        if (size[0] > MAX_WIDTH) {
            width = MAX_WIDTH.toFloat()
        }
        if (size[0] < MIN_WIDTH) {
            width = MIN_WIDTH.toFloat()
        }
        return width
    }

    /**
     * A zero width or height gives a 210dp square. Otherwise both values are passed through dip2px
     * as given; for example 0 by 300 becomes 210 by 210 in dp.
     */
    fun computeImageSize(width: Int, height: Int): IntArray {
        val MIN_WIDTH = CommonUtils.dip2px(this, 210f)
        val size = IntArray(2)
        if (width == 0 || height == 0) {
            size[0] = MIN_WIDTH
            size[1] = MIN_WIDTH
        } else {
            size[0] = CommonUtils.dip2px(this, width.toFloat())
            size[1] = CommonUtils.dip2px(this, height.toFloat())
        }
        return size
    }

    /**
     * Holds the list passed to setImages itself rather than a copy; a null list is ignored, so the
     * previous images stay.
     */
    inner class GridImageAdapter : BaseAdapter() {
        private var images = ArrayList<QiniuUploadResp>()

        fun setImages(images: ArrayList<QiniuUploadResp>?) {
            if (images == null) return
            this.images = images
            notifyDataSetChanged()
        }

        fun getUrls(): ArrayList<String> {
            val urls = ArrayList<String>()
            for (i in images.indices) {
                urls.add(images[i].getUrl())
            }
            return urls
        }

        override fun getCount(): Int {
            return images.size
        }

        override fun getItem(position: Int): Any {
            return images[position]
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Reuses convertView and its ImgHolder tag when present, and inflates grid_ask_img only
         * when there is none.
         */
        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View? {
            var holder: ImgHolder
            var view: View? = convertView
            if (view == null) {
                view = inflate!!.inflate(R.layout.grid_ask_img, parent, false)
                holder = ImgHolder()
                holder.imageView = view!!.findViewById<View>(R.id.iv_img) as ImageView
                holder.textView = view.findViewById(R.id.tv_name)
                view.setTag(holder)
            } else {
                holder = view.getTag() as ImgHolder
            }
            val image = images[position]
            if (image != null) {
                val imageParams = holder.imageView?.getLayoutParams() as RelativeLayout.LayoutParams
                val size = computeImageSize(image.getWidth(), image.getHeight())
                // The ratio is height over width, with a width of 0 treated as 1. The width is
                // clamped to 50dp to 90dp, and the height is ceil(width × ratio); for example 400
                // by 200 dp gives a ratio of 0.5, a width of 90dp and a height of 45dp.
                var radio = size[1] * 1.0f / if (size[0] == 0) 1 else size[0]
                val MAX_WIDTH = CommonUtils.dip2px(this@QuestionDetailActivity, 90f)
                val MIN_WIDTH = CommonUtils.dip2px(this@QuestionDetailActivity, 50f)
                imageParams.width = size[0]
                if (size[0] > MAX_WIDTH) {
                    imageParams.width = MAX_WIDTH
                }
                if (size[0] < MIN_WIDTH) {
                    imageParams.width = MIN_WIDTH
                }
                imageParams.height = Math.ceil(imageParams.width * radio.toDouble()).toInt()
                holder.imageView?.setLayoutParams(imageParams)
                holder.imageView?.layout(0, 0, 0, 0)
                // Tarot posts label an image "name·position" only when both parts are non-empty;
                // every other cell hides the label, which matters because views are reused.
                if (detailResp != null && detailResp!!.getType() != null && detailResp!!.getType() == "tarot" && !TextUtils.isEmpty(image.getName()) && !TextUtils.isEmpty(image.getPositionAsk())) {
                    holder.textView?.setVisibility(View.VISIBLE)
                    holder.textView?.setText(image.getName() + "·" + image.getPositionAsk())
                } else {
                    holder.textView?.setVisibility(View.GONE)
                }
                holder.imageView?.let {
                    // Glide loads the URL without a fade and with fitCenter into the sized
                    // ImageView.
                    requestManager?.load(image.getUrl())?.dontAnimate()?.fitCenter()?.into(it)
                }
            }

            return view
        }

    }

    /**
     * Caches the image and label views of a reused grid cell so getView need not search for them
     * again.
     */
    inner class ImgHolder {
        var imageView: ImageView? = null
        var textView: TextView? = null
    }

    /**
     * 开启图片浏览页
     * @param position
     * @param urls
     */
    private fun startImagePreview(position: Int, urls: ArrayList<String>) {
        // Passes the tapped index as "position" and the URL list as "imgs" to
        // ForumPreviewActivity.
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", position)
        intent.putStringArrayListExtra("imgs", urls)
        startActivity(intent)
    }


    /**
     * 获取cache的view
     * @param id
     * @return
     */
    fun getCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        var view = viewCache!!.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache!!.put(id, view)
            return view
        }
        return view
    }

    companion object {
        @JvmField
        var postRequestCode = 1
    }


}
