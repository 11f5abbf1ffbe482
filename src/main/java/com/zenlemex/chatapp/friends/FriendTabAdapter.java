/*
 * Feeds an indicator-backed pager with a given list of fragments and builds one text tab per page
 * from a matching list of titles. Titles are looked up by the same index as fragments, so the
 * title list must be at least as long as the fragment list.
 */
package com.zenlemex.chatapp.friends;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenlemex.chatapp.friends.fragments.FriendInternalFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.yujianba.jiaoyou.R;

import java.util.List;

/**
 * @Module 消息 - 列表 - tab
 */
public class FriendTabAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter {
    private List<FriendInternalFragment> tabFragments;
    private Context context;
    private List<String> tabTitles;

    public FriendTabAdapter(Context context, FragmentManager fm, List<FriendInternalFragment> data, List<String> tabNames) {
        super(fm);
        tabFragments = data;
        this.context = context;
        this.tabTitles = tabNames;
    }

    @Override
    public int getCount() {
        // A null fragment list gives zero pages, so the pager shows nothing and does not fail.
        return tabFragments == null ? 0 : tabFragments.size();
    }

    @Override
    public Fragment getFragmentForPage(int position) {
        return tabFragments.get(position);
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        // Inflates the tab layout only when no view can be reused, then sets the title on either
        // the new or the reused view.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_chat_list, container, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.tv_text);
        textView.setText(tabTitles.get(position));
        return convertView;
    }
}
