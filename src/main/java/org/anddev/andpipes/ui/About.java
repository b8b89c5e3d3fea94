/*
 * Shows a dialog-styled list of credit names and, when a row is tapped, opens the link stored at
 * the same position in a second string array, so the names array and the links array must stay in
 * the same order.
 */
package org.anddev.andpipes.ui;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.anddev.andpipes.R;

public class About extends ListActivity {
	@Override
	public void onCreate(final Bundle icicle) {
		super.onCreate(icicle);
		this.setTheme(android.R.style.Theme_Dialog);
		this.setContentView(R.layout.about);

		this.setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, this.getResources().getStringArray(R.array.aboutcreditsnames)));
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		// The tapped row's position indexes the links array directly, so a names entry without a
		// matching link at that index makes this lookup throw ArrayIndexOutOfBoundsException.
		Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getResources().getStringArray(R.array.aboutcreditslinks)[position]));
		this.startActivity(webIntent);
	}
}
