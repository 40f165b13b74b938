/*
 * Binds each VideoItemBean of the given list to an inflated grid item, with its cover loaded by
 * Glide and its like count formatted by LikeUtils. The item count comes from the list alone, and
 * total is only passed on to the player. A tap starts PlayVideoActivity with the whole loaded list
 * as an array and the tapped index.
 */
package com.meta.video.videofeed.users

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.module.video.feed.like.LikeUtils
import com.bumptech.glide.Glide
import com.meta.video.R
import com.meta.video.videofeed.PlayVideoActivity
import com.meta.video.videofeed.pojo.VideoItemBean

/**
 * The grid of a user's videos: each cover with its likes; a tap plays the loaded videos from that one
 * in PlayVideoActivity.
 */
class VideoUserSpaceAdapter(private val videos: List<VideoItemBean>, private val total: Int) :
    RecyclerView.Adapter<VideoUserSpaceAdapter.Holder>() {

    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val cover: ImageView = view.findViewById(R.id.iv_cover)
        val likes: TextView = view.findViewById(R.id.tv_like_count)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_user_space, parent, false))

    override fun getItemCount() = videos.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val video = videos[position]
        Glide.with(holder.cover).load(video.videoCover).into(holder.cover)
        holder.likes.text = LikeUtils.formatCount(video.likeCount)
        // The index is read from holder.adapterPosition at tap time, not from the bound position,
        // so it follows items that moved after binding.
        holder.itemView.setOnClickListener {
            val context = it.context
            // personId and isFollow come from the tapped video. videoCount is the total given to
            // the adapter, which may differ from the loaded list's size.
            context.startActivity(Intent(context, PlayVideoActivity::class.java)
                .putExtra("personId", video.uid)
                .putExtra("initPosition", holder.adapterPosition)
                .putExtra("videoCount", total)
                .putExtra("videoItemBeans", videos.toTypedArray())
                .putExtra("isFollow", video.isFollow))
        }
    }
}
