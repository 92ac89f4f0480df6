/*
 * Tests LoopingPagerAdapter wrapping a DotPagerAdapter, first through the featured header of a
 * JSON table with four items, then directly. With four pages the count is 4000 and the start
 * position is 2000. getItemIndex folds any position back to a real page, and every value checked
 * matches position modulo 4. The pager test reads the selected dot from its scale and confirms the
 * page at each position is the one actually laid out.
 */
package com.lanmetra.widgets.dotViewPager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import com.lanmetra.thechurchapp.AppDriver;
import com.lanmetra.thechurchapp.handlers.table.Feeds;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The featured pager of a table (four or more items loop, with DotIndicator following the real
 * page) and LoopingPagerAdapter's position mapping.
 */
@RunWith(RobolectricTestRunner.class)
public class LoopingPagerAdapterTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static String item(String title)
	{
		// Every featured item opens the events table.
		return "{\"title\":\"" + title + "\",\"actions\":[{\"handler\":\"table\",\"url\":\"" + Feeds.HOST + "events\"}]}";
	}

	/** The selected dot is the one drawn larger. */
	private static int selectedDot(AppDriver app)
	{
		ViewGroup dots = (ViewGroup) app.find("indicator");
		int selected = -1;
		for (int i = 0; i < dots.getChildCount(); i++)
		{
			// The selected dot is the one scaled above 1.2, and the assertion fails if more than
			// one dot is.
			if (dots.getChildAt(i).getScaleX() > 1.2f)
			{
				assertEquals(-1, selected);
				selected = i;
			}
		}
		return selected;
	}

	/** Shows the pager position and checks that the page laid out in the middle has the title. */
	private static void show(AppDriver app, ViewPager pager, int position, String title)
	{
		// Jumping without smooth scrolling lets one settle lay out the target position.
		pager.setCurrentItem(position, false);
		app.settle();
		// The title's grandparent is the page view, which must be a direct child of the pager.
		View page = (View) app.find(title).getParent().getParent();
		assertSame(pager, page.getParent());
		// The page's left edge minus the scroll equals the left padding only for the page shown at
		// the current position.
		assertEquals(title, pager.getPaddingLeft(), page.getLeft() - pager.getScrollX());
	}

	@Test
	public void featuredPagerLoopsBothWaysAndItsDotsFollow() throws Exception
	{
		AppDriver app = new AppDriver(Feeds.site(folder,
				"featured", "{\"header\":{\"title\":\"Sermons\",\"style\":\"featured\",\"items\":[" + item("F1") + "," + item("F2") + "," + item("F3") + "," + item("F4") + "]},"
						+ "\"items\":[{\"title\":\"Week 1\"}]}",
				"events", "<data><table><row><name>Picnic</name></row></table></data>"));
		Feeds.open(app, "table", "featured");
		ViewPager pager = (ViewPager) app.find("featured_pager");
		int start = pager.getCurrentItem();
		// With four items the pager starts at 2000, which maps to page 0.
		assertEquals(2000, start);
		assertEquals(4, ((ViewGroup) app.find("indicator")).getChildCount());
		assertEquals(0, selectedDot(app));

		// Back from the first page to the last, then forward past the end; with four pages the
		// pager holds one page at two positions.
		show(app, pager, start - 1, "F4");
		assertEquals(3, selectedDot(app));
		show(app, pager, start + 1, "F2");
		show(app, pager, start + 2, "F3");
		show(app, pager, start + 4, "F1");
		assertEquals(0, selectedDot(app));

		app.tap("F1");
		assertNotNull(app.dump(), app.find("Picnic"));
	}

	@Test
	public void positionsMapToRealPagesEachHeldByOneView()
	{
		DotPagerAdapter pages = new DotPagerAdapter();
		LoopingPagerAdapter looping = new LoopingPagerAdapter(pages);
		// With no pages, the count is 0 and index 0 comes back without a division.
		assertEquals(0, looping.getCount());
		assertEquals(0, looping.getItemIndex(7));

		for (int i = 0; i < 4; i++)
		{
			pages.addView(new View(RuntimeEnvironment.getApplication()), i);
		}
		assertEquals(4000, looping.getCount());
		assertEquals(4, looping.getItemCount());
		assertEquals(2000, looping.getStartPosition());
		assertEquals(0, looping.getItemIndex(looping.getStartPosition()));
		// Each result equals the position modulo 4: 1999 gives 3, 2001 gives 1 and 3999 gives 3.
		assertEquals(3, looping.getItemIndex(1999));
		assertEquals(1, looping.getItemIndex(2001));
		assertEquals(3, looping.getItemIndex(3999));

		ViewGroup container = new FrameLayout(RuntimeEnvironment.getApplication());
		// 1998 and 2002 both map to page 2, so both calls return the same view and the container
		// holds it once.
		Object left = looping.instantiateItem(container, 1998);
		Object right = looping.instantiateItem(container, 2002);
		assertSame(left, right);
		assertEquals(1, container.getChildCount());
		looping.destroyItem(container, 1998, left);
		// Destroying one of the two positions keeps the view, because 2002 still uses it; the
		// second destroy removes it.
		assertEquals(1, container.getChildCount());
		looping.destroyItem(container, 2002, right);
		assertEquals(0, container.getChildCount());
	}
}
