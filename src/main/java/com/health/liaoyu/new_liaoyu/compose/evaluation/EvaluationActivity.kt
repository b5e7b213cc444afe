/*
 * Shows an evaluation screen made of a title bar and an EvaluationView backed by an
 * EvaluationViewModel. onCreate sets the Compose content, which obtains the view model, and then
 * calls loadEvaluation. When the response arrives, loadEvaluation fills the view model's text
 * fields and uri. Clicks read that shared state: the agree toggle flips isAgree, and the
 * evaluation click may show a MarkDialog and then opens evaluationUri in a browser, or shows a
 * toast when the uri is empty.
 */
package com.health.liaoyu.new_liaoyu.compose.evaluation

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.BaseActivity
import com.health.liaoyu.new_liaoyu.compose.evaluation.view.EvaluationView
import com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel.EvaluationBean
import com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel.EvaluationViewModel
import com.health.liaoyu.new_liaoyu.compose.view.OrdinaryTitle
import com.health.liaoyu.new_liaoyu.net.ActivityTransformer
import com.health.liaoyu.new_liaoyu.net.BaseObserver
import com.health.liaoyu.new_liaoyu.net.GsonApiHolder
import com.health.liaoyu.new_liaoyu.utils.MarkDialog
import com.health.liaoyu.new_liaoyu.utils.ProgressUtils
import com.health.liaoyu.new_liaoyu.utils.ToastUtils
import com.health.liaoyu.new_liaoyu.utils.UriJumper

class EvaluationActivity : BaseActivity() {

    /**
     * Nullable because it is only assigned inside the setContent lambda; every access uses ?., so
     * any use before composition does nothing.
     */
    private var viewModel: EvaluationViewModel? = null

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, EvaluationActivity::class.java)
            context.startActivity(intent)
        }
    }

    private fun loadEvaluation() {
        // The request passes through ActivityTransformer bound to this activity and then the
        // progress transformer, in that order, before it is subscribed.
        GsonApiHolder().service.getMarkPageInfo().compose(ActivityTransformer(this))
            .compose(ProgressUtils.getInstance().showProgress(this))
            .subscribe(object : BaseObserver<EvaluationBean>() {
                override fun onSuccess(bean: EvaluationBean?) {
                    // A null bean leaves the view model untouched; each missing field or missing
                    // button becomes an empty string, so the later isNullOrEmpty checks treat it
                    // as absent.
                    bean?.apply {
                        // If viewModel is still null when the response arrives, these assignments
                        // are skipped.
                        viewModel?.title = this.title ?: ""
                        viewModel?.content = this.content ?: ""
                        viewModel?.buttonContent = this.button?.label ?: ""
                        viewModel?.agreeContent = this.check_box_title ?: ""
                        viewModel?.markContent = this.button?.mark_content ?: ""
                        viewModel?.evaluationUri = this.button?.uri ?: ""
                    }
                }

                override fun onFailure(e: Throwable) {
                }

                override fun onStart() {
                }
            })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // viewModel() returns the instance scoped to this activity, so each recomposition
            // reassigns the same object.
            viewModel = viewModel()
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(colorResource(id = R.color.white)),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                //标题栏
                OrdinaryTitle(
                    title = "",
                    returnClick = { finish() },
                )
                //自己的测评
                EvaluationView(
                    context = this@EvaluationActivity,
                    onAgreeClick = { viewModel?.isAgree = !(viewModel?.isAgree ?: false) },
                    onEvaluationClick = {
                        if (viewModel?.isAgree == true) {
                            // The dialog appears only when isAgree is true and both markContent
                            // and agreeContent are non-empty; for example, agreeing while
                            // agreeContent is empty skips the dialog.
                            if (!viewModel?.markContent.isNullOrEmpty() && !viewModel?.agreeContent.isNullOrEmpty()) {
                                MarkDialog().show(
                                    this@EvaluationActivity,
                                    viewModel?.markContent ?: ""
                                )
                            }
                        }
                        if (!viewModel?.evaluationUri.isNullOrEmpty()) {
                            // This check runs apart from the agreement branch: with isAgree false
                            // and a non-empty uri, the uri still opens.
                            UriJumper(viewModel?.evaluationUri).openUrlInBrowser()
                        } else ToastUtils.showLongToast("Uri为空")
                    })
            }
        }
        // Runs on every onCreate, including recreation, so the fields are fetched again each time.
        loadEvaluation()
    }
}
