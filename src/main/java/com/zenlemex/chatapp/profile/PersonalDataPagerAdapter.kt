/*
 * Backs a two-tab profile pager: an about tab that shows the OthersProfileFragment it was given,
 * and an album tab that shows the single OthersGalleryFragment the adapter creates. The tab id,
 * not its position, picks the fragment. Each fragment handed out is stored by position, so
 * getFragment returns null for pages the pager has not yet requested. Tab views show the tab
 * names.
 */
package com.zenlemex.chatapp.profile

import android.content.Context
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.gj.basemodule.model.HomeTabEntity
import app.logging.ImLog
import com.zenlemex.chatapp.dynamic.fragment.UserDynamicFragment
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersGalleryFragment
import com.zenlemex.chatapp.friends.otheruser.fragment.OthersProfileFragment
import com.shizhefei.view.indicator.IndicatorViewPager.IndicatorFragmentPagerAdapter
import com.yujianba.jiaoyou.R

/**
 * 描述:个人资料的Adapter
 */
class PersonalDataPagerAdapter(
    private val context: Context,
    val fm: FragmentManager,
    private var mOthersProfileFragment: OthersProfileFragment,
    private val userId: String
) : IndicatorFragmentPagerAdapter(fm) {
    val othersGalleryFragment = OthersGalleryFragment()

    private val tabs: MutableList<HomeTabEntity> by lazy {
        mutableListOf(
            HomeTabEntity("关于TA", 1),
            HomeTabEntity("相册", 3)
        )
    }
    /**
     * Reading tabs.size here forces the lazy tab list to be built during construction.
     */
    private val fragments = SparseArray<Fragment>(tabs.size)

    override fun getCount() = tabs.size

    override fun getFragmentForPage(position: Int): Fragment {
        ImLog.d(TAG, "getItem position:$position")

        // Id 1 maps to the profile fragment and id 3 to the gallery fragment. Any other id would
        // build a new UserDynamicFragment for userId, but the tab list holds only ids 1 and 3.
        val fragment = when (tabs[position].id) {
            1 -> mOthersProfileFragment
            3 -> othersGalleryFragment
            else -> UserDynamicFragment.newInstance(userId)
        }
        fragments.put(position, fragment)
        return fragment
    }

    override fun getViewForTab(position: Int, convertView: View?, container: ViewGroup): View {
        var view = convertView
        // A recycled convertView is reused, and a new tab view is inflated only when none is
        // supplied.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false)
        }

        val textView = view!!.findViewById<TextView>(R.id.tvText)
        textView.text = tabs[position].name

        return view
    }


    override fun getItemPosition(`object`: Any): Int {
        return 0
    }

    fun getFragment(position: Int): Fragment? {
        return fragments.get(position)
    }

    fun getTab(position: Int): HomeTabEntity {
        return tabs[position]
    }

    /**
     * This is a linear search by id. For example, id 3 returns 1, and an unknown id falls back to
     * 0, the first tab.
     */
    fun getTabPosition(id: Int): Int {
        for (i in 0 until tabs.size) {
            if (tabs[i].id == id) {
                return i
            }
        }
        return 0
    }

    companion object {
        private val TAG = PersonalDataPagerAdapter::class.java.simpleName
        const val ID = "id"
    }

}
