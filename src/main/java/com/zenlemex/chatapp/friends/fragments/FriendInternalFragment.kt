package com.zenlemex.chatapp.friends.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenlemex.chatapp.friends.RefreshListener
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import com.zenlemex.chatapp.friends.viewbinder.FriendRecommendAdapter
import com.zenlemex.chatapp.friends.viewbinder.FriendsListBaseAdapter

/** The rows a friends list shows, as its pages read them. */
val FriendsListBaseAdapter.dataList: List<FriendsUserBean>
    get() = data

/**
 * One tab of the friends lists: a two-column grid of users (tab is the server's list tab). This is
 * its shortest form; the friends-list issue brings the loading, refresh and paging.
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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onInitialize()
    }

    /** The list view exists; subclasses hook their listeners here. */
    open fun onInitialize() {
    }

    open fun onTabSelected() {
    }

    open fun onTabUnselected() {
    }

    /** Rows were shown; a subclass starts what plays in them. */
    open fun playVideosDelayed() {
    }
}
