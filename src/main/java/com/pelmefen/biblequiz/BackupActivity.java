/*
 * Shows the state of the local backup and writes a new one on demand. On creation it restores the
 * shared preferences and reads the app version code. It then asks ExportImportUtil for the
 * existing backup file, and shows either that file's size and the last backup time from
 * preferences or a no-backup message. Pressing the button runs exportData, which reads three
 * record lists from DataBaseHelper, turns each record into a JSON object and hands the three
 * arrays to ExportImportUtil. The file it returns replaces the field, and the click handler then
 * reads that file's size and stores the backup time, flag and version code in preferences.
 */
package com.pelmefen.biblequiz;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;
import com.example.util.BiblePreferences;
import com.example.util.DateFormatUtil;
import com.example.util.ExportImportUtil;
import com.example.util.PopUpAds;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BackupActivity extends NetworkCheckActivity  {
	Button btn_Export;
	ImageButton imbtn_back;
	TextView txt_time, txt_size;
	DataBaseHelper dbHelper;
	BiblePreferences preferences;
	Context context = this;
	/**
	 * Stays 0 if the package lookup below fails, and that 0 is then what a later export saves to
	 * preferences.
	 */
	int versionCode;
	/**
	 * Null when no backup exists yet; exportData replaces it with the file it writes, and the
	 * button handler reads it for the size label.
	 */
	private File file;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_backup);
		PopUpAds.LoadInterstitialAds(getApplicationContext());
		imbtn_back = (ImageButton) findViewById(R.id.back_btn);
		dbHelper = new DataBaseHelper(getApplicationContext());

		preferences = BiblePreferences.getInstance();
		// Restored before any read, so getLastBackupDate below returns the stored value rather
		// than a default.
		preferences.restore();
		
		try {
			versionCode = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		TextView hbtitle = (TextView) findViewById(R.id.title_text);
		hbtitle.setText(getResources().getString(R.string.backup_title));
	
		txt_size = (TextView) findViewById(R.id.backup_size);
		txt_time = (TextView) findViewById(R.id.backup_time);
		btn_Export = (Button) findViewById(R.id.btn_backup);

		file = ExportImportUtil.getInstance(getApplicationContext()).getFile();
		if (file != null) {

			txt_size.setText(readableFileSize(file.length()));
			txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(preferences.getLastBackupDate()));

		} else {
			txt_size.setVisibility(View.GONE);
			txt_time.setText("No Backup Found");

		}

		btn_Export.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// exportData must run first because it reassigns file, so the size shown next
				// belongs to the new backup and not the old one.
				exportData();
				txt_size.setVisibility(View.VISIBLE);
				txt_size.setText(readableFileSize(file.length()));
				// The date is stored and saved before the time label is rebuilt from preferences,
				// so the label shows this backup's time.
				preferences.setLastBackupDate(System.currentTimeMillis());
				preferences.setIsbackUp(true);
				preferences.setVersionCode(versionCode);
				preferences.save();
				txt_time.setText(DateFormatUtil.getInstance().getBookmarkTime(preferences.getLastBackupDate()));

			}
		});
		imbtn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();

			}
		});
	}

	/**
	 * Picks the unit index as floor(log base 1024 of size), divides by 1024 to that power and
	 * formats with digit grouping and at most one decimal. For example, 1536 gives about 1.06, so
	 * index 1 and 1536/1024 = 1.5, which prints "1.5 Kb". 1000 gives about 0.996, so index 0 and
	 * "1,000 b". Zero or negative sizes return "0" with no unit, which also keeps log10 away from
	 * non-positive input.
	 */
	public static String readableFileSize(long size) {
	    if(size <= 0) return "0";
	    final String[] units = new String[] { "b", "Kb", "Mb", "Gb", "Tb" };
	    int digitGroups = (int) (Math.log10(size)/Math.log10(1024));
	    return new DecimalFormat("#,##0.#").format(size/Math.pow(1024, digitGroups)) + " " + units[digitGroups];
	}

	/**
	 * Builds one JSON object per record for three record sets by assembling the text by hand with
	 * single-quoted keys and values, which the org.json parser accepts. Notes go through
	 * JSONObject.quote so quotes and line breaks in user text are escaped; other values are
	 * inserted as they are. A record whose text fails to parse is logged and skipped, and the
	 * export goes on with the remaining records.
	 */
	private void exportData() {
		List<UpdateRecord> items = dbHelper.getUpdateRecords();

		List<JSONObject> jsonQuoteList = new ArrayList<JSONObject>();

		List<UpdateCategoryRecord> bookItems = dbHelper.getUpdateRecordsBook();

		List<JSONObject> jsonBookList = new ArrayList<JSONObject>();

		List<UpdateCategoryRecord> bookSubItems = dbHelper.getUpdateRecordsBookSub();

		List<JSONObject> jsonBookSubList = new ArrayList<JSONObject>();

		for (UpdateRecord item : items) {
			String jstring = "{'id':'" + item.getId() + "',";
			List<String> bookmark = new ArrayList<String>();

			if (item.getBookmark() != null) {
				bookmark.add("'bookmark':'" + item.getBookmark() + "','bookmarkDate':'"
						+ item.getBookmarkDate() + "'");
			}
			if (item.getHighlight() != null) {
				bookmark.add("'highlight':'" + item.getHighlight() + "','highlightDate':'"
						+ item.getHighlightDate() + "'");
			}
			if (item.getNote() != null) {
				bookmark.add("'note':" + JSONObject.quote(String.valueOf(item.getNote()))
						+ ",'noteDate':'" + item.getNoteDate() + "'");
			}
			if (item.getRead() != null) {
				// read is written without quotes, so the parser takes it as a bare literal rather
				// than a quoted string.
				bookmark.add("'read':" + item.getRead() + "");
			}

			// One to four parts get a closing brace. With none, jstring stays unterminated, so
			// it fails the parse below and that record is left out.
			switch (bookmark.size()) {
			case 1:
				jstring += bookmark.get(0) + "}";
				break;
			case 2:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + "}";
				break;
			case 3:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + ", "
						+ bookmark.get(2) + "}";
				break;
			case 4:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + ", "
						+ bookmark.get(2) + ", " + bookmark.get(3) + "}";
				break;
			}
			try {
				jsonQuoteList.add(new JSONObject(jstring));
			} catch (Throwable t) {
				Log.e("ExportDialog", "Could not parse malformed JSON: "
						+ jstring);
			}
		}
		
		// Book records use key names that differ from the verse records above: IsBookMark,
		// bookmarkdate and notedate, with lowercase date keys. They have no highlight, so at most
		// three parts are added and the switch runs up to 3.
		for (UpdateCategoryRecord item : bookItems) {
			String jstring = "{'id':'" + item.getId() + "',";
			List<String> bookmark = new ArrayList<String>();

			if (item.getBookmark() != null) {
				bookmark.add("'IsBookMark':'" + item.getBookmark() + "','bookmarkdate':'"
						+ item.getBookmarkDate() + "'");
			}
			if (item.getNote() != null) {
				bookmark.add("'note':" + JSONObject.quote(String.valueOf(item.getNote()))
						+ ",'notedate':'" + item.getNoteDate() + "'");
			}
			if (item.getRead() != null) {
				bookmark.add("'read':" + item.getRead() + "");
			}

			// As in the first loop, a record with none of the three fields stays unterminated and
			// is dropped at the parse.
			switch (bookmark.size()) {
			case 1:
				jstring += bookmark.get(0) + "}";
				break;
			case 2:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + "}";
				break;
			case 3:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + ", "
						+ bookmark.get(2) + "}";
				break;
			}
			try {
				jsonBookList.add(new JSONObject(jstring));
			} catch (Throwable t) {
				Log.e("ExportDialog", "Could not parse malformed JSON: "
						+ jstring);
			}
		}
		
		// Sub-book records use the same keys as book records but carry no read flag; one with
		// neither a bookmark nor a note is dropped at the parse.
		for (UpdateCategoryRecord item : bookSubItems) {
			String jstring = "{'id':'" + item.getId() + "',";
			List<String> bookmark = new ArrayList<String>();

			if (item.getBookmark() != null) {
				bookmark.add("'IsBookMark':'" + item.getBookmark() + "','bookmarkdate':'"
						+ item.getBookmarkDate() + "'");
			}
			if (item.getNote() != null) {
				bookmark.add("'note':" + JSONObject.quote(String.valueOf(item.getNote()))
						+ ",'notedate':'" + item.getNoteDate() + "'");
			}

			switch (bookmark.size()) {
			case 1:
				jstring += bookmark.get(0) + "}";
				break;
			case 2:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + "}";
				break;
			case 3:
				jstring += bookmark.get(0) + ", " + bookmark.get(1) + ", "
						+ bookmark.get(2) + "}";
				break;
			}
			try {
				jsonBookSubList.add(new JSONObject(jstring));
			} catch (Throwable t) {
				Log.e("ExportDialog", "Could not parse malformed JSON: "
						+ jstring);
			}
		}
		
		// The arrays are passed in a fixed order: verse records, then book records, then sub-book
		// records. The returned file becomes the field that the click handler measures. The toast
		// follows whatever the records yielded, even if every record was skipped.
		file =ExportImportUtil.getInstance(getApplicationContext()).writeArray(new JSONArray(jsonQuoteList), new JSONArray(jsonBookList), new JSONArray(jsonBookSubList));
		Toast.makeText(BackupActivity.this, "Backup Successfully",Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		PopUpAds.ShowInterstitialAds(BackupActivity.this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The action bar's home arrow goes through the same back handling, so it also shows the
		// ad.
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
