/*
 * Fills rows of the installed-app list from the AppInfo items held by the base adapter: a title,
 * an icon and a checkbox that mirrors the item's selected flag. A row supplied by the list view is
 * reused; otherwise one is inflated from the layout id given to the constructor.
 */
package mobi.rennovik.batterysaver;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import mobi.rennovik.common.app.AppInfo;
import mobi.rennovik.common.app.AppListBaseAdapter;

public class InstalledAppListAdapter extends AppListBaseAdapter{
	private int mLayoutId;
	private Context mContext;
	private LayoutInflater mInflater = null;
	public InstalledAppListAdapter(Context context, List<AppInfo> appList, int layoutId) {
		super(context, appList);
		mContext = context;
		mLayoutId = layoutId;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with no parent, so the row is not attached here; the list view adds it.
			convertView = mInflater.inflate(mLayoutId, null);
		} 	
		 
		AppInfo appInfo = (AppInfo) super.getItem(position);
		// A null item yields a null view instead of a row.
		if (appInfo == null){
			convertView = null;
		} else {
			TextView appTitleTextView = (TextView) convertView.findViewById(R.id.app_title);
	        ImageView appIconImageView = (ImageView) convertView.findViewById(R.id.app_icon);
	        CheckBox appSelectCheckBox = (CheckBox) convertView.findViewById(R.id.app_select);
	        
	        appTitleTextView.setText(appInfo.getAppName());
	        appIconImageView.setImageDrawable(appInfo.getAppIcon());
	        // Set on every bind, because a reused row still shows the previous item's check state.
	        appSelectCheckBox.setChecked(appInfo.isSelected());
		}
		
		return convertView;
	}
	
}
