/*
 * Subclasses the com.jalrodex.tuofu widget without adding behaviour, so this package can refer to
 * it and its listener type by its own names.
 */
package com.evnevo.more.mylistview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 com.jalrodex.tuofu.widgets.PullListView 相同
 */
public class PullListView extends com.jalrodex.tuofu.widgets.PullListView {

	public interface IXListViewListener extends
			com.jalrodex.tuofu.widgets.PullListView.IXListViewListener {
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
