/*
 * Supplies the tab titles and page fragments for a feed pager. Each HomeTabEntity in the tab list
 * becomes one title view and one DynamicListFragment built from that entity's id and name. Each
 * created fragment is also kept in a map keyed by position, so callers can fetch it later.
 * getItemPosition reports every page as gone, so the pager rebuilds its pages after setTabs
 * replaces the list. The title view of the tab named "关注" holds a remind icon that showRemind and
 * hideRemind toggle; these calls do nothing until that tab's view has been built.
 */
package com.zenlemex.chatapp.dynamic.viewbinder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.PagerAdapter;

import com.gj.basemodule.model.HomeTabEntity;
import app.logging.ImLog;
import com.zenlemex.chatapp.dynamic.fragment.DynamicListFragment;
import com.shizhefei.view.indicator.IndicatorViewPager;
import com.yujianba.jiaoyou.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页动态页签适配器
 */
public class DynamicTabPagerAdapter extends IndicatorViewPager.IndicatorFragmentPagerAdapter{

    public static final String ID_KEY = "id";

    private static String TAG = "a";

    private Context context;
    private ImageView remindView;
    private List<HomeTabEntity> tabs = new ArrayList<>();
    // 按位置缓存已创建的Fragment
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public DynamicTabPagerAdapter(Context context, FragmentManager fragmentManager, List<HomeTabEntity> data) {
        super(fragmentManager);
        this.context = context;
        // The caller's list object itself is kept, not a copy, so the clear and addAll in setTabs
        // also change the caller's list.
        tabs = data;
    }


    // 页签数量
    @Override
    public int getCount() {
        return tabs.size();
    }


    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells the pager that no existing page keeps its place, so after
        // notifyDataSetChanged each position is asked again for a fresh fragment.
        return PagerAdapter.POSITION_NONE;
    }

    // 创建指定位置的页面Fragment
    @Override
    public Fragment getFragmentForPage(int position) {
        ImLog.log(TAG, "getItem position:"+position);
        HomeTabEntity entity = tabs.get(position);
        DynamicListFragment fragment = DynamicListFragment.Companion.newInstance(entity.getId(), entity.getName());
        // A later call for the same position replaces the earlier entry, so getFragment returns
        // the most recently created fragment for that position.
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public View getViewForTab(int position, View convertView, ViewGroup container) {
        //获取一个tab title的view
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.tab_title_dynamic, container, false);
        }
        TextView textView = convertView.findViewById(R.id.tvText);
        String title = tabs.get(position).getName();
        if ("关注".equals(title)) {
            // Only the "关注" tab's view supplies remindView; if that title view is rebuilt, the
            // field points at the newest one.
            remindView = convertView.findViewById(com.lormedex.calridex.R.id.ivRemind);
        }
        textView.setText(title);
        return convertView;
    }

    public void hideRemind() {
        if (remindView != null) {
            remindView.setVisibility(View.GONE);
        }
    }

    public HomeTabEntity getTabEntity(int position) {
        return tabs.get(position);
    }


    public List<HomeTabEntity> getTabs() {
        return tabs;
    }


    public Fragment getFragment(int key) {
        return fragments.get(key);
    }

    /**
     * Returns the index of the first tab whose id matches, and 0 for a null list or no match. For
     * example, with ids [3, 7, 9], 7 gives 1 and 5 gives 0, which looks the same as a match on the
     * first tab.
     */
    public int getPositionById(int tabRecommend) {
        if (tabs == null) {
            return 0;
        }
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getId() == tabRecommend) {
                return i;
            }
        }
        return 0;
    }

    public void setTabs(List<HomeTabEntity> data) {
        // A null argument leaves the current tabs and the pages unchanged.
        if (data != null) {
            tabs.clear();
            tabs.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void showRemind() {
        if (remindView != null) {
            remindView.setVisibility(View.VISIBLE);
        }
    }
}
