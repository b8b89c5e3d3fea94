package org.anddev.andpipes.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListAdapter;

import org.anddev.andpipes.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J3: the credits list and its links.
 */
@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void listsNamesAndOpensTheMatchingLink() {
		final About about = Robolectric.buildActivity(About.class).setup().get();
		final String[] names = about.getResources().getStringArray(R.array.aboutcreditsnames);
		final String[] links = about.getResources().getStringArray(R.array.aboutcreditslinks);
		assertEquals(names.length, links.length);
		final ListAdapter list = about.getListAdapter();
		assertEquals(names.length, list.getCount());
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], list.getItem(i));
		}

		shadowOf(about.getListView()).performItemClick(1);
		final Intent browse = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals(links[1], browse.getDataString());
	}
}
