/*
 * Boots BookMainActivity under Robolectric on a 360x640dp xhdpi screen and checks what start-up
 * leaves behind: the database file, the first page's title, the pending alarms and the rating
 * counter. It then lays the window out at 720x1280 px and draws it into a bitmap that is written
 * as a PNG. At xhdpi 1dp is 2px, so 360x640dp gives the 720x1280 px used for the bitmap.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.TextView;

import com.example.db.DataBaseHelper;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** Job 1, and the README's start command: launches the app as a phone would and saves target/screens/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartTest {

    @Test
    public void startCopiesDatabaseShowsFirstPageSchedulesAlarmsAndCountsRatingPrompt() throws Exception {
        // setup() takes the activity through create, start, postCreate and resume, so all start-up
        // work has run before the checks below.
        BookMainActivity activity = Robolectric.buildActivity(BookMainActivity.class).setup().visible().get();

        // getDatabasePath only builds a path, so exists() shows that start-up put the file there.
        // This check must come before the helper is built on the next line, because opening the
        // helper could create the file itself.
        assertTrue(activity.getDatabasePath(DataBaseHelper.DATABASE_NAME).exists());
        // The expected title comes from the same helper the app reads. The check then follows
        // whatever row is first in the data rather than a fixed string.
        String firstTitle = new DataBaseHelper(activity).getContent().get(0).getTitle();
        assertEquals(firstTitle, ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        AlarmManager alarms = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The shadow records every alarm set through AlarmManager, so exactly two must be pending
        // after one launch.
        assertEquals(2, shadowOf(alarms).getScheduledAlarms().size());
        // getInt gives 0 when "count" is absent, so a value of 1 means this launch was counted
        // once.
        assertEquals(1, activity.getSharedPreferences("rating_dialog", Context.MODE_PRIVATE).getInt("count", 0));

        View root = activity.getWindow().getDecorView();
        // Measuring with EXACTLY 720x1280 and laying out at the same size pins the view tree to
        // the bitmap's size. Without this, it would draw at whatever size the last layout gave.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The result of mkdirs is not checked. If the folder cannot be made, the FileOutputStream
        // below throws and fails the test.
        new File("target/screens").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screens/start.png")) {
            // PNG is lossless, so the quality value 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
