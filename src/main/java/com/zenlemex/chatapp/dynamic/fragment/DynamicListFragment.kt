/*
 * Builds a RecyclerView whose rows are DynamicItemView, with this fragment as every row's
 * listener. Loading is paged: onResume reloads page 1, and reaching the bottom of the list asks
 * for page + 1. The loading and hasMore flags keep requests from overlapping and stop paging after
 * an empty page. request is open, so a subclass can list other posts through the same paging; by
 * default the tab id comes from the arguments newInstance sets. One player, created on first use,
 * is paused with the page and released when it is destroyed.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.storage.SessionStore
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.activity.DynamicActivity
import com.zenlemex.chatapp.dynamic.activity.DynamicDetailActivity
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.DynamicTab
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository
import com.zenlemex.chatapp.dynamicvideo.DynamicVideoPlayer
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicActionListener
import io.reactivex.Observable
import lib.net.core.http.response.ApiResult

/**
 * The posts of one tab of the home dynamic page, newest pages appended as the list scrolls to its
 * end, reloaded each time the page comes back. A tap opens the post; a video plays in its row
 * through one shared player.
 */
open class DynamicListFragment : Fragment(), DynamicActionListener {
    /**
     * Shared by the adapter and the listener callbacks; rows index into it by position.
     */
    protected val items = ArrayList<DynamicBean>()
    /**
     * The last page that loaded; pages start at 1.
     */
    private var page = 1
    /**
     * True while a request is out; load drops every call until it clears.
     */
    private var loading = false
    /**
     * False once a page comes back empty. A page-1 load ignores it and resets it.
     */
    private var hasMore = true
    /**
     * lazy, so the player is made on first use. onPause and onDestroy both call it, so it gets
     * created even if no video ever played.
     */
    protected val player by lazy { DynamicVideoPlayer.create(requireContext()) }
    lateinit var recyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = LinearLayoutManager(inflater.context)
        recyclerView.adapter = Adapter()
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(view: RecyclerView, dx: Int, dy: Int) {
                // canScrollVertically(1) is false once the bottom is reached. Scrolling there
                // fires this many times, and load's guard absorbs the repeats.
                if (!view.canScrollVertically(1)) {
                    load(page + 1)
                }
            }
        })
        return recyclerView
    }

    override fun onResume() {
        super.onResume()
        // Every return to the page starts again from page 1 and replaces the list.
        load(1)
    }

    override fun onPause() {
        super.onPause()
        player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        player.release()
    }

    /** One page of the posts this list shows. */
    protected open fun request(page: Int): Observable<List<DynamicBean>> =
        DynamicRepository.getInstance().getDynamicList(requireArguments().getInt("tab_id"), page)

    private fun load(page: Int) {
        // For example, with page 3 loaded and hasMore false, load(4) returns at once, while
        // load(1) still runs unless a request is out.
        if (loading || (page > 1 && !hasMore)) {
            return
        }
        loading = true
        request(page)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<List<DynamicBean>>() {
                override fun onNext(list: List<DynamicBean>) {
                    // Page 1 replaces the list; later pages are appended.
                    if (page == 1) {
                        items.clear()
                    }
                    items.addAll(list)
                    // Set only on success, so a page that failed is asked for again on the next
                    // scroll.
                    this@DynamicListFragment.page = page
                    // An empty page ends paging until the next page-1 load.
                    hasMore = list.isNotEmpty()
                    loading = false
                    recyclerView.adapter?.notifyDataSetChanged()
                }

                override fun onError(e: Throwable) {
                    super.onError(e)
                    // Clears the flag so the next scroll or resume can retry; page keeps its old
                    // value.
                    loading = false
                }
            })
    }

    override fun onCommentClick(dyn: DynamicBean) {
        // true opens the post with the comment box focused.
        DynamicDetailActivity.start(requireContext(), dyn.id, true, 0, dyn.nickname, false, true)
    }

    override fun onLikeClick(dyn: DynamicBean) {
        // Asks for the opposite of the current state: isLike 1 sends 0, and any other value sends
        // 1.
        DynamicRepository.getInstance().likeDynamic(dyn.id, if (dyn.isLike == 1) 0 else 1)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<DynamicTab>() {
                override fun onNext(tab: DynamicTab) {
                    // The server's values are copied into the same object the row shows, so
                    // redrawing that one row is enough.
                    dyn.likeNum = tab.likeNum
                    dyn.isLike = tab.isLike
                    recyclerView.adapter?.notifyItemChanged(items.indexOf(dyn))
                }
            })
    }

    override fun onTagClick(tag: String) {
    }

    override fun onFollowClick(userId: String, isFollowed: Boolean) {
    }

    override fun onUserClick(userId: String, position: Long) {
        // position is used as an index into items; getOrNull gives a null name when it is out of
        // range.
        DynamicActivity.start(requireContext(), userId, items.getOrNull(position.toInt())?.nickname)
    }

    override fun onDynamicClick(dyn: DynamicBean) {
        DynamicDetailActivity.start(requireContext(), dyn.id, false, 0, dyn.nickname, false, false)
    }

    /** Reporting happens on the post's page. */
    override fun onMoreClick(dtm: DynamicBean, filterView: View) {
        onDynamicClick(dtm)
    }

    override fun onDynamicDelete(dyn: DynamicBean) {
        DynamicRepository.getInstance().deleteDynamic(dyn.id)
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(object : ApiObserver<ApiResult>() {
                override fun onNext(result: ApiResult) {
                    // Reloads from page 1 instead of removing the row locally.
                    load(1)
                }
            })
    }

    override fun onImageClick(dtm: DynamicBean, img: DynamicImageBean) {
        // An image tap opens the post rather than an image viewer.
        onDynamicClick(dtm)
    }

    private inner class Holder(val item: DynamicItemView) : RecyclerView.ViewHolder(item)

    private inner class Adapter : RecyclerView.Adapter<Holder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(DynamicItemView(parent.context).also { it.listener = this@DynamicListFragment })

        override fun getItemCount() = items.size

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val dyn = items[position]
            // The row is marked as mine when the post's uid equals the uid stored in the session.
            holder.item.bind(dyn, position, dyn.uid == SessionStore.getInstance().getString("uid"))
            // Set on every bind, so a recycled row's listener always plays the post that is bound
            // to it now.
            holder.item.videoLayout.setOnClickListener {
                // The one shared player is first attached to this row's video area, then started
                // with this post's video URL.
                player.bindToItem(holder.item, holder.item.videoLayout)
                player.play(dyn.videoUrl, true)
            }
        }
    }

    companion object {
        fun newInstance(tabId: Int, tabName: String?): DynamicListFragment {
            val fragment = DynamicListFragment()
            fragment.arguments = Bundle().apply {
                // tab_id is what request reads; tab_name travels along in the same arguments.
                putInt("tab_id", tabId)
                putString("tab_name", tabName)
            }
            return fragment
        }
    }
}
