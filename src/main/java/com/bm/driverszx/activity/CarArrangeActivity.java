/*
 * Shows three tabs (not departed, in operation, completed) over a ViewPager that holds one
 * fragment per tab. Tab headers and pager pages are kept in step from both directions. Tapping a
 * header restyles it through onTabSelected and then moves the pager. Swiping the pager fires
 * onPageSelected, which also calls onTabSelected. mSelectedTab is the single record of which
 * header is highlighted. TabHolder objects, stored as view tags, carry each header's index and
 * views.
 */
package com.bm.driverszx.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bm.driverszx.R;
import com.bm.driverszx.fragment.CompletedFragment;
import com.bm.driverszx.fragment.NotDepartFragment;
import com.bm.driverszx.fragment.OperationingFragment;

public class CarArrangeActivity extends FragmentActivity {
	/**
	 * NOF_TABS sizes the header and fragment arrays and is returned by getCount, so it must match
	 * TAB_NAMES, the three tab ids and the three cases in getItem.
	 */
	static final int NOF_TABS = 3;
	static final String[] TAB_NAMES = { "未出发", "运营中", "已完成" };
	private ImageButton mBack;
	/**
	 * Starts at 0, so the first header is highlighted, matching the pager's initial page 0.
	 */
	private int mSelectedTab;
	private ViewPager mViewPager;
	private LinearLayout[] mTabs = new LinearLayout[NOF_TABS];
	/**
	 * Records the fragment instance currently used for each page; it is filled by getItem and
	 * instantiateItem.
	 */
	private Fragment[] subPages = new Fragment[NOF_TABS];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_arrange);
		initView();
		initData();
	}

	public void initView() {
		mViewPager = (ViewPager) findViewById(R.id.car_viewpager);
		mBack = (ImageButton) findViewById(R.id.car_back);
		mBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public void initData() {
		// A limit of 4 is above the 2 neighbours three pages can have, so all three fragments stay
		// alive while the user switches tabs.
		mViewPager.setOffscreenPageLimit(4);
		int[] tabReses = { R.id.carpool_tab0, R.id.carpool_tab1,
				R.id.carpool_tab2 };
		for (int i = 0; i < NOF_TABS; i++) {
			System.out.println(i);
			mTabs[i] = (LinearLayout) findViewById(tabReses[i]);
			TextView txt = (TextView) mTabs[i].findViewById(R.id.tab_text);
			ImageView icon = (ImageView) mTabs[i].findViewById(R.id.tab_img);
			TabHolder tabHolder = new TabHolder();
			tabHolder.mIndex = i;
			tabHolder.mTabTxt = txt;
			tabHolder.mTabImg = icon;
			tabHolder.mTabTxt.setText(TAB_NAMES[i]);

			// Sets up the initial look of each header: blue text and visible indicator for the
			// selected tab, black text and hidden indicator for the rest.
			if (i == mSelectedTab) {
				tabHolder.mTabTxt
						.setTextColor(getResources().getColor(R.color.blue));
				tabHolder.mTabImg.setVisibility(View.VISIBLE);
			} else {
				tabHolder.mTabImg.setVisibility(View.INVISIBLE);
				tabHolder.mTabTxt.setTextColor(getResources().getColor(
						R.color.black));
			}

			// The tag lets the click and page listeners recover the index and views of each header
			// without keeping a separate lookup.
			mTabs[i].setTag(tabHolder);
			mTabs[i].setOnClickListener(new TabOnClickListener());

		}
		mViewPager.setAdapter(new CharterFragmentPageAdapter(
				getSupportFragmentManager()));
		mViewPager.setOnPageChangeListener(new MyOnPageChangeListener());

	}

	private void onTabSelected(int tabIndex) {

		TabHolder newSelectedTab = (TabHolder) mTabs[tabIndex].getTag();
		// Does nothing when the tab is already selected. For example, with tab 0 selected, tapping
		// tab 2 turns tab 2 blue, turns tab 0 black and sets mSelectedTab to 2. The following
		// setCurrentItem(2) fires onPageSelected(2), and that call changes nothing.
		if (newSelectedTab.mIndex != mSelectedTab) {
			newSelectedTab.mTabImg.setVisibility(View.VISIBLE);
			newSelectedTab.mTabTxt.setTextColor(getResources().getColor(
					R.color.blue));
			((TabHolder) mTabs[mSelectedTab].getTag()).mTabImg
					.setVisibility(View.INVISIBLE);
			((TabHolder) mTabs[mSelectedTab].getTag()).mTabTxt
					.setTextColor(getResources().getColor(R.color.black));
			mSelectedTab = newSelectedTab.mIndex;
		}
	}

	class CharterFragmentPageAdapter extends FragmentPagerAdapter {

		public CharterFragmentPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			Fragment fragmentPage = null;
			switch (i) {
			case 0:
				fragmentPage = new NotDepartFragment();
				break;
			case 1:
				fragmentPage = new OperationingFragment();
				break;
			case 2:
				fragmentPage = new CompletedFragment();
				break;
			default:
				break;
			}

			// Records the newly built fragment; getItem is only called when the FragmentManager
			// has no fragment for this page yet.
			subPages[i] = fragmentPage;
			return fragmentPage;
		}

		@Override
		public int getCount() {
			return NOF_TABS;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// FragmentPagerAdapter can reuse a fragment already held by the FragmentManager, for
			// example after the activity is recreated, without calling getItem. Recording here
			// keeps subPages pointing at the instance actually on screen.
			Object fragment = super.instantiateItem(container, position);
			subPages[position] = (Fragment) fragment;
			return fragment;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			super.destroyItem(container, position, object);
		}

	}

	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Looks up the holder by page position; because page order and header order are the
			// same, holder.mIndex equals position.
			TabHolder holder = (TabHolder) mTabs[position].getTag();
			onTabSelected(holder.mIndex);
		}

	}

	private class TabHolder {
		int mIndex;
		ImageView mTabImg;
		TextView mTabTxt;
	}

	private class TabOnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			TabHolder tabHolder = (TabHolder) v.getTag();
			int index = tabHolder.mIndex;

			onTabSelected(index);
			// Passing false jumps to the page without a scroll animation.
			mViewPager.setCurrentItem(index, false);

		}
	}
}
