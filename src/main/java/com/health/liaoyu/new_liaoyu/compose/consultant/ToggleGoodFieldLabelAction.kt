/*
 * Toggles a label id in the identity model's good-field selection list, allowing at most three
 * entries.
 */
package com.health.liaoyu.new_liaoyu.compose.consultant

import com.health.liaoyu.new_liaoyu.utils.ToastUtils

internal class ToggleGoodFieldLabelAction(
    private val activity: ConsultantSaveDataActivity
) : (String) -> Unit {
    override fun invoke(labelId: String) {
        val list = activity.identityModel?.goodFieldLabelSelectList
        val idx = list?.indexOfFirst { it == labelId }

        // When the model or the list is null, idx is null. That case takes this branch and removes
        // nothing.
        if (idx != -1) {
            // Already selected: deselect it
            if (idx != null) list?.removeAt(idx)
        } else {
            if (list == null) return
            // A size above 2 means three labels are already chosen, so a fourth is refused with a
            // toast.
            if (list.size > 2) {
                ToastUtils.showShortToast("最多选择三个")
                return
            }
            list.add(labelId)
        }
    }
}
