/*
 * Shows each WeekEntity in data as one TextView row inflated from layoutResId, with its day or
 * number as the text and a background chosen by isSignIn.
 */
package com.zm.sport_zy.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.zm.sport_zy.R
import com.zm.sport_zy.bean.WeekEntity

/** Rows of layoutResId, a TextView showing the day, or the slot number, and whether it is signed. */
class SignInAdapter(private val layoutResId: Int, val data: MutableList<WeekEntity>) :
    RecyclerView.Adapter<SignInAdapter.Holder>() {

    class Holder(val text: TextView) : RecyclerView.ViewHolder(text)

    /**
     * Appends without notifying the RecyclerView, so new rows appear only after the caller reports
     * a change.
     */
    fun addData(list: Collection<WeekEntity>) {
        data.addAll(list)
    }

    override fun getItemCount() = data.size

    /**
     * Throws unless the layout's root view is a TextView.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false) as TextView)

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = data[position]
        // A drink-water slot has an empty weekTime, so a slot with number 3 shows as 3.
        holder.text.text = item.weekTime.ifEmpty { "${item.number}" }
        holder.text.setBackgroundResource(
            if (item.isSignIn) R.drawable.sp_round_a1cb7d_74bb80_17_bg else R.drawable.sp_fff2f2f2_bg
        )
    }
}
