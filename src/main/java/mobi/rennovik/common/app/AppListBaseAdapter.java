package mobi.rennovik.common.app;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds a list of apps for a list view; subclasses make the rows.
 */
public abstract class AppListBaseAdapter extends BaseAdapter {
	public static final int SORT_BY_NAME = 0;

	/**
	 * Keeps the caller's list itself, so sort reorders it for the caller too.
	 */
	private final List<AppInfo> appList;

	public AppListBaseAdapter(Context context, List<AppInfo> appList) {
		this.appList = appList;
	}

	@Override
	public int getCount() {
		return appList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null for an out-of-range position instead of throwing.
		return position >= 0 && position < appList.size() ? appList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The id is the position, so an item's id changes after sort.
		return position;
	}

	/** Sorts by app name, ignoring case (SORT_BY_NAME, the only sort there is). */
	public void sort(int sortType) {
		Collections.sort(appList, new Comparator<AppInfo>() {
			@Override
			public int compare(AppInfo a, AppInfo b) {
				// Every app name must be non-null, or the comparison throws.
				return a.getAppName().compareToIgnoreCase(b.getAppName());
			}
		});
		// Notifies the list view so the rows redraw in the new order.
		notifyDataSetChanged();
	}
}
