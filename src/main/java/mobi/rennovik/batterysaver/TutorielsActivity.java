/*
 * Shows six tutorial pages as a horizontally paged layout with a page indicator and a button that
 * closes the screen. onCreate builds one inflated page per title/content string pair, adds the
 * pages to the paged layout in order and then links the indicator to the layout.
 */
package mobi.rennovik.batterysaver;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TutorielsActivity extends Activity implements View.OnClickListener{
	PageIndicator mPageIndicator;
	HorizontalPagedLayout mPageLayout;
	private List<int[]> tutorials = new ArrayList<int[]>();
	Button backBtn;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.tutoriels);
        setTitle(getString(R.string.tutorial));
        
        mPageLayout = (HorizontalPagedLayout) findViewById(R.id.page_layout);
        mPageLayout.setOnClickListener(TutorielsActivity.this);
        mPageIndicator = (PageIndicator) findViewById(R.id.page_indicator);
        backBtn=(Button)findViewById(R.id.button1);
        // The back button only closes this activity.
        backBtn.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				finish();
			}});
        
        // Each entry holds a title string id at index 0 and a content string id at index 1. The
        // pages appear in this order.
        tutorials.add(new int[]{ R.string.tutorial_title1,
			    R.string.tutorial_content1 });
	    tutorials.add(new int[]{ R.string.tutorial_title2,
	    	    R.string.tutorial_content2 });
	    tutorials.add(new int[]{ R.string.tutorial_title3,
	    	    R.string.tutorial_content3 });
	    tutorials.add(new int[]{ R.string.tutorial_title4,
	    	    R.string.tutorial_content4 });
	    tutorials.add(new int[]{ R.string.tutorial_title5,
	    	    R.string.tutorial_content5 });
	    tutorials.add(new int[]{ R.string.tutorial_title6,
	    	    R.string.tutorial_content6 });
	    
    	int[] tutorial;
    	int count = tutorials.size();
    	for(int i = 0; i < count; i++){
			tutorial = tutorials.get(i);
	        // Each page gets a fresh inflation of the page layout, so its title and content views
	        // are separate from those of the other pages.
	        LinearLayout tutorielsPage = (LinearLayout) View.inflate(this, R.layout.tutoriels_page, null);
	        TextView title = (TextView) tutorielsPage.findViewById(R.id.textViewTitle);
	        TextView content = (TextView) tutorielsPage.findViewById(R.id.textViewContent);
	        title.setText(getString(tutorial[0]));
	        content.setText(getString(tutorial[1]));
			mPageLayout.addView(tutorielsPage);
			tutorielsPage.setOnClickListener(this);
		}
        // The indicator is sized to the number of pages added, and it is attached after all pages
        // exist.
        mPageIndicator.init(count,0,null);
        mPageLayout.setPageIndicator(mPageIndicator);
	}
	
	@Override
	public void onClick(View v) {
	   
	}
}
