/*
 * Lets the user choose which internet-using apps go on the whitelist. onCreate reads the saved
 * whitelist, then loads the apps on a background task that marks the whitelisted ones selected,
 * and binds the result to a sorted adapter. A row tap flips both the checkbox and the AppInfo
 * flag. Save writes the selected package names back, tells MyBatteryService, and closes the
 * screen.
 */
package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import mobi.rennovik.common.app.AppInfo;
import mobi.rennovik.common.app.AppManager;

public class AppListActivity extends Activity{
	/**
	 * Assigned in onCreate before the background task starts, because doInBackground iterates it
	 * off the UI thread.
	 */
	private List<String> whiteList;
	private ListView mInstalledAppListView;
	/**
	 * Assigned only in bindAppListToView once the background load has finished; the click and save
	 * handlers read it.
	 */
	private InstalledAppListAdapter mInstalledAppListAdapter;
	private Button save;
	private Button cancel;
	private Context mContext;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_list);
		setTitle(R.string.setting_apps_category);
		
		mContext = this;
		
		whiteList = Utils.getAppWhitelist(this);
		save = (Button) findViewById(R.id.btnSave);
		cancel = (Button) findViewById(R.id.btnCancel);
		

		mInstalledAppListView = (ListView)findViewById(R.id.installed_apps_listview);
		mInstalledAppListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		
		// Runs after whiteList is assigned, since the task's background step reads it.
		listInstalledAppsInAsyncTask();

		
		mInstalledAppListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(
					AdapterView<?> parent,
					View view,
					int position,
					long id) {
				AppInfo appInfo = (AppInfo) mInstalledAppListAdapter.getItem(position);
				
				CheckBox appSelectCheckBox = (CheckBox) view.findViewById(R.id.app_select);
				appSelectCheckBox.toggle();
				// The AppInfo flag is what getView restores on reused rows and what Save reads, so
				// the toggled checkbox state is copied into it.
				appInfo.setSelected(appSelectCheckBox.isChecked());   
			}
			
		});
		
		save.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				List<String> selectedList = new ArrayList<String>();
				// Every adapter item is walked, not just visible rows, so choices on rows scrolled
				// out of view are kept; an empty selection passes an empty list.
				int n = mInstalledAppListAdapter.getCount();
				for(int i = 0; i < n; i++) { 
					AppInfo appInfo = (AppInfo) mInstalledAppListAdapter.getItem(i);
					if (appInfo.isSelected()) {
						selectedList.add(appInfo.getPackageName());
					}	
				}
				Utils.saveWhiteList(mContext, selectedList);
				// Tells the running service, as the settings screen tells it of other changes.
				startService(new Intent(mContext, MyBatteryService.class)
						.setAction(Intent.ACTION_SYNC));
				
				finish();
			}
			
		});
		
		cancel.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Leaves without saving; toggles made here live only in this screen's AppInfo
				// objects.
				finish();
			}
			
		});
	}
	
	public void listInstalledAppsInAsyncTask(){
        ListInstalledAppsAsyncTask listInstalledAppsAsyncTask = new ListInstalledAppsAsyncTask();
        listInstalledAppsAsyncTask.execute();
    }
	
	public void bindAppListToView(List<AppInfo> appList){
        mInstalledAppListAdapter = new InstalledAppListAdapter(this, appList, R.layout.app_list_item);
        // Sorted before being attached, so the list first appears already in order.
        mInstalledAppListAdapter.sort(0);
        mInstalledAppListView.setAdapter(mInstalledAppListAdapter);
	}
	
	class ListInstalledAppsAsyncTask extends AsyncTask<Void, Void, List<AppInfo>> {

        private ProgressDialog progressDialog;

        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(mContext, 
            		mContext.getString(R.string.wait_title), 
            		mContext.getString(R.string.wait_msg));
        }

        @Override
        protected List<AppInfo> doInBackground(Void... params) {
        	List<AppInfo> appList = AppManager.getInstalledAppListWithInternet(mContext);
        	
        	// Each app is checked against every whitelist entry, stopping at the first match; apps
        	// not listed keep whatever flag they already had, and duplicate entries change
        	// nothing.
        	for(AppInfo appInfo : appList){
	        	String name = appInfo.getPackageName();
	        	for (String whitePackageName : whiteList) {
	        		if (whitePackageName.equals(name)) {
	        			appInfo.setSelected(true);
	        			break;
	        		}
	        	}
        	}
        	return appList;
        }

        protected void onPostExecute(List<AppInfo> appList) {
        	// The list is bound before the progress dialog is dismissed, and any exception from
        	// dismiss is ignored.
        	bindAppListToView(appList);
            if (progressDialog.isShowing()) {
                try {
                    progressDialog.dismiss();
                } catch (Exception e) {
                    // Do Nothing
                }
            }
        }
    }
}
