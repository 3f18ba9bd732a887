/*
 * Loads the verse row chosen by the database helper, builds a display string from its chapter
 * name, chapter number, position and text, and saves that string with the numeric reference in the
 * shared preferences.
 */
package com.example.verseofday;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

public class Verse_Of_Day extends BroadcastReceiver {
	
    String SubCategory;
    String Position;
    String Verse;
    String ChapterName;
    
    Cursor cursor;
    DataBaseHelper dbHelper;
    BiblePreferences preferences;

	@Override
	public void onReceive(Context context, Intent intent) {
		
		dbHelper = new DataBaseHelper(context);	
		
		preferences = BiblePreferences.getInstance();	
		
		cursor = dbHelper.getVerseOfDay();
		cursor.moveToFirst();
		
		ChapterName = dbHelper.getChapterNameById(cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id")));
		SubCategory = cursor.getString(cursor.getColumnIndexOrThrow("chapter_num"));
		Position = cursor.getString(cursor.getColumnIndexOrThrow("position"));
		Verse = cursor.getString(cursor.getColumnIndexOrThrow("text"));
		
		// For example, chapter name Ruth, number 1 and position 16 give "Ruth 1 : 16<br>" followed
		// by the text, with an HTML break between the reference and the verse.
		preferences.setVerse_of_day(ChapterName+" "+SubCategory+" : "+Position+"<br>"+Verse);	
		preferences.setVerse_of_chapter(cursor.getInt(cursor.getColumnIndexOrThrow("chapter_id")));
		// Both values were read as strings, so a non-numeric one throws NumberFormatException
		// here.
		preferences.setVerse_of_sub_chapter(Integer.parseInt(SubCategory));
		preferences.setVerse_of_rank(Integer.parseInt(Position));		
		preferences.save();
		
		cursor.close();		
	}
}
