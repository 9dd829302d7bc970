/*
 * Each row gets a new VodShortcutAdapter for its category's vods, and onVodClick is passed
 * straight through, so a vod tap reaches the caller with its cover ratio. The inner adapters get
 * no onNearEnd of their own, so only this outer list reports nearing its end.
 */
package com.selsatia.golive.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selsatia.golive.R
import com.selsatia.golive.model.vod.Category
import com.selsatia.golive.model.vod.VodShortcut

/**
 * One row per category: its name, then a horizontal list of its vods. onNearEnd runs when one of
 * the last rows is bound, so the caller can load the next page.
 */
class CategoryAdapter(
    private val categories: List<Category>,
    private val onCategoryClick: (Category) -> Unit,
    private val onVodClick: (VodShortcut, Float) -> Unit,
    private val onNearEnd: () -> Unit
) : RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById<TextView>(R.id.tv_category_name)!!
        val vods: RecyclerView = view.findViewById<RecyclerView>(R.id.rv_category_vods)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_category, parent, false)
        )
        // Set once per holder. A recycled holder keeps its horizontal layout manager and only gets
        // a new inner adapter on bind.
        holder.vods.layoutManager =
            LinearLayoutManager(parent.context, LinearLayoutManager.HORIZONTAL, false)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val category = categories[position]
        holder.name.text = category.name
        holder.name.setOnClickListener { onCategoryClick(category) }
        holder.vods.adapter = VodShortcutAdapter(category.vods, onVodClick)
        // With 10 categories, positions 7, 8 and 9 call onNearEnd; with 3 or fewer, every bind
        // does. It runs again on each rebind, so it can fire many times before the list grows.
        if (position >= itemCount - NEAR_END_ROWS) {
            onNearEnd()
        }
    }

    override fun getItemCount(): Int = categories.size

    companion object {
        private const val NEAR_END_ROWS = 3
    }
}
