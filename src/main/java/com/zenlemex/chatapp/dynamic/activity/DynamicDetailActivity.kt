/*
 * Builds its screen in code: a list whose first item is the post (HeaderBinder), followed by its
 * comments (DynamicCommentBinder), above a comment box and a send button. Every change the server
 * accepts, such as a new or deleted comment, reloads the whole list through load, which fetches
 * the post and then its first comment page. The activity itself is the listener for both binders
 * and for the header item view. replyId carries the comment being answered from a tap into
 * sendComment. Every request is tied to ON_DESTROY through bound.
 */
package com.zenlemex.chatapp.dynamic.activity

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.network.ApiObserver
import com.gj.basemodule.storage.SessionStore
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.model.DynamicCommentBean
import com.zenlemex.chatapp.dynamic.model.DynamicDetailBean
import com.zenlemex.chatapp.dynamic.model.DynamicImageBean
import com.zenlemex.chatapp.dynamic.model.DynamicTab
import com.zenlemex.chatapp.dynamic.ui.DynamicItemView
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository
import com.zenlemex.chatapp.dynamic.viewbinder.CommentDetailBinder
import com.zenlemex.chatapp.dynamic.viewbinder.DynamicCommentBinder
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicActionListener
import com.zenlemex.chatapp.dynamicvideo.contract.DynamicCommentListener
import com.zenlemex.chatapp.friends.FriendsRepository
import io.reactivex.Observable
import lib.net.core.http.response.ApiResult
import me.drakeet.multitype.ItemViewBinder
import me.drakeet.multitype.MultiTypeAdapter
import tv.zenlemex.core.util.AppUtils

/**
 * One post with its comments (extra "momentId"): like it, comment, reply to a comment (tap it),
 * see all replies of a comment, delete my comment or any comment on my post (long press; others'
 * comments are reported), delete my post or report someone else's. "showComment" puts the cursor in the comment box.
 */
