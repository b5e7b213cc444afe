/*
 * Lets a user write a question about one astrology chart or a pair of charts and send it to a paid
 * consultation. Arguments from newInstance set the page name, chart id, chart type and names.
 * Question editing and chart choice happen in other activities that report back through
 * onActivityResult. The consult button builds a ForumEntity, fetches a circleId from BirthdayApi
 * and then opens the pay dialog. The fields questionText, id, type and forumEntity are shared
 * between the click handlers and onActivityResult, and choosing a new chart clears forumEntity so
 * the next consult rebuilds it.
 */
package com.health.liaoyu.astro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.health.liaoyu.InterlocutionPayDialogActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BaseResp
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.astro.bean.InformationListEntity
import com.health.liaoyu.entity.ForumEntity
import com.health.liaoyu.fragement.BaseFragment
import kotlinx.android.synthetic.main.fragment_astro_ask_question.*

class AstroAskQuestionFragment : BaseFragment() {

    // Null means the next consult tap must build the entity and fetch circleId; otherwise it is
    // reused.
    private var forumEntity: ForumEntity? = null

    // Set only from the editor result (request 2); it starts empty, so consult is blocked by the
    // length check.
    private var questionText: String = ""

    // A single chart id, or two ids joined as "first,second" for a pair.
    private var id: String = ""

    // Only "single" is checked for; any other value is handled as a pair.
    private var type: String = ""

    private var name: String = ""

    private var path: String = ""

