/*
 * Lets the user edit question text and hand it back to the caller. The field is prefilled from the
 * "result" extra, focused, and the soft keyboard is requested. A counter tracks the length out of
 * 300. Confirming returns the trimmed text under "result" with RESULT_OK. Tapping the container
 * closes without setting a result, so the caller sees the default cancel code.
 */
package com.health.liaoyu.astro.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.utils.ThemeUtils
import kotlinx.android.synthetic.main.activity_astro_question_result.*

class AstroQuestionResultActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(ThemeUtils.getThemeRes(applicationContext))
        setContentView(R.layout.activity_astro_question_result)
        fillQuestion()
        setupInput()
        bindListeners()
    }

    private fun fillQuestion() {
        val result = intent.getStringExtra("result")
        // A missing "result" extra gives null, which is replaced with empty text.
        et_question.setText(Editable.Factory.getInstance().newEditable(result ?: ""))
    }

    // Focus plus SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the keyboard appear when the window gains
    // focus.
    private fun setupInput() {
        et_question.isFocusable = true
        et_question.isFocusableInTouchMode = true
        et_question.requestFocus()
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE)
    }

    private fun bindListeners() {
        rlContainer.setOnClickListener {
            hideKeyboard()
            finish()
        }

        et_question.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                editable?.let {
                    // Shows the current length, e.g. "12/300"; this listener only displays the
                    // count and does not cut longer text.
                    tv_length.text = "${editable.length}/300"
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        llConfirm.setOnClickListener {
            hideKeyboard()
            val intent = Intent()
            // Trimming drops leading and trailing whitespace, so "  hi " returns "hi".
            intent.putExtra("result", et_question.text.trim().toString())
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    // Does nothing when no view has focus; otherwise hides the keyboard using the focused view's
    // window token.
    fun hideKeyboard() {
        if (currentFocus != null) {
            val imm = this.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(this.currentFocus!!.windowToken, InputMethodManager.HIDE_NOT_ALWAYS)
        }
    }
}
