/*
 * Shows a gift picker for a live session: gifts are loaded through GiftPresenter, shown in a
 * paging grid where one item is marked selected, and a quantity is chosen from a popup, a custom
 * field or the send button. Each quantity choice goes to createOrder, which posts a gift order
 * and, when an order id comes back, opens PricePayActivity through activityResultLauncher.
 * handleActivityResult then returns the selected gift to the caller once payment is reported as
 * successful. giftList, selectedGift and lastCount carry state between these steps. createOrder
 * sends nothing until the "liveEntity" extra is present and a selected gift is found in giftList.
 */
package com.health.liaoyu.old_live.liveGift.view

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import com.health.liaoyu.R
import com.health.liaoyu.app.entity.LivePreEntity
import com.health.liaoyu.app.entity.response.CommonArrayResp
import com.health.liaoyu.app.entity.response.LiveGiftBean
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.activity.PricePayActivity
import com.health.liaoyu.new_liaoyu.bean.LiveGiftOrderBean
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.utils.DeviceUtils
import com.health.liaoyu.utils.KeyboardHeightWatcher
import com.health.liaoyu.view.PageGridView
import presenter.GiftPresenter
import contract.GiftView

class LiveGiftBottomActivity : BaseActivity(),GiftView {

    /**
     * Created anew on each showPopup call; closed by a tap on the window background, by a quantity
     * choice or in onDestroy.
     */
    private var popupWindow: PopupWindow? = null

    /**
     * Read from the "liveEntity" extra; stays null if the extra is missing or of another type, and
     * createOrder then returns without a request.
     */
    private var livePreEntity: LivePreEntity? = null
    /**
     * Filled by createOrder from the item flagged isSelect and kept so handleActivityResult can
     * hand it back after payment.
     */
    private var selectedGift: LiveGiftBean? = null

    /**
     * Toggled only by the keyboard callbacks to track whether the edit layout is showing.
     */
    var editMode = false
    private val giftPresenter = GiftPresenter(this,this)


