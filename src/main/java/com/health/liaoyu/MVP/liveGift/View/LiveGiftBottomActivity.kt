/*
 * Shows a paged grid of gifts, lets the user pick one gift and a quantity, sends a gift order, and
 * opens a payment screen whose outcome is passed back to the caller. presenter.start() loads the
 * list into showGiftList, which marks one gift isHot. A grid tap moves that flag to the tapped
 * gift. The preset popup, the custom text field and tv_gift_do all end in the private
 * onClick(num), which sends the isHot gift in giftList through GiftRequest.sendGift. A returned
 * order_id starts InterlocutionPayDialogActivity with request code 1. A keyboard watcher swaps the
 * rl_normal and rl_edit layouts and tracks that with editMode.
 */
package com.health.liaoyu.MVP.liveGift.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

import com.health.liaoyu.BaseActivity
import com.health.liaoyu.InterlocutionPayDialogActivity
import com.health.liaoyu.MVP.liveGift.Model.GiftRequest
import com.health.liaoyu.MVP.liveGift.Model.LiveGiftBean
import com.health.liaoyu.MVP.liveGift.P.GiftPresenter2
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.app.entity.ResponseData
import com.health.liaoyu.app.entity.response.ListResponse
import com.health.liaoyu.entity.LivePreEntity
import com.health.liaoyu.utils.CommonUtils
import com.health.liaoyu.new_liaoyu.utils.KeyboardWatcher
import com.health.liaoyu.view.PageGridView
import com.health.statistics.utils.LogUtils
import com.jeremyliao.liveeventbus.LiveEventBus

import java.io.Serializable

import org.json.JSONObject

/**
 * Implements GiftView so GiftPresenter2 can call showGiftList, showMessage and hideLoading back on
 * this screen.
 */
