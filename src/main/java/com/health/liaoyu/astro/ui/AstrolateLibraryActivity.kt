/*
 * Loads the saved people through BirthdayApi.getInformationList and lets the user pick from them,
 * as the "type" and "from" extras ask. people holds the loaded list and picked holds positions in
 * it. The adapter reads both on every bind, so each change to either one is followed by
 * notifyDataSetChanged. onPick, called from a row tap, either returns a result and finishes, or
 * opens DoubleAstrolateDetailActivity and stays open.
 */
package com.health.liaoyu.astro.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.BaseActivity
import com.health.liaoyu.R
import com.health.liaoyu.api.ApiCallback
import com.health.liaoyu.api.BirthdayApi
import com.health.liaoyu.api.BirthdayPlusException
import com.health.liaoyu.api.InformationListResp
import com.health.liaoyu.astro.bean.InformationListEntity

/**
 * The astro library: the people the user saved. With type "single" a tap picks one person and
 * hands it back ("type", "informationListEntity"); with type "double" two taps pick a pair, which
 * opens the pair's chart when the library was opened from the double-chart entry
 * (from "double_astrolate"), else goes back ("type", "informationListEntity1" / "2").
 */
class AstrolateLibraryActivity : BaseActivity() {

    /**
     * Sent on as "r" to the pair detail screen, so the next screen's tag chains onto this one.
     */
    private var pageTag = ""
    private var type = "single"
    private var from = ""
    private val people = ArrayList<InformationListEntity>()
    /**
     * Positions in people, not the people themselves, kept in tap order: picked[0] becomes the
     * first person of the pair and picked[1] the second.
     */
    private val picked = ArrayList<Int>()
    private val adapter = PeopleAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_astrolate_library)
        val r = intent.getStringExtra("r")
        // For example, r "home" gives "home...astrolate_library"; a missing or empty r gives plain
        // "astrolate_library".
        pageTag = if (r.isNullOrEmpty()) "astrolate_library" else "$r...astrolate_library"
        // onPick checks only for "double", so any other value behaves as single pick.
        type = intent.getStringExtra("type") ?: "single"
        from = intent.getStringExtra("from") ?: ""
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tvTitle).text = if ("double" == type) "选择两人" else "选择星盘"
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        load()
    }

    private fun load() {
        BirthdayApi.getInformationList(object : ApiCallback<InformationListResp>() {
            override fun onStart() {
                showLoadingDialog()
            }

            override fun onSuccess(code: Int, resp: InformationListResp?) {
                dismissLoadingDialog()
                // The answer can arrive while the screen is closing; the loading dialog is
                // dismissed first in any case, and the views are left alone after that.
                if (isFinishing) return
                people.clear()
                resp?.informationList?.let { people.addAll(it) }
                // Old positions could point at other people in the new list, so the picks are
                // cleared on every reload.
                picked.clear()
                adapter.notifyDataSetChanged()
                findViewById<TextView>(R.id.tvEmpty).visibility = if (people.isEmpty()) View.VISIBLE else View.GONE
            }

            override fun onError(e: BirthdayPlusException) {
                dismissLoadingDialog()
                if (!isFinishing) showToast(e.message)
            }
        })
    }

    private fun onPick(position: Int) {
        // Single pick hands back the tapped person at once; nothing is kept in picked.
        if ("double" != type) {
            setResult(Activity.RESULT_OK, Intent().putExtra("type", "single").putExtra("informationListEntity", people[position]))
            finish()
            return
        }
        // A second tap on a picked row unpicks it. Since the list is either finished or cleared as
        // soon as it holds two, it never holds more than two.
        if (picked.contains(position)) picked.remove(position) else picked.add(position)
        adapter.notifyDataSetChanged()
        if (picked.size < 2) return
        if ("double_astrolate" == from) {
            val intent = Intent(this, DoubleAstrolateDetailActivity::class.java)
            intent.putExtra("r", pageTag)
            intent.putExtra("informationList", people)
            // The whole list goes along with the two positions, which index into informationList.
            intent.putIntegerArrayListExtra("personList", ArrayList(picked))
            startActivity(intent)
            // Clearing after the launch means that on return no row is highlighted and a new pair
            // starts from nothing.
            picked.clear()
            adapter.notifyDataSetChanged()
        } else {
            setResult(
                Activity.RESULT_OK, Intent().putExtra("type", "double")
                    .putExtra("informationListEntity1", people[picked[0]])
                    .putExtra("informationListEntity2", people[picked[1]])
            )
            finish()
        }
    }

    private inner class PeopleAdapter : RecyclerView.Adapter<PeopleAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_name)
            val info: TextView = view.findViewById(R.id.tv_info)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_astrolate_library, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val person = people[position]
            holder.name.text = person.name
            holder.info.text = "${person.birthday} ${person.place}"
            // The highlight is recomputed from picked on each bind, which is why every change to
            // picked redraws the whole list.
            holder.itemView.setBackgroundColor(
                ContextCompat.getColor(this@AstrolateLibraryActivity, if (picked.contains(position)) R.color.grey_space else R.color.white)
            )
            // The position is read when the tap happens, not when the row is bound, so a recycled
            // holder reports the row it shows now.
            holder.itemView.setOnClickListener { onPick(holder.bindingAdapterPosition) }
        }

        override fun getItemCount() = people.size
    }
}