    /**
     * Holds the same list instance given to the grid, so isSelect flags changed by item clicks are
     * seen by createOrder.
     */
    private var giftList = arrayListOf<LiveGiftBean>()
    /**
     * Quantity reused by the tv_gift_do button; starts at 1 and is updated by every createOrder
     * call that finds a selected gift, before the request is sent.
     */
    private var lastCount = 1
    /**
     * Optional "position" extra sent with the order; when empty, createOrder sends homeCode
     * instead.
     */
    private var position = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Orientation is locked to portrait except on API 26, where it is left unspecified.
        requestedOrientation = if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){ ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED }else { ActivityInfo.SCREEN_ORIENTATION_PORTRAIT };
        setContentView(R.layout.activity_live_gift_bottom)
        position = intent.getStringExtra("position")?:""

        try {
            // The non-null cast throws when the extra is absent; the catch leaves livePreEntity
            // null.
            livePreEntity = intent.getSerializableExtra("liveEntity") as LivePreEntity
        } catch (e: Exception) {
        }

        // Loading is asynchronous; results arrive later in showGifts or showError.
        giftPresenter.loadGifts()
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener {v->
            try {
                showPopup(v)
            } catch (e: Exception) {

            }
        }

        // Taps on the window background close the quantity popup if it is open.
        window.decorView.setOnClickListener {
            if (popupWindow != null && popupWindow!!.isShowing) {
                popupWindow!!.dismiss()
            }
        }

        findViewById<Button>(R.id.btn_go).setOnClickListener {v->
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.trim().toString())) {
                return@setOnClickListener
            }
            // Custom counts are parsed as Long first so values above Int.MAX_VALUE clamp instead
            // of throwing; e.g. "3000000000" becomes createOrder(2147483646). Input with more than
            // about 19 digits or non-digit text is ignored.
            val customCount = findViewById<EditText>(R.id.edt_custom).text.trim().toString().toLongOrNull() ?: return@setOnClickListener
            if (customCount>Int.MAX_VALUE) {
                createOrder(Int.MAX_VALUE-1)
            } else {
                // Within Int range the same text is parsed again as Int, e.g. "250" gives
                // createOrder(250).
                createOrder(findViewById<EditText>(R.id.edt_custom).text.trim().toString().toIntOrNull() ?: return@setOnClickListener)
            }
        }

        // 根据键盘状态切换普通布局和编辑布局
        KeyboardHeightWatcher(this).addKeyboardListener(object :KeyboardHeightWatcher.KeyboardListener{
            // Returns to the normal layout and clears editMode only if editMode was set by an
            // earlier height change.
            override fun onKeyboardOpened() {
                if (editMode){
                    editMode = false
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE

                }
            }

            // Any height change switches to the edit layout, so the following onKeyboardOpened
            // switches back.
            override fun onKeyboardHeightChanged(newHeight: Int) {
                editMode = true
                findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE

            }

        })





    }

    private fun showEditLayout(){
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }


    /**
     * Launched through activityResultLauncher so the payment outcome comes back in
     * handleActivityResult.
     */
    private fun jumpToPay(orderId:Int,price:Int){
        var intent = Intent(this, PricePayActivity::class.java)
        intent.putExtra("pay_orderId",orderId)
        intent.putExtra("pay_price",price)
        activityResultLauncher.launch(intent)
    }


    /**
     * Only RESULT_OK with a true "payResult" extra closes the picker; missing data or false leaves
     * it open for another try.
     */
    override fun handleActivityResult(resultCode: Int, data: Intent?) {
        super.handleActivityResult(resultCode, data)
        if (resultCode== Activity.RESULT_OK){
            var payresult = false
            if (data != null) {
               payresult = data.getBooleanExtra("payResult",false)
            }

            if (payresult){//支付成功
                if (selectedGift==null){
                    return
                }
                // Returns both the animation URL and the whole gift bean, whose count holds the
                // ordered quantity.
                var intent = Intent()
                intent.putExtra("gift_url",selectedGift?.cartoon_url)
                intent.putExtra("liveGiftBean",selectedGift)
                setResult(Activity.RESULT_OK,intent)
                finish()
            }
        }
    }

    /**
     * The first item is preselected, so the send button can order without a tap on the grid.
     */
    override fun showGifts(value: CommonArrayResp<LiveGiftBean>) {
        if (isFinishing) return
        if (value.items == null) return
        if (value.items.size>0){
            value.items[0].isSelect = true
        }
        findViewById<PageGridView>(R.id.vp_grid_view).setData(value.items)
        try {
            // If the cast fails, giftList keeps its previous contents.
            giftList = value.items as ArrayList<LiveGiftBean>
        } catch (e: java.lang.Exception) {
        }


        // Clears every flag, marks only the clicked index and passes the list again so the grid
        // redraws the selection; the lambda's position is the grid index, not the field.
        findViewById<PageGridView>(R.id.vp_grid_view).setOnItemClickListener { position ->
            if (isFinishing) return@setOnItemClickListener
            for (index in value.items.indices){
                value.items[index].isSelect = false
            }
            value.items[position].isSelect = true
            try {
                giftList = value.items as ArrayList<LiveGiftBean>
            } catch (e: java.lang.Exception) {
            }
            findViewById<PageGridView>(R.id.vp_grid_view).setData(value.items)


        }


        // Sends the last quantity used, 1 before any other choice.
        findViewById<TextView>(R.id.tv_gift_do).setOnClickListener { createOrder(lastCount) }


    }

    override fun showError(msg: String) {
        if (isFinishing) return
        showToast(msg)
    }

    override fun hideLoading() {
        if (isFinishing) return
    }


    /**
     * The loop does not break, so if several items carry isSelect the last one wins; the label
     * then shows the count, e.g. 66 gives "66  >".
     */
    private fun createOrder(count: Int) {
        if (giftList.size == 0 && count == 0) return
        if (livePreEntity==null) return
        for (index in giftList.indices) {
            if (giftList[index].isSelect) {
                selectedGift = giftList[index]
            }
        }
        if (selectedGift == null) return
        selectedGift!!.count = count
        lastCount = count
        findViewById<TextView>(R.id.tv_gift_num).text = "$count  >"
        val homeCode: String
        // An empty title gives "main", otherwise "live"; a non-empty position extra overrides
        // both, e.g. extra "" with title "X" sends "live".
        homeCode = if (TextUtils.isEmpty(livePreEntity?.title)) {
            "main"
        } else {
            "live"
        }
        val position: String
        position = if (!TextUtils.isEmpty(this.position)) {
            this.position
        } else {
            homeCode
        }
        // Sends title (or ""), gift id, quantity, the entity's count and position; the
        // transformers bind the request to this activity and show a progress indicator while it
        // runs.
        GsonApiHolder().service.createLiveGiftOrder(livePreEntity?.title ?: "", selectedGift!!.id, count, livePreEntity!!.count,position)
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().progressTransformer(this))
            .subscribe(object :BaseObserver<LiveGiftOrderBean>(){
                override fun onSuccess(value: LiveGiftOrderBean?) {

                    if (isFinishing()) return
                    if (value == null){
                        setResult(RESULT_CANCELED)
                    }
                    if (value != null) {
                        // Status 0 with an order id goes to payment; status 0 without one cancels
                        // with a toast; any other status only shows the message.
                        if (value.status==0){
                            if (value.item.order_id==null){
                                setResult(RESULT_CANCELED)
                                showToast(value.msg)
                            }else{
                                jumpToPay(value.item.order_id,value.item.total_price)
                            }
                        }else{
                            showToast(value.msg)
                        }
                    }
                }

                // Network failures produce no message here.
                override fun onFailure(e: Throwable) {
                    if (isFinishing()) return
                }

                override fun onStart() {
                    if (isFinishing()) return
                }
            })
    }


    /**
     * The popup is 150dp wide and centred over parent: x = left - 75dp + width/2, so at density 2
     * a 200px view at x=100 gives 100-150+100 = 50; y sits 250dp above parent's top.
     */
    private fun showPopup(parent: View) {
        val contentView = LayoutInflater.from(this).inflate(R.layout.gift_number_popup, null, false) ?: return
        popupWindow = PopupWindow(contentView, DeviceUtils.dpToPx(this, 150f), ViewGroup.LayoutParams.WRAP_CONTENT)
        popupWindow!!.animationStyle = R.style.MyPopupWindow_anim_style
        popupWindow!!.isOutsideTouchable = true
        contentView.findViewById<TextView>(R.id.tv_custom).setOnClickListener { showToast("去自定义页面") }
        contentView.findViewById<View>(R.id.ll_1000).setOnClickListener(giftClickListener)
        contentView.findViewById<View>(R.id.ll_100).setOnClickListener(giftClickListener)
        contentView.findViewById<View>(R.id.ll_10).setOnClickListener(giftClickListener)
        contentView.findViewById<View>(R.id.ll_1).setOnClickListener(giftClickListener)
        contentView.findViewById<View>(R.id.ll_66).setOnClickListener(giftClickListener)
        contentView.findViewById<TextView>(R.id.tv_custom).setOnClickListener(giftClickListener)
        val location = IntArray(2)
        parent.getLocationOnScreen(location)
        val x = (location[0] - DeviceUtils.dpToPx(this, 75f) + parent.getLayoutParams().width / 2f).toInt()
        val y = (location[1] - DeviceUtils.dpToPx(this, 250f))
        // Gravity 0 makes x and y offsets from the top-left of the window.
        popupWindow!!.showAtLocation(parent, 0, x, y)
    }


    override fun onDestroy() {
        super.onDestroy()
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
        setResult(Activity.RESULT_OK)
    }


    /**
     * Each row maps to a fixed count (1, 10, 66, 100, 1000), tv_custom opens the edit layout, and
     * the popup is closed after any of them.
     */
    private val giftClickListener = View.OnClickListener { v ->
        when(v.id){
            R.id.ll_1 -> createOrder(1)
            R.id.ll_10 -> createOrder(10)
            R.id.ll_100 -> createOrder(100)
            R.id.ll_1000 -> createOrder(1000)
            R.id.ll_66 -> createOrder(66)
            R.id.tv_custom -> showEditLayout()
        }
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }


}
