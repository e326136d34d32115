package com.callerix.cloudclassroom_tzgwykt.adapter;

import java.util.List;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callerix.cloudclassroom_tzgwykt.ui.fragment.DirectoryFragment;

/**
 * Pages of the course detail screen (intro, directory, evaluate, notes), one fixed fragment each.
 */
public class FragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragmentList;

	public FragmentAdapter(FragmentManager fm, List<Fragment> fragmentList) {
		super(fm);
		this.fragmentList = fragmentList;
	}

	@Override
	public Fragment getItem(int position) {
		// FragmentPagerAdapter reuses a fragment it has already added for a position, so the list
		// order must not change once the pager is set up.
		return fragmentList.get(position);
	}

	@Override
	public int getCount() {
		return fragmentList == null ? 0 : fragmentList.size();
	}

	/**
	 * Refreshes the directory page: hands the request to DirectoryFragment.updateDate. A group
	 * position of -1 reloads the list and the download bar (type = the user has the course), -2
	 * reloads the list and its height, 0 or more reloads and marks that group/child (child -1 =
	 * the group itself) as the one playing. Does nothing before the fragment has its view.
	 */
	public void getItemPosition(DirectoryFragment fragment, boolean type, int groupPosition,
			int childPosition) {
		// getView() is null before the fragment's view is created and after it is destroyed. The
		// request is dropped then, not queued.
		if (fragment != null && fragment.getView() != null) {
			fragment.updateDate(type, groupPosition, childPosition);
		}
	}
}
