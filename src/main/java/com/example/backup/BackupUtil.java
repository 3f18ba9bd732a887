/*
 * onReceive sets up the database helper, preferences and target file, and looks up the app
 * version. It then runs the export, and only after that stores the backup time, flag and version
 * and saves the preferences. The export reads three record queries, verse-level, book-level and
 * sub-book-level, and builds each record's JSON as single-quoted text that is parsed back. Records
 * whose text fails to parse are logged and left out of the written file.
 */
package com.example.backup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Broadcast receiver that writes bookmark, highlight, note and reading plan records to a backup file, then
 * records when the backup ran.
 */
public class BackupUtil extends BroadcastReceiver {

    Context context;

    BiblePreferences preferences;
    private File file;
    DataBaseHelper dbHelper;
    /**
     * Stays 0 if the package lookup in onReceive fails, and that 0 is then saved to the
     * preferences.
     */
    int versionCode;

    @Override
    public void onReceive(Context _context, Intent _intent) {
        this.context = _context;

        dbHelper = new DataBaseHelper(context);
        preferences = BiblePreferences.getInstance();
        file = ExportImportUtil.getInstance(context).getFile();
        try {
            versionCode = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // The export finishes before any preference is touched, so the stored backup date is set
        // only after writeArray has returned.
        exportData();
        preferences.setLastBackupDate(System.currentTimeMillis());
        preferences.setIsbackUp(true);
        preferences.setVersionCode(versionCode);
        preferences.save();
    }

    private void exportData() {
        List<UpdateRecord> records = dbHelper.getUpdateRecords();
        List<JSONObject> jsonObjects = new ArrayList<>();
        for (UpdateRecord record : records) {
            // Keys and string values are single-quoted, which org.json's parser accepts. Only the
            // note goes through JSONObject.quote, because free text may hold quote characters that
            // would break the hand-built string; the other values are inserted as they are.
            String json = "{" + "'id':'" + record.getId() + "',";
            List<String> recordInfo = new ArrayList<>();
            if (record.getBookmark() != null) {
                recordInfo.add("'bookmark':'" + record.getBookmark() + "','bookmarkDate':'" + record.getBookmarkDate() + "'");
            }
            if (record.getHighlight() != null) {
                recordInfo.add("'highlight':'" + record.getHighlight() + "','highlightDate':'" + record.getHighlightDate() + "'");
            }
            if (record.getNote() != null) {
                recordInfo.add("'note':" + JSONObject.quote(String.valueOf(record.getNote())) + ",'noteDate':'" + record.getNoteDate() + "'");
            }
            if (record.getRead() != null) {
                // 'read' is written without quotes, so it parses as whatever literal its text form
                // is, e.g. true or a number.
                recordInfo.add("'read':" + record.getRead());
            }

            // Joins the present fields with commas and closes the brace, e.g. a bookmark plus a
            // note gives {'id':'5','bookmark':...,'bookmarkDate':...,
            // 'note':"...",'noteDate':...}. With no field present the text stays "{'id':'5'," and
            // parsing fails, so that record is only logged.
            switch (recordInfo.size()) {
                case 1:
                    json = json + recordInfo.get(0) + "}";
                    break;
                case 2:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + "}";
                    break;
                case 3:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + ", " + recordInfo.get(2) + "}";
                    break;
                case 4:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + ", " + recordInfo.get(2) + ", " + recordInfo.get(3) + "}";
                    break;
            }

            try {
                JSONObject object = new JSONObject(json);
                jsonObjects.add(object);
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + json);
            }
        }
        // Book-level records use different keys from the verse records (IsBookMark, bookmarkdate,
        // notedate) and have no highlight, so at most three fields.
        List<UpdateCategoryRecord> bookRecords = dbHelper.getUpdateRecordsBook();
        List<JSONObject> bookJsonObjects = new ArrayList<>();
        for (UpdateCategoryRecord record : bookRecords) {
            String json = "{" + "'id':'" + record.getId() + "',";
            List<String> recordInfo = new ArrayList<>();
            if (record.getBookmark() != null) {
                recordInfo.add("'IsBookMark':'" + record.getBookmark() + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            }

            if (record.getNote() != null) {
                recordInfo.add("'note':" + JSONObject.quote(String.valueOf(record.getNote())) + ",'notedate':'" + record.getNoteDate() + "'");
            }
            if (record.getRead() != null) {
                recordInfo.add("'read':" + record.getRead());
            }
            switch (recordInfo.size()) {
                case 1:
                    json = json + recordInfo.get(0) + "}";
                    break;
                case 2:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + "}";
                    break;
                case 3:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + ", " + recordInfo.get(2) + "}";
                    break;
            }

            try {
                JSONObject object = new JSONObject(json);
                bookJsonObjects.add(object);
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + json);
            }
        }
        // Sub-book records carry only bookmark and note, so the switch sees at most two entries.
        List<UpdateCategoryRecord> subRecords = dbHelper.getUpdateRecordsBookSub();
        List<JSONObject> subJsonObjects = new ArrayList<>();
        for (UpdateCategoryRecord record : subRecords) {
            String json = "{" + "'id':'" + record.getId() + "',";
            List<String> recordInfo = new ArrayList<>();
            if (record.getBookmark() != null) {
                recordInfo.add("'IsBookMark':'" + record.getBookmark() + "','bookmarkdate':'" + record.getBookmarkDate() + "'");
            }

            if (record.getNote() != null) {
                recordInfo.add("'note':" + JSONObject.quote(String.valueOf(record.getNote())) + ",'notedate':'" + record.getNoteDate() + "'");
            }
            switch (recordInfo.size()) {
                case 1:
                    json = json + recordInfo.get(0) + "}";
                    break;
                case 2:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + "}";
                    break;
                case 3:
                    json = json + recordInfo.get(0) + ", " + recordInfo.get(1) + ", " + recordInfo.get(2) + "}";
                    break;
            }

            try {
                JSONObject object = new JSONObject(json);
                subJsonObjects.add(object);
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + json);
            }
        }
        // The three arrays are passed in verse, book, sub-book order. The returned file replaces
        // the one fetched in onReceive.
        file = ExportImportUtil.getInstance(context).writeArray(
                new JSONArray(jsonObjects), new JSONArray(bookJsonObjects),
                new JSONArray(subJsonObjects));

    }
}
