/*
 * A ViewModel holding an ApiService that must be assigned before first use.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant_list.bean

import androidx.lifecycle.ViewModel
import com.health.liaoyu.new_liaoyu.net.ApiService

class ConsultantListModel : ViewModel() {
    internal lateinit var api: ApiService
}
