/*
 * Filters by case-insensitive substring. The constructor copies the full item list once. Each
 * filter pass scans that copy on the Filter's worker thread. Publishing then replaces the
 * adapter's shown list with the matches.
 */
package com.tordenix.aclass;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * An ArrayAdapter whose filter keeps every item that contains the typed text anywhere, not only
 * at its start.
 */
public class AllMatchArrayAdapter<T> extends ArrayAdapter<T> {
	/**
	 * Kept apart from the adapter's own list, which is cleared on every publish, so matches are
	 * always drawn from this full copy.
	 */
	private final List<T> mAll;

	public AllMatchArrayAdapter(Context context, int resource, T[] objects) {
		super(context, resource, new ArrayList<T>(Arrays.asList(objects)));
		mAll = new ArrayList<T>(Arrays.asList(objects));
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				List<T> matched = new ArrayList<T>();
				// A null or empty constraint becomes "", which every item contains, so all items
				// come back.
				String typed = constraint == null ? "" : constraint.toString().toLowerCase();
				for (T item : mAll) {
					if (item.toString().toLowerCase().contains(typed)) {
						matched.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = matched;
				results.count = matched.size();
				return results;
			}

			@Override
			@SuppressWarnings("unchecked")
			protected void publishResults(CharSequence constraint, FilterResults results) {
				// Notifying is switched off so clear and addAll fire no change events;
				// notifyDataSetChanged then sends a single one and turns notifying back on.
				setNotifyOnChange(false);
				clear();
				addAll((List<T>) results.values);
				notifyDataSetChanged();
			}
		};
	}
}
