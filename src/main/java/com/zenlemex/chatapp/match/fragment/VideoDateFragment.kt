/*
 * Builds a two-column RecyclerView in code and loads the first page once the view exists. It loads
 * the next page whenever a downward scroll reaches the bottom. The loading flag lets only one
 * request run at a time, and page records the last page that returned rows. Each row binds a
 * cover, nickname, age and city, and a tap launches VideoDateDetailActivity with the row and its
 * video URL.
 */
package com.zenlemex.chatapp.match.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.image.ImageLoader
import com.gj.basemodule.network.ApiObserver
import com.yujianba.jiaoyou.R
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.model.VideoDateBean
import com.zenlemex.chatapp.match.activity.VideoDateDetailActivity
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The video dating list: users with an intro video, two a row, filtered by the
 * stored filter; more on reaching the end. A tap opens the user's video and photos.
 */
class VideoDateFragment : Fragment() {
    lateinit var recyclerView: RecyclerView
    /**
     * The adapter and items are created once per fragment, and each onCreateView attaches them to
     * a new RecyclerView.
     */
    private val adapter = MultiTypeAdapter()
    private val items = ArrayList<VideoDateBean>()
    /**
     * The last page that returned at least one row; it starts at 1 and advances only when a page
     * has data.
     */
    private var page = 1
    /**
     * Blocks a second request while one is running; doFinally clears it after either success or
     * error.
     */
    private var loading = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 2)
        adapter.register(VideoDateBean::class.java, VideoDateBinder())
        adapter.items = items
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false only
                // at the bottom. For example, with page 3 loaded this asks for page 4; an empty
                // page 4 leaves page at 3, so the next scroll asks for 4 again.
                if (dy > 0 && !rv.canScrollVertically(1)) load(page + 1)
            }
        })
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        load(1)
    }

    private fun load(page: Int) {
        if (loading) return
        loading = true
        FriendsRepository.getInstance().getVideoDateList(page, 0)
            .doFinally { loading = false }
            .subscribe(object : ApiObserver<List<VideoDateBean>>() {
                override fun onNext(t: List<VideoDateBean>) {
                    // Page 1 replaces the list, as on the first load; later pages append.
                    if (page == 1) items.clear()
                    if (t.isNotEmpty()) this@VideoDateFragment.page = page
                    items.addAll(t)
                    adapter.notifyDataSetChanged()
                }
            })
    }

    private class VideoDateBinder : ItemViewBinder<VideoDateBean, VideoDateBinder.Holder>() {
        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): Holder =
            Holder(inflater.inflate(R.layout.item_video_date, parent, false))

        override fun onBindViewHolder(holder: Holder, item: VideoDateBean) {
            ImageLoader.getInstance().loadImage(holder.itemView.context, holder.ivCover, item.imgUrl)
            holder.tvNickname.text = item.nickname
            // A null city becomes an empty string, so the line shows only the age and a trailing
            // space.
            holder.tvInfo.text = "${item.age}岁 ${item.city ?: ""}"
            // The listener is set again on every bind, so a recycled row opens the item it now
            // shows.
            holder.itemView.setOnClickListener { VideoDateDetailActivity.launch(it.context, item, item.videoUrl) }
        }

        /**
         * Looks up the three views once per row view, not on every bind.
         */
        class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val ivCover: ImageView = view.findViewById(R.id.ivCover)
            val tvNickname: TextView = view.findViewById(R.id.tvNickname)
            val tvInfo: TextView = view.findViewById(R.id.tvInfo)
        }
    }
}
