/*
 * Shows the rows of one chapter and subchapter in a ListView filled by a cursor loader, and lets
 * the user select rows and act on them from a floating toolbar: bookmark, highlight in seven
 * colours, underline, clear highlights, add a note, copy or share. Selected rows live in
 * selectedSet, which is handed to the adapter along with the adapter's menuItem. After a database
 * write the list is either reloaded in place or an UpdateListEvent is posted on EventBus. Every
 * registered fragment showing the same chapter reacts to UpdateListEvent, CopyShareEvent and
 * OpenNoteDialogEvent, and unicId tells the sender apart. A long press opens a full-screen dialog
 * where the row's text can be selected and copied or shared.
 */
package com.example.fragment;

import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.example.adapter.MainItemAdapter;
import com.example.db.DataBaseHelper;
import com.example.dialog.AddANoteDialog;
import com.example.dialog.DialogUtil;
import com.example.event.CopyShareEvent;
import com.example.event.OpenNoteDialogEvent;
import com.example.event.UpdateListEvent;
import com.example.item.DialogDataBookmark;
import com.example.util.BiblePreferences;
import com.example.util.ShareTextUtil;
import com.example.view.FABToolbarLayout;
import com.example.view.MarkerTextView;
import com.pelmefen.biblequiz.R;

import java.util.Calendar;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as its own loader callback, list click listener, toolbar button listener and note dialog
 * listener, so all of these paths share the fields below.
 */
