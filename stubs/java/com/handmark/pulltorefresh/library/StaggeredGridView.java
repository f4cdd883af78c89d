// Stand-in for the staggered grid of a PullToRefresh fork (not served by any registry here): a two-column
// grid whose cells keep the heights their adapter gives them.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class StaggeredGridView extends GridView {

	public StaggeredGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNumColumns(2);
	}
}
