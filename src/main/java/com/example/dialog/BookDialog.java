/*
 * Shows a dialog with the verse text that a BookUrl points to, read from the database through a
 * cursor adapter and sized to fit its content. A Read button opens that place in MainActivity.
 * onCreate picks a day or night layout, binds the views, fills the title and list, wires the
 * buttons and then sets the window height. The dismiss listener passed to the constructor is
 * attached in onCreate, and show and hideDialog keep their own open flag for isShowing.
 */
package com.example.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Point;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.adapter.BookDialogAdapter;
import com.example.db.DataBaseHelper;
import com.example.item.BookUrl;
import com.example.util.BiblePreferences;
import com.example.util.PopUpAdsBookVerseDialog;
import com.pelmefen.biblequiz.MainActivity;
import com.pelmefen.biblequiz.R;

public class BookDialog extends BaseDialog implements View.OnClickListener {
    private final Activity context;
    private BiblePreferences preferences;
    private final BookUrl bookUrl;
    private BookDialogAdapter scAdapter;
    private TextView  txtTitle;
    private ListView dialogList;
    private Button btnRead,btnOk;
    private boolean mShow = false;
    DataBaseHelper dbHelper;
    private final DialogInterface.OnDismissListener listener;

    public BookDialog(Activity context, BookUrl bookUrl, DialogInterface.OnDismissListener listener) {
        super(context);
        this.context = context;
        this.bookUrl = bookUrl;
        this.listener = listener;
        // Starts loading an interstitial ad so it can be shown after Read opens MainActivity. The
        // copying constructor below loads none.
        PopUpAdsBookVerseDialog.LoadInterstitialAds(context);
    }

    /**
     * Builds a dialog for another activity from an existing one's BookUrl and dismiss listener;
     * views and adapter are rebuilt in onCreate.
     */
    public BookDialog(Activity context, BookDialog bookDialog) {
        super(context);
        this.context = context;
        this.bookUrl = bookDialog.getBookUrl();
        this.listener = bookDialog.getListener();
    }

    public BookUrl getBookUrl() {return bookUrl;}

    public DialogInterface.OnDismissListener getListener() { return listener;}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        preferences.restore();

        if (preferences.isNightMode()) {
            setContentView(R.layout.dialog_layout_n);
        } else {
            setContentView(R.layout.dialog_layout);
        }

        dbHelper = new DataBaseHelper(context);

        // Views must be mapped before initData fills them, and the adapter must exist before
        // updateSizeView measures its rows.
        mapView();
        initData();
        initListener();
        updateSizeView();

