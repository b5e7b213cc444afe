/*
 * Keeps evaluation screen values as Compose snapshot state, so composables that read these
 * properties recompose whenever one is reassigned.
 */
package com.health.liaoyu.new_liaoyu.compose.evaluation.viewmodel

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel

class EvaluationViewModel : ViewModel() {
    var title by mutableStateOf("")
    var content by mutableStateOf("")
    var buttonContent by mutableStateOf("")
    /**
     * Starts true, so agreement is preset until the user changes it.
     */
    var isAgree by mutableStateOf(true)
    var agreeContent by mutableStateOf("")
    var markContent by mutableStateOf("")
    var evaluationUri by mutableStateOf("")
}
