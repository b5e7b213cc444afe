/*
 * Shows a fixed list of bank names as rows and reports the tapped name through the onBankNameClick
 * callback given to the constructor. The same list is read for display and for the click lookup,
 * so each row's position maps to the same name in both.
 */
package com.health.liaoyu.new_liaoyu.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.health.liaoyu.R

class BankNameAdapter ( private val context: Context,
                        private val bankNames : ArrayList<String> ,
                        private val onBankNameClick: (bankName:String) -> Unit
) : RecyclerView.Adapter<BankNameAdapter.BankViewHolder>(){

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) = with(holder){
        itemView.findViewById<TextView>(R.id.bank_name_tv).text = bankNames[position]

        // The click finds the name in bankNames by the position bound here, through the companion
        // helper that can reach the private fields.
        itemView.setOnClickListener { onItemClick(this@BankNameAdapter,position,it) }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        return BankViewHolder(
            LayoutInflater.from(context).inflate(R.layout.bank_name_list_item,parent,false)
        )
    }

    override fun getItemCount(): Int {
        return this.bankNames.size
    }

    class BankViewHolder(view: View) :RecyclerView.ViewHolder(view){

    }

    companion object {
        private fun onItemClick(adapter: BankNameAdapter, position: Int, view: View) {
            adapter.onBankNameClick(adapter.bankNames[position])
        }
    }
}
