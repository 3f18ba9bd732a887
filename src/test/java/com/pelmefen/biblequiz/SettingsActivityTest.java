/*
 * Drives SettingsActivity opened with "isbook" true: the three switches, the font dialog and font
 * style list, export of the backup through a share chooser, and clearing local data. Saved values
 * are read back with BiblePreferences.restore after each step.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.example.db.DataBaseHelper;
import com.example.dialog.FontStyleDialog;
import com.example.util.BiblePreferences;
import com.example.util.ExportImportUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final BiblePreferences prefs = BiblePreferences.getInstance();
    private SettingsActivity activity;

    @Before
    public void freshStaticsAndStart() throws Exception {
        // FileProvider keeps its path strategies in a static map keyed by authority. Each
        // Robolectric test gets a new files directory, so a cached entry from an earlier test
        // would resolve to the old one; clearing the map by reflection avoids that.
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
        activity = Robolectric.buildActivity(SettingsActivity.class, new Intent().putExtra("isbook", true)).setup().get();
    }

    /** Job 20: switches, font size/spacing/font dialog and font style list saved; export shares the backup. */
    @Test
    public void switchesAndFontsAreSavedAndExportSharesTheBackup() {
        // The earlier value is read first because the test does not set it, and the click must
        // invert whatever it was.
        boolean screenStay = prefs.isScreenStay();
        activity.findViewById(R.id.screenStayCheckBox).performClick();
        activity.findViewById(R.id.soundCheckBox).performClick();
        activity.findViewById(R.id.nightModeCheckBox).performClick();
        prefs.restore();
        assertEquals(!screenStay, prefs.isScreenStay());
        // Sound ends at 0 after one click, and night mode ends on, with SettingsActivity started
        // again.
        assertEquals(0, prefs.getSound());
        assertTrue(prefs.isNightMode());
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.fontLayout).performClick();
        FontStyleDialog font = (FontStyleDialog) ShadowDialog.getLatestDialog();
        SeekBar size = font.findViewById(R.id.settings_size_seek), spacing = font.findViewById(R.id.settings_spacing_seek);
        size.setProgress(6);
        // setProgress alone does not call onStopTrackingTouch, so it is called by hand to reach
        // the handler a released drag would.
        shadowOf(size).getOnSeekBarChangeListener().onStopTrackingTouch(size);
        spacing.setProgress(7);
        shadowOf(spacing).getOnSeekBarChangeListener().onStopTrackingTouch(spacing);
        ((Spinner) font.findViewById(R.id.settings_font_spinner)).setSelection(2);
        ShadowLooper.idleMainLooper();
        // Size progress 6 shows "18", spacing progress 7 gives 1.35 and spinner item 2 gives
        // "Monospace". Everything is read back after dismiss.
        assertEquals("18", ((TextView) font.findViewById(R.id.settings_size_text)).getText().toString());
        font.dismiss();
        ShadowLooper.idleMainLooper();
        prefs.restore();
        assertEquals(18f, prefs.getTextSize(), 0.001);
        assertEquals(1.35f, prefs.getSpacing(), 0.001);
        assertEquals("Monospace", prefs.getFontType());

        activity.findViewById(R.id.fontStyleLayout).performClick();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // The style list opens on the spinner's earlier choice, item 2.
        assertEquals(2, list.getListView().getCheckedItemPosition());
        // Choosing item 1 saves "Serif" and closes the list.
        list.getListView().performItemClick(null, 1, 1);
        prefs.restore();
        assertEquals("Serif", prefs.getFontType());
        assertFalse(list.isShowing());

        // One record goes into each of the four parts, so the backup file must hold exactly one
        // entry.
        BackupActivityTest.addAllFourParts(new DataBaseHelper(activity), 1);
        activity.findViewById(R.id.moveLayout).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is built from the app's fileprovider authority and the "files" path with
        // the backup's name.
        assertEquals("content://com.pelmefen.biblequiz.fileprovider/files/bible_quiz_.setting", stream.toString());
        File backup = new File(activity.getFilesDir(), "bible_quiz_.setting");
        assertEquals(1, ExportImportUtil.getInstance(activity).readArray(backup).size());
        assertTrue(prefs.getLastBackupDate() > 0);
    }

    /** Rule: clear local data - No keeps everything; Yes clears the records and keeps the backup unless ticked. */
    @Test
    public void clearLocalDataBranches() {
        DataBaseHelper db = new DataBaseHelper(activity);
        // One record is added to each of the three tables the clear reads: bookmark, favourite and
        // note.
        db.addRemoveBookmark(1);
        db.updateFavDel("Chapter", "id", 1, 1, "1");
        db.updateNoteDel("SubChapter", "SubChapterId", "note", 1, "1");
        // Exporting first creates the backup file so the test can check it survives the clear.
        activity.findViewById(R.id.moveLayout).performClick();
        File backup = new File(activity.getFilesDir(), "bible_quiz_.setting");

        clickClear(DialogInterface.BUTTON_NEGATIVE);
        // The product is 1 only if every table still has exactly one record, so No must keep all
        // three.
        assertEquals(1, db.getUpdateRecords().size() * db.getUpdateRecordsBook().size() * db.getUpdateRecordsBookSub().size());

        clickClear(DialogInterface.BUTTON_POSITIVE);
        // The sum is 0 only if all three are empty. The keep-backup box is not ticked here, yet
        // the file must still exist.
        assertEquals(0, db.getUpdateRecords().size() + db.getUpdateRecordsBook().size() + db.getUpdateRecordsBookSub().size());
        assertTrue(backup.exists());
    }

    /**
     * Opens the clear dialog, presses the given button and idles so the clear finishes before the
     * caller's checks.
     */
    private void clickClear(int button) {
        activity.findViewById(R.id.clearLayout).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }
}
