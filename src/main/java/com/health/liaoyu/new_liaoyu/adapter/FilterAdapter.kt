/*
 * Shows a list of filter groups, each as a title over a cloud of option labels, and passes the
 * text of any tapped label to the onClick callback. Binding fills the labels, preselects options
 * whose isSelect is set, and limits the cloud to two lines unless the group's isOpen flag is set.
 * After layout, the title gets an up or down arrow only when the labels need more than two lines.
 * Tapping the title flips isOpen on the item itself, so the expanded state is kept when the row is
 * bound again.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.health.liaoyu.R
import com.health.liaoyu.new_liaoyu.bean.FilterItem
import databinding.ItemFilterBinding

class FilterAdapter(private val onClick: (String) -> Unit) :
    BaseQuickAdapter<FilterItem, FilterAdapter.FilterViewHolder>() {

    class FilterViewHolder(
        parent: ViewGroup,
        val binding: ItemFilterBinding =
            ItemFilterBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onCreateViewHolder(context: Context, parent: ViewGroup, viewType: Int): FilterViewHolder {
        return FilterViewHolder(parent)
    }
    override fun onBindViewHolder(holder: FilterViewHolder, position: Int, item: FilterItem?) {
        val binding = holder.binding
        item?.let {
            binding.filterTitleTv.text = it.filter_name
            val stackLabel = binding.stackLabel
            // 初始化所有子项
            stackLabel.setLabels(it.filter_array?.map { item -> item.name })
            // 初始化选中状态
            stackLabel.setSelectMode(
                true,
                it.filter_array?.filter { item -> item.isSelect }?.map { item -> item.name }
            )
            // 100 lines serves as the expanded limit, and 2 lines is the collapsed view.
            stackLabel.setMaxLines(if (it.isOpen) 100 else 2)
            // 布局完成后，超过两行时显示展开箭头
            stackLabel.post {
                if (binding.stackLabel.totalLines > 2) {
                    setTitleDrawable(
                        binding.filterTitleTv,
                        if (it.isOpen) R.drawable.ic_filter_arrow_up else R.drawable.ic_filter_arrow_down
                    )
                } else {
                    // Clears any arrow left on a recycled holder by a previous item when the
                    // labels fit in two lines.
                    binding.filterTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                }
            }
            // The item is changed directly, so a later rebind of this position shows the same open
            // or closed state.
            binding.filterTitleTv.setOnClickListener { view ->
                it.isOpen = !it.isOpen
                if (it.isOpen) binding.stackLabel.setMaxLines(100)
                else binding.stackLabel.setMaxLines(2)
                // 调用requestLayout确保布局更新后再更新按钮状态
                binding.stackLabel.requestLayout()
                setTitleDrawable(
                    binding.filterTitleTv,
                    if (it.isOpen) R.drawable.ic_filter_arrow_up else R.drawable.ic_filter_arrow_down
                )
            }
            // Only the label text is forwarded; the index and the label view are ignored.
            stackLabel.setOnLabelClickListener { index, labelView, content ->
                onClick.invoke(content)
            }

        }
    }
    
    /**
     * Puts the drawable at the end of the text, using the adapter's context to load it.
     */
    private fun setTitleDrawable(view: TextView, resId: Int) {
        view.setCompoundDrawablesWithIntrinsicBounds(null, null, ContextCompat.getDrawable(context, resId), null)
    }
}
