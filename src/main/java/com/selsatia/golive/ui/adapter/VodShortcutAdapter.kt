package com.selsatia.golive.ui.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.selsatia.golive.R
import com.selsatia.golive.model.vod.VodShortcut
import com.selsatia.golive.utils.image.ImageDownloadManager

/**
 * Shows vods as cover and title. A tap gives the vod and its cover ratio (height / width).
 * onNearEnd runs when one of the last rows is bound, so the caller can load the next page.
 */
class VodShortcutAdapter(
    private val vods: List<VodShortcut>,
    private val onVodClick: (VodShortcut, Float) -> Unit,
    private val onNearEnd: () -> Unit = {}
) : RecyclerView.Adapter<VodShortcutAdapter.ViewHolder>() {

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById<ImageView>(R.id.iv_vod_cover)!!
        val title: TextView = view.findViewById<TextView>(R.id.tv_vod_title)!!
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_vod_shortcut, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val vod = vods[position]
        val ratio = coverRatio(vod)
        val resources = holder.itemView.resources
        holder.title.text = vod.title
        // Without a cover the url is null, which shows the gradient placeholder.
        ImageDownloadManager.showVodCover(
            holder.itemView.context, holder.cover, vod.cover?.uri,
            resources.getDimensionPixelSize(R.dimen.vod_shortcut_cover_height), ratio,
            resources.getDimensionPixelSize(R.dimen.picture_corner_radius)
        )
        holder.itemView.setOnClickListener { onVodClick(vod, ratio) }
        if (position >= itemCount - NEAR_END_ROWS) {
            onNearEnd()
        }
    }

    override fun getItemCount(): Int = vods.size

    companion object {
        private const val NEAR_END_ROWS = 3
        /** Portrait poster ratio, for vods whose cover has no usable size. */
        private const val DEFAULT_COVER_RATIO = 1.5f

        private fun coverRatio(vod: VodShortcut): Float =
            vod.coverRatio.takeIf { it > 0f } ?: DEFAULT_COVER_RATIO
    }
}