class LiveGiftBottomActivity : BaseActivity(),LifecycleOwner,GiftView {
    /**
     * Holds the most recently opened quantity popup, so a tap on the window background and
     * onDestroy can dismiss it.
     */
    private var  numberPopup:PopupWindow? = null
    /**
     * True only between a keyboard show and the next keyboard hide; onKeyboardHide restores the
     * normal layout only while it is set.
     */
    private var editMode = false
    /**
     * Read from the intent; while it is null, onClick returns before sending anything.
     */
    private var liveEntity:LivePreEntity? = null
    /**
     * Set by onClick from the flagged gift and kept so onActivityResult can return it after
     * payment.
     */
    private var selectedGift:LiveGiftBean? = null
    /**
     * Quantity of the last send attempt, 1 until then; tv_gift_do reuses it.
     */
    private var giftNum = 1
    /**
     * Optional "position" extra, empty when absent; when non-empty it replaces the computed
     * fromPage and is also forwarded to the payment screen.
     */
    private var position = ""
    private val presenter = GiftPresenter2(this,this)
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }
    fun isEditMode() = editMode
    fun getGiftNum() = giftNum
    /**
     * After showGiftList this points at the same list the grid shows, so the isHot flags set by
     * grid taps are the ones onClick reads.
     */
    private var giftList = ArrayList<LiveGiftBean>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_gifts_layout)
        position = intent.getStringExtra("position") ?: ""
        // A missing extra or a failed cast both leave liveEntity null, which disables sending.
        liveEntity = try {
            intent.getSerializableExtra("liveEntity") as LivePreEntity?
        } catch (e:Exception) {
            null
        }
        // Starts the gift list request; the result arrives in showGiftList, or a message arrives
        // in showMessage.
        presenter.start()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                this@LiveGiftBottomActivity.finish()
            }
        })
        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View) {
                try {
                    showNumberPopup(v)
                }catch (e:Exception){}
            }
        })
        // Tapping anywhere on the window background closes the quantity popup if it is open.
        window.decorView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                numberPopup?.let {
                    if (it.isShowing) {
                        it.dismiss()
                    }
                }
            }
        })
        findViewById<Button>(R.id.btn_go).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.toString().trim())) {
                    return
                }
                // Input above Int.MAX_VALUE is clamped to Int.MAX_VALUE - 1 instead of overflowing
                // toInt(); for example "99999999999" sends 2147483646. Text that is no number, or
                // too long for a Long, is ignored.
                val customCount = findViewById<EditText>(R.id.edt_custom).text.toString().trim().toLongOrNull() ?: return
                if (customCount > Int.MAX_VALUE) {
                    this@LiveGiftBottomActivity.onClick(Int.MAX_VALUE - 1)
                }else {
                    // Values up to Int.MAX_VALUE are parsed again as Int, so "500" sends 500.
                    this@LiveGiftBottomActivity.onClick(findViewById<EditText>(R.id.edt_custom).text.toString().trim().toIntOrNull() ?: return)
                }
            }
        })
        // The listener below swaps between the normal bottom bar and the custom-quantity edit bar
        // as the soft keyboard opens and closes.
        val keyboardHelper = KeyboardWatcher().apply { attachToActivity(this@LiveGiftBottomActivity) }
        keyboardHelper.setListener(object : KeyboardWatcher.KeyboardListener {
            override fun onVisibilityChanged(isVisible: Boolean) = if (isVisible) onKeyboardShow() else onKeyboardHide()

            fun onKeyboardShow() {
                editMode = true
                findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            }

            fun onKeyboardHide() {
                // Guards against a hide event without a preceding show, for example at start-up.
                if (isEditMode()) {
                    editMode = false
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                }
            }
        })

        // Bound to this activity's lifecycle; posting "live_gift_close_live" on that key closes
        // the gift screen, unless it is already finishing.
        LiveEventBus.get("live_gift_close_live", String::class.java).observe(this, object : Observer<String> {
            override fun onChanged(value: String) {
                if (value != null && value == "live_gift_close_live") {
                    if (!this@LiveGiftBottomActivity.isFinishing) {
                        this@LiveGiftBottomActivity.finish()
                    }
                }
            }
        })

    }

    override fun onResume() {
        super.onResume()
        try {
            CommonUtils.resetStatusBar(this)
        }catch (e:Exception){}
    }

    /**
     * Ignored once the activity is finishing. When the list is null, it returns after dismissing
     * the loading dialog and leaves the grid empty.
     */
    override fun showGiftList(items: ListResponse<LiveGiftBean>) {
        if (this@LiveGiftBottomActivity.isFinishing) {
            return
        }
        dismissLoadingDialog()
        items?.list?:return
        if (items.list.size > 0) {
            // The first gift starts out as the default selection, so sending works before any tap.
            items.list[0].isHot = true
        }
        findViewById<PageGridView>(R.id.vp_grid_view).setData(items.list)
        try {
            // If the cast fails, giftList keeps its previous contents, so onClick finds no flagged
            // gift.
            giftList = items.list as ArrayList<LiveGiftBean>
        }catch (e:Exception){}
        findViewById<PageGridView>(R.id.vp_grid_view).setOnItemClickListener(object : PageGridView.OnItemClickListener{
            // Clears every flag and then sets only the tapped one, so at most one gift is
            // selected; setData redraws the grid to move the highlight.
            override fun onItemClick(position: Int) {
                if (this@LiveGiftBottomActivity.isFinishing) {
                    return
                }
                for (i in items.list.indices) {
                    items.list[i].isHot = false
                }
                items.list[position].isHot = true
                try {
                    giftList = items.list as ArrayList<LiveGiftBean>
                }catch (e:Exception){}
                findViewById<PageGridView>(R.id.vp_grid_view).setData(items.list)
            }
        })
        findViewById<TextView>(R.id.tv_gift_do).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Sends with the last used quantity, which is 1 before any other send attempt.
                this@LiveGiftBottomActivity.onClick(getGiftNum())
            }
        })
    }

    override fun showMessage(msg: String) {
        if (isFinishing) {
            return
        }
        showToast(msg)
    }

    override fun hideLoading() {
        if (isFinishing) {
            return
        }
    }

    /**
     * Builds a new 150dp-wide popup on every tap and replaces numberPopup with it.
     */
    private fun showNumberPopup(parentView: View){
        val inflater = LayoutInflater.from(this)
        val popupContent = inflater.inflate(R.layout.live_gift_num_poup,null,false) ?: return
        val gameNumberPopup =  PopupWindow(popupContent,
                CommonUtils.dpToPx(this,150f), ViewGroup.LayoutParams.WRAP_CONTENT)
        numberPopup = gameNumberPopup
        gameNumberPopup.animationStyle = R.style.BottomPopAnim

        gameNumberPopup.isOutsideTouchable = true
        bindPopupClicks(popupContent)
        val location = IntArray(2)
        parentView.getLocationOnScreen(location)
        // Centres the popup over the anchor: the anchor's left edge minus half the popup width
        // (75dp) plus half the anchor width; at density 2, an anchor at x=400 with width 120 gives
        // 400-150+60=310. The y value places the popup's top 250dp above the anchor's top.
        val t1 = (location[0] - CommonUtils.dpToPx(this,75f) + parentView.layoutParams.width / 2f).toInt()
        val t2 = location[1] - CommonUtils.dpToPx(this,250f)
        gameNumberPopup.showAtLocation(parentView,Gravity.NO_GRAVITY,
                t1,
                t2)
    }


    /**
     * Makes the same layout swap as onKeyboardShow but leaves editMode unchanged.
     */
    private fun showEditLayout() {
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }
    private fun bindPopupClicks(content: View) {
        content.findViewById<TextView>(R.id.tv_custom).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                showToast("去自定义页面")
            }
        })
        content.findViewById<RelativeLayout>(R.id.ll_1000).setOnClickListener(giftNumClickListener)
        content.findViewById<RelativeLayout>(R.id.ll_100).setOnClickListener(giftNumClickListener)
        content.findViewById<RelativeLayout>(R.id.ll_10).setOnClickListener(giftNumClickListener)
        content.findViewById<RelativeLayout>(R.id.ll_1).setOnClickListener(giftNumClickListener)
        content.findViewById<RelativeLayout>(R.id.ll_66).setOnClickListener(giftNumClickListener)
        // This replaces the toast listener set just above, so tv_custom ends up using
        // giftNumClickListener, where it opens the edit layout.
        content.findViewById<TextView>(R.id.tv_custom).setOnClickListener(giftNumClickListener)
    }

    /**
     * Maps each preset row to its quantity and the edit or custom entries to the edit layout, then
     * closes the popup after any click.
     */
    private val giftNumClickListener: View.OnClickListener = object : View.OnClickListener {
        override fun onClick(v: View?) {
            when (v!!.id) {
                R.id.tv_edit, R.id.tv_custom -> {
                    showEditLayout()
                }
                R.id.ll_1 -> this@LiveGiftBottomActivity.onClick( 1)
                R.id.ll_10 -> this@LiveGiftBottomActivity.onClick( 10)
                R.id.ll_100 -> this@LiveGiftBottomActivity.onClick(100)
                R.id.ll_1000 -> this@LiveGiftBottomActivity.onClick(1000)
                R.id.ll_66 -> this@LiveGiftBottomActivity.onClick(66)
                else -> {
                }
            }
            if (numberPopup?.isShowing!!) {
                numberPopup?.dismiss()
            }
        }

    }
    /**
     * Common send path for every quantity source. It requires a live entity and a flagged gift,
     * records the quantity, and requests an order whose result either shows an error or opens
     * payment.
     */
    private fun onClick(num:Int) {
        if (giftList.size == 0 && num == 0) {
            return
        }
        if (liveEntity == null) {
            return
        }
        // the gift flagged in the grid is the one being sent
        for (i in giftList.indices) {
            if (giftList[i].isHot) {
                selectedGift = giftList[i]
            }
        }
        // Nothing is sent if no gift carries the isHot flag.
        if (selectedGift == null) {
            return
        }
        // The quantity is stored on the gift object itself, so the gift returned after payment
        // carries it.
        selectedGift!!.quantity = num
        giftNum = num
        // The label updates before the request, whether or not the request later succeeds.
        findViewById<TextView>(R.id.tv_gift_num).text =  "$num  >"
        // "main" without a liveId, "live" with one; a non-empty position overrides both. With
        // liveId "7" and position "" the value is "live"; with position "x" it is "x".
        var fromPage = if (TextUtils.isEmpty(liveEntity?.liveId)) "main" else "live"
        fromPage = if (TextUtils.isEmpty(position)) {
            fromPage
        } else position
        val r = GiftRequest()
        // The request is made only when the gift has a giftId and the entity has a count;
        // otherwise the call ends silently.
        selectedGift?.giftId?.let {
            liveEntity?.count?.let {h ->
                r.sendGift(it,num,h,fromPage,liveEntity?.liveId, object : ApiCallback<ResponseData>() {
                    override fun onStart() {
                        if (isFinishing) {
                            return
                        }
                        showLoadingDialog()
                    }
                    // Status 0 with a non-empty order_id in the "item" JSON leads to payment. A
                    // non-zero status, or a missing order_id, shows the server message or a
                    // fallback text.
                    override fun onSuccess(i: Int, data: ResponseData?) {
                        if (isFinishing) {
                            return
                        }
                        dismissLoadingDialog()
                        if (data == null) {
                            setResult(Activity.RESULT_CANCELED)
                        }
                        data?.let {
                            if (data.get("status")!!.toInt() != 0) {
                                this@LiveGiftBottomActivity.showToast(data.get("msg") ?: "失败")
                                try {
                                    CommonUtils.resetStatusBar(this@LiveGiftBottomActivity)
                                } catch (e: Exception) {
                                }
                            } else {
                                val item = JSONObject(data.get("item"))
                                if (TextUtils.isEmpty(item.optString("order_id"))) {
                                    setResult(Activity.RESULT_CANCELED)
                                    this@LiveGiftBottomActivity.showToast(data.get("msg") ?: "失败")
                                    try {
                                        CommonUtils.resetStatusBar(this@LiveGiftBottomActivity)
                                    } catch (e: Exception) {
                                    }
                                } else {
                                    // order_id arrives as a string and is parsed to Int;
                                    // total_price falls back to 0 when it is absent.
                                    this@LiveGiftBottomActivity.startPayActivity(item.optString("order_id").toInt(),
                                            item.optInt("total_price"))
                                }
                            }
                        }
                    }

                    override fun onError(e: BirthdayPlusException?) {
                        if (isFinishing) {
                            return
                        }
                        dismissLoadingDialog()
                        try { CommonUtils.resetStatusBar(this@LiveGiftBottomActivity)
                        }catch (e:Exception){}
                        this@LiveGiftBottomActivity.showToast(e?.message)
                    }
                })
            }
        }
    }

    /**
     * The order id and price are passed as strings; request code 1 is the one onActivityResult
     * matches.
     */
    private fun startPayActivity(orderId:Int,price:Int){
        val payIntent = Intent(this,
                InterlocutionPayDialogActivity::class.java)
        payIntent.putExtra("type", "gift")
        payIntent.putExtra("fromTarot",true)
        payIntent.putExtra("r", referrer)
        payIntent.putExtra("position",position)
        payIntent.putExtra("orderId",orderId.toString()+"")
        payIntent.putExtra("total_price",price.toString()+"")
        startActivityForResult(payIntent,1)
    }
    /**
     * A successful payment returns the gift and its label ("gift_url") with RESULT_OK and closes
     * the screen. Any other reply sets RESULT_OK without data and keeps the screen open for
     * another try.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        LogUtils.log("myapplication","gift result:$requestCode")
        if (requestCode == 1 && data != null) {
            val payResult = data.getBooleanExtra("payResult",false)
            if (payResult && selectedGift != null) {
                val i = Intent()
                i.putExtra("gift_url",selectedGift!!.label)
                i.putExtra("liveGiftBean",selectedGift!! as Serializable)
                setResult(Activity.RESULT_OK,i)
                finish()
            }else {
                setResult(Activity.RESULT_OK)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismissing here keeps a showing popup from outliving its window.
        numberPopup?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
        setResult(Activity.RESULT_OK)
    }

    override fun getPageName(): String {
        return "liveGift"
    }
}