public class MainSlideFragment extends Fragment implements
        LoaderManager.LoaderCallbacks<Cursor>, AdapterView.OnItemClickListener, View.OnClickListener,
        AddANoteDialog.AddANoteDialogListener {

    /**
     * Argument keys written by create and read back in onCreateView.
     */
    public static final String SUB_CHAPTER = "sub_chapter";
    public static final String CHAPTER = "chapter";
    /**
     * Built with selectedSet and headSet. Its public menuItem holds the row "position" value that
     * the note actions use.
     */
    MainItemAdapter scAdapter;
    DataBaseHelper dbHelper;
    private int subChapter;
    private int chapter;
    private FABToolbarLayout layout;
    private View fab;
    /**
     * Holds the "position" column values of the selected rows, kept sorted so clickPosition can
     * use tailSet, first and last.
     */
    private TreeSet<Integer> selectedSet;
    private Cursor mCursor;
    /**
     * Row positions returned by dbHelper.getHeadsSet for this chapter, given to the adapter once
     * in onCreateView.
     */
    private TreeSet<Integer> headSet;
    /**
     * Offset added to a list index before the cursor is read. It starts at 0 and changes only when
     * this fragment receives its own UpdateListEvent.
     */
    private int startPosition = 0;
    protected BiblePreferences preferences;
    ListView lvData;
    /**
     * Set from Calendar.MILLISECOND, so its value is in the range 0 to 999. It is compared against
     * the id carried by events and by DialogDataBookmark.
     */
    private int unicId;
    /**
     * Created lazily by updateList for synchronous reloads. It is kept apart from the loader that
     * LoaderManager manages.
     */
    private MyCursorLoaderText myCursorLoaderText;

    /**
     * chapter is stored under CHAPTER and subChapter under SUB_CHAPTER.
     */
    public static MainSlideFragment create(int chapter, int subChapter) {
        MainSlideFragment fragment = new MainSlideFragment();
        Bundle args = new Bundle();
        args.putInt(SUB_CHAPTER, subChapter);
        args.putInt(CHAPTER, chapter);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroyView, so a view built again registers again.
        EventBus.getDefault().register(this);
        // Preferences are restored before the night-mode check, so the layout choice below uses
        // the saved setting.
        preferences = BiblePreferences.getInstance();
        preferences.restore();
        View v;
        if (preferences.isNightMode()) {
            v = inflater.inflate(R.layout.fragment_slide_main_n, container, false);
        }
        else {
            v = inflater.inflate(R.layout.fragment_slide_main, container, false);
        }

        layout = (FABToolbarLayout) v.findViewById(R.id.fabtoolbar);
        fab = v.findViewById(R.id.fabtoolbar_fab);
        v.findViewById(R.id.tl_bookmark).setOnClickListener(this);
        v.findViewById(R.id.tl_note).setOnClickListener(this);
        v.findViewById(R.id.tl_underline).setOnClickListener(this);
        v.findViewById(R.id.tl_off).setOnClickListener(this);
        v.findViewById(R.id.tl_copy).setOnClickListener(this);
        v.findViewById(R.id.tl_share).setOnClickListener(this);
        v.findViewById(R.id.tl_close).setOnClickListener(this);

        v.findViewById(R.id.rainbow_violet).setOnClickListener(this);
        v.findViewById(R.id.rainbow_indigo).setOnClickListener(this);
        v.findViewById(R.id.rainbow_blue).setOnClickListener(this);
        v.findViewById(R.id.rainbow_green).setOnClickListener(this);
        v.findViewById(R.id.rainbow_yellow).setOnClickListener(this);
        v.findViewById(R.id.rainbow_orange).setOnClickListener(this);
        v.findViewById(R.id.rainbow_red).setOnClickListener(this);

        // getArguments is null unless the fragment was built with create or had arguments set some
        // other way.
        subChapter = getArguments().getInt(SUB_CHAPTER);
        chapter = getArguments().getInt(CHAPTER);
        lvData = (ListView) v.findViewById(R.id.lvData);
        dbHelper = new DataBaseHelper(getActivity());
        unicId = Calendar.getInstance().get(Calendar.MILLISECOND);

        selectedSet = new TreeSet<Integer>();
        headSet = dbHelper.getHeadsSet(chapter, subChapter);
        // Starts with a null cursor. The real cursor arrives in onLoadFinished.
        scAdapter = new MainItemAdapter(
                getActivity(),
                preferences.isNightMode() ? R.layout.row_main_lsv_n : R.layout.row_main_lsv,
                null,
                new String[]{"position"},
                new int[]{R.layout.row_main_lsv},
                0,
                selectedSet,
                headSet, MainSlideFragment.this);



        lvData.setAdapter(scAdapter);
        lvData.setOnItemClickListener(this);
        // Reads the text shown in the pressed row and opens DefineWord with it. Returning true
        // consumes the long press.
        lvData.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
        {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3)
            {
                MarkerTextView tx = (MarkerTextView) arg1.findViewById(R.id.item_text2);
                String word = tx.getText().toString();
                DefineWord(word);
                return true;
            }
        });

        // Loader id 0 leads to onCreateLoader, and its result is handed to onLoadFinished, which
        // sets mCursor.
        getLoaderManager().initLoader(0, null, this);
        // Adds a bottom margin so the opened toolbar does not cover the last rows. HideFab sets
        // the margin back to 0.
        fab.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setMargins(lvData, 0, 0, 0, getResources().getDimensionPixelSize(R.dimen.margin_list));
                layout.show();

            }
        });

        return v;
    }

    /**
     * Does nothing when the view's layout params are not MarginLayoutParams.
     */
    private void setMargins (View view, int left, int top, int right, int bottom) {
        if (view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            p.setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    @Override public void onDestroyView() {
        // Pairs with the register call in onCreateView.
        EventBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
        // The constructor's second parameter is page, and it receives subChapter. The start offset
        // is always 0.
        return new MyCursorLoaderText(getActivity(), subChapter, chapter, 0);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> arg0, Cursor arg1) {
        // Kept for getRealPosition and for reuse in updateList. closeReplaced never closes it.
        mCursor = arg1;
        scAdapter.swapCursor(mCursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> arg0) {
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
        // arg2 is the list index. clickPosition converts it to the row's "position" value.
        clickPosition(arg2, false);
    }

    /**
     * Moves mCursor to startPosition + position and reads that row's "position" column, so the shared
     * cursor is left on that row. mCursor must already be set by onLoadFinished.
     */
    private int getRealPosition(int position) {
        mCursor.moveToPosition(startPosition + position);
        return mCursor.getInt(mCursor.getColumnIndexOrThrow("position"));
    }

    /**
     * Toggles one item in the selection. With realPosition false, position is a list index and is
     * first turned into the row's "position" value. The adapter's menuItem tracks the item a note
     * would attach to. After a removal it moves to the next selected item at or after
     * startPosition + position, or else the last one: with {2,5,9} and startPosition 0, removing 5
     * gives 9, and removing 9 gives 2.
     */
    private void clickPosition(int position, boolean realPosition) {
        // Callers that already hold a "position" value pass true to skip the cursor lookup.
        if (!realPosition) {
            position = getRealPosition(position);
        }
        if (selectedSet.contains(position)) {
            selectedSet.remove(position);
            if(selectedSet.isEmpty()){
                HideFab();
                scAdapter.menuItem = null;
            } else {
                SortedSet<Integer> tailSet = selectedSet.tailSet(startPosition + position);
                if(tailSet.isEmpty()){
                    scAdapter.menuItem = selectedSet.last();
                } else {
                    scAdapter.menuItem = tailSet.first();
                }

            }
        } else {
            // A first selection makes the fab visible. The toolbar itself opens only when the fab
            // is tapped.
            fab.setVisibility(View.VISIBLE);

            selectedSet.add(position);
            scAdapter.menuItem = position;
        }
        if (realPosition) {
            scAdapter.notifyDataSetChanged();
        }
        // List-index callers also push startPosition to the adapter before it redraws.
        if (!realPosition) {
            scAdapter.setStartPosition(startPosition);
            scAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        // Built on every click from the current selection and this fragment's ids, and passed to
        // isRefreshFragment to choose between a local refresh and an event.
        DialogDataBookmark bm = new DialogDataBookmark(selectedSet, chapter, subChapter, unicId);
        switch (v.getId()) {
            case R.id.tl_bookmark:
                // Each selected "position" is mapped to its database id, and addRemoveBookmark is
                // called for it. With an empty selection nothing happens and the toolbar stays
                // open.
                if (selectedSet.size() > 0) {
                    Iterator<Integer> iterator = selectedSet.iterator();
                    while (iterator.hasNext()) {
                        int id_position = iterator.next();
                        dbHelper.addRemoveBookmark(dbHelper.getPositionIdByChapter(chapter, subChapter, id_position));
                    }
                    postUpdateListEvent(bm);
                    HideFab();
                }
                break;
            case R.id.tl_note:
                // Needs a menuItem, meaning at least one row has been clicked since the last
                // clear. The dialog is shown here, or OpenNoteDialogEvent is posted so another
                // fragment shows it.
                if(scAdapter.menuItem!=null){
                    if(getActivity()!=null && !isRefreshFragment(bm)){
                        DialogUtil.showAddANoteDialog(getActivity(), chapter, subChapter, scAdapter.menuItem, this);
                        HideFab();
                    } else {
                        EventBus.getDefault().post(new OpenNoteDialogEvent(scAdapter.menuItem, 0, chapter, subChapter));
                        HideFab();
                    }
                }
                break;
            case R.id.tl_underline:
                // Colour code 8 is the underline. The rainbow buttons below use 1 for violet
                // through 7 for red.
                setColor(dbHelper, 8, bm);
                HideFab();
                break;
            case R.id.tl_off:
                // Unlike bookmark, this case does not check the selection. On an empty set the
                // loop does nothing, yet the list still refreshes and the toolbar hides.
                Iterator<Integer> iterator = selectedSet.iterator();
                while (iterator.hasNext()) {
                    int id_position = iterator.next();
                    dbHelper.removeHighLight(dbHelper.getPositionIdByChapter(chapter, subChapter, id_position));
                }
                postUpdateListEvent(bm);
                HideFab();
                break;
            case R.id.tl_copy:
                postCopyShareEvent(bm, true);
                HideFab();
                break;

            case R.id.tl_share:
                postCopyShareEvent(bm, false);
                HideFab();
                break;

            case R.id.tl_close:
                // Clears the selection and hides the toolbar without touching the database.
                hideMenuButton();
                break;

            case R.id.rainbow_violet:
                setColor(dbHelper, 1, bm);
                HideFab();
                break;
            case R.id.rainbow_indigo:
                setColor(dbHelper, 2, bm);
                HideFab();
                break;
            case R.id.rainbow_blue:
                setColor(dbHelper, 3, bm);
                HideFab();
                break;
            case R.id.rainbow_green:
                setColor(dbHelper, 4, bm);
                HideFab();
                break;
            case R.id.rainbow_yellow:
                setColor(dbHelper, 5, bm);
                HideFab();
                break;
            case R.id.rainbow_orange:
                setColor(dbHelper, 6, bm);
                HideFab();
                break;
            case R.id.rainbow_red:
                setColor(dbHelper, 7, bm);
                HideFab();
                break;
        }
    }

    /**
     * When attached and isRefreshFragment is false, reloads here. Otherwise posts UpdateListEvent
     * with position 0 so matching fragments reload.
     */
    private void postUpdateListEvent(DialogDataBookmark bm) {
        if (getActivity()!=null && !isRefreshFragment(bm)) {
            updateList();
        } else {
            EventBus.getDefault().post(new UpdateListEvent(0, chapter, subChapter));
        }
    }

    /**
     * Clears the selection and menuItem before reloading, so every action that refreshes this way
     * also deselects.
     */
    private void updateList() {
        selectedSet.clear();
        scAdapter.menuItem = null;
        updateList(startPosition, 2);
    }

    /**
     * Every caller passes the dbHelper field. Each selected row gets the same colour code.
     */
    private void setColor(DataBaseHelper dbHelper, int color, DialogDataBookmark bm) {
        Iterator<Integer> iterator = selectedSet.iterator();
        while (iterator.hasNext()) {
            int id_position = iterator.next();
            int positionIdForBase = dbHelper.getPositionIdByChapter(chapter, subChapter, id_position);
            dbHelper.addHighLight(positionIdForBase, color);
        }
        if(getActivity()!=null && !isRefreshFragment(bm)){
            updateList();
        } else {
            EventBus.getDefault().post(new UpdateListEvent(0, chapter, subChapter));
        }
    }

    /**
     * The text is built from the selection before the activity check. When attached, the copy or
     * share happens here. Otherwise CopyShareEvent carries the text to the fragments showing this
     * chapter.
     */
    private void postCopyShareEvent(DialogDataBookmark bm, boolean copy) {
        String text = ShareTextUtil.prepareText(getActivity(), selectedSet, chapter, subChapter);
        if(getActivity()!=null){
            if(copy){
                copyString(text);
            } else {
                sendFeedback(text);
            }
        } else if(getActivity() != null && !isRefreshFragment(bm)){
        } else {
            EventBus.getDefault().post(new CopyShareEvent(copy, text, startPosition, chapter, subChapter));
        }
    }

    private void copyString(String text) {
        if(getActivity()!=null){
            ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
            // "text" is only the clip label. The body is the prepared text.
            ClipData clip = ClipData.newPlainText("text", text);
            clipboard.setPrimaryClip(clip);
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.copied), Toast.LENGTH_SHORT).show();
        }
    }

    private void sendFeedback(String text) {
        if(getActivity()!=null){
            Intent sendIntent = new Intent();
            // A plain ACTION_SEND intent with no chooser, started from this fragment.
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    /**
     * With whatNeedReload 2, a fresh cursor is queried on the calling thread through
     * loadInBackground of one loader kept for these reloads. Any other value reuses mCursor with a
     * new start offset. mCursor must be non-null here, since isClosed is called on it.
     */
    private void updateList(int start, int whatNeedReload) {
        if (getActivity()!=null && !mCursor.isClosed()) {
            if (whatNeedReload == 2) {
                // One loader instance serves every forced reload. Calling loadInBackground
                // directly runs the query on the current thread.
                if (myCursorLoaderText == null) myCursorLoaderText = new MyCursorLoaderText(getActivity(), subChapter, chapter, 0);
                // swapCursor returns the cursor it replaced, which is closed here unless it is the
                // loader-owned mCursor.
                closeReplaced(scAdapter.swapCursor(myCursorLoaderText.loadInBackground()));
            } else {
                // Mode 1 only moves the adapter's start offset and puts mCursor back, with no new
                // query.
                scAdapter.setStartPosition(start);
                closeReplaced(scAdapter.swapCursor(mCursor));
            }
        }
    }

    /**
     * Closes a cursor the adapter let go of, unless it is mCursor, which the loader owns.
     */
    private void closeReplaced(Cursor replaced) {
        if (replaced != null && replaced != mCursor) replaced.close();
    }

    @Subscribe
    public void onEvent(UpdateListEvent event) {
        if (event.getUnicId() == unicId) { //if event emit this fragment
            if(getActivity()!=null){
                // The sender's position becomes this fragment's offset for getRealPosition and the
                // adapter.
                startPosition = event.getPosition();
                updateList(startPosition, 1);
            }
        } else { //if event emit other fragments
            if (event.getSubChapter() == subChapter && event.getChapter() == chapter) {
                // EventBus delivers on the posting thread by default, so the list is reloaded on
                // the UI thread. That reload also clears this fragment's selection.
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        if (!getActivity().isFinishing()) {
                            updateList();
                        }
                    }
                });
            }
        }

    }

    /**
     * Matches only by chapter and subchapter, not by unicId. Any attached, registered fragment for
     * the same chapter performs the copy or share.
     */
    @Subscribe
    public void onEvent(CopyShareEvent event) {
        if (getActivity() != null && event.getSubChapter() == subChapter && event.getChapter() == chapter) {
            if (event.isCopyShare()) {
                copyString(event.getText());
            } else {
                sendFeedback(event.getText());
            }
        }
    }

    @Subscribe
    public void onEvent(OpenNoteDialogEvent event) {
        // Ignores a note request carrying this fragment's own id, so an instance never opens the
        // dialog twice for its own request.
        if (event.getUnicId() == unicId) return;
        if (event.getSubChapter() == subChapter && event.getChapter() == chapter) {
            scAdapter.menuItem = event.getItemPosition();
            DialogUtil.showAddANoteDialog(getActivity(), chapter, subChapter, scAdapter.menuItem, this);
        }
    }

    private boolean isRefreshFragment(DialogDataBookmark bm) {
        // True when bm names this chapter and subchapter but carries a different unicId.
        return bm.getChapter() == chapter && bm.getSubChapter() == subChapter && unicId != bm.getUnicId();
    }

    @Override
    public void addANote(String note, int position) {
        // Falls back to the dialog's position only when no row is marked. A row already marked
        // takes priority over the argument.
        if (scAdapter.menuItem == null) {
            scAdapter.menuItem = position;
        }
        // menuItem is a row "position" value, so it is mapped to the database id before the note
        // is saved.
        dbHelper.addNote(dbHelper.getPositionIdByChapter(chapter, subChapter, scAdapter.menuItem), note);
        if(getActivity() != null){
            updateList();
        } else {
            EventBus.getDefault().post(new UpdateListEvent(0, chapter, subChapter));
        }
    }

    @Override
    public void delANote(int chapter, int subChapter, int item) {
        // Uses the parameters, which hide the fields, for the delete. The broadcast below uses
        // this.chapter and this.subChapter.
        dbHelper.removeNote(dbHelper.getPositionIdByChapter(chapter, subChapter, item));
        if(getActivity() != null){
            updateList();
        } else {
            EventBus.getDefault().post(new UpdateListEvent(0, this.chapter, this.subChapter));
        }
    }


    /**
     * Briefly tints one row. The colour fades from the selected-item colour to transparent over
     * 2000 ms.
     */
    private class FlashRowRunnable implements Runnable {
        int position, positionFirst;

        public FlashRowRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            positionFirst = lvData.getFirstVisiblePosition();
            // Turns the adapter position into a child index. For example, position 12 with first
            // visible 10 gives child 2. A row that is off screen gives a null child and nothing
            // happens.
            position = position - lvData.getFirstVisiblePosition();
            View childAt = lvData.getChildAt(position);
            if (childAt != null) {
                final ObjectAnimator backgroundColorAnimator = ObjectAnimator.ofObject(childAt, "backgroundColor",
                        new ArgbEvaluator(), getResources().getColor(R.color.selected_item_text_n),
                        getResources().getColor(android.R.color.transparent));
                backgroundColorAnimator.setDuration(2000);
                backgroundColorAnimator.start();
                // Replaces any scroll listener already on the list. As soon as the first visible
                // row differs from the one noted when the flash started, the animation is stopped.
                lvData.setOnScrollListener(new AbsListView.OnScrollListener() {

                    @Override
                    public void onScrollStateChanged(AbsListView view, int scrollState) {

                    }

                    @Override
                    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                        if (positionFirst != firstVisibleItem) {
                            backgroundColorAnimator.removeAllListeners();
                            backgroundColorAnimator.end();
                            backgroundColorAnimator.cancel();
                        }
                    }
                });

            }

        }
    }

    private class ScrollToRowRunnable implements Runnable {
        int position;

        public ScrollToRowRunnable(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            // Negative positions are ignored. The flash is delayed 100 ms so it runs after
            // setSelection has laid the rows out.
            if (position >= 0) {
                lvData.setSelection(position);
                lvData.postDelayed(new FlashRowRunnable(position), 100);
            }
        }
    }

    public void scrollListTo(int positionId) {
        // positionId is used directly as a list index. The 100 ms delay lets a freshly built list
        // lay out first.
        lvData.postDelayed(new ScrollToRowRunnable(positionId), 100);
    }

    /**
     * The ids are 1-based strings, so 1 is subtracted to get list indexes. Each id toggles, so
     * ["3","3"] selects row 2 and then deselects it. A non-numeric id throws
     * NumberFormatException.
     */
    public void setSomeItemSelected(String[] positionIds) {
        for (int i = 0; i < positionIds.length; i++) {
            clickPosition(Integer.parseInt(positionIds[i]) - 1, false);
        }
    }

    public void scrollListToNote(int chapter, int subChapter, int itemId) {
        // itemId is a 0-based list index for scrolling. itemId + 1 is passed to
        // getPositionByChapter, and the result becomes menuItem and the note target.
        lvData.postDelayed(new ScrollToRowRunnable(itemId), 100);
        int positionId = dbHelper.getPositionByChapter(chapter, subChapter, itemId + 1);
        scAdapter.menuItem = positionId;
        DialogUtil.showAddANoteDialog(getActivity(), chapter, subChapter, positionId, this);
    }

    public boolean isMenuButtonShow() {
        // selectedSet is null until onCreateView has run, so this returns false before then.
        if (selectedSet != null && selectedSet.size() > 0)
            return true;
        else
            return false;
    }

    public void hideMenuButton() {
        // Clears the selection but leaves menuItem as it is. The redraw is posted to the UI thread
        // because this public method may be called from elsewhere.
        selectedSet.clear();
        HideFab();
        if(getActivity()!=null){
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (!getActivity().isFinishing()) {
                        scAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Static, so it holds no reference to the fragment. It opens its own DataBaseHelper and
     * queries with page, chapter and start.
     */
    static class MyCursorLoaderText extends CursorLoader {
        DataBaseHelper dbHelper;
        int page, chapter, start;

        public MyCursorLoaderText(Context context, int page, int chapter, int start) {
            super(context);
            dbHelper = new DataBaseHelper(context);
            this.page = page;
            this.chapter = chapter;
            this.start = start;
        }

        @Override
        public Cursor loadInBackground() {
            return dbHelper.getChapterTextStart(page, chapter, start);
        }
    }

    private void HideFab() {
        setMargins(lvData, 0, 0, 0, 0);
        layout.hide();
        // A Handler built with no looper argument uses the calling thread's looper. Here that is
        // the UI thread, where HideFab is called from clicks and callbacks.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                // The fab is hidden 250 ms later, after the toolbar's hide has had time to run.
                fab.setVisibility(View.INVISIBLE);
            }
        }, 250);
    }

    private void DefineWord(final String word) {
        final Dialog mDialog = new Dialog(getActivity());
        Window window = mDialog.getWindow();
        // requestFeature has to come before setContentView, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        int layout = preferences.isNightMode() ? R.layout.dialog_define_n : R.layout.dialog_define;
        mDialog.setContentView(layout);
        // A full-screen window with a transparent background, so the inflated layout supplies all
        // the visible chrome.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView textView = (TextView) mDialog.findViewById(R.id.textView);
        ImageButton btn = (ImageButton) mDialog.findViewById(R.id.back_btn);

        textView.setTextIsSelectable(true);
        textView.setText(word);
        btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        textView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // inflate our custom menu above the default menu
                mode.getMenuInflater().inflate(R.menu.menu_main, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                // remove the default menu items (select all, cut, copy)
                menu.removeItem(android.R.id.selectAll);
                menu.removeItem(android.R.id.cut);
                menu.removeItem(android.R.id.copy);

                // Returning false tells the framework the menu was not updated by this call.
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

                switch (item.getItemId()) {
                    case R.id.menu_item_copy:
                        // Copies only the selected part of the text. The dialog closes along with
                        // the action mode.
                        copyString(getSelectedText(textView).toString());
                        mode.finish(); // Action picked, so close the CAB
                        mDialog.dismiss();
                        return true;
                    case R.id.menu_item_share:
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);
                        sendIntent.putExtra(Intent.EXTRA_TEXT, getSelectedText(textView).toString());
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        mode.finish();
                        mDialog.dismiss();
                        return true;
                    default:
                        return false;
                }
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        mDialog.show();
    }

    private CharSequence getSelectedText(TextView textView) {
        // Without focus the whole text is returned. With focus, the bounds are ordered and clamped
        // at 0: a start of 7 and an end of 3 gives subSequence(3, 7), and -1 for both gives an
        // empty sequence.
        int min = 0, max = textView.getText().length();
        if (textView.isFocused()) {
            final int selStart = textView.getSelectionStart();
            final int selEnd = textView.getSelectionEnd();

            min = Math.max(0, Math.min(selStart, selEnd));
            max = Math.max(0, Math.max(selStart, selEnd));
        }
        return textView.getText().subSequence(min, max);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skipped until the loader has delivered a cursor. The reload queries again but, unlike
        // updateList(), keeps the current selection.
        if (scAdapter != null && mCursor != null) {
            updateList(startPosition, 2);
        }
    }
}
