/*
 * Tests the vehicle task arrangement screen. Its three pager tabs list tasks by status, its tab
 * highlight follows both taps and swipes, pulling down reloads a list and pulling up appends the
 * next page, and a stopped backend gives the no-network toast. The helpers find each tab's
 * fragment by the pager tag, reach its list, and flatten a row into its visible texts. The pull
 * helper drives the refresh view with raw touch events, so the interception path runs as it does
 * for a finger.
 */
package com.bm.driverszx;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.bm.driverszx.activity.CarArrangeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

public class CarArrangeTest extends AppTestCase {

	/**
	 * Logs in as vehicle 21 and waits until the given tab's list has rows, so its fragment and
	 * first answer are in place.
	 */
	private static CarArrangeActivity open(int tab) throws Exception {
		loggedIn(21);
		CarArrangeActivity activity = Robolectric.buildActivity(CarArrangeActivity.class).setup().get();
		waitUntil(() -> list(activity, tab).getCount() > 0);
		return activity;
	}

	/** The page of the given tab, as the pager's adapter tags it. */
	private static View page(CarArrangeActivity activity, int tab) {
		// The "android:switcher:<pager id>:<position>" tag is the form the support
		// FragmentPagerAdapter gives its pages, so only pages already created can be found.
		return activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.car_viewpager + ":" + tab).getView();
	}

	private static ListView list(CarArrangeActivity activity, int tab) {
		return (ListView) page(activity, tab).findViewById(R.id.car_listview);
	}

	/** A row's shown texts, "-" for a hidden one. */
	private static String row(ListView list, int i) {
		// Builds a fresh row from the adapter instead of reading a child on screen, so rows that
		// are off screen can be checked too.
		View row = list.getAdapter().getView(i, null, list);
		String s = "";
		for (int id : new int[] { R.id.tv_line, R.id.not_addressname, R.id.start_ddress, R.id.depart_time,
				R.id.passenger_count, R.id.tv_return_time, R.id.Charter_remark }) {
			TextView text = (TextView) row.findViewById(id);
			// A hidden field contributes "-", so a task with no remark ends in "-|".
			s += (text.getVisibility() == View.VISIBLE ? text.getText() : "-") + "|";
		}
		return s;
	}

	@Test
	public void theTabsListTheVehiclesTasksByStatus() throws Exception {
		// Moving tasks 102 and 112 to status 1 puts two tasks under way; the checked count of 2
		// drives the unchecked-passenger line.
		task(102).put("status", 1);
		task(112).put("status", 1);
		task(112).put("checkedCount", 2);
		CarArrangeActivity activity = open(0);
		waitUntil(() -> list(activity, 1).getCount() > 0 && list(activity, 2).getCount() > 0);
		// The first load shows one page of ten rows.
		assertEquals(10, list(activity, 0).getCount());
		assertEquals("专|北京西站→天津站|莲花池东路118号北京西站北广场|2026-12-20 08:00|5人|2026-12-20 21:00|-|", row(list(activity, 0), 0));
		assertEquals(2, list(activity, 1).getCount());
		assertEquals("包|首都机场→廊坊市|首都机场T3航站楼|2026-12-21 09:00|30人|2026-12-21 21:00|包车：公司团建，全天用车|", row(list(activity, 1), 0));
		View underWay = list(activity, 1).getAdapter().getView(1, null, list(activity, 1));
		// Six in total minus the two checked leaves four.
		assertEquals("总计6人，还有4人未验票", ((TextView) underWay.findViewById(R.id.tv_checked)).getText().toString());
		ListView done = list(activity, 2);
		// The done tab shows the four seeded tasks with status 2, in order.
		assertEquals(4, done.getCount());
		assertEquals("专|天津站→北京西站|天津站后广场|2026-11-01 08:00|5人|2026-11-01 21:00|-|", row(done, 0));
		assertEquals("包|北京站→承德市|北京站东街|2026-11-02 09:00|20人|2026-11-02 21:00|包车：景区旅游，往返|", row(done, 1));
		assertEquals("拼|中关村→唐山站|中关村大街27号|2026-11-03 07:00|4人|2026-11-03 21:00|-|", row(done, 2));
		assertEquals("班|三里屯→首都机场|三里屯太古里南区|2026-11-04 18:00|1人|2026-11-04 21:00|-|", row(done, 3));
	}

	/**
	 * The selected tab has blue text and a visible marker; the others have black text and an
	 * INVISIBLE marker.
	 */
	private static void assertSelected(CarArrangeActivity activity, int tab) {
		int[] tabs = { R.id.carpool_tab0, R.id.carpool_tab1, R.id.carpool_tab2 };
		for (int i = 0; i < 3; i++) {
			View view = activity.findViewById(tabs[i]);
			assertEquals(activity.getResources().getColor(i == tab ? R.color.blue : R.color.black),
					((TextView) view.findViewById(R.id.tab_text)).getCurrentTextColor());
			assertEquals(i == tab ? View.VISIBLE : View.INVISIBLE, view.findViewById(R.id.tab_img).getVisibility());
		}
	}

	@Test
	public void tappingATabOrSwipingMovesTheSelection() throws Exception {
		CarArrangeActivity activity = open(0);
		ViewPager pager = (ViewPager) activity.findViewById(R.id.car_viewpager);
		assertSelected(activity, 0);
		activity.findViewById(R.id.carpool_tab2).performClick();
		assertEquals(2, pager.getCurrentItem());
		assertSelected(activity, 2);
		// Setting the pager directly stands in for a swipe, so the page listener must move the
		// highlight.
		pager.setCurrentItem(1);
		assertSelected(activity, 1);
		// Tapping the tab that is already selected keeps it selected.
		activity.findViewById(R.id.carpool_tab1).performClick();
		assertSelected(activity, 1);
	}

	/** Scrolls the tab's list to its end (pulling up) or start, drags a finger down or up on it, lets the fragment's delay pass. */
	private static void pull(CarArrangeActivity activity, int tab, boolean down) {
		ListView list = list(activity, tab);
		// Selecting the first or last row puts the list at its top or bottom, which the refresh
		// view requires before it takes a drag.
		list.setSelection(down ? 0 : list.getCount() - 1);
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
		// The finger goes from y 170 to 320 (150 down) or to 20 (150 up), both well past the touch
		// slop.
		int[][] moves = { { MotionEvent.ACTION_DOWN, 170 }, { MotionEvent.ACTION_MOVE, down ? 320 : 20 }, { MotionEvent.ACTION_UP, down ? 320 : 20 } };
		for (int[] move : moves) {
			page(activity, tab).findViewById(R.id.pull_refresh_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, move[0], 100, move[1], 0));
		}
		// One second of looper time lets the fragment's delay pass before it loads.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	@Test
	public void pullingDownReloadsAndPullingUpAddsTheNextPage() throws Exception {
		for (int tab = 0; tab < 2; tab++) {
			StubServer.reset();
			// All twelve tasks get the tab's status, so the tab holds a page of ten followed by a
			// page of two.
			for (int id = 101; id <= 112; id++) {
				task(id).put("status", tab);
			}
			CarArrangeActivity activity = open(tab);
			((ViewPager) activity.findViewById(R.id.car_viewpager)).setCurrentItem(tab);
			ListView list = list(activity, tab);
			// Changed after the first load, so only a reload can show the new start name.
			task(101).put("startName", "北京北站");
			pull(activity, tab, true);
			waitUntil(() -> list.getAdapter().getCount() > 0 && row(list, 0).startsWith("专|北京北站→天津站|"));
			assertEquals(10, list.getCount());

			pull(activity, tab, false);
			// Pulling up appends the two remaining tasks, giving twelve.
			waitUntil(() -> list.getCount() == 12);
			assertEquals("专|北京北站→天津站|莲花池东路118号北京西站北广场|2026-12-20 08:00|5人|2026-12-20 21:00|-|", row(list, 0));
			assertEquals("专|北京南站→石家庄站|北京南站西进站口|2026-12-30 08:00|6人|2026-12-30 21:00|-|", row(list, 10));
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
			// After appending, the list stays scrolled down rather than jumping back to the top.
			assertTrue(list.getFirstVisiblePosition() > 0);

			// A third pull finds nothing more, so a toast shows and the count stays at twelve.
			pull(activity, tab, false);
			assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());
			assertEquals(12, list.getCount());
		}
	}

	@Test
	public void serverDownShowsTheNoNetworkToast() throws Exception {
		// With the backend stopped, the first load fails and the screen reports no network.
		StubServer.stop();
		loggedIn(21);
		Robolectric.buildActivity(CarArrangeActivity.class).setup();
		waitUntil(() -> "当前无网络连接，请检查网络".equals(ShadowToast.getTextOfLatestToast()));
	}
}
