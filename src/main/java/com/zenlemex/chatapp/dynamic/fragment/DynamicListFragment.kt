package com.zenlemex.chatapp.dynamic.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment

/**
 * The dynamics of one tab of the home dynamic page (shortest form: an empty page; the feed comes
 * with the dynamics issue).
 */
class DynamicListFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return FrameLayout(inflater.context)
    }

    companion object {
        fun newInstance(tabId: Int, tabName: String?): DynamicListFragment {
            val fragment = DynamicListFragment()
            fragment.arguments = Bundle().apply {
                putInt("tab_id", tabId)
                putString("tab_name", tabName)
            }
            return fragment
        }
    }
}