        setOnDismissListener(listener);
    }

    public void updateSizeView() {
        WindowManager wm = getWindow().getWindowManager();
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);

        // Measuring the decor view with no size limits gives the title and buttons a measured
        // height to read below.
        decorView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        int contentHeight = getListViewHeight(2 * getContext().getResources().getDimensionPixelOffset(R.dimen.padding_element), size.x);
        contentHeight += txtTitle.getMeasuredHeight();
        contentHeight += btnRead.getMeasuredHeight();
        contentHeight += btnOk.getMeasuredHeight() + 3 * 2 * getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_button_padding);


        int maxContentHeight = size.y - 2 * getContext().getResources().getDimensionPixelOffset(R.dimen.dialog_margin_top_bottom);

        // Content height is capped at the screen height less a top and bottom margin. With a 1920
        // px screen and 100 px margins the cap is 1720, so content of 1500 keeps 1500 and content
        // of 2000 becomes 1720.
        int height = contentHeight > maxContentHeight ? maxContentHeight : contentHeight;

        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.copyFrom(getWindow().getAttributes());
        lp.height = height;
        getWindow().setAttributes(lp);
    }

    /**
     * Estimates the list height without laying the list out. Each adapter row is read as a cursor
     * and its text column is rendered from HTML, with a line break added on the last row. Each row
     * is measured by getHeightItem, and the sum plus add is returned.
     */
    private int getListViewHeight(int add, int width) {
        Integer listHeight = 0;
        int itemCount = scAdapter.getCount();
        for (int i = 0; i < itemCount; i++) {
            Cursor cursor = (Cursor) scAdapter.getItem(i);
            String itemText = cursor.getString(cursor.getColumnIndexOrThrow("text"))
                    + ((cursor.getPosition() == (cursor.getCount() - 1)) ? "<br>" : "");
            SpannableString text = new SpannableString(Html.fromHtml(itemText));
            int height = getHeightItem(text, width);
            listHeight += height;
        }

        listHeight += add;
        return listHeight;
    }

    /**
     * Builds a throwaway TextView with the typeface, size and spacing from preferences, so the
     * line count follows the current reading settings.
     */
    private int getHeightItem(SpannableString text, int width) {
        TextView textView = new TextView(getContext());
        textView.setWidth((int) (width / 1.3));
        textView.setTypeface(preferences.getTypeface());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (int) preferences.getTextSize());
        textView.setLineSpacing(0, preferences.getSpacing());
        textView.setText(text);
        textView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Adds one line to the measured count, so three lines at a 40 px line height give 160 px.
        return textView.getLineHeight() * (textView.getLineCount() + 1);
    }

    private void mapView () {
        dialogList = (ListView) findViewById(R.id.dialogList);
        txtTitle = (TextView) findViewById(R.id.txtTitle);
        btnRead = (Button) findViewById(R.id.btnRead);
        btnOk = (Button) findViewById (R.id.btnOk);
    }

    private void initListener() {
        btnRead.setOnClickListener(this);
        btnOk.setOnClickListener(this);
    }

    private void initData() {

        // The stored word has %20 where spaces belong, and these are turned back into spaces for
        // the title.
        String title = bookUrl.getRword().replace("%20", " ");
        txtTitle.setText(title);

        btnRead.setText(getContext().getString(R.string.read) + bookUrl.getChapter() + " " + bookUrl.getChapterNum());

        Cursor cur = dbHelper.getText(bookUrl);

        if (preferences.isNightMode ()) {
            scAdapter = new BookDialogAdapter(context, R.layout.row_main_lsv_n, cur,
                    new String[] { "position" },
                    new int[] { R.id.item_text1 }, 0);
        }else {
            scAdapter = new BookDialogAdapter(context, R.layout.row_main_lsv, cur,
                    new String[] { "position" },
                    new int[] { R.id.item_text1 }, 0);
        }
        dialogList.setAdapter(scAdapter);
    }

    @Override
    public void show() {
        mShow = true;
        super.show();
    }

    /**
     * Reports the flag set by show and cleared by hideDialog rather than asking the window.
     */
    @Override
    public boolean isShowing() {
        return mShow;
    }

    @Override
    public void onClick(View v) {
        // Read has no break, so after readButtonClick control falls into the Ok case and both end
        // in hideDialog. Any other view id returns without closing.
        switch (v.getId()) {
            case R.id.btnRead:
                readButtonClick();

            case R.id.btnOk:
                break;
            default:
                return;
        }
        hideDialog();
    }

    private void readButtonClick() {
        if (scAdapter != null) {

            String chapterName = bookUrl.getChapter();
            int chapter = dbHelper.getChapterIdByName(chapterName);

            // The chapter number and the first position must be numeric strings, or
            // Integer.parseInt throws NumberFormatException. getPositions must have at least one
            // entry.
            int subChapterId = Integer.parseInt(bookUrl.getChapterNum());
            int position = Integer.parseInt(bookUrl.getPositions()[0]);

            Intent intent = new Intent(context, MainActivity.class);
            intent.putExtra("chapter_id", chapter);
            intent.putExtra("subchapter_id", subChapterId);
            // Rank is the position made zero-based, so position 5 is sent as 4. The whole position
            // array is sent as well, with selected set to true.
            intent.putExtra("rank", position-1);
            intent.putExtra("selected", true);
            intent.putExtra("positionArray", bookUrl.getPositions());
            // With CLEAR_TOP, if MainActivity is already in the task, the activities above it are
            // closed instead of a further copy being stacked.
            intent.setFlags (Intent.FLAG_ACTIVITY_CLEAR_TOP);

            context.startActivity(intent);
            PopUpAdsBookVerseDialog.ShowInterstitialAds(context);
        }
        hideDialog();
    }

    /**
     * Runs on dismiss. A dismissed dialog is not shown again, so its cursor and helper are closed.
     */
    @Override
    protected void onStop() {
        super.onStop();
        scAdapter.changeCursor(null);
        dbHelper.close();
    }

    private void hideDialog() {
        dismiss();
        mShow = false;
    }

    @Override
    public void onBackPressed() {
            hideDialog();
        super.onBackPressed();
    }

}
