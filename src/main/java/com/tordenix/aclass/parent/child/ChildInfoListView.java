/*
 * ListView subclass that only passes a Context to the superclass constructor.
 */
package com.tordenix.aclass.parent.child;

import android.content.Context;
import android.widget.ListView;

public class ChildInfoListView extends ListView {

	public ChildInfoListView(Context context) {
		super(context);
	}
}
