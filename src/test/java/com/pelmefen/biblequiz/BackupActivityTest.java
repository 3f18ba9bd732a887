/*
 * Exercises the backup path end to end: records go into the app database through DataBaseHelper,
 * the backup screen or the BackupUtil receiver writes them to a settings file in the files
 * directory, and ExportImportUtil reads that file back for the asserts. Boot_Receiver is checked
 * to schedule BackupUtil as a daily repeating alarm. The second test clears local data from
 * SettingsActivity and restores from a copy picked through an open-document request. It compares a
 * string fingerprint of every record taken before and after. Both tests share the app-wide
 * database and preferences, so what an early step writes is what later steps read.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.example.backup.BackupUtil;
import com.example.backup.Boot_Receiver;
import com.example.db.DataBaseHelper;
import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;
import com.example.util.BiblePreferences;
import com.example.util.DateFormatUtil;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BackupActivityTest {
    /**
     * Built on the Robolectric application, so the activities under test and the direct helper
     * calls see the same database.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private final DataBaseHelper db = new DataBaseHelper(app);

    /** Job 19: backup screen writes and shows the backup, the daily receiver writes it, boot reschedules it. */
    @Test
    public void backupScreenAndDailyReceiverWriteBackupAndBootReschedulesIt() {
        // Verse 1 gets a bookmark, highlight, note and reading mark, so one record carries all
        // four parts.
        addAllFourParts(db, 1);
        BackupActivity activity = Robolectric.buildActivity(BackupActivity.class).setup().get();
        TextView size = activity.findViewById(R.id.backup_size), time = activity.findViewById(R.id.backup_time);
        // Before any backup exists, the size line is hidden and the time line shows the
        // placeholder text.
        assertEquals(View.GONE, size.getVisibility());
        assertEquals("No Backup Found", time.getText().toString());

        activity.findViewById(R.id.btn_backup).performClick();
        // The file name is fixed; the daily receiver check below reads the same path, and the
        // restore test copies it.
        File file = new File(app.getFilesDir(), "bible_quiz_.setting");
        // One record is expected because only verse 1 holds data, and its four parts share a
        // single UpdateRecord.
        assertEquals(1, ExportImportUtil.getInstance(app).readArray(file).size());
        assertEquals(View.VISIBLE, size.getVisibility());
        // The expected text comes from the activity's own readableFileSize, so the assert follows
        // its formatting instead of a fixed string.
        assertEquals(BackupActivity.readableFileSize(file.length()), size.getText().toString());
        long backupDate = BiblePreferences.getInstance().getLastBackupDate();
        assertTrue(backupDate > 0);
        // A fresh activity shows that the time line is filled from the saved last-backup date on
        // creation, not only after the click.
        BackupActivity again = Robolectric.buildActivity(BackupActivity.class).setup().get();
        assertEquals(DateFormatUtil.getInstance().getBookmarkTime(backupDate),
                ((TextView) again.findViewById(R.id.backup_time)).getText().toString());

        // Deleting the file first means any file found next was written by the receiver, not by
        // the button.
        file.delete();
        // Highlighting verse 2 adds a second record, so the receiver's file must hold two.
        db.addHighLight(2, 3);
        // The receiver is called directly with an intent naming BackupUtil, the form the alarm
        // delivers.
        new BackupUtil().onReceive(app, new Intent(app, BackupUtil.class));
        List<UpdateRecord> daily = ExportImportUtil.getInstance(app).readArray(file);
        assertEquals(2, daily.size());
        // Record 0 is verse 1, which kept the reading mark set by addReadingPlan, so getRead is 1.
        assertEquals(Integer.valueOf(1), daily.get(0).getRead());

        new Boot_Receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        // The alarm's PendingIntent must target BackupUtil, so a boot re-arms the same receiver
        // tested above.
        assertEquals(BackupUtil.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
        // The first trigger must lie ahead of now and fall on the hour in R.integer.hour, read in
        // the default time zone that Calendar.getInstance uses.
        assertTrue(alarm.triggerAtTime > System.currentTimeMillis());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.triggerAtTime);
        assertEquals(app.getResources().getInteger(R.integer.hour), at.get(Calendar.HOUR_OF_DAY));
    }

    /** Rule: bookmarks, notes, highlights and reading marks survive backup, clear local data and restore. */
    @Test
    public void backupSurvivesClearAndRestoreFromPickedFile() throws Exception {
        // Records are spread over all three tables that records() reads: verse rows, Chapter rows
        // and SubChapter rows.
        addAllFourParts(db, 1);
        db.addHighLight(2, 5);
        // Quotes and a newline in the note make the file format carry such characters intact
        // through the round trip.
        db.addNote(3, "Don't \"forget\"\nthis");
        db.addReadingPlan(4);
        db.updateFavDel("Chapter", "id", 1, 1, "111");
        db.updateNoteDel("Chapter", "id", "Chapter note", 2, "222");
        db.addReadingPlanBook("5");
        db.updateFavDel("SubChapter", "SubChapterId", 1, 1, "333");
        db.updateNoteDel("SubChapter", "SubChapterId", "Sub note", 2, "444");
        // Fingerprint taken before the backup; restore must bring back exactly this string.
        String before = records();

        Robolectric.buildActivity(BackupActivity.class).setup().get().findViewById(R.id.btn_backup).performClick();
        File backup = new File(app.getFilesDir(), "bible_quiz_.setting");
        File picked = new File(app.getCacheDir(), "picked.setting");
        // The copy lives in the cache directory because the clear below removes the backup file
        // itself.
        Files.copy(backup.toPath(), picked.toPath());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.clearLayout).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.checkBox)).setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The clear completes on the main looper, so the looper is drained before checking.
        ShadowLooper.idleMainLooper();
        assertEquals("", records());
        assertFalse(backup.exists());

        settings.findViewById(R.id.restoreLayout).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(settings).getNextStartedActivityForResult();
        // The restore click starts a chooser; the open-document request is the intent wrapped in
        // its EXTRA_INTENT.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The picker's result is fed back as RESULT_OK with the copied file's URI as data, which
        // triggers the restore.
        shadowOf(settings).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(before, records());
    }

    /**
     * Package-visible so other tests can seed one verse with a bookmark, highlight value 3, a note
     * and a reading mark in one call.
     */
    static void addAllFourParts(DataBaseHelper db, int verse) {
        db.addRemoveBookmark(verse);
        db.addHighLight(verse, 3);
        db.addNote(verse, "all four");
        db.addReadingPlan(verse);
    }

    /**
     * Builds an order-sensitive fingerprint: each verse record's fields then ';', then '|' and the
     * Chapter rows, then '|' and the SubChapter rows. With no rows anywhere, only "||" remains, of
     * length 2, which is returned as an empty string.
     */
    private String records() {
        StringBuilder sb = new StringBuilder();
        for (UpdateRecord r : db.getUpdateRecords())
            sb.append(r.getId()).append(r.getBookmark()).append(r.getBookmarkDate()).append(r.getHighlight())
                    .append(r.getHighlightDate()).append(r.getNote()).append(r.getNoteDate()).append(r.getRead()).append(';');
        append(sb.append('|'), db.getUpdateRecordsBook());
        append(sb.append('|'), db.getUpdateRecordsBookSub());
        return sb.length() == 2 ? "" : sb.toString();
    }

    /**
     * Dates are appended only for a bookmark equal to 1 or a note other than "0", so only the
     * dates of parts that are set must survive restore.
     */
    private static void append(StringBuilder sb, List<UpdateCategoryRecord> list) {
        for (UpdateCategoryRecord r : list)
            sb.append(r.getId()).append(r.getBookmark()).append(r.getBookmark() == 1 ? r.getBookmarkDate() : "")
                    .append(r.getNote()).append("0".equals(r.getNote()) ? "" : r.getNoteDate()).append(r.getRead()).append(';');
    }
}
