/*
 * Shows the table of contents and, after a paid check, opens the tapped chapter in
 * BookMainActivity or, for items whose getisSubChapter is not "0", in BookSubChapterActivity.
 * onCreate restores preferences before choosing the night or day layout and wires the listeners.
 * The list itself is loaded in onResume, so it is rebuilt from the database each time the screen
 * comes back to the front. Taps read the current list by position, and the search field filters
 * through whichever adapter onResume last set.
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

import com.example.adapter.BookChapterAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.ItemChapter;
import com.example.util.BiblePreferences;
import com.example.util.PaidUtil;
import com.example.util.PopUpAdsClick;

import java.util.ArrayList;
import java.util.Locale;

public class BookChapterActivity extends NetworkCheckActivity {
	DataBaseHelper db;
	TextView title;
	
	LinearLayout slider;
	ListView lsv_chapter;
	ImageButton imbtn_back, btn_Search;
	EditText searchEdit;
	/**
	 * Replaced on every onResume; the listeners read this field when an event fires, so they
	 * always see the current list.
	 */
	ArrayList<ItemChapter> arrayofChapter;
	ItemChapter objBean;
	RelativeLayout lyt_search;
	LinearLayout lyt_bookmark;
	protected BiblePreferences preferences;
	/**
	 * Null until the first onResume, which is why the text watcher checks it.
	 */
	BookChapterAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = BiblePreferences.getInstance();
		preferences.restore();
		setContentView(preferences.isNightMode() ? R.layout.activity_chapter_n : R.layout.activity_chapter);
		// Uses the click variant of the ad helper; the ad is shown after each list tap below.
		PopUpAdsClick.LoadInterstitialAds(getApplicationContext());
		
		searchEdit = (EditText) findViewById(R.id.bookmarks_page_search_text);
		imbtn_back = (ImageButton) findViewById(R.id.bookmarks_page_back_btn);
		btn_Search = (ImageButton) findViewById(R.id.bookmarks_page_search_btn);
	
		slider = (LinearLayout) findViewById(R.id.bookmarks_search_slider);
		lyt_bookmark = (LinearLayout) findViewById(R.id.bookmarks_page_title);
		lyt_search = (RelativeLayout) findViewById(R.id.lyt_search);
		lsv_chapter  = (ListView) findViewById(R.id.lsv_chapter);
		title=(TextView)findViewById(R.id.bookmarks_page_title_text);
		title.setText("Table of Content");
			
		arrayofChapter = new ArrayList<ItemChapter>();
		db = new DataBaseHelper(getApplicationContext());
		
		lsv_chapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				objBean = arrayofChapter.get(position);
				// Unlike the bookmark screen, this paid check always uses the item's own id.
				if(PaidUtil.isChapterIsPaid(objBean.getId())) {
					if(preferences.isBookPurchased()){
						nextActivity();
					}else{
						Intent intent = new Intent(BookChapterActivity.this, PaidActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
				}else{
					nextActivity();
				}
		
				// Runs after whichever screen was started, on every tap, whether or not the book
				// is purchased.
				PopUpAdsClick.ShowInterstitialAds(BookChapterActivity.this);
			}
		});
		

		
		btn_Search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				slider.setVisibility(View.GONE);
				lyt_bookmark.setVisibility(View.GONE);
				lyt_search.setVisibility(View.VISIBLE);
				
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
		// Items with "0" open BookMainActivity at the position parsed from their id. Other items
		// open BookSubChapterActivity with their id and title, so the sub-chapter is chosen on
		// that screen.
		if(objBean.getisSubChapter().equals("0")){
			Intent nxtreg = new Intent(BookChapterActivity.this, BookMainActivity.class);
			nxtreg.putExtra("subchapter", "no");
			nxtreg.putExtra("position", Integer.parseInt(objBean.getId()));
			nxtreg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nxtreg);
		}else{
			
			Intent nxtreg = new Intent(BookChapterActivity.this, BookSubChapterActivity.class);
			nxtreg.putExtra("chapterid", objBean.getId());
			nxtreg.putExtra("chaptername", objBean.getTitle());
			nxtreg.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(nxtreg);
		}
	}
	
	
	
		@Override
		public void onPause() {
			 InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputMgr.hideSoftInputFromWindow(
		    		   searchEdit.getWindowToken(), 0);
		       super.onPause();
		}
		
		@Override
		protected void onStart() {
			// Closes any keyboard left open from the search field before the screen becomes
			// visible.
			InputMethodManager inputMgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		       inputMgr.hideSoftInputFromWindow(
		    		   searchEdit.getWindowToken(), 0);
			super.onStart();
		}
		

		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
		}	


		@Override
		protected void onResume() {
			super.onResume();
			// Empties the old list before the field points to a fresh one from the database. A new
			// adapter is set each time, so the list and the filter reflect the database as it
			// stands at each resume.
			arrayofChapter.clear();
			
			arrayofChapter= db.getBookChapter();
			adapter=new BookChapterAdapter(BookChapterActivity.this, R.layout.row_chapter, arrayofChapter);
			lsv_chapter.setAdapter(adapter);
			
		}
}
