/*
 * Builds the settings screen from saved preferences and writes each toggle back at once, then
 * sends taps to other screens, a font dialog, a clear-data dialog, a JSON backup export or a
 * restore from a picked document. Export gathers three kinds of update records from the database,
 * turns each into a JSON object, hands the three arrays to ExportImportUtil to write a file, and
 * shares that file through a FileProvider URI. Restore copies the picked document over the app's
 * fixed setting file, reads the three lists back from it and writes them into the database.
 */
package com.pelmefen.biblequiz;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.db.DataBaseHelper;
import com.example.dialog.DialogUtil;
import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;
import com.example.reminder.ReminderActivity;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;
import com.example.util.PopUpAds;
import com.example.view.SwitchButton;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SettingsActivity extends NetworkCheckActivity {

    SwitchButton screenStayCheckBox, nightModeCheckBox, soundCheckBox;
    RelativeLayout lyt_font, lyt_backup, lyt_cleardata, lyt_reminder, lyt_font_style;
    private BiblePreferences preferences;
    /**
     * Holds the backup file. It is set from ExportImportUtil in onCreate and replaced by the file
     * that exportData writes and then shares; gDriveRestore uses its own local file instead.
     */
    private File file;
    Context context = this;
    DataBaseHelper dbHelper;
    ImageButton imbtn_back;
    /**
     * Comes from the launching intent's "isbook" extra and defaults to true. It decides whether
     * leaving returns to BookMainActivity or to MainActivity.
     */
    boolean isBook = true;
    private String fontType;
    private String[] fontNames;
    /**
     * The installed package's version code, saved with each export. It stays 0 if the package
     * lookup fails.
     */
    int versionCode;
    RelativeLayout lyt_move, lyt_restore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        // restore() comes before every getter below, so the layout choice and the switch states
        // reflect the saved values.
        preferences.restore();

        // The layout is picked once per creation, so a night-mode change shows only when the
        // activity is started again, as the night-mode switch does.
        if (preferences.isNightMode()) {
            setContentView(R.layout.activity_settings_n);
        } else {
            setContentView(R.layout.activity_settings);
        }
        // Ad loading starts here; onBackPressed shows the interstitial when the user leaves.
        PopUpAds.LoadInterstitialAds(this.getApplicationContext());
        try {
            versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // The exception is only logged, which leaves versionCode at 0.
            e.printStackTrace();
        }

        isBook = getIntent().getBooleanExtra("isbook", true);

        dbHelper = new DataBaseHelper(getApplicationContext());
        file = ExportImportUtil.getInstance(getApplicationContext()).getFile();
        fontNames = getResources().getStringArray(R.array.fonts);

        lyt_backup = (RelativeLayout) findViewById(R.id.importExportLayout);

        lyt_cleardata = (RelativeLayout) findViewById(R.id.clearLayout);
        lyt_font = (RelativeLayout) findViewById(R.id.fontLayout);
        lyt_reminder = (RelativeLayout) findViewById(R.id.reminderLayout);
        lyt_font_style = (RelativeLayout) findViewById(R.id.fontStyleLayout);

        lyt_move = (RelativeLayout) findViewById(R.id.moveLayout);
        lyt_restore = (RelativeLayout) findViewById(R.id.restoreLayout);

        screenStayCheckBox = (SwitchButton) findViewById(R.id.screenStayCheckBox);
        nightModeCheckBox = (SwitchButton) findViewById(R.id.nightModeCheckBox);
        soundCheckBox = (SwitchButton) findViewById(R.id.soundCheckBox);
        imbtn_back = (ImageButton) findViewById(R.id.back_btn);

        // The switches get their initial states before any listener is attached, so these
        // setChecked calls neither save anything nor trigger the night-mode restart.
        screenStayCheckBox.setChecked(preferences.isScreenStay());
        nightModeCheckBox.setChecked(preferences.isNightMode());
        // Sound is stored as an int: 1 means on and any other value means off.
        soundCheckBox.setChecked(preferences.getSound() == 1 ? true : false);
        fontType = preferences.getFontType();
        screenStayCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                preferences.setScreenStay(isChecked);
                // Each toggle is saved immediately; there is no separate confirm step.
                preferences.save();
            }
        });
        nightModeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                preferences.setNightMode(isChecked);
                preferences.save();
                // Relaunches this activity with its own intent, which keeps the isbook extra, so
                // that onCreate picks the layout for the new mode.
                startActivity(getIntent());
            }
        });
        soundCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {

                preferences.setSound(isChecked ? 1 : 0);
                preferences.save();
            }
        });
        imbtn_back.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                onBackPressed();
            }
        });
        lyt_backup.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(SettingsActivity.this, BackupActivity.class);
                // With CLEAR_TOP, if BackupActivity is already in the task, the activities above
                // it are removed and that instance comes forward instead of a second copy.
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);
            }
        });
        lyt_font.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                DialogUtil.showFontStyleDialog(SettingsActivity.this);
            }
        });
        lyt_reminder.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                Intent in = new Intent(SettingsActivity.this, ReminderActivity.class);
                in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(in);

            }
        });

        lyt_move.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Builds the backup file from the database and opens a share chooser for it; see
                // exportData.
                exportData();
            }
        });
        lyt_restore.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                intent.setType("*/*");
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(Intent.createChooser(intent, "Select a File to Upload"), 1);
            }
        });
        lyt_cleardata.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // The inflated row supplies the checkbox that decides whether the stored setting
                // file is also deleted.
                View view = inflater.inflate(R.layout.row_local_remove, null, false);
                final CheckBox myCheckBox = (CheckBox) view.findViewById(R.id.checkBox);

                AlertDialog.Builder builder = new AlertDialog.Builder(SettingsActivity.this);
                builder.setTitle(getString(R.string.clear_local));
                builder.setMessage(getString(R.string.clear_local_msg));
                builder.setView(view);
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (myCheckBox.isChecked()) {
                            // Passes the same file name that gDriveRestore writes the restored
                            // copy to.
                            ExportImportUtil.getInstance(SettingsActivity.this).deleteLogFile("bible_quiz_" + ".setting");
                        }
                        // Each of the three record kinds is fetched and passed to its delete call
                        // only when the list is non-empty; a null or empty list skips that call.
                        List<UpdateRecord> list = dbHelper.getUpdateRecords();

                        if (list != null && list.size() > 0) {

                            dbHelper.updateRecordsDelete(list);
                        }

                        List<UpdateCategoryRecord> listBook = dbHelper.getUpdateRecordsBook();
                        if (listBook != null && listBook.size() > 0) {
                            dbHelper.updateRecordsDeleteBook(listBook);

                        }
                        List<UpdateCategoryRecord> listSubBook = dbHelper.getUpdateRecordsBookSub();
                        if (listSubBook != null && listSubBook.size() > 0) {
                            dbHelper.updateRecordsSubDelete(listSubBook);
                        }
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        lyt_font_style.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // The font is read afresh, as the font dialog may have changed it. The comparison
                // ignores case. A saved font matching none of the first three names preselects index 0.
                fontType = preferences.getFontType();
                int checkedItem = 0;
                if (fontType.equalsIgnoreCase(fontNames[0])) {
                    checkedItem = 0;
                } else if (fontType.equalsIgnoreCase(fontNames[1])) {
                    checkedItem = 1;
                } else if (fontType.equalsIgnoreCase(fontNames[2])) {
                    checkedItem = 2;
                }

                AlertDialog.Builder builder = new AlertDialog.Builder(
                        SettingsActivity.this);
                builder.setTitle("Font Style");

                // Tapping an item calls onclickdialog with that item's index.
                builder.setSingleChoiceItems(fontNames, checkedItem,
                        onclickdialog);
                AlertDialog alert = builder.create();
                alert.show();
            }
        });


    }

    /**
     * Shared listener for the font-style dialog. which is the tapped index into fontNames, so
     * tapping the second item saves fontNames[1] as the font and closes the dialog.
     */
    DialogInterface.OnClickListener onclickdialog = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog,
                            int which) {

            fontType = fontNames[which];
            preferences.setFontType(fontType);
            preferences.save();
            dialog.dismiss();
        }
    };

    @Override
    public void onBackPressed() {
        // After this screen finishes, the chosen home activity is started with CLEAR_TOP, which
        // clears any screens above it in the task. The interstitial ad is shown last.
        super.onBackPressed();
        Intent in = new Intent(SettingsActivity.this, isBook ? BookMainActivity.class : MainActivity.class);
        in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(in);
        PopUpAds.ShowInterstitialAds(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the restore picker. A result other than RESULT_OK, such as a
        // cancelled pick, is only logged.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The picked document's content URI, which gDriveRestore opens through the
                // ContentResolver.
                Uri contentURI = data.getData();
                gDriveRestore(contentURI);

            } else {

                Log.e("else", "YES");
            }
        }
    }

    private void gDriveRestore(Uri uri) {

        InputStream mInput = null;
        OutputStream mOutput = null;
        try {
            // The picked document always lands at the same path in the app's files directory,
            // overwriting any earlier copy.
            File file = new File(getFilesDir().getAbsolutePath() + File.separator + "bible_quiz_" + ".setting");
            if (!file.exists()) {
                // create the parent directory if it is missing
                File newdirs = file.getParentFile();
                newdirs.mkdir();
                file.createNewFile();

            }

            mInput = getContentResolver().openInputStream(uri);
            mOutput = new FileOutputStream(file);
            // Copies in 1024-byte chunks. read returns -1 at the end of the stream, which ends the
            // loop.
            byte[] buf = new byte[1024];
            int len;
            while ((len = mInput.read(buf)) > 0) {
                mOutput.write(buf, 0, len);
            }

            // The same copied file is read three times, once for each record kind.
            List<UpdateRecord> updateRecords = ExportImportUtil.getInstance(getApplicationContext()).readArray(file);
            // null: the picked file is no backup that can be read
            if (updateRecords == null) throw new IOException("No backup in " + uri);
            if (updateRecords != null && updateRecords.size() > 0) {
                dbHelper.updateRecords(updateRecords);
            }

            // A null or empty book or sub list is not treated as an error; that kind is simply not
            // written.
            List<UpdateCategoryRecord> updateRecordsBook = ExportImportUtil.getInstance(getApplicationContext()).readArrayBook(file);
            if (updateRecordsBook != null && updateRecordsBook.size() > 0) {
                dbHelper.updateRecordsBook(updateRecordsBook);
            }

            List<UpdateCategoryRecord> updateRecordsBookSub = ExportImportUtil.getInstance(getApplicationContext()).readArraySub(file);
            if (updateRecordsBookSub != null && updateRecordsBookSub.size() > 0) {
                dbHelper.updateRecordsSub(updateRecordsBookSub);
            }

            // The success toast shows only after all three lists have been handled without an
            // exception.
            Toast.makeText(SettingsActivity.this, getString(R.string.back_up_restore), Toast.LENGTH_LONG).show();

        } catch (FileNotFoundException e) {
            // FileNotFoundException, for example from openInputStream, is a subclass of
            // IOException, so it must be caught first. Both cases show the same failure toast.
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, getString(R.string.back_up_restore_failed), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(SettingsActivity.this, getString(R.string.back_up_restore_failed), Toast.LENGTH_LONG).show();
        } finally {
            // Closed on an error too.
            try {
                if (mOutput != null) mOutput.close();
                if (mInput != null) mInput.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Turns each record into hand-built JSON text with single-quoted keys and values, which
     * org.json's lenient parser accepts, and parses that text into a JSONObject. Only note values
     * pass through JSONObject.quote, so a note containing quotes or line breaks still parses. A
     * string that fails to parse is logged and left out of the export.
     */
    private void exportData() {

        List<UpdateRecord> updateRecords = dbHelper.getUpdateRecords();
        List<JSONObject> mListRecors = new ArrayList<JSONObject>();

        List<UpdateCategoryRecord> updateRecordsBook = dbHelper.getUpdateRecordsBook();
        List<JSONObject> mListRecorsBook = new ArrayList<JSONObject>();

        List<UpdateCategoryRecord> updateRecordsBookSub = dbHelper.getUpdateRecordsBookSub();
        List<JSONObject> mListRecorsSubBook = new ArrayList<JSONObject>();


        for (UpdateRecord update : updateRecords) {
            String record = "";

            // id is always written as a quoted string value.
            record += "{'id':'" + update.getId() + "',";

            List<String> list = new ArrayList<String>();
            // Each field that is present adds one fragment. A null field leaves out both its value
            // and its date.
            if (update.getBookmark() != null) {
                list.add("'bookmark':'" + update.getBookmark() + "','bookmarkDate':'" + update.getBookmarkDate() + "'");
            }
            if (update.getHighlight() != null) {
                list.add("'highlight':'" + update.getHighlight() + "','highlightDate':'" + update.getHighlightDate() + "'");
            }
            if (update.getNote() != null) {
                list.add("'note':" + JSONObject.quote(String.valueOf(update.getNote())) + ",'noteDate':'" + update.getNoteDate() + "'");
            }
            if (update.getRead() != null) {
                // read goes in unquoted, so its string form has to parse as a JSON value, such as
                // true or 1.
                list.add("'read':" + update.getRead());

            }

            // Example: bookmark and note set gives two fragments and the text
            // {'id':'5','bookmark':'…','bookmarkDate':'…', 'note':"…",'noteDate':'…'}. With no
            // fragments no case matches, the text keeps its trailing comma and has no closing
            // brace, so the parse below throws and the record is only logged.
            switch (list.size()) {
                case 4:
                    record += list.get(0) + ", " + list.get(1) + ", "
                            + list.get(2) + ", " + list.get(3) + "}";
                    break;
                case 3:
                    record += list.get(0) + ", " + list.get(1) + ", "
                            + list.get(2) + "}";
                    break;
                case 2:
                    record += list.get(0) + ", " + list.get(1) + "}";
                    break;
                case 1:
                    record += list.get(0) + "}";
                    break;
            }

            try {
                mListRecors.add(new JSONObject(record));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + record);
            }
        }

        //bookcategory

        for (UpdateCategoryRecord bookUpdate : updateRecordsBook) {
            String record = "";

            // Book records use the keys IsBookMark, bookmarkdate and notedate, unlike the verse
            // records above, and they carry no highlight.
            record += "{'id':'" + bookUpdate.getId() + "',";

            List<String> list = new ArrayList<String>();

            if (bookUpdate.getBookmark() != null) {
                list.add("'IsBookMark':'" + bookUpdate.getBookmark() + "','bookmarkdate':'" + bookUpdate.getBookmarkDate() + "'");
            }
            if (bookUpdate.getNote() != null) {
                list.add("'note':" + JSONObject.quote(String.valueOf(bookUpdate.getNote())) + ",'notedate':'" + bookUpdate.getNoteDate() + "'");
            }

            if (bookUpdate.getRead() != null) {
                list.add("'read':" + bookUpdate.getRead());
            }

            switch (list.size()) {

                case 3:
                    record += list.get(0) + ", " + list.get(1) + ", " + list.get(2) + "}";
                    break;
                case 2:
                    record += list.get(0) + ", " + list.get(1) + "}";
                    break;
                case 1:
                    record += list.get(0) + "}";
                    break;
            }

            try {
                mListRecorsBook.add(new JSONObject(record));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + record);
            }
        }

        //booksubcategory
        for (UpdateCategoryRecord updateSubBook : updateRecordsBookSub) {
            // Sub-book records are built like book records but without the read field.
            String record = "";

            record += "{'id':'" + updateSubBook.getId() + "',";

            List<String> list = new ArrayList<String>();

            if (updateSubBook.getBookmark() != null) {
                list.add("'IsBookMark':'" + updateSubBook.getBookmark() + "','bookmarkdate':'" + updateSubBook.getBookmarkDate() + "'");
            }
            if (updateSubBook.getNote() != null) {
                list.add("'note':" + JSONObject.quote(String.valueOf(updateSubBook.getNote())) + ",'notedate':'" + updateSubBook.getNoteDate() + "'");
            }

            switch (list.size()) {

                case 3:
                    record += list.get(0) + ", " + list.get(1) + ", " + list.get(2) + "}";
                    break;
                case 2:
                    record += list.get(0) + ", " + list.get(1) + "}";
                    break;
                case 1:
                    record += list.get(0) + "}";
                    break;
            }

            try {
                mListRecorsSubBook.add(new JSONObject(record));
            } catch (Throwable t) {
                Log.e("ExportDialog", "Could not parse malformed JSON: " + record);
            }
        }

        // Export all the data
        JSONArray array = new JSONArray(mListRecors);

        //bookcategory
        JSONArray arrayBook = new JSONArray(mListRecorsBook);
        //booksubcategory
        JSONArray arraySubBook = new JSONArray(mListRecorsSubBook);

        // writeArray returns the file it wrote. Storing it in the field makes the share below
        // point at this new backup.
        file = ExportImportUtil.getInstance(getApplicationContext()).writeArray(array, arrayBook, arraySubBook);

        // The backup time, the backup flag and the version code are saved before sharing, so they
        // are recorded even if the user cancels the chooser.
        preferences.setLastBackupDate(System.currentTimeMillis());
        preferences.setIsbackUp(true);
        preferences.setVersionCode(versionCode);
        preferences.save();
        // The authority string has to match the FileProvider declared for the app, and the file
        // has to lie under a path that provider exposes; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri mUri = FileProvider.getUriForFile(SettingsActivity.this, "com.pelmefen.biblequiz.fileprovider", file);
        final Intent emailIntent = new Intent(
                android.content.Intent.ACTION_SEND);
        emailIntent.setType("multipart/*");
        emailIntent.putExtra(Intent.EXTRA_STREAM, mUri);
        startActivity(Intent.createChooser(emailIntent, ""));

    }

}