class DynamicDetailActivity : FragmentActivity(), DynamicCommentListener, DynamicActionListener {
    /**
     * Read once from the extra; 0 when the extra is missing.
     */
    private var momentId = 0L
    /**
     * The last loaded post, null until the first load returns. It is used to tell whether the post
     * is mine.
     */
    private var detail: DynamicDetailBean? = null
    private val adapter = MultiTypeAdapter()
    /**
     * Backing list of the adapter: index 0 is the post and the rest are its comments, so
     * notifyItemChanged(0) redraws the post.
     */
    private val items = ArrayList<Any>()
    private lateinit var commentBinder: DynamicCommentBinder
    lateinit var etComment: EditText
    /** The comment being replied to, 0 for a new comment on the post. */
    var replyId = 0L
        /**
         * Only this class changes it: a comment tap sets it, and a successful send resets it to 0.
         */
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        momentId = intent.getLongExtra("momentId", 0)
        // Kept in a field so load can hand it the post's total comment count.
        commentBinder = DynamicCommentBinder(this, this)
        adapter.register(DynamicDetailBean::class.java, HeaderBinder())
        adapter.register(DynamicCommentBean::class.java, commentBinder)
        // The adapter holds this same list, so later edits to items show once a notify call runs.
        adapter.items = items
        val list = RecyclerView(this)
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        etComment = EditText(this)
        etComment.hint = "说点什么"
        val send = Button(this)
        send.text = "发送"
        send.setOnClickListener { sendComment() }
        val bar = LinearLayout(this)
        // Width 0 with weight 1 lets the comment box take whatever space the send button leaves;
        // -2 is WRAP_CONTENT.
        bar.addView(etComment, LinearLayout.LayoutParams(0, -2, 1f))
        bar.addView(send)
        val root = LinearLayout(this)
        root.orientation = LinearLayout.VERTICAL
        // -1 is MATCH_PARENT. Height 0 with weight 1 lets the list fill what the input bar leaves.
        root.addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        root.addView(bar)
        setContentView(root)
        if (intent.getBooleanExtra("showComment", false)) {
            etComment.requestFocus()
        }
        load()
    }

    /**
     * Scopes a request to this activity: AutoDispose disposes it at ON_DESTROY, so no callback
     * reaches a destroyed page.
     */
    private fun <T> Observable<T>.bound() =
        `as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(this@DynamicDetailActivity, Lifecycle.Event.ON_DESTROY)))

    /**
     * Compares with the uid stored in the session; a null uid never counts as me.
     */
    private fun isMe(uid: String?) = uid != null && uid == SessionStore.getInstance().getString("uid")

    /** The post, then its comments. */
    fun load() {
        // The comment request starts only after the post arrives, because the header item is the
        // post itself.
        DynamicRepository.getInstance().getDynamicDetail(momentId).bound().subscribe(object : ApiObserver<DynamicDetailBean>() {
            override fun onNext(data: DynamicDetailBean) {
                detail = data
                commentBinder.setTotalCommentCount(data.commentNum)
                DynamicRepository.getInstance().getCommentList(momentId, 0).bound().subscribe(object : ApiObserver<List<DynamicCommentBean>>() {
                    override fun onNext(comments: List<DynamicCommentBean>) {
                        // The list is replaced only once both answers are in, so a failed comment
                        // request leaves the old list on screen.
                        items.clear()
                        items.add(data)
                        items.addAll(comments)
                        adapter.notifyDataSetChanged()
                    }
                })
            }

            // Without the post there is nothing to show, so the page closes.
            override fun onError(e: Throwable) {
                super.onError(e)
                finish()
            }
        })
    }

    private fun sendComment() {
        val content = etComment.text.toString().trim()
        // An empty or whitespace-only box sends nothing.
        if (content.isEmpty()) {
            return
        }
        // A replyId of 0 comments on the post itself. Any other value answers that comment.
        DynamicRepository.getInstance().saveComment(momentId, replyId, content).bound().subscribe(object : ApiObserver<DynamicCommentBean>() {
            override fun onNext(comment: DynamicCommentBean) {
                etComment.setText("")
                etComment.hint = "说点什么"
                // Returns to commenting on the post, so the next send does not reply to the same
                // comment again.
                replyId = 0
                // Reloads from the server instead of inserting the returned comment, so counts and
                // order follow the server.
                load()
            }
        })
    }

    override fun onAvatarClick(userId: Long) {
        DynamicActivity.start(this, userId.toString(), null)
    }

    /**
     * Arms a reply: every send goes to commentId until one succeeds.
     */
    override fun onCommentClick(commentId: Long, userId: Long, nickname: String?) {
        replyId = commentId
        etComment.hint = "回复 $nickname"
        etComment.requestFocus()
    }

    /** My comment, or any comment on my post, can be deleted; others' comments reported. */
    override fun onCommentLongClick(commentId: Long, userId: Long, nickname: String?, parentId: Long?) {
        // userId is a Long, so it is compared through its string form. Before the first load
        // detail is null, and only the first test can hold.
        if (isMe(userId.toString()) || isMe(detail?.uid)) {
            AlertDialog.Builder(this).setItems(arrayOf("删除")) { _, _ ->
                DynamicRepository.getInstance().deleteComment(commentId).bound().subscribe(object : ApiObserver<ApiResult>() {
                    override fun onNext(result: ApiResult) {
                        load()
                    }
                })
            }.show()
        } else {
            AlertDialog.Builder(this).setItems(arrayOf("举报")) { _, _ -> report(commentId, false) }.show()
        }
    }

    /** Picks a reason and reports the post (isDynamic) or the comment. */
    private fun report(id: Long, isDynamic: Boolean) {
        // which is the picked row. The report sends which + 1 as the reason number along with the
        // row's text, so the third row (which 2) sends 3.
        AlertDialog.Builder(this).setItems(REPORT_REASONS) { _, which ->
            FriendsRepository.getInstance().reportMoment(id, which + 1, REPORT_REASONS[which], null, null, null, null, null, isDynamic)
                .bound().subscribe(object : ApiObserver<ApiResult>() {
                    override fun onNext(result: ApiResult) {
                        AppUtils.showToast("举报成功")
                    }
                })
        }.show()
    }

    /** All replies of a comment, under the comment itself. */
    override fun onShowCommentDetail(comment: DynamicCommentBean) {
        // The replies come from page 0, the same first-page index load uses for comments.
        DynamicRepository.getInstance().getReplyList(comment.commentId, 0).bound().subscribe(object : ApiObserver<List<DynamicCommentBean>>() {
            override fun onNext(replies: List<DynamicCommentBean>) {
                val binder = CommentDetailBinder(this@DynamicDetailActivity, this@DynamicDetailActivity)
                binder.setParentId(comment.commentId)
                // The comment itself is item 0 and its replies follow, all drawn by the same
                // binder.
                val replyAdapter = MultiTypeAdapter(listOf(comment) + replies)
                replyAdapter.register(DynamicCommentBean::class.java, binder)
                val list = RecyclerView(this@DynamicDetailActivity)
                list.layoutManager = LinearLayoutManager(this@DynamicDetailActivity)
                list.adapter = replyAdapter
                // A new list and adapter are built on every call; none of it stays in the activity
                // once the dialog closes.
                AlertDialog.Builder(this@DynamicDetailActivity).setView(list).show()
            }
        })
    }

    override fun onCommentClick(dyn: DynamicBean) {
        // Only focuses the box. replyId is left as it was, so an armed reply stays armed.
        etComment.requestFocus()
    }

    override fun onLikeClick(dyn: DynamicBean) {
        // Asks for the opposite of the current state: isLike 1 sends 0, and any other value sends
        // 1.
        DynamicRepository.getInstance().likeDynamic(dyn.id, if (dyn.isLike == 1) 0 else 1).bound().subscribe(object : ApiObserver<DynamicTab>() {
            override fun onNext(tab: DynamicTab) {
                // Copies the server's numbers into the same object the header shows, then redraws
                // only item 0.
                dyn.likeNum = tab.likeNum
                dyn.isLike = tab.isLike
                adapter.notifyItemChanged(0)
            }
        })
    }

    override fun onTagClick(tag: String) {
    }

    override fun onFollowClick(userId: String, isFollowed: Boolean) {
    }

    override fun onUserClick(userId: String, position: Long) {
        // The title comes from the post author's name in detail, which is null before the first
        // load.
        DynamicActivity.start(this, userId, detail?.nickname)
    }

    override fun onDynamicClick(dyn: DynamicBean) {
    }

    override fun onMoreClick(dtm: DynamicBean, filterView: android.view.View) {
        // On this page More only reports; true marks the id as a post.
        report(dtm.id, true)
    }

    override fun onDynamicDelete(dyn: DynamicBean) {
        DynamicRepository.getInstance().deleteDynamic(dyn.id).bound().subscribe(object : ApiObserver<ApiResult>() {
            override fun onNext(result: ApiResult) {
                AppUtils.showToast(result.msg)
                // RESULT_OK tells a caller that opened this page for a result that the post is
                // gone.
                setResult(Activity.RESULT_OK)
                finish()
            }
        })
    }

    override fun onImageClick(dtm: DynamicBean, img: DynamicImageBean) {
    }

    /** The post at the top of the list. */
    private inner class HeaderBinder : ItemViewBinder<DynamicDetailBean, HeaderBinder.Holder>() {
        inner class Holder(val item: DynamicItemView) : RecyclerView.ViewHolder(item)

        override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup) =
            Holder(DynamicItemView(parent.context).also { it.listener = this@DynamicDetailActivity })

        override fun onBindViewHolder(holder: Holder, item: DynamicDetailBean) {
            // Position 0 is passed because the header is always the first row. The last argument
            // marks the post as mine.
            holder.item.bind(item, 0, isMe(item.uid))
        }
    }

    companion object {
        /**
         * The order matters: a row's index plus one is the reason number sent with a report.
         */
        private val REPORT_REASONS = arrayOf("色情低俗", "政治敏感", "广告骚扰", "其他")

        fun start(context: Context, momentId: Long, showComment: Boolean, commentId: Long, userName: String?,
                  fromMessage: Boolean, scrollToComment: Boolean) {
            // A non-activity context gets FLAG_ACTIVITY_NEW_TASK, because there is no task for it
            // to join.
            context.startActivity(Intent(context, DynamicDetailActivity::class.java)
                    .putExtra("momentId", momentId).putExtra("showComment", showComment)
                    .putExtra("commentId", commentId).putExtra("userName", userName)
                    .putExtra("fromMessage", fromMessage).putExtra("scrollToComment", scrollToComment)
                    .apply { if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) })
        }
    }
}
