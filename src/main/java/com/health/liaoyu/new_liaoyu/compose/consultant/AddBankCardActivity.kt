/*
 * Shows a Compose form for a bank card and its holder's details, and submits it either as a new
 * card or as changes to one passed in through the intent. onCreate reads the optional bankItem
 * extra, builds the screen, starts a one-shot timer that copies bankItem into the shared
 * AddBankCardModel, and prefetches the bank list. The form's callbacks open a bank picker, clear
 * or restore prefilled fields, and start the submit. commitBankContent checks every field, sends
 * the bank name plus only those other fields that differ from bankItem, and asks for a code
 * through AuthCodeDialog before calling editBankCard.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.DefaultBean
import com.health.liaoyu.new_liaoyu.compose.consultant.view.AddBankCardView
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.AddBankCardModel
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.AddBankListBean
import com.health.liaoyu.new_liaoyu.compose.consultant.viewmodel.BankItem
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.compose.view.ViewClickNotEffectTheme
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.LogUtils
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.view.dialog.AuthCodeDialog
import com.health.liaoyu.new_liaoyu.view.dialog.BankListDialog
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import java.util.concurrent.TimeUnit

class AddBankCardActivity : BaseActivity() {
    /**
     * Null until the first composition runs, because viewModel() is a composable and can only be
     * called inside setContent; every use goes through ?. so calls made before then change
     * nothing.
     */
    private var model: AddBankCardModel? = null
    private var timerDisposable: Disposable? = null
    /**
     * Card being edited, or null when opened through start(); with null, every entered value
     * differs from the stored one and is sent, and the id passed to editBankCard is null.
     */
    private var bankItem: BankItem? = null

    /**
     * Checks the five model fields in the order of the form and stops at the first empty one with
     * its own toast, so one tap shows at most one message; a null model also fails the first check
     * and returns.
     */
    private fun commitBankContent() {
        if (model?.bankCardName.isNullOrEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_select_bank))
            return
        }
        if (model?.bankCardNum.isNullOrEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_select_bank_card))
            return
        }
        if (model?.bankCardUserName.isNullOrEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_select_bank_name))
            return
        }
        if (model?.bankCardUserNum.isNullOrEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_select_bank_user_card))
            return
        }
        if (model?.bankCardUserPhone.isNullOrEmpty()){
            ToastUtils.showShortToast(getString(R.string.please_select_bank_phone))
            return
        }
        LogUtils.d("${model?.bankCardNum?.takeLast(4)}  ${bankItem?.bank_card?.takeLast(4)}","--b--")
        // A field equal to the stored card is sent as null, so only edited values go out; for
        // example, changing just the phone sends null for card number, holder name and ID number
        // but the new phone.
        val bankCardNum = if (model?.bankCardNum != bankItem?.bank_card){
            model?.bankCardNum
        }else null
        val bankCardUserName = if (model?.bankCardUserName != bankItem?.name){
            model?.bankCardUserName
        }else null
        val bankCardUserNum = if (model?.bankCardUserNum != bankItem?.id_number){
            model?.bankCardUserNum
        }else null
        val bankCardUserPhone = if (model?.bankCardUserPhone != bankItem?.phone){
            model?.bankCardUserPhone
        }else null

        // The request runs inside the dialog's callback with the ty and code it supplies;
        // validation above has already made model and its bank name non-empty, so the empty-string
        // fallback is not reached.
        AuthCodeDialog { ty, authCode ->
            GsonApiHolder()
                .service
                .editBankCard(
                    ty,
                    authCode,
                    model?.bankCardName ?: "",
                    bankCardNum,
                    bankCardUserName,
                    bankCardUserNum,
                    bankCardUserPhone,
                    bankItem?.id
                )
                .compose(ActivityTransformer(this))
                .compose(ProgressUtils.instance.applyProgressWithActivity(this))
                .subscribe(object : BaseObserver<DefaultBean>() {
                    override fun onStart() {}
                    override fun onSuccess(t: DefaultBean?) {
                        // Every response shows its message and status, whether or not it
                        // succeeded.
                        ToastUtils.showShortToast("${t?.msg}-${t?.status}")
                        // Status 0 closes the screen; any other status leaves the form as typed so
                        // it can be corrected and submitted again.
                        if (t?.status == 0){
                            finish()
                        }
                    }
                    override fun onFailure(e: Throwable) {}
                })
        }.show(supportFragmentManager,"")
    }


    /**
     * Cached bank names; stays null until a load returns a non-empty list, and the picker callback
     * checks it to decide whether to load again.
     */
    private var bankList: ArrayList<String>? = null
    /**
     * Calls finish only after a non-empty list has been stored in bankList; an empty list shows a
     * toast and a failed request does nothing, so in both cases the caller's follow-up never runs.
     */
    private fun loadBankList(finish: () -> Unit) {
        GsonApiHolder()
            .service
            .getAddBankList()
            .compose(ActivityTransformer(this))
            .compose(ProgressUtils.instance.applyProgressWithActivity(this))
            .subscribe(object : BaseObserver<AddBankListBean>() {
                override fun onStart() {}
                override fun onSuccess(t: AddBankListBean?) {
                    if (t?.bankList.isNullOrEmpty()) {
                        ToastUtils.showLongToast("获取银行列表为空")
                        return
                    } else {
                        bankList = t?.bankList
                        finish()
                    }
                }
                override fun onFailure(e: Throwable) {}
            })
    }


    //如果收到修改的内容，需要填充进去
    private fun fillFormOnTick(tick: Long) {
        // Copies each field of bankItem into the model, turning nulls into empty strings so
        // validation treats them as missing; if model is still null the ?. calls skip the copy,
        // and the timer is disposed either way.
        bankItem?.let{
            model?.bankCardName = it.bank_name?: ""
            model?.bankCardNum = it.bank_card?: ""
            model?.bankCardUserName = it.name?: ""
            model?.bankCardUserNum = it.id_number?: ""
            model?.bankCardUserPhone = it.phone?: ""
        }
        timerDisposable?.dispose()
        timerDisposable = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when started through start(); the extra key must match the one written by
        // startWithBankItem.
        bankItem = this.intent.getSerializableExtra("bankItem") as BankItem?
        setContent {
            val fConfig = LocalFocusManager.current
            // Returns the same view model instance on recomposition, so the reference stored here
            // stays stable for the callbacks and the timer.
            model = viewModel<AddBankCardModel>()
            ViewClickNotEffectTheme {
                Column(modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.white))
                    .clickable {
                        // Tapping empty space in the column removes focus from whichever input
                        // holds it.
                        fConfig.clearFocus()
                    }) {
                    OrdinaryTitle(
                        title = getString(R.string.input_bank_content)
                    ){
                        finish()
                    }
                    // Callbacks in order: submit, open bank picker, then one Boolean callback each
                    // for card number, phone, holder name and ID number.
                    AddBankCardView(
                        {
                            //获取输入框内容，判断是否完成输入
                            commitBankContent()
                        },
                        {
                            //获取银行列表
                            if (bankList.isNullOrEmpty()){
                                // With no cached list the picker opens from the load's callback;
                                // once a list is cached later taps open it directly without a
                                // request.
                                loadBankList {
                                    bankList?.let { list ->
                                        val bankListDialog = BankListDialog(list){
                                            // The picked bank name replaces the model's bank name,
                                            // which is always sent on submit.
                                            model?.bankCardName = it
                                        }
                                        // commitAllowingStateLoss lets the dialog be added even
                                        // when the load finishes after the activity state has been
                                        // saved, where commit would throw.
                                        supportFragmentManager.beginTransaction().add(bankListDialog,"").commitAllowingStateLoss()
                                    }
                                }
                            }else{
                                bankList?.let { list ->
                                    val bankListDialog = BankListDialog(list){
                                        model?.bankCardName = it
                                    }
                                    supportFragmentManager.beginTransaction().add(bankListDialog,"").commitAllowingStateLoss()
                                }
                            }
                        },
                        {
                            // Applies only when editing a card with a stored number: with a stored
                            // number of 1234, true while the field still reads 1234 clears it,
                            // false with the field left empty puts 1234 back, and any other typed
                            // value is kept as is.
                            if(!bankItem?.bank_card.isNullOrEmpty()){
                                if (it){
                                    if (model?.bankCardNum == bankItem?.bank_card){
                                        model?.bankCardNum = ""
                                    }
                                }else{
                                    if (model?.bankCardNum == ""){
                                        model?.bankCardNum = bankItem?.bank_card?: ""
                                    }
                                }
                            }
                        },
                        {
                            // Same clear-and-restore rule as the card number, applied to the
                            // phone.
                            if(!bankItem?.phone.isNullOrEmpty()){
                                if (it){
                                    if (model?.bankCardUserPhone == bankItem?.phone){
                                        model?.bankCardUserPhone = ""
                                    }
                                }else{
                                    if (model?.bankCardUserPhone == ""){
                                        model?.bankCardUserPhone = bankItem?.phone?: ""
                                    }
                                }
                            }
                        },
                        {
                            // Same clear-and-restore rule, applied to the holder name.
                            if(!bankItem?.name.isNullOrEmpty()){
                                if (it){
                                    if (model?.bankCardUserName == bankItem?.name){
                                        model?.bankCardUserName = ""
                                    }
                                }else{
                                    if (model?.bankCardUserName == ""){
                                        model?.bankCardUserName = bankItem?.name?: ""
                                    }
                                }
                            }
                        },
                        {
                            // Same clear-and-restore rule, applied to the ID number.
                            if(!bankItem?.id_number.isNullOrEmpty()){
                                if (it){
                                    if (model?.bankCardUserNum == bankItem?.id_number){
                                        model?.bankCardUserNum = ""
                                    }
                                }else{
                                    if (model?.bankCardUserNum == ""){
                                        model?.bankCardUserNum = bankItem?.id_number?: ""
                                    }
                                }
                            }
                        },
                    )
                }
            }
        }
        // The form is filled from bankItem on the first tick, about 500 ms after start, and the
        // timer is then disposed, so it runs once; a later tick would overwrite whatever the user
        // typed. A screen recreated with its view model kept (a rotation) is not filled again.
        if (lastNonConfigurationInstance == null) {
            // The first tick comes one 500 ms period after subscribing, and observeOn delivers it
            // on the main thread before the model is written.
            timerDisposable = Observable
                .interval(500, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { tick -> fillFormOnTick(tick) }
        }
        //获取银行列表
        loadBankList({})
    }

    companion object {
        /**
         * Opens the form in add mode: no bankItem, so every field starts empty and editBankCard
         * receives a null id.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, AddBankCardActivity::class.java))
        }

        /**
         * Opens the form in edit mode; the card travels as a Serializable extra and fills the form
         * on the first timer tick.
         */
        fun startWithBankItem(context: Context,bankItem: BankItem) {
            val intent = Intent(context, AddBankCardActivity::class.java)
            intent.putExtra("bankItem",bankItem)
            context.startActivity(intent)
        }
    }
}
