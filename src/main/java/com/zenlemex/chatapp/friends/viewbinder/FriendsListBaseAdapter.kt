/*
 * A shared RecyclerView adapter for friend lists that holds the mutable data list and the click
 * listener, and inflates the subclass's layout. It wires the row click and leaves field binding to
 * the subclass's bindItem. addData and replaceData change the list and end in a full
 * notifyDataSetChanged. soundListener is lateinit, so setOnSoundListener must run before anything
 * reads it.
 */
package com.zenlemex.chatapp.friends.viewbinder

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.gj.basemodule.utils.Utils
import com.zenlemex.chatapp.friends.model.FriendsUserBean
import kotlinx.android.extensions.LayoutContainer

abstract class FriendsListBaseAdapter : RecyclerView.Adapter<FriendsListBaseAdapter.DataHolder>() {
    var data: MutableList<FriendsUserBean> = ArrayList()
    var listener: UserClickListener? = null

    interface UserClickListener {
        fun onUserLongClick(userBean: FriendsUserBean)
        fun onUserClick(userBean: FriendsUserBean)
    }

    // 声音相关方法
    interface SoundListener {
        fun onSoundPlay(bean: FriendsUserBean)
        fun onSoundStop(bean: FriendsUserBean)
        fun onSoundTypeChanged(typeId: Int)
        fun onSoundItemAction(bean: FriendsUserBean, position: Int)
    }

    lateinit var soundListener: SoundListener
    open fun onResume() {
    }

    open fun onPause() {
    }

    abstract fun getLayoutId(): Int

    abstract fun bindItem(holder: DataHolder, position: Int, userBean: FriendsUserBean)

    /**
     * The click lambda captures the bean for this position and is replaced on every bind. Clicks
     * that Utils.isFastDoubleClick reports as too quick are dropped.
     */
    override fun onBindViewHolder(holder: DataHolder, i: Int) {
        val bean = data[i]
        holder.containerView.setOnClickListener {
            if (Utils.isFastDoubleClick()) return@setOnClickListener
            listener?.onUserClick(bean)
        }
        bindItem(holder, i, bean)
    }

    override fun getItemCount(): Int = data.size

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): DataHolder {
        val view = LayoutInflater.from(parent.context).inflate(getLayoutId(), null)
        return DataHolder(view)
    }

    class DataHolder(override val containerView: View) :
        RecyclerView.ViewHolder(containerView), LayoutContainer {
        /**
         * The view is inflated with no parent, so it gets no layout params, and they are set here
         * so that rows fill the width and wrap their height.
         */
        init {
            containerView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    fun setOnUserClickListener(listener: UserClickListener) {
        this.listener = listener
    }

    fun setOnSoundListener(listener: SoundListener) {
        soundListener = listener
    }

    /**
     * A null list is ignored without a notify; otherwise the items are appended after the existing
     * ones.
     */
    fun addData(list: List<FriendsUserBean>?) {
        if (list == null) return

        data.addAll(list)
        notifyDataSetChanged()
    }

    /**
     * When there is existing data it is cleared first, and a null list then only notifies the
     * now-empty list. When the data is already empty, the call goes straight to addData, where a
     * null list changes nothing.
     */
    fun replaceData(list: List<FriendsUserBean>?) {
        if (data.isNotEmpty()) {
            data.clear()
            if (list == null) {
                notifyDataSetChanged()
                return
            }
        }
        addData(list)
    }

    open fun removeByIds(ids: Array<String>) {
    }
}