    companion object {

        /**
         * Stores each value under the same key that onActivityCreated reads back.
         */
        fun newInstance(
            r: String,
            type: String,
            id: String,
            name: String,
            path: String
        ): AstroAskQuestionFragment {
            val fragment = AstroAskQuestionFragment()
            val bundle = Bundle()
            bundle.putString("r", r)
            bundle.putString("type", type)
            bundle.putString("id", id)
            bundle.putString("name", name)
            bundle.putString("path", path)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_astro_ask_question, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // A non-empty r gives a page name such as "home...astro_ask_question" for r = "home";
        // otherwise pageName keeps its existing value.
        val r = arguments?.getString("r")
        if (!TextUtils.isEmpty(r)) {
            pageName = r + "..." + "astro_ask_question"

        }
        // Calling toString on a missing String? argument gives the text "null", not an empty
        // string.
        this.id = arguments?.getString("id").toString()
        this.type = arguments?.getString("type").toString()
        this.name = arguments?.getString("name").toString()
        this.path = arguments?.getString("path").toString()

        if ("single" == type) {//单人
            tvAstroName.text = "${name}的本命盘"
        } else {
            // For a pair, name must hold at least two comma-separated parts; "A,B" shows "A & B".
            val names = name.split(",")

            tvAstroName.text = "${names[0]} & ${names[1]}"
            tv_top_question_desc.text = resources.getString(R.string.astro_double_question_desc)
            tv_question?.hint = resources.getString(R.string.double_question_desc)

        }

        // The current text is sent as "result" and the edited text returns under request code 2.
        tv_question?.setOnClickListener {
            val intent = Intent(activity, AstroQuestionResultActivity::class.java)
            intent.putExtra("result", questionText)
            startActivityForResult(intent, 2)
        }


        // The chart picker gets the current id and type, and its choice returns under request code
        // 3.
        rlChooseAstro.setOnClickListener {
            val intent = Intent(activity, AstrolateLibraryActivity::class.java)
            intent.putExtra("r", pageName)
            intent.putExtra("id", id)
            intent.putExtra("type", type)
            intent.putExtra("from", "astro_ask_question")
            startActivityForResult(intent, 3)
        }
        tv_consult_astro.setOnClickListener {
            // Counts characters, so a 4-character question is rejected even though the button is
            // enabled.
            if (questionText.length < 5) {
                this.showToast("提问不得少于5个字")
                return@setOnClickListener
            }
            // forumEntity is created and fetchByType is called on the first tap after the page
            // opens, a chart is chosen or a fetch fails. Later taps only refresh the content, so
            // circleId keeps its value.
            if (forumEntity == null) {
                // astroType is 1 for a single chart and 2 for a pair; pefectId takes the id string
                // as it stands, including a joined pair.
                forumEntity = ForumEntity().apply {
                    this.r = pageName
                    this.isAnonymous = 1
                    type = 1
                    content = questionText
                    pefectId = this@AstroAskQuestionFragment.id
                    this.astroType = if ("single" == this@AstroAskQuestionFragment.type) 1 else 2
                }
                // The resource key follows the type: "xingpan" for single, "xingpan_two"
                // otherwise.
                BirthdayApi.fetchByType(if ("single" == this@AstroAskQuestionFragment.type) "xingpan" else "xingpan_two", object : ApiCallback<BaseResp>() {
                    override fun onStart() {
                        showLoading("")
                    }

                    override fun onSuccess(code: Int, resp: BaseResp?) {
                        dismissLoading()

                        // Loading is dismissed first, then the response is dropped if the activity
                        // is gone or finishing.
                        activity ?: return
                        if (activity?.isFinishing == true) {
                            return
                        }
                        // circleId comes from data.id in the response JSON, and the pay dialog
                        // opens only when a "data" object is present.
                        var data = resp?.toJsonObject()
                        data?.let {
                            var dataInfo = it.optJSONObject("data")
                            dataInfo?.let {
                                val id = it.optString("id")
                                forumEntity!!.circleId = id
                                launchPayDialog()
                            }
                        }
                    }

                    // On failure forumEntity is cleared, so the next tap builds it and fetches the
                    // circleId again.
                    override fun onError(e: BirthdayPlusException) {
                        dismissLoading()
                        forumEntity = null
                    }

                })
            } else {
                forumEntity!!.content = questionText
                launchPayDialog()
            }
        }
    }

    // Sends the entity with "astro" or "astro_double" by type; request code 4 has no branch in
    // onActivityResult, so its result is not acted on here.
    private fun launchPayDialog() {
        var intent = Intent(activity, InterlocutionPayDialogActivity::class.java)
        intent.putExtra("type", if ("single" == this.type) "astro" else "astro_double")
        intent.putExtra("fromTarot", true)
        intent.putExtra("ForumEntity", forumEntity)
        intent.putExtra("r", pageName)
        startActivityForResult(intent, 4)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled; a cancelled editor or picker leaves all state as it
        // was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 2) {
                if (data != null) {
                    this.questionText = data.getStringExtra("result")!!

                    // A non-empty question shows its length out of 300, e.g. 12 characters gives
                    // "12/300", and enables the consult button.
                    if (this.questionText.length > 0) {
                        tv_question?.setText(this.questionText)
                        tv_length.text = "${this.questionText.length}/300"
                        tv_length.setTextColor(ContextCompat.getColor(requireContext(), R.color.dark_light))
                        tv_consult_astro.setBackgroundResource(R.drawable.shape_divine_bg_selected)
                        tv_consult_astro.isEnabled = true
                    } else {
                        // An empty result restores the hint, resets the counter to "0/300" and
                        // disables the consult button.
                        tv_question?.hint = resources.getString(R.string.question_desc)
                        tv_question?.setText(this.questionText)
                        tv_length.text = "0/300"
                        tv_length.setTextColor(ContextCompat.getColor(requireContext(), R.color.grey_main))
                        tv_consult_astro.setBackgroundResource(R.drawable.shape_phone_number_login_noraml_bg)
                        tv_consult_astro.isEnabled = false

                    }
                }
            } else if (requestCode == 3) {
                // The returned type decides which extras are read: one entity for "single", two
                // otherwise.
                if ("single" == data?.getStringExtra("type")) {
                    val informationListEntity = data?.getSerializableExtra("informationListEntity") as InformationListEntity
                    id = "${informationListEntity.id}"
                    tvAstroName.text = "${informationListEntity.name}的本命盘"
                } else {
                    val informationListEntity1 = data?.getSerializableExtra("informationListEntity1") as InformationListEntity
                    val informationListEntity2 = data?.getSerializableExtra("informationListEntity2") as InformationListEntity
                    // Pair ids are joined as "first,second", the same format used for pefectId.
                    id = "${informationListEntity1.id},${informationListEntity2.id}"
                    tvAstroName.text = "${informationListEntity1.name} & ${informationListEntity2.name}"
                }
                // Taking the returned type and clearing forumEntity makes the next consult rebuild
                // astroType and pefectId and fetch a circleId for the new chart.
                type = data?.getStringExtra("type").toString()
                forumEntity = null
            }
        }
    }

    // Only delegates to the base class.
    override fun onDestroyView() {
        super.onDestroyView()
    }

}
