/*
 * Plays gift animations on the call screen, fed by an activity-scoped view model keyed by the
 * other user's uid. initViewModel builds the view model, and initData then subscribes to its two
 * streams: single gifts go to playGift and whole queues go to playGiftQueue. Both subscriptions
 * are disposed when the fragment reaches ON_DESTROY.
 */
package com.gj.rong.gift

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.gj.rong.viewmodel.CallGiftPlayViewModel
import com.gj.rong.viewmodel.CallGiftPlayViewModelFactory
import com.uber.autodispose.AutoDispose
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider
import io.reactivex.functions.Consumer
import java.util.concurrent.LinkedBlockingQueue

class CallGiftPlayFragment : ChatGiftPlayFragment() {
    private lateinit var viewModel: CallGiftPlayViewModel
    private lateinit var toUid: String
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // Reads viewModel, so initViewModel must already have run before this point.
        viewModel.giftObservable
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                .from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer { giftPlayData: GiftPlayData -> playGift(giftPlayData) })
        viewModel.giftQueueObservable
            .`as`(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider
                .from(this, Lifecycle.Event.ON_DESTROY)))
            .subscribe(Consumer { queue: LinkedBlockingQueue<GiftPlayData> -> playGiftQueue(queue) })
    }

    /**
     * Together with isCallMode, this puts the base fragment in call mode rather than chat mode.
     */
    override fun isChatMode(): Boolean {
        return false
    }

    override fun isCallMode(): Boolean {
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun initViewModel() {
        super.initViewModel()
        // A missing or null uid becomes an empty string; the factory only runs if the activity has
        // no view model yet.
        toUid = arguments?.getString(EXTRA_UID) ?: ""
        viewModel = ViewModelProvider(requireActivity(), CallGiftPlayViewModelFactory(toUid))
            .get(CallGiftPlayViewModel::class.java)
    }

    companion object {
        /**
         * newInstance writes the uid under this key and initViewModel reads it back.
         */
        private const val EXTRA_UID = "extra_uid"


        @JvmStatic
        fun newInstance(toUid: String?): CallGiftPlayFragment {
            val fragment = CallGiftPlayFragment()
            val args = Bundle()
            args.putString(EXTRA_UID, toUid)
            fragment.arguments = args
            return fragment
        }
    }
}
