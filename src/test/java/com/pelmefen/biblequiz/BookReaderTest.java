/*
 * Drives BookMainActivity, PaidActivity and AudioPlayActivity under Robolectric to check page
 * turning, the paid-page gate, links inside page WebViews, audio replay and the quiz sound bridge.
 * Other test classes import the static helpers reader, assertPage, assertStarted and web, so
 * changing their signatures or behaviour affects those classes too. The billing, ad fill and
 * reward switches are static and global, so tearDown resets them after every test. Each started
 * activity is read from the shadow's queue of started intents, and every assertStarted call
 * removes one entry in order.
 */
package com.pelmefen.biblequiz;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.BillingClient;
import com.example.dialog.BookDialog;
import com.example.util.BiblePreferences;
import com.example.util.VideoAdsReceiver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class BookReaderTest {

    /**
     * The owned flag is set and cleared by this id, and ExitAndNoInternetDialogTest and
     * PaidActivityTest declare the same string, so all three must agree or one class's reset would
     * miss what another set.
     */
    private static final String PRODUCT = "pelmefen.biblequiz.removeads";

    @After
    public void tearDown() {
        // @After runs even when a test fails, so an owned product, filled ad or granted reward
        // never carries into the next test in the same JVM.
        BillingClient.setTestOwned(PRODUCT, false);
        AdRequest.setTestFill(false);
        RewardedAd.setTestReward(false);
    }

    // Job 2: prev/next and a swipe turn pages with their titles; a paid page unbought starts PaidActivity and the pager stays.
    @Test
    public void pagesTurnAndUnboughtPaidPageOpensPurchase() {
        // A null intent builds the reader with its default intent, and with it the pager starts on
        // page 0.
        BookMainActivity a = reader(null);
        ViewPager pager = a.findViewById(R.id.main_page_frame_container);
        a.findViewById(R.id.img_next).performClick();
        assertPage(a, 1, "The Seventh Day");
        a.findViewById(R.id.img_prev).performClick();
        assertPage(a, 0, "In the Beginning");
        // Setting the item directly goes through the pager's page-change callback, the same one a
        // swipe fires, so the title must follow it.
        pager.setCurrentItem(2);
        assertPage(a, 2, "The Blessed Man");
        // Page 3 is paid and nothing is owned, so the press queues PaidActivity and the pager and
        // title stay on page 2.
        a.findViewById(R.id.img_next).performClick();
        assertStarted(a, PaidActivity.class);
        assertPage(a, 2, "The Blessed Man");
        // A direct jump to page 3 must also be refused and the pager sent back to 2, which queues
        // a second PaidActivity start that assertStarted removes here.
        pager.setCurrentItem(3);
        assertStarted(a, PaidActivity.class);
        assertPage(a, 2, "The Blessed Man");
    }

    // Paid gate: a product owned in the billing stand-in opens paid pages; a video unlock does until VideoAdsReceiver ends it.
    @Test
    public void paidPagesOpenWhenBoughtOrWhileVideoUnlockLasts() throws Exception {
        // Each nextFromPage2 call builds a new reader, so flipping ownership between calls checks
        // the gate as it stands when each activity starts.
        BillingClient.setTestOwned(PRODUCT, true);
        nextFromPage2(true);
        BillingClient.setTestOwned(PRODUCT, false);
        nextFromPage2(false);

        // Fill lets the watch button get a loaded ad and reward makes it pay out. Fill is turned
        // off again afterwards, so the next reader is built with no ad loaded.
        AdRequest.setTestFill(true);
        RewardedAd.setTestReward(true);
        PaidActivity paid = Robolectric.buildActivity(PaidActivity.class).setup().get();
        paid.findViewById(R.id.buttonWatch).performClick();
        // Ad load and reward callbacks are posted to the main looper and must run before the
        // unlock is checked.
        ShadowLooper.idleMainLooper();
        AdRequest.setTestFill(false);
        nextFromPage2(true);

        // The expiry alarm is picked out by the component of its saved PendingIntent because other
        // alarms may be scheduled. If none targets VideoAdsReceiver, expiry stays null and send()
        // throws, which fails the test.
        AlarmManager am = (AlarmManager) paid.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm expiry = null;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms())
            if (VideoAdsReceiver.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                expiry = alarm;
        // send() fires the broadcast at once without moving the clock, and idling lets the
        // receiver run before the next reader checks that the unlock has ended.
        expiry.operation.send();
        ShadowLooper.idleMainLooper();
        nextFromPage2(false);
    }

    // Job 8: a verse link opens BookDialog with its verses and Read opens MainActivity there, selected; .mp3/.mp4 links open the players.
    @Test
    public void pageLinksOpenVerseDialogAndPlayers() {
        BookMainActivity a = reader(null);
        WebView web = web(a, "In the Beginning");
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A true return means the client consumed the link instead of letting the WebView navigate
        // to it.
        assertTrue(client.shouldOverrideUrlLoading(web, link(web, "activity-run")));
        BookDialog dialog = (BookDialog) ShadowDialog.getLatestDialog();
        assertEquals("Genesis 1:1-3", ((TextView) dialog.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(3, ((ListView) dialog.findViewById(R.id.dialogList)).getAdapter().getCount());
        dialog.findViewById(R.id.btnRead).performClick();
        // The extras must match the dialog: title "Genesis 1:1-3" and three list rows give chapter
        // 1, subchapter 1, rank 0 and positions "1", "2", "3", flagged as selected.
        Intent bible = assertStarted(a, MainActivity.class);
        assertEquals(1, bible.getIntExtra("chapter_id", 0));
        assertEquals(1, bible.getIntExtra("subchapter_id", 0));
        assertEquals(0, bible.getIntExtra("rank", -1));
        assertTrue(bible.getBooleanExtra("selected", false));
        assertArrayEquals(new String[]{"1", "2", "3"}, bible.getStringArrayExtra("positionArray"));
        assertFalse(dialog.isShowing());

        ((ViewPager) a.findViewById(R.id.main_page_frame_container)).setCurrentItem(6);
        // web() finds the page by its text, not by index, after the pager has been laid out on
        // item 6.
        web = web(a, "Listen and Watch");
        // link() returns the href with &amp; decoded, so the Url extra is compared with the exact
        // string the client received.
        String mp3 = link(web, ".mp3");
        client.shouldOverrideUrlLoading(web, mp3);
        assertEquals(mp3, assertStarted(a, AudioPlayActivity.class).getStringExtra("Url"));
        String mp4 = link(web, ".mp4");
        client.shouldOverrideUrlLoading(web, mp4);
        assertEquals(mp4, assertStarted(a, VideoPlayActivity.class).getStringExtra("Url"));
    }

    // FAILS on a fault (AudioPlayActivity:315-337): audio that cannot be prepared shows the play button again, and a press prepares and plays it.
    @Test
    public void audioThatFailsToPrepareCanBePlayedAgain() {
        // AsyncTask work runs inline on the calling thread, so preparation finishes inside setup
        // and inside the click.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created from here on records its shadow, so players.get(0) is the
        // first player the activity makes.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        AudioPlayActivity audio = Robolectric.buildActivity(AudioPlayActivity.class,
                new Intent().putExtra("Url", "file:///android_asset/raw/quiz_audio.mp3")).setup().get();
        // No media info is registered yet, so preparing this source fails during setup and the
        // button is expected to show the play drawable again.
        ShadowLooper.idleMainLooper();
        ImageButton play = audio.findViewById(R.id.btnPlayPause);
        assertEquals(R.drawable.bvp_action_play, shadowOf(play.getDrawable()).getCreatedFromResId());

        // Any source now gets 500 ms of duration and no preparation delay, so the press can
        // prepare the source and start playback at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        play.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
    }

    // Job 9: the page loads quiz.js with the sound setting, and MyAndroid.showToast plays the named asset sound.
    @Test
    public void quizPageCarriesSoundSettingAndPlaysAssetSound() throws Exception {
        // Sound 0 is saved before the reader is built so the page HTML is produced with that
        // value.
        BiblePreferences.getInstance().setSound(0);
        BiblePreferences.getInstance().save();
        BookMainActivity a = reader(null);
        WebView web = web(a, "In the Beginning");
        String data = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(data.contains("<script src = \"file:///android_asset/quiz.js\""));
        assertTrue(data.contains("value=\"0\" id=\"staticVariable\""));
        // The "\A" delimiter makes the Scanner return the whole asset as one token, so contains()
        // searches the entire script.
        assertTrue(new Scanner(a.getAssets().open("quiz.js")).useDelimiter("\\A").next().contains("MyAndroid.showToast("));

        List<ShadowMediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // This is the object the page registered under "MyAndroid", the same one quiz.js calls.
        JavaScriptInterface js = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("MyAndroid");
        // A name with no matching asset must create no player at all.
        js.showToast("missing.mp3");
        assertTrue(players.isEmpty());
        js.showToast("right.mp3");
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        // Advancing 600 ms passes the 500 ms duration, so completion fires and the player must be
        // released, which leaves it in END.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    /**
     * The extras open the reader on page 2: position 3 lands on index 2. With opens set, next must
     * reach page 3 "The Gospels" and start nothing. Without it, next must queue PaidActivity and
     * keep page 2.
     */
    private void nextFromPage2(boolean opens) {
        BookMainActivity a = reader(new Intent().putExtra("subchapter", "yes").putExtra("position", 3));
        a.findViewById(R.id.img_next).performClick();
        if (opens) {
            assertPage(a, 3, "The Gospels");
            assertNull(shadowOf(a).getNextStartedActivity());
        } else {
            assertStarted(a, PaidActivity.class);
            assertPage(a, 2, "The Blessed Man");
        }
    }

    static BookMainActivity reader(Intent intent) {
        // Setting BookMainActivity as the target lets an intent captured from another activity's
        // start be replayed here. A null intent is passed through unchanged.
        if (intent != null) intent.setClass(RuntimeEnvironment.getApplication(), BookMainActivity.class);
        return Robolectric.buildActivity(BookMainActivity.class, intent).setup().get();
    }

    static void assertPage(BookMainActivity a, int page, String title) {
        // Index and title are checked separately, so a title that failed to follow the page is
        // caught.
        assertEquals(page, ((ViewPager) a.findViewById(R.id.main_page_frame_container)).getCurrentItem());
        assertEquals(title, ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
    }

    static Intent assertStarted(Activity a, Class<?> target) {
        // getNextStartedActivity removes the intent it returns. When nothing was started it
        // returns null, and getComponent then throws, which fails the test.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return intent;
    }

    static WebView web(BookMainActivity a, String text) {
        ViewPager pager = a.findViewById(R.id.main_page_frame_container);
        // ViewPager creates its page views during measure, so the page must be measured and laid
        // out before its children can be searched. Only the current page and its neighbours within
        // the offscreen limit exist, so the wanted page must be current or adjacent.
        pager.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 720, 1280);
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView web = pager.getChildAt(i).findViewById(R.id.content_web);
            // The first child whose last loaded HTML contains the text is returned.
            if (shadowOf(web).getLastLoadDataWithBaseURL().data.contains(text)) return web;
        }
        throw new AssertionError("no page " + text);
    }

    private static String link(WebView web, String part) {
        // Group 1 captures the whole quoted href that contains part, and quote keeps the "." in
        // ".mp3" literal. assertTrue fails the test when no such link exists.
        Matcher m = Pattern.compile("href=\"([^\"]*" + Pattern.quote(part) + "[^\"]*)\"").matcher(shadowOf(web).getLastLoadDataWithBaseURL().data);
        assertTrue(m.find());
        // HTML escapes & as &amp; inside attributes, so it is unescaped here to give the URL the
        // WebView would pass to the client.
        return m.group(1).replace("&amp;", "&");
    }
}
