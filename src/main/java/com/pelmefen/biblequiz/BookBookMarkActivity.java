/*
 * Lists bookmarked chapters and sub-chapters and opens the one that is tapped, sending unpurchased
 * paid items to the purchase screen. onCreate restores preferences first because the night-mode
 * flag picks the layout. It then loads chapter bookmarks followed by sub-chapter bookmarks into
 * one list that backs the adapter. A tap reads that list by position and passes the paid check
 * before nextActivity builds the intent for BookMainActivity. A search button swaps the title bar
 * for a text field whose input filters the adapter.
 */
package com.pelmefen.biblequiz;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.adapter.BookBookMarkAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.PopUpAds;

import java.util.ArrayList;
import java.util.Locale;

public class BookBookMarkActivity extends NetworkCheckActivity {
	DataBaseHelper db;
	TextView title;
	
	LinearLayout slider;
	ListView lsv_chapter;
	BookBookMarkAdapter adapter;
	ImageButton imbtn_back, btn_Search;
	EditText searchEdit;
	/**
	 * Combined list with chapter bookmarks first and sub-chapter bookmarks after them; tap
	 * positions index into it.
	 */
	ArrayList<ItemChapter> arrayofChapter;
	ArrayList<ItemChapter> arrayofChapter1;
	ArrayList<ItemChapter> arrayofChapter2;
	/**
	 * The last tapped item, set by the click listener and read by nextActivity.
	 */
	ItemChapter objBean;
	RelativeLayout lyt_search;
	LinearLayout lyt_bookmark;
	protected BiblePreferences preferences;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = BiblePreferences.getInstance();
		preferences.restore();
		setContentView(preferences.isNightMode() ? R.layout.activity_chapter_n : R.layout.activity_chapter);
		PopUpAds.LoadInterstitialAds(getApplicationContext());
		searchEdit = (EditText) findViewById(R.id.bookmarks_page_search_text);
		imbtn_back = (ImageButton) findViewById(R.id.bookmarks_page_back_btn);
		btn_Search = (ImageButton) findViewById(R.id.bookmarks_page_search_btn);

	
		slider = (LinearLayout) findViewById(R.id.bookmarks_search_slider);
		lyt_bookmark = (LinearLayout) findViewById(R.id.bookmarks_page_title);
		lyt_search = (RelativeLayout) findViewById(R.id.lyt_search);
		lsv_chapter  = (ListView) findViewById(R.id.lsv_chapter);
		title=(TextView)findViewById(R.id.bookmarks_page_title_text);
		title.setText(getString(R.string.bookmarks));
			
		db = new DataBaseHelper(getApplicationContext());
		arrayofChapter = new ArrayList<ItemChapter>();
		arrayofChapter1 = new ArrayList<ItemChapter>();
		arrayofChapter2 = new ArrayList<ItemChapter>();
		
		arrayofChapter1 = db.getBookMarkChapter();
		arrayofChapter2 = db.getBookMarkSubChapter();
		arrayofChapter.addAll(arrayofChapter1);
		arrayofChapter.addAll(arrayofChapter2);
		
		// With no bookmarks no adapter is set, so adapter stays null and the search watcher skips
		// filtering.
		if(!(arrayofChapter.size()==0))
		{
		adapter=new BookBookMarkAdapter(BookBookMarkActivity.this, R.layout.row_bookmark_date, arrayofChapter);
		lsv_chapter.setAdapter(adapter);
		}
		else
		{
			Toast.makeText(BookBookMarkActivity.this,"Bookmark not found",Toast.LENGTH_SHORT).show();
		}
		lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				objBean = arrayofChapter.get(position);
				// When getisSubChapter is not "0", that value is passed to the paid check instead
				// of the item's own id; items with "0" are checked by their own id.
				if(PaidUtil.isChapterIsPaid((objBean.getisSubChapter().equals("0") ? objBean.getId() : objBean.getisSubChapter()))) {
						if(preferences.isBookPurchased()){
							nextActivity();
						}else{
							Intent intent = new Intent(BookBookMarkActivity.this, PaidActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);
						}
					}else{
						nextActivity();
					}		
			}
		});

		btn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				slider.setVisibility(View.GONE);
				lyt_bookmark.setVisibility(View.GONE);
				lyt_search.setVisibility(View.VISIBLE);
				
				// Focus is requested before showSoftInput so that the keyboard attaches to the
				// search field.
				searchEdit.requestFocus();
				
				InputMethodManager mgr = (InputMethodManager) 
						getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.showSoftInput(searchEdit, 0);
				
				
			}
		});

		imbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				onBackPressed();
				
			}
		});
		
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,int before, int count) {
				// Lowercased with the device locale before filtering, so "Gen" is passed on as
				// "gen".
				String text = searchEdit.getText().toString().toLowerCase(Locale.getDefault());
				if(adapter!=null)
					adapter.filter(text);
				
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	
	
	private void nextActivity() {
		// Items with "0" pass their id, parsed as an int, as the position. Other items look up
		// their position by a key made of "SB_", their getisSubChapter value and their id, so "3"
		// and "2" give "SB_32".
		if(objBean.getisSubChapter().equals("0")){
			Intent nxtreg = new Intent(BookBookMarkActivity.this, BookMainActivity.class);
			nxtreg.putExtra("subchapter", "no");
			nxtreg.putExtra("position", Integer.parseInt(objBean.getId()));
			nxtreg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nxtreg);
			
		}else{
			String id = objBean.getisSubChapter() + objBean.getId();
			int pos = db.getChapterByPosition("SB_" + id);
			
			Intent nxtreg = new Intent(BookBookMarkActivity.this, BookMainActivity.class);
			nxtreg.putExtra("subchapter", "yes");
			nxtreg.putExtra("position", pos);
			nxtreg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nxtreg);
		}
	}
	
	
	
		@Override
		public void onPause() {
			 // Closes the keyboard that the search button may have opened whenever the screen
			 // pauses; onStart below does the same when it starts.
			 InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputMgr.hideSoftInputFromWindow(
		    		   searchEdit.getWindowToken(), 0);
		       super.onPause();
		}
		
		@Override
		protected void onStart() {
			
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputMgr.hideSoftInputFromWindow(
		    		   searchEdit.getWindowToken(), 0);
			super.onStart();
		}

		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			PopUpAds.ShowInterstitialAds(BookBookMarkActivity.this);
		}
}
