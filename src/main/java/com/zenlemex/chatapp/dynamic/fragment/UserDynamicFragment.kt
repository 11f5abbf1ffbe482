/*
 * Lists one user's posts page by page, reading the uid that newInstance stored in the fragment
 * arguments and asking DynamicRepository for that user's moments. A shared stopVideo flag lets the
 * user's page keep this list's videos paused each time the fragment resumes.
 */
package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import com.zenlemex.chatapp.dynamic.model.DynamicBean
import com.zenlemex.chatapp.dynamic.upload.DynamicRepository
import io.reactivex.Observable

/** The posts of one user, on their page and on DynamicActivity. */
class UserDynamicFragment : DynamicListFragment() {

    /**
     * A null list from the server becomes an empty page, so a user with no more posts ends the
     * list rather than failing it.
     */
    override fun request(page: Int): Observable<List<DynamicBean>> =
        DynamicRepository.getInstance().getUserMoments(requireArguments().getString("uid"), page)
            .map { it.list ?: emptyList() }

    /**
     * Pausing after super.onResume means the paused state wins whenever stopVideo is set, whatever
     * the base list does on resume.
     */
    override fun onResume() {
        super.onResume()
        if (stopVideo) {
            player.pause()
        }
    }

    companion object {
        /** Set by the user's page while it covers this list: its videos stay paused. */
        var stopVideo = false

        /**
         * uid may be null; it is stored under the "uid" key that request reads back.
         */
        fun newInstance(uid: String?): UserDynamicFragment {
            val fragment = UserDynamicFragment()
            fragment.arguments = Bundle().apply { putString("uid", uid) }
            return fragment
        }
    }
}
