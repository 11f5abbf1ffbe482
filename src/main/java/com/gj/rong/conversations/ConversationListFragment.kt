/*
 * Keeps a RecyclerView of IM conversations in step with the Tencent conversation manager. The
 * listener and onCreateView both call load, which fetches the conversations, then the peers' infos
 * with intimacy, and hands the joined rows to show. show stores the rows in conversations and
 * fills TopItemDecoration's topBean with the pinned counts and positions. A tap on the bar toggles
 * the decoration, whose onUpTopChanged runs show again on the stored rows without a fetch. The
 * listener is added with the view and removed with it.
 */
package com.gj.rong.conversations

import android.graphics.Canvas
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.brivivex.ImRepository
import com.gj.basemodule.db.model.IMUserInfo
import com.gj.basemodule.network.ApiObserver
import com.gj.rong.activity.RongConversationActivity
import com.gj.rong.bean.RongModel
import com.gj.rong.intimacy.IntimacyItemBinder
import com.gj.rong.intimacy.IntimacyManager
import com.tencent.imsdk.v2.V2TIMConversation
import com.tencent.imsdk.v2.V2TIMConversationListener
import com.tencent.imsdk.v2.V2TIMConversationResult
import com.tencent.imsdk.v2.V2TIMManager
import com.tencent.imsdk.v2.V2TIMValueCallback
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.android.schedulers.AndroidSchedulers
import me.drakeet.multitype.MultiTypeAdapter

/**
 * The user's IM conversations with the peers' info, pinned ones first under the pinned-chats bar
 * (TopItemDecoration); a tap on the bar folds or unfolds the pinned ones, a tap on a row opens the
 * chat. Reloads when a conversation changes.
 */
class ConversationListFragment : Fragment(), TopItemDecoration.OnUpTopChangeListener {

    private val adapter = MultiTypeAdapter()
    private lateinit var decoration: TopItemDecoration
    /**
     * Holds the last full list, pinned rows included, so folding can redraw without loading again.
     */
    private var conversations: List<RongModel> = emptyList()

    private val imListener = object : V2TIMConversationListener() {
        // Any new or changed conversation reloads the whole list rather than patching rows.
        override fun onNewConversation(conversationList: List<V2TIMConversation>) = load()
        override fun onConversationChanged(conversationList: List<V2TIMConversation>) = load()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val list = RecyclerView(inflater.context)
        val layoutManager = LinearLayoutManager(inflater.context)
        list.layoutManager = layoutManager
        // decoration is created per view, so show must not run before onCreateView has set it.
        decoration = TopItemDecoration(false, layoutManager)
        decoration.onClickListener = this
        adapter.register(RongModel::class.java, IntimacyItemBinder({
            RongConversationActivity.startChat(requireContext(), it.conversation.userID, it.userInfo?.nickname, it.userInfo?.avatar, false)
        }, {}))
        list.adapter = adapter
        // the bar's rect only counts while the bar is drawn
        list.addItemDecoration(object : RecyclerView.ItemDecoration() {
            // RecyclerView calls onDrawOver in the order decorations were added, so this one
            // empties rect before decoration's own onDrawOver in every frame. Adding it after
            // decoration would wipe whatever the bar set in that frame.
            override fun onDrawOver(c: Canvas, parent: RecyclerView, state: RecyclerView.State) = decoration.rect.setEmpty()
        })
        list.addItemDecoration(decoration)
        list.addOnItemTouchListener(object : RecyclerView.SimpleOnItemTouchListener() {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                // Only a finger lifting inside the bar counts. Returning true takes the gesture
                // from the list, so the row under the bar gets no click.
                val onBar = e.action == MotionEvent.ACTION_UP && decoration.rect.contains(e.x.toInt(), e.y.toInt())
                if (onBar) decoration.toggleUpTop()
                return onBar
            }
        })
        V2TIMManager.getConversationManager().addConversationListener(imListener)
        load()
        return list
    }

    override fun onDestroyView() {
        V2TIMManager.getConversationManager().removeConversationListener(imListener)
        super.onDestroyView()
    }

    private fun load() {
        // Fetches one page from offset 0 holding at most 100 conversations; later ones are not
        // listed.
        V2TIMManager.getConversationManager().getConversationList(0, 100, object : V2TIMValueCallback<V2TIMConversationResult> {
            override fun onSuccess(result: V2TIMConversationResult) {
                val list = result.conversationList
                // The reply can arrive after the view is gone, and then nothing is shown.
                if (view == null) return
                // With no conversations, the user-info request is skipped.
                if (list.isEmpty()) return show(emptyList())
                // Peer ids go out as one comma-joined string, for example "a,b,c".
                ImRepository.getInstance().getUserInfos(list.joinToString(",") { it.userID })
                    .flatMap { IntimacyManager.withIntimacy(it) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(viewLifecycleOwner, Lifecycle.Event.ON_DESTROY)))
                    .subscribe(object : ApiObserver<List<IMUserInfo>>() {
                        override fun onNext(infos: List<IMUserInfo>) {
                            // Keeps the conversation order; a peer with no matching uid in the
                            // infos gets a null userInfo.
                            show(list.map { c -> RongModel(c, infos.find { it.uid == c.userID }) })
                        }
                    })
            }

            override fun onError(code: Int, desc: String?) {
            }
        })
    }

    /** Shows the conversations (pinned first), without the pinned ones while they are folded. */
    private fun show(models: List<RongModel>) {
        conversations = models
        // Pinned rows are counted and treated as leading the list. Example: 5 rows with 2 pinned,
        // unfolded, give firstTop 0, lastTop 1 and all 5 items. Folded, they give lastTop -1 and
        // only the 3 unpinned rows.
        val pinned = models.count { it.conversation.isPinned }
        decoration.topBean.hasTop = pinned > 0
        decoration.topBean.topCount = pinned
        decoration.topBean.totalCount = models.size
        decoration.topBean.firstTopPosition = if (pinned > 0) 0 else -1
        // isUpTop true means folded: the pinned rows are dropped from items and no last pinned
        // position is set.
        decoration.topBean.lastTopPosition = if (pinned > 0 && !decoration.isUpTop) pinned - 1 else -1
        adapter.items = if (decoration.isUpTop) models.drop(pinned) else models
        adapter.notifyDataSetChanged()
    }

    /**
     * Re-applies show to the stored rows with the decoration's current isUpTop.
     */
    override fun onUpTopChanged(isUpTop: Boolean) = show(conversations)
}
