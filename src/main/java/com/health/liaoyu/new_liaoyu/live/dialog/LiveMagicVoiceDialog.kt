/*
 * Lets the user pick one voice effect from a fixed list shown in a vertical IRecyclerView.
 * setupViews installs the layout manager and a MagicVoiceAdapter, then builds the list with
 * selectedKey marked and hands it to the adapter. Each tap forwards the chosen key to
 * onVoiceSelected without closing the dialog. The close button dismisses only while the activity
 * exists and is not destroyed.
 */
package com.health.liaoyu.new_liaoyu.live.dialog

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import com.aspsine.irecyclerview.IRecyclerView
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.MagicVoiceBean
import com.health.liaoyu.new_liaoyu.live.adapter.MagicVoiceAdapter
import com.health.liaoyu.new_liaoyu.view.dialog.NewBaseFragmentDialog

class LiveMagicVoiceDialog(
    private val selectedKey: Int,
    val onVoiceSelected: (Int) -> Unit
) : NewBaseFragmentDialog(R.layout.dialog_live_magic_voice) {

    /**
     * Rebuilt on every setupViews call, so each new view starts again from selectedKey.
     */
    private var voices: List<MagicVoiceBean>? = null
    private var adapter: MagicVoiceAdapter? = null

    // 按 id 缓存已查找到的视图
    private val viewCache = LinkedHashMap<Int, View>()

    /**
     * Marks the first entry whose key equals selectedKey, falling back to entry 0 when none
     * matches. For example, selectedKey 0x2020300 marks index 2, and an unknown key marks index 0.
     */
    private fun initSelection() {
        voices = listOf(
            MagicVoiceBean("不使用", 0x0000, false),
            MagicVoiceBean("老男孩", 0x2020200, false),
            MagicVoiceBean("小男孩", 0x2020300, false),
            MagicVoiceBean("小女孩", 0x2020500, false),
            MagicVoiceBean("猪八戒", 0x2020600, false),
            MagicVoiceBean("空灵", 0x2010700, false),
            MagicVoiceBean("绿巨人", 0x2020700, false)
        )

        voices?.let { list ->
            val index = list.indexOfFirst { it.key == selectedKey }
            (if (index != -1) list[index] else list[0]).isSelect = true
        }
    }

    override fun setupViews(view: View) {
        val layoutManager = LinearLayoutManager(context).apply {
            orientation = LinearLayoutManager.VERTICAL
        }

        (findCachedView(R.id.irv) as IRecyclerView).layoutManager = layoutManager
        // With no context the adapter stays null: the recycler gets no adapter and setData below
        // is skipped.
        adapter = context?.let { ctx ->
            MagicVoiceAdapter(ctx) { key -> onVoiceSelected(key) }
        }
        (findCachedView(R.id.irv) as IRecyclerView).adapter = adapter

        // Must run before setData so the first bind already shows the checked row.
        initSelection()
        adapter?.setData(voices)

        // 关闭按钮点击事件
        findCachedView(R.id.iv_close)?.let {
            (it as ImageView).setOnClickListener {
                if (activity != null && !activity!!.isDestroyed) {
                    dismiss()
                }
            }
        }
    }

    /**
     * Only non-null lookups are cached, so a miss is retried on the next call.
     */
    private fun findCachedView(id: Int): View? {
        viewCache[id]?.let { return it }
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }
}
