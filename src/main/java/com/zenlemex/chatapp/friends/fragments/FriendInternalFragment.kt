/*
 * Loads users for one friends tab into a two-column grid, one page at a time, using the stored
 * filter. onViewCreated wires taps and end-of-list paging, lets subclasses hook in through
 * onInitialize, then loads page 1. Each successful page updates the adapter, tells the refresh
 * listener and calls playVideosDelayed. Subclasses fill in the tab and video hooks.
 */
package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.gj.basemodule.network.ApiObserver
import com.zenlemex.chatapp.data.SearchFilter
import com.zenlemex.chatapp.friends.FriendsRepository
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.viewbinder.FriendRecommendAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter
import lib.net.core.http.response.ListResult

/** The rows a friends list shows, as its pages read them. */
val FriendsListBaseAdapter.dataList: List<FriendsUserBean>
    get() = data

/**
 * One tab of the friends lists: a two-column grid of users (tab is the server's list tab), the
 * first page loaded when the list shows and the next one on reaching its end, filtered by the
 * stored friends filter. A tap opens the user's profile.
 */
open class FriendInternalFragment(private val refreshListener: RefreshListener?, protected val tab: Int) : Fragment() {
    protected val logTag: String = javaClass.simpleName
    protected lateinit var recyclerView: RecyclerView
    protected val adapter = FriendRecommendAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        recyclerView = RecyclerView(inflater.context)
        recyclerView.layoutManager = GridLayoutManager(inflater.context, 2)
        recyclerView.adapter = adapter
        return recyclerView
    }

    /**
     * The last page that returned rows; paging asks for the page after it.
     */
    private var page = 1
    /**
     * True while a request runs; a second load in the meantime is dropped, not queued.
     */
    private var loading = false

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        adapter.listener = object : FriendsListBaseAdapter.UserClickListener {
            override fun onUserLongClick(userBean: FriendsUserBean) {
            }

            override fun onUserClick(userBean: FriendsUserBean) {
                ARouter.getInstance().build("/chat/OtherInfoActivity").withString("USER_ID", userBean.uid).navigation()
            }
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll that has reached the bottom asks for the next page; for
                // example, with page at 2 it loads 3.
                if (dy > 0 && !rv.canScrollVertically(1)) load(page + 1)
            }
        })
        // The hooks run before the first request, so subclass listeners are in place when rows
        // arrive.
        onInitialize()
        load(1)
    }

    /** The page (1 first) of the list; page 1 replaces what is shown. */
    fun load(page: Int) {
        if (loading) return
        loading = true
        // The filter is read on every load, so a changed filter applies from the next page or
        // refresh; its video flag is sent as "1" or "0".
        val filter = SearchFilter.getFilterType1()
        // doFinally clears loading whether the request succeeds or fails, so one failure does not
        // block later loads.
        FriendsRepository.getInstance()
            .getFriendUserList(page, 0, tab, filter.minAge, filter.maxAge, filter.provinceId, filter.cityId, if (filter.isVideoDes) "1" else "0")
            .doFinally { loading = false }
            .subscribe(object : ApiObserver<ListResult<FriendsUserBean>>() {
                override fun onNext(result: ListResult<FriendsUserBean>) {
                    // Page 1 replaces the rows; later pages append to them.
                    if (page == 1) adapter.data.clear()
                    // The page count moves only when rows come back. For example, with page 3
                    // shown and page 4 empty, page stays at 3, so the next scroll to the end asks
                    // for 4 again.
                    if (result.data.isNotEmpty()) this@FriendInternalFragment.page = page
                    adapter.data.addAll(result.data)
                    adapter.notifyDataSetChanged()
                    // Called for every successful page, not only page 1.
                    refreshListener?.onRefreshed()
                    playVideosDelayed()
                }
            })
    }

    /** The list view exists; subclasses hook their listeners here. */
    open fun onInitialize() {
    }

    /**
     * Empty here; subclasses react to their tab being shown or left.
     */
    open fun onTabSelected() {
    }

    open fun onTabUnselected() {
    }

    /** Rows were shown; a subclass starts what plays in them. */
    open fun playVideosDelayed() {
    }
}
