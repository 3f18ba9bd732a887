/*
 * Wraps a prebuilt SQLite file shipped in the app assets. createDataBase copies it into the app's
 * database folder on first run and adds the user-data columns. After that, the methods query two
 * content sets. Verse methods use bible_verse and bible_chapter: they flatten chapters into global
 * sub-chapter positions and store bookmarks, highlights, notes and reading-plan flags per verse
 * row. Book methods do the same for the Chapter and SubChapter tables. Several lookups are cached
 * in instance maps that last as long as the helper, and many methods close the shared database
 * when done, which getDb reopens on demand.
 */
package com.example.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.example.item.BookMarkItem;
import com.example.item.BookUrl;
import com.example.item.ChapterItem;
import com.example.item.ChapterSubChapter;
import com.example.item.ChapterSubChapterResult;
import com.example.item.ItemChapter;
import com.example.item.SearchResult;
import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Extends SQLiteOpenHelper only to get a database handle and a file location; the schema comes
 * with the copied asset file rather than from onCreate.
 */
public class DataBaseHelper extends SQLiteOpenHelper {

    private static final String TAG = "DataBaseHelper";

    // The Android's default system path of your application database.
    public static String DB_PATH = "";
    /**
     * One name serves both as the asset to copy and as the database file under DB_PATH, so the
     * asset must carry exactly this name.
     */
    public static final String DATABASE_NAME = "bible_quiz.sqlite";

    /**
     * Passed to SQLiteOpenHelper; raising it makes the helper call onUpgrade the next time the
     * database is opened.
     */
    public static final int DATABASE_VERSION = 1;

    /**
     * _ID names the key column of the Chapter table ("id"), unlike COLUMN_ID ("_id"), the key of
     * bible_verse and bible_chapter; a verse is located by chapter_id, chapter_num (the
     * sub-chapter number) and position.
     */
    public static final String TABLE_VERSE = "bible_verse", _ID = "id", COLUMN_POSITION = "position", COLUMN_TEXT = "text", COLUMN_CHAPTER_ID = "chapter_id",
            COLUMN_CHAPTER_NUM = "chapter_num";

    // Bookmark
    public static final String COLUMN_ID = "_id", COLUMN_BOOKMARK = "bookmark", COLUMN_HIGHLIGHT = "highlight";

    /**
     * In bible_chapter, num holds a chapter's sub-chapter count, which the position methods add
     * up; the two date columns belong to bible_verse.
     */
    public static final String
            TABLE_CHAPTER = "bible_chapter",
            COLUMN_NUM = "num",
            COLUMN_TITLE = "title",
            COLUMN_BOOKMARK_DATE = "bookmark_date",
            COLUMN_HIGHLIGHT_DATE = "highlight_date";

    /**
     * These add the user-data columns to the shipped verse table; SQLite rejects adding a column
     * that already exists, so they must run only once, right after a fresh asset copy.
     */
    private static final String
            DATABASE_BOOKMARK = "ALTER TABLE bible_verse ADD COLUMN bookmark INTEGER;",
            DATABASE_HIGHLIGHT = "ALTER TABLE bible_verse ADD COLUMN highlight INTEGER;",
            DATABASE_NOTE = "ALTER TABLE bible_verse ADD COLUMN note TEXT;",
            DATABASE_BOOKMARK_DATE = "ALTER TABLE bible_verse ADD COLUMN bookmark_date INTEGER;",
            DATABASE_HIGHLIGHT_DATE = "ALTER TABLE bible_verse ADD COLUMN highlight_date INTEGER;",
            DATABASE_NOTE_DATE = "ALTER TABLE bible_verse ADD COLUMN note_date INTEGER;",
            DATABASE_READ_PLAN = "ALTER TABLE bible_verse ADD COLUMN readingplan INTEGER;";

    /**
     * The note columns are added by DATABASE_NOTE and DATABASE_NOTE_DATE; note_date is also
     * written by name in addNote.
     */
    public static final String COLUMN_NOTE = "note", COLUMN_NOTE_DATE = "note_date";

    public static final String COLUMN_READ_PLAN = "readingplan";


    /**
     * These tables are read mostly by column index, so their column order matters: Chapter keeps
     * content at index 2 and the sub-chapter flag at 3, while SubChapter has them at 3 and 2.
     */
    public static final String TABLE_BOOK_CHAPTER = "Chapter",TABLE_BOOK_SUBCHAPTER = "SubChapter";

    /**
     * Handle returned by getDb; other methods may close the same database, so it is checked with
     * isOpen before reuse.
     */
    private SQLiteDatabase mDataBase;
    private final Context mContext;

    /**
     * Maps a global 1-based sub-chapter position to its chapter and sub-chapter; refilled by
     * getChapterByPosition(int).
     */
    private final HashMap<Integer, ChapterSubChapterResult> listChapterByPosition;
    /**
     * Maps each book entry to its position, keyed by chapter id or by "SB_" plus two sub-chapter
     * columns; filled by getChapterByPosition(String).
     */
    private final HashMap<String, Integer> listChapterByPositionBook;
    /**
     * Cache for getPositionByChapter(int, int); hits are found by comparing getters, not by hash
     * lookup.
     */
    private final HashMap<ChapterSubChapter, Integer> listPositionChapter;
    /**
     * Chapter titles already read by getChapterNameById, keyed by chapter id.
     */
    private final HashMap<Long, String> listChapterNameId;
    /**
     * Id to title for every bible_chapter row; filled once by getChapterNameMap and then returned
     * as it is.
     */
    private final Map<Integer, String> mNameMap;

    private String columName = null, columTitle;
    /**
     * Cached result of getTotalPagesCount; 0 means not yet computed.
     */
    int pagesCount;


    /**
     * Constructor Takes and keeps a reference of the passed context in order to
     * access to the application assets and resources.
     *
     * @param context
     */
    public DataBaseHelper(Context context) {

        // The null factory selects the default cursor type.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.mContext = context;

        // The Android's default system path of your application database.
        DB_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";

        // The caches start empty; this class only adds to them and never clears them while the
        // helper lives.
        listChapterByPosition = new HashMap<Integer, ChapterSubChapterResult>();
        listChapterByPositionBook = new HashMap<String, Integer>();
        listPositionChapter = new HashMap<ChapterSubChapter, Integer>();
        listChapterNameId = new HashMap<Long, String>();
        mNameMap = new HashMap<Integer, String>();
    }

    /**
     * The tables arrive with the asset copy, so nothing is created here; a fresh empty file has no
     * tables until copyDataBase overwrites it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        // nothing
    }


    /**
     * Creates a empty database on the system and rewrites it with your own database.
     */
    public void createDataBase() throws IOException {

        // Copying happens only when no file exists, so user data already written stays across
        // launches.
        boolean dbExist = checkDataBase();
        if (!dbExist) {
            // By calling this method an empty database will be created into the default system path of your application
            // so we are going to be able to overwrite that database with our database.
            this.getReadableDatabase();
            this.close();
            try {
                copyDataBase();
                Log.e(TAG, "createDatabase database created");
            } catch (IOException mIOException) {
                // Any copy failure becomes an unchecked Error, so it is not caught by a caller's
                // IOException handling.
                throw new Error("ErrorCopyingDataBase");
            }
        }
    }


    /**
     * Check if the database already exist to avoid re-copying the file each time you open the application.
     *
     * @return true if it exists, false if it doesn't
     */
    private boolean checkDataBase() {
        // Existence of the file is the only test; its content is not checked.
        String myPath = DB_PATH + DATABASE_NAME;
        File dbFile = new File(myPath);
        return dbFile.exists();

    }

    public void checkDatabaseVersion() {
        // Opens the freshly copied file through the helper and adds the seven user columns in
        // order.
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(DATABASE_BOOKMARK);
        db.execSQL(DATABASE_HIGHLIGHT);
        db.execSQL(DATABASE_NOTE);
        db.execSQL(DATABASE_BOOKMARK_DATE);
        db.execSQL(DATABASE_HIGHLIGHT_DATE);
        db.execSQL(DATABASE_NOTE_DATE);
        db.execSQL(DATABASE_READ_PLAN);
    }


    /**
     * Copies your database from your local assets-folder to the just created empty database in the system folder, from where it can be accessed and handled.
     * This is done by transfering bytestream.
     */
    private void copyDataBase() throws IOException {

        // Open your local db as the input stream
        InputStream mInput = mContext.getAssets().open(DATABASE_NAME);

        // Path to the just created empty db
        String outFileName = DB_PATH + DATABASE_NAME;

        // Open the empty db as the output stream
        OutputStream mOutput = new FileOutputStream(outFileName);

        try {
            // transfer bytes from the inputfile to the outputfile
            byte[] mBuffer = new byte[1024];
            int mLength;
            // read returns -1 at end of stream, which ends the loop. Each pass writes exactly the
            // bytes read, so a short last block, such as 300 of 1024 bytes, is copied without
            // padding.
            while ((mLength = mInput.read(mBuffer)) > 0) {
                mOutput.write(mBuffer, 0, mLength);
            }
            mOutput.flush();
        } finally {
            // Close the streams, on an error too
            mOutput.close();
            mInput.close();
        }
        // Runs only after both streams are closed, so SQLite opens the complete file.
        checkDatabaseVersion();

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Drops bible_chapter and then calls onCreate, which creates nothing; with
        // DATABASE_VERSION at 1 this runs only if that constant is raised.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_CHAPTER);
        onCreate(db);

    }

    /**
     * getting sqlite db for querying, reopening it when it was closed
     *
     * @return SQLiteDatabase
     */
    private SQLiteDatabase getDb() {
        // Reopens the database when another method has closed it; many methods here call close
        // after their query.
        if ((mDataBase == null) || !mDataBase.isOpen()) {
            mDataBase = getWritableDatabase();
        }
        return mDataBase;
    }


    public void closeDB() {
        // Closes the handle from getDb; the next getDb call opens it again.
        mDataBase.close();
    }

    public int getTotalPagesCount() {
        // A cached nonzero total is returned without a query.
        if (pagesCount != 0) return pagesCount;
        Cursor cursor = null;

        // Adds up the sub-chapter counts of all chapters; for example, chapters with num 3 and 4
        // give 7 positions in total.
        cursor = getDb().rawQuery("SELECT sum(" + COLUMN_NUM + ") as suma FROM " + TABLE_CHAPTER, null);
        try {

            if (cursor != null && !cursor.isClosed()) {

                if (cursor.moveToFirst()) {

                    do {
                        // The aggregate yields a single row. On an empty table the sum is NULL,
                        // which getInt reads as 0, so the total is not cached and is recomputed on
                        // every call.
                        pagesCount = cursor.getInt(cursor.getColumnIndexOrThrow("suma"));
                    } while (cursor.moveToNext());
                }

            }


        } catch (Throwable error) {

            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor.close();
        // The database is closed after each computation; later calls reopen it through getDb.
        closeDB();
        return pagesCount;
    }


    /**
     * Returns an open cursor over the verses of one sub-chapter that come after position, in
     * ascending position order; the caller must close it.
     */
    public Cursor getChapterTextStart(int chapterNum, int chapterId, int position) {
        String[] where = new String[]{"" + chapterNum, "" + chapterId, "" + position};
        return getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_NUM + " = ? AND " + COLUMN_CHAPTER_ID + " = ? " +
                "AND " + COLUMN_POSITION + " > ? ORDER BY " + COLUMN_POSITION, where);
    }


    /**
     * Each chapter row adds num consecutive positions in cursor order. With chapter 1 (num 3) and
     * chapter 2 (num 2), positions 1 to 3 map to sub-chapters 1–3 of chapter 1, and position 5
     * maps to sub-chapter 2 of chapter 2. The whole map is rebuilt on every call, and a position
     * outside 1..total returns null.
     */
    public ChapterSubChapterResult getChapterByPosition(int position) {
        Cursor cursor = null;

        cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER, null);
        try {

            if (cursor != null && !cursor.isClosed()) {

                if (cursor.moveToFirst()) {

                    // Running count across all chapters; it starts at 0 so the first entry gets
                    // position 1.
                    int cPosition = 0;
                    do {

                        int numSubChapters  = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM));
                        int id              = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                        String title        = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));

                        for (int idx = 1; idx <= numSubChapters; idx++) {
                            cPosition++;

                            ChapterSubChapterResult textSubChapters = new ChapterSubChapterResult(id, idx, id, title);
                            listChapterByPosition.put(cPosition, textSubChapters);

                        }
                    } while (cursor.moveToNext());
                }

            }


        } catch (Throwable error) {

            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor.close();
        closeDB();
        return listChapterByPosition.get(position);
    }

    /**
     * Same flattening as getChapterByPosition(int), but into a new list each call, so index i
     * holds global position i + 1; nothing is cached.
     */
    public ArrayList<ChapterSubChapterResult> getReadingPlan() {
        Cursor cursor = null;
        ArrayList<ChapterSubChapterResult> subChapters = new ArrayList<ChapterSubChapterResult>();
        cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER, null);
        try {

            if (cursor != null && !cursor.isClosed()) {

                if (cursor.moveToFirst()) {

                    do {

                        int numSubChapters = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM));
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                        String title = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));

                        for (int idx = 1; idx <= numSubChapters; idx++) {


                            ChapterSubChapterResult textSubChapters = new ChapterSubChapterResult(id, idx, id, title);
                            subChapters.add(textSubChapters);

                        }
                    } while (cursor.moveToNext());
                }

            }


        } catch (Throwable error) {

            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor.close();
        closeDB();
        return subChapters;
    }

    /**
     * Lists every bible_chapter row with its id, mode and title; mode is the value
     * searchTextFromBook filters chapters by.
     */
    public ArrayList<ChapterItem> getChapter() {
        ArrayList<ChapterItem> chapter = new ArrayList<ChapterItem>();
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_CHAPTER, null);
        if (cursor.moveToFirst()) {
            do {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                chapterItem.setMode(cursor.getInt(cursor.getColumnIndexOrThrow("mode")));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // Closing here also closes the instance getDb hands out, since the helper keeps a single
        // database object.
        dataBase.close();
        return chapter;
    }

    /**
     * GROUP BY chapter_num gives one row per sub-chapter number of the chapter, and that number
     * also serves as the title text.
     */
    public ArrayList<ChapterItem> getSubChapter(int id) {
        ArrayList<ChapterItem> chapter = new ArrayList<ChapterItem>();
        String[] where = new String[]{"" + id};
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? GROUP BY " + COLUMN_CHAPTER_NUM, where);
        if (cursor.moveToFirst()) {
            do {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setNum(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return chapter;
    }

    /**
     * One item per verse of the sub-chapter, with the verse position as the title text; rows come
     * in table order because the query has no ORDER BY.
     */
    public ArrayList<ChapterItem> getSubSubChapter(int id, int sub) {
        ArrayList<ChapterItem> chapter = new ArrayList<ChapterItem>();
        String[] where = new String[]{"" + id, "" + sub};
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? AND " + COLUMN_CHAPTER_NUM + " = ?", where);
        if (cursor.moveToFirst()) {
            do {
                ChapterItem chapterItem = new ChapterItem();
                chapterItem.setId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setNum(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_POSITION)));
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return chapter;
    }

    /**
     * Bookmarked verses, newest bookmark_date first; a NULL bookmark means not bookmarked,
     * matching the toggle in addRemoveBookmark. Chapter names come through getChapterNameById, so
     * each distinct chapter is queried at most once per helper.
     */
    public ArrayList<BookMarkItem> getBookMark() {
        String query = "SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_BOOKMARK + " IS NOT NULL ORDER BY " + COLUMN_BOOKMARK_DATE + " DESC";
        ArrayList<BookMarkItem> chapter = new ArrayList<BookMarkItem>();
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                BookMarkItem chapterItem = new BookMarkItem();
                chapterItem.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setSubcategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT)));
                chapterItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION)));
                chapterItem.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_BOOKMARK_DATE)));
                String title = getChapterNameById(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setChapterName(title);
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return chapter;
    }

    /**
     * Same shape as getBookMark, but for verses with a note, ordered by note_date and carrying the
     * note text.
     */
    public ArrayList<BookMarkItem> getNotes() {
        String query = "SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_NOTE + " IS NOT NULL ORDER BY " + COLUMN_NOTE_DATE + " DESC";
        ArrayList<BookMarkItem> chapter = new ArrayList<BookMarkItem>();
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                BookMarkItem chapterItem = new BookMarkItem();
                chapterItem.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setSubcategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT)));
                chapterItem.setNote(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE)));
                chapterItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION)));
                chapterItem.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_NOTE_DATE)));
                String title = getChapterNameById(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setChapterName(title);
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return chapter;
    }

    /**
     * color 0 selects every highlighted verse, and any other value selects only that colour; for
     * example, 3 builds "highlight = 3". Results are ordered by highlight_date, newest first.
     */
    public ArrayList<BookMarkItem> getHighlights(int color) {
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM " + TABLE_VERSE + " WHERE ");
        if (color == 0)
            sb.append(COLUMN_HIGHLIGHT + " IS NOT NULL");
        else
            sb.append(COLUMN_HIGHLIGHT + " = " + color);
        sb.append(" ORDER BY " + COLUMN_HIGHLIGHT_DATE + " DESC");
        ArrayList<BookMarkItem> chapter = new ArrayList<BookMarkItem>();
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery(sb.toString(), null);
        if (cursor.moveToFirst()) {
            do {
                BookMarkItem chapterItem = new BookMarkItem();
                chapterItem.setCategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setSubcategoryId(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM)));
                chapterItem.setTitle(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT)));
                chapterItem.setColor(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_HIGHLIGHT)));
                chapterItem.setPosition(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION)));
                chapterItem.setDate(cursor.getLong(cursor.getColumnIndexOrThrow(COLUMN_HIGHLIGHT_DATE)));
                String title = getChapterNameById(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID)));
                chapterItem.setChapterName(title);
                chapter.add(chapterItem);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return chapter;
    }

    /**
     * Inverse of getChapterByPosition(int). It adds the num of every chapter row before the first
     * row whose id is at least chapter, then adds the sub-chapter. With chapter 1 (num 3) and
     * chapter 2 (num 4), (2, 2) gives offset 3 plus 2 = 5, minus getStartSubChapter when the
     * chapter's stored numbers start above 1. Rows must come in ascending id order for the offset
     * to be right. Results are cached, including 0.
     */
    public int getPositionByChapter(int chapter, int subChapter) {
        int position = 0, offset = 0;
        Cursor cursor = null;
        if (listPositionChapter.size() > 0) {
            // The cache is scanned key by key and matched on getChapter and getSubChapter, so a
            // hit does not depend on how ChapterSubChapter defines equality.
            Iterator<ChapterSubChapter> iterator = listPositionChapter.keySet().iterator();
            Integer value = null;
            while (iterator.hasNext()) {
                ChapterSubChapter key = iterator.next();
                if (key.getChapter() == chapter && key.getSubChapter() == subChapter) {
                    value = listPositionChapter.get(key);
                    break;
                }
            }
            if (value != null)
                return value;
        }
        try {
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                        // Stops on the target chapter's row and leaves the cursor there, so its
                        // num can be read below.
                        if (id >= chapter) break;
                        offset += cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM));
                    } while (cursor.moveToNext());
                    // Sub-chapter count of the target chapter.
                    int maxSubChapter = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_NUM));
                    if (subChapter <= maxSubChapter) {
                        // When stored sub-chapter numbers start at, for example, 3,
                        // getStartSubChapter returns 2, so sub-chapter 3 lands on offset + 1, the
                        // chapter's first position.
                        position += offset + subChapter - getStartSubChapter(chapter);
                    } else {
                        // A sub-chapter beyond the count is pulled toward the chapter's end. When
                        // stored numbers start at 1, the correction is 0 and the result is offset
                        // + num; for example, 3 + 4 = 7.
                        position += offset + maxSubChapter - getStartSubChapter(chapter, subChapter + 1);
                    }
                }
                cursor.close();
            }
            // Stored before returning, so a later call with the same pair skips the query.
            listPositionChapter.put(new ChapterSubChapter(chapter, subChapter), position);
            return position;
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            // The cursor is closed before the exception propagates to the caller.
            throw (error);
        }
    }

    /**
     * Returns position itself when a verse with that chapter, sub-chapter and position exists,
     * otherwise 0; the three ints are written into the SQL directly.
     */
    public int getPositionByChapter(int chapter, int subChapter, int position) {
        int out = 0;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT " + COLUMN_POSITION + " FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + "=" + chapter +
                    " AND " + COLUMN_CHAPTER_NUM + "=" + subChapter + " AND " + COLUMN_POSITION + "=" + position, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        out = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else cursor.close();

            }
            return out;
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Reads the lowest and highest sub-chapter numbers stored for the chapter. When the lowest is
     * above 1, it returns max - min - (sub - min), which equals max - sub: min 3, max 10 and sub 6
     * give 4. Otherwise it returns 0, including for a chapter with no verses, whose NULL
     * aggregates read as 0.
     */
    public int getStartSubChapter(int id, int sub) {
        int min = -1, max = -1;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT min(chapter_num) AS min, max(chapter_num) AS max FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + "=" + id, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        min = cursor.getInt(cursor.getColumnIndexOrThrow("min"));
                        max = cursor.getInt(cursor.getColumnIndexOrThrow("max"));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else cursor.close();
            }
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
        if (min > 1) {
            return max - min - (sub - min);
        } else return 0;
    }

    /**
     * Counts the sub-chapter numbers missing below the first stored one: a lowest of 3 gives 2 and
     * a lowest of 1 gives 0. With no verses, min is NULL, read as 0, and the result is 0.
     */
    public int getStartSubChapter(int id) {
        int min = -1;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT min(chapter_num) AS min FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + "=" + id, null);
            if (cursor != null && !cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        min = cursor.getInt(cursor.getColumnIndexOrThrow("min"));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else cursor.close();
            }
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
        if (min > 1) {
            return min - 1;
        } else return 0;
    }

    /**
     * Collects the positions of every verse in the sub-chapter into a sorted set; repeated
     * positions appear once, and an empty sub-chapter gives an empty set.
     */
    public TreeSet<Integer> getHeadsSet(int chapterId, int chapterNum) {

        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{"" + chapterId, "" + chapterNum};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? AND " + COLUMN_CHAPTER_NUM + " = ?", selectionArgs);
            TreeSet<Integer> titles = new TreeSet<Integer>();
            if (cursor != null && !cursor.isClosed()) {

                if (cursor.moveToFirst()) {

                    do {

                        int position = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_POSITION));

                        titles.add(position);
                    } while (cursor.moveToNext());
                }
                cursor.close();

            }
            return titles;
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Open cursor on the verse at one exact place; the caller closes it, as getPositionIdByChapter
     * does.
     */
    public Cursor getPosCursor(int chapterId, int chapterNum, int position) {
        String[] selectionArgs = new String[]{"" + chapterId, "" + chapterNum, "" + position};
        return getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? AND " + COLUMN_CHAPTER_NUM + " = ?  AND "
                + COLUMN_POSITION + " = ?", selectionArgs);
    }

    /**
     * Returns the _id of the first matching verse, or 0 when none matches.
     */
    public int getPositionIdByChapter(int chapterId, int chapterNum, int position) {
        Cursor cursor = getPosCursor(chapterId, chapterNum, position);
        if (cursor == null) {
            return 0;
        }
        if (cursor.isClosed() || !cursor.moveToNext()) {
            cursor.close();
            return 0;
        }
        int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
        cursor.close();
        return id;
    }

    /**
     * Toggles the bookmark of the verse with this _id: a NULL bookmark becomes 1, with the current
     * time in bookmark_date, and any other value becomes NULL. Clearing leaves bookmark_date as it
     * was; getBookMark still skips the row because it filters on bookmark. An unknown _id changes
     * nothing.
     */
    public void addRemoveBookmark(long bookmarkId) {
        String[] selectionArgs = new String[]{"" + bookmarkId};
        Cursor cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_ID + " = ? ", selectionArgs);
        if (!cursor.isClosed()) {
            if (cursor.moveToFirst()) {
                if (cursor.isNull(cursor.getColumnIndexOrThrow(COLUMN_BOOKMARK))) {
                    getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_BOOKMARK + " = 1, " + COLUMN_BOOKMARK_DATE + " = " + System.currentTimeMillis() + " WHERE " +
                            COLUMN_ID + " = " + bookmarkId);
                } else {
                    getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_BOOKMARK + " = NULL WHERE " + COLUMN_ID + " = " + bookmarkId);
                }
            }
        }
        cursor.close();
    }

    /**
     * Sets or replaces the colour and stamps highlight_date with the current time in milliseconds.
     */
    public void addHighLight(long _id, int color) {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_HIGHLIGHT + " = " + color + ", " + COLUMN_HIGHLIGHT_DATE + " = " + System.currentTimeMillis() +
                " WHERE " + COLUMN_ID + " = " + _id);
    }

    /**
     * Marks one verse for the reading plan; getReadingPlanSelected and removeReadingPlanAll look
     * for the value 1.
     */
    public void addReadingPlan(int _id) {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_READ_PLAN + " =  1 WHERE " + COLUMN_ID + " = " + _id);
    }

    public void removeReadingPlan(int _id) {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_READ_PLAN + " =  NULL WHERE " + COLUMN_ID + " = " + _id);
    }

    /**
     * Clears every reading-plan mark in one statement.
     */
    public void removeReadingPlanAll() {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_READ_PLAN + " = NULL WHERE " + COLUMN_READ_PLAN + " = 1");
    }

    /**
     * Only highlight is cleared; the old highlight_date stays, but getHighlights filters on
     * highlight.
     */
    public void removeHighLight(long _id) {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_HIGHLIGHT + " = NULL WHERE " + COLUMN_ID + " = " + _id);
    }

    /**
     * Smallest _id in the sub-chapter, or 0 when it has no verses, because min over no rows is
     * NULL, which getInt reads as 0.
     */
    public int getVerseId(int chapter, int subChapter) {
        String[] where = new String[]{"" + chapter, "" + subChapter};
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT min(_id) AS min FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + "=? AND "
                + COLUMN_CHAPTER_NUM + "=?", where);
        int id = 0;
        if (cursor.moveToFirst()) {
            do {
                id = cursor.getInt(cursor.getColumnIndexOrThrow("min"));
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return id;
    }

    /**
     * One entry per verse flagged in the reading plan, in table order, with the flag value (1 by
     * the WHERE clause) as the third argument and an empty title. A sub-chapter with several
     * flagged verses therefore appears several times.
     */
    public ArrayList<ChapterSubChapterResult> getReadingPlanSelected() {
        Cursor cursor = null;
        ArrayList<ChapterSubChapterResult> subChapters = new ArrayList<ChapterSubChapterResult>();
        cursor = getDb().rawQuery("select " + COLUMN_CHAPTER_ID + "," + COLUMN_CHAPTER_NUM + "," + COLUMN_READ_PLAN + " from " + TABLE_VERSE + " where " + COLUMN_READ_PLAN + "=1", null);
        try {

            if (cursor != null && !cursor.isClosed()) {

                if (cursor.moveToFirst()) {

                    do {

                        int chapterId   = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_ID));
                        int chapterNum  = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_CHAPTER_NUM));
                        int readingPlan = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_READ_PLAN));
                        ChapterSubChapterResult textSubChapters = new ChapterSubChapterResult(chapterId, chapterNum, readingPlan, "");
                        subChapters.add(textSubChapters);

                    } while (cursor.moveToNext());
                }

            }


        } catch (Throwable error) {

            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null)
            cursor.close();
        cursor.close();
        closeDB();
        return subChapters;
    }


    /**
     * Answers from the cache when it holds the id; otherwise reads bible_chapter and caches the
     * title. An unknown id returns "" and is not cached, so it is queried again next time.
     */
    public String getChapterNameById(long id) {
        if (listChapterNameId.size() > 0) {
            String value = listChapterNameId.get(id);
            if (value != null)
                return value;
        }

        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{"" + id};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER + " WHERE " + COLUMN_ID + " = ?", selectionArgs);
            if (cursor != null) {
                if (!cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        String name = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE));

                        cursor.close();
                        listChapterNameId.put(id, name);
                        return name;
                    } else cursor.close();

                }
                return "";
            } else return "";

        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Text of one verse, or "" when no verse matches.
     */
    public String getText(int chapterId, int subChapterId, int position) {
        String out;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{"" + chapterId, "" + subChapterId, "" + position};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? AND " + COLUMN_CHAPTER_NUM + " = ? AND "
                    + COLUMN_POSITION + " = ?", selectionArgs);
            if (!cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    out = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TEXT));
                    cursor.close();
                    return out;
                } else cursor.close();
            }
            return "";
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Note of one verse; null both when the verse is missing and when it has no note.
     */
    public String getNote(int chapterId, int subChapterId, int position) {
        String note;
        Cursor cursor = null;
        try {
            String[] selectionArgs = new String[]{"" + chapterId, "" + subChapterId, "" + position};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_CHAPTER_ID + " = ? AND " + COLUMN_CHAPTER_NUM + " = ? " +
                    " AND " + COLUMN_POSITION + " = ?", selectionArgs);
            if (!cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    note = cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_NOTE));
                    cursor.close();
                    return note;
                } else cursor.close();
            } else return null;
            return null;
        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Doubling single quotes keeps the note inside its SQL string literal: it's is written as
     * 'it''s'. A null note throws NullPointerException at replace.
     */
    public void addNote(long _id, String note) {
        note = note.replace("'", "''");
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_NOTE + " = '" + note + "',note_date = "
                + System.currentTimeMillis() + " WHERE " + COLUMN_ID + " = " + _id);
    }

    /**
     * Clears the note; note_date keeps its last value, but getNotes filters on note.
     */
    public void removeNote(long _id) {
        getDb().execSQL("UPDATE " + TABLE_VERSE + " SET " + COLUMN_NOTE + " = NULL WHERE " + COLUMN_ID + " = " + _id);
    }

    /**
     * Filled once from bible_chapter; every later call returns the same map object without a
     * query, so any change a caller makes to it is seen by later callers.
     */
    public Map<Integer, String> getChapterNameMap() {
        if (mNameMap.size() > 0) return mNameMap;
        Cursor cursor = null;
        try {
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER, null);
            if (!cursor.isClosed()) {
                if (cursor.moveToFirst()) {
                    do {
                        mNameMap.put(cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)), cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_TITLE)));
                    } while (cursor.moveToNext());
                    cursor.close();
                } else cursor.close();
            }
        } catch (SQLException error) {
            // Unlike the other readers, the exception is not rethrown here; the method returns
            // whatever the map holds at that point.
            if (cursor != null) {
                cursor.close();
            }
        }
        return mNameMap;
    }


    /**
     * Searches all verses. Without fullContent, every space-separated word must appear; with it,
     * the whole query is one phrase. A word matches if the upper-cased text contains the
     * upper-cased word or the lower-cased text contains the lower-cased word. A lone < or >
     * returns null; otherwise the open cursor comes back inside a SearchCursorWrapper, which the
     * caller must close.
     */
    public Cursor searchText(String query, boolean fullContent) {
        Cursor cursor = null;
        if (!checkSearchText(query)) return null;
        // Single quotes are doubled for the string literal, and ? becomes /?, with '/' declared as
        // the LIKE escape character in every clause below.
        query = query.replace("'", "''").replace("?", "/?");
        String[] words = getWords(query, fullContent);
        StringBuilder sb = new StringBuilder();
        sb.append("SELECT * FROM " + TABLE_VERSE + " WHERE ");
        for (int i = 0; i < words.length; i++) {
            sb.append(" (  " + "UPPER(" + COLUMN_TEXT + ") LIKE '%" + words[i].toUpperCase() + "%' ESCAPE '/' OR LOWER(" + COLUMN_TEXT + ") LIKE '%" + words[i].toLowerCase() + "%' ESCAPE '/' )");
            // Each clause starts with a space and ends with ')', so the bare AND still yields
            // valid SQL, for example ( ... )AND ( ... ).
            if (i < words.length - 1) sb.append("AND");
        }
        // Extra condition text from SqlHtmlTagUtil for the same column and words is appended
        // directly after the word clauses.
        sb.append(SqlHtmlTagUtil.getIgnoreTagsAndAttributeQuery(COLUMN_TEXT, words));
        cursor = getDb().rawQuery(sb.toString(), null);
        return new SearchCursorWrapper(cursor, words, fullContent, new int[]{cursor.getColumnIndex(COLUMN_TEXT)});
    }

    /**
     * Like searchText, but limited to verses whose chapter_id belongs to a bible_chapter row with
     * the given mode. Returns null for a lone < or >, and also when no chapter has that mode.
     */
    public Cursor searchTextFromBook(String query, int mode, boolean fullContent) {
        Cursor cursor = null;
        if (!checkSearchText(query)) return null;
        query = query.replace("'", "''").replace("?", "/?");
        StringBuilder sb = new StringBuilder();
        sb.append("( ");
        String[] where = new String[]{"" + mode};
        cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER + " WHERE mode = ?", where);
        if (cursor != null) {
            if (cursor.isClosed()) return null;
            if (cursor.moveToFirst()) {
                // Builds the chapter filter as a chain of ORs; for example, ids 1 and 4 give (
                // chapter_id = 1 OR chapter_id = 4 ).
                sb.append("chapter_id = " + cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                while (cursor.moveToNext())
                    sb.append(" OR chapter_id = " + cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID)));
                cursor.close();
            } else {
                cursor.close();
                return null;
            }
        }
        sb.append(" )");
        String out = sb.toString();
        String[] words = getWords(query, fullContent);
        sb = new StringBuilder();

        sb.append("SELECT * FROM " + TABLE_VERSE + " WHERE (");
        for (int i = 0; i < words.length; i++) {
            sb.append(" (  " + "UPPER(" + COLUMN_TEXT + ") LIKE '%" + words[i].toUpperCase() + "%' ESCAPE '/' OR LOWER("
                    + COLUMN_TEXT + ") LIKE '%" + words[i].toLowerCase() + "%' ESCAPE '/' )");
            if (i < words.length - 1) sb.append("AND");
        }
        // The word clauses are wrapped in parentheses so the chapter filter applies to all of them
        // together.
        sb.append(") AND " + out);

        sb.append(SqlHtmlTagUtil.getIgnoreTagsAndAttributeQuery(COLUMN_TEXT, words));

        cursor = getDb().rawQuery(sb.toString(), null);
        return (new SearchCursorWrapper(cursor, words, fullContent, new int[]{cursor.getColumnIndex(COLUMN_TEXT)}));
    }

    /**
     * Same word matching as searchText, limited to one chapter id that is bound as a parameter
     * after the parenthesised word clauses.
     */
    public Cursor searchTextInChapter(String query, int chapterId, boolean fullContent) {
        if (!checkSearchText(query)) return null;
        String[] where = new String[]{"" + chapterId};
        query = query.replace("'", "''").replace("?", "/?");
        String[] words = getWords(query, fullContent);

        StringBuilder sb = new StringBuilder();

        sb.append("SELECT * FROM " + TABLE_VERSE + " WHERE (");
        for (int i = 0; i < words.length; i++) {
            sb.append(" (  " + "UPPER(" + COLUMN_TEXT + ") LIKE '%" + words[i].toUpperCase() + "%' ESCAPE '/' OR LOWER("
                    + COLUMN_TEXT + ") LIKE '%" + words[i].toLowerCase() + "%' ESCAPE '/' )");
            if (i < words.length - 1) sb.append("AND");
        }
        sb.append(") AND " + COLUMN_CHAPTER_ID + " = ?");
        sb.append(SqlHtmlTagUtil.getIgnoreTagsAndAttributeQuery(COLUMN_TEXT, words));
        Cursor cursor = getDb().rawQuery(sb.toString(), where);
        return (new SearchCursorWrapper(cursor, words, fullContent, new int[]{cursor.getColumnIndex(COLUMN_TEXT)}));
    }


    /**
     * fullContent keeps the query as one phrase; otherwise it splits on every space, so "a  b"
     * with two spaces yields an empty word whose '%%' pattern matches any non-null text.
     */
    private String[] getWords(String query, boolean fullContent) {
        if (fullContent) return new String[]{query};
        return query.split(" ");
    }

    /**
     * Only a one-character query of < or > is refused; everything else passes, including an empty
     * string.
     */
    private boolean checkSearchText(String query) {
        if (query.length() == 1) {
            if (query.equals("<") || query.equals(">")) return false;
        }
        return true;
    }


    /**
     * gets chapter id, chapter number and position of a verse by _id
     * @param _id
     * @return
     */
    public SearchResult getAllStuffById(int _id) {
        Cursor cursor = null;
        SearchResult result = null;
        try {
            String[] selectionArgs = new String[]{"" + _id};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " WHERE " + COLUMN_ID + " = ? ", selectionArgs);
            if (cursor != null) {
                if (!cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        int cat = cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseHelper.COLUMN_CHAPTER_ID));
                        int sub = cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseHelper.COLUMN_CHAPTER_NUM));
                        int pos = cursor.getInt(cursor.getColumnIndexOrThrow(DataBaseHelper.COLUMN_POSITION));
                        result = new SearchResult(cat, sub, pos);
                    }
                    cursor.close();

                }
            }

        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
        // result stays null when no verse has that _id.
        return result;
    }


    /**
     * Open cursor on the first two verses by _id; the caller closes it.
     */
    public Cursor getFirstText() {
        return getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " ORDER BY " + COLUMN_ID + " Limit 2", null);
    }

    /**
     * Collects every verse holding any user data, in the form that updateRecords and
     * updateRecordsDelete take. Each nullable column maps to Java null rather than 0, so unset
     * fields stay distinguishable. On an empty result, moveToFirst fails and isAfterLast is
     * already true, so the list is empty.
     */
    public List<UpdateRecord> getUpdateRecords() {
        Cursor cursor = getDb().rawQuery("SELECT * FROM " + TABLE_VERSE
                + " WHERE " + COLUMN_BOOKMARK + " IS NOT NULL OR " + COLUMN_HIGHLIGHT + " IS NOT NULL OR " + COLUMN_NOTE + " IS NOT NULL OR " + COLUMN_READ_PLAN + " IS NOT NULL", null);
        List<UpdateRecord> records = new ArrayList<UpdateRecord>();
        //iterate through records
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
            int column_bm_num = cursor.getColumnIndex(COLUMN_BOOKMARK);
            int column_bm_date_num = cursor.getColumnIndex(COLUMN_BOOKMARK_DATE);
            int column_hl_num = cursor.getColumnIndex(COLUMN_HIGHLIGHT);
            int column_hl_date_num = cursor.getColumnIndex(COLUMN_HIGHLIGHT_DATE);
            int column_note_num = cursor.getColumnIndex(COLUMN_NOTE);
            int column_note_date_num = cursor.getColumnIndex(COLUMN_NOTE_DATE);
            int column_read_plan_num = cursor.getColumnIndex(COLUMN_READ_PLAN);


            UpdateRecord rec = new UpdateRecord(
                    id,
                    cursor.isNull(column_bm_num) ? null : cursor.getInt(column_bm_num),
                    cursor.isNull(column_hl_num) ? null : cursor.getInt(column_hl_num),
                    cursor.isNull(column_note_num) ? null : cursor.getString(column_note_num),
                    cursor.isNull(column_bm_date_num) ? null : cursor.getLong(column_bm_date_num),
                    cursor.isNull(column_hl_date_num) ? null : cursor.getLong(column_hl_date_num),
                    cursor.isNull(column_note_date_num) ? null : cursor.getLong(column_note_date_num),
                    cursor.isNull(column_read_plan_num) ? null : cursor.getInt(column_read_plan_num));

            records.add(rec);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();
        return records;

    }

    /**
     * Writes each record back by _id, setting only its non-null fields, each together with its
     * date. A record with bookmark 1 and note x becomes UPDATE bible_verse SET bookmark = 1,
     * bookmark_date = d1 , note = 'x', note_date = d2 WHERE _id = n, with the note's quotes
     * doubled as in addNote.
     */
    public void updateRecords(List<UpdateRecord> records) {
        for (UpdateRecord rec : records) {
            List<String> quaries = new ArrayList<String>();

            String query = "UPDATE " + TABLE_VERSE + " SET ";
            if (rec.getBookmark() != null)
                quaries.add(COLUMN_BOOKMARK + " = " + rec.getBookmark() + ", " + COLUMN_BOOKMARK_DATE + " = " + rec.getBookmarkDate() + " ");
            if (rec.getHighlight() != null)
                quaries.add(COLUMN_HIGHLIGHT + " = " + rec.getHighlight() + ", " + COLUMN_HIGHLIGHT_DATE + " = " + rec.getHighlightDate() + " ");
            if (rec.getNote() != null)
                quaries.add(COLUMN_NOTE + " = '" + rec.getNote().replace("'", "''") + "', " + COLUMN_NOTE_DATE + " = " + rec.getNoteDate() + " ");
            if (rec.getRead() != null)
                quaries.add(COLUMN_READ_PLAN + " = " + rec.getRead());
            // The fragments, up to four, are joined with commas in the fixed order bookmark,
            // highlight, note, reading plan.
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
                case 4:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2) + ", " + quaries.get(3);
                    break;
            }
            query += " WHERE " + COLUMN_ID + " = " + rec.getId();
            getDb().execSQL(query);
        }
    }

    /**
     * For each record, clears the fields that are non-null in it together with their dates; the
     * record values serve only as flags of what to clear.
     */
    public void updateRecordsDelete(List<UpdateRecord> records) {
        for (UpdateRecord rec : records) {
            List<String> quaries = new ArrayList<String>();
            String query = "UPDATE " + TABLE_VERSE + " SET ";
            if (rec.getBookmark() != null)
                quaries.add(COLUMN_BOOKMARK + " = NULL, " + COLUMN_BOOKMARK_DATE + " = NULL ");
            if (rec.getHighlight() != null)
                quaries.add(COLUMN_HIGHLIGHT + " = NULL, " + COLUMN_HIGHLIGHT_DATE + " = NULL ");
            if (rec.getNote() != null)
                quaries.add(COLUMN_NOTE + " = NULL, " + COLUMN_NOTE_DATE + " = NULL ");
            if (rec.getRead() != null)
                quaries.add(COLUMN_READ_PLAN + " = NULL");
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
                case 4:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2) + ", " + quaries.get(3);
                    break;
            }
            query += " WHERE " + COLUMN_ID + " = " + rec.getId();
            getDb().execSQL(query);
        }
    }


    /**
     * Picks one verse at random on each call; the caller closes the cursor.
     */
    public Cursor getVerseOfDay() {
        return getDb().rawQuery("SELECT * FROM " + TABLE_VERSE + " ORDER BY RANDOM() LIMIT 1", null);
    }







    /**
     * Builds the table of contents for the book content. A Chapter row whose column 3 is the text
     * "1" is replaced by its SubChapter rows from getSubChapter(String); other rows are added as
     * they are. For example, chapters A, B (with two sub-chapters) and C give A, B1, B2, C.
     */
    public ArrayList<ItemChapter> getContent(){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM "+ TABLE_BOOK_CHAPTER, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                if (cursor.getString(3).equals("1")){
                    chapter.addAll(getSubChapter(cursor.getString(0)));
                }else{
                    chapter.add(itemChapter);
                }
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * All SubChapter rows of one chapter, with the chapter id written into the SQL; content is
     * read from index 3 and the value for setisSubChapter from index 2.
     */
    public ArrayList<ItemChapter> getSubChapter(String chapterId){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String SELECT="SELECT * FROM "+ TABLE_BOOK_SUBCHAPTER+" where ChapterId=";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(SELECT+chapterId, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Numbers book entries in the order getContent lists them. A chapter without sub-chapters
     * takes one position under its id; a chapter with sub-chapters gives each one a position under
     * "SB_" plus its columns 2 and 0. For example, plain chapter 1, then chapter 2 with
     * sub-chapters 7 and 8 whose column 2 is 2, give "1"→1, "SB_27"→2 and "SB_28"→3. An unknown
     * key yields null, which throws NullPointerException when unboxed to int.
     */
    public int getChapterByPosition(String position) {
         String query = "SELECT * FROM " +TABLE_BOOK_CHAPTER;
        SQLiteDatabase dataBase = this.getWritableDatabase();

        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            int cPosition = 0;
            do {
                if (cursor.getString(3).equals("1")){
                    Cursor subCursor = dataBase.rawQuery("SELECT * FROM " +TABLE_BOOK_SUBCHAPTER+" where ChapterId="+cursor.getString(0), null);
                    if (subCursor.moveToFirst()){
                        do{
                            cPosition++;
                            listChapterByPositionBook.put("SB_"+subCursor.getString(2)+subCursor.getString(0),cPosition);
                        }while (subCursor.moveToNext());
                    }
                    subCursor.close();
                }else{
                    cPosition++;
                    listChapterByPositionBook.put(cursor.getString(0),cPosition);
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return listChapterByPositionBook.get(position);
    }

    /**
     * Every Chapter row as it is, without expanding sub-chapters, in the Chapter column layout.
     */
    public ArrayList<ItemChapter> getBookChapter(){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM "+TABLE_BOOK_CHAPTER, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }
    /**
     * Same query and column mapping as getSubChapter(String).
     */
    public ArrayList<ItemChapter> getBookSubChapter(String chapterId){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String SELECT="SELECT * FROM "+TABLE_BOOK_SUBCHAPTER+" where ChapterId=";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(SELECT+chapterId, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Title of the Chapter row with this id, or "" when none matches; the id goes into the SQL as
     * written.
     */
    public String getChapterTile(String id) {
        String title = "";
        String query = "Select Title FROM " + TABLE_BOOK_CHAPTER +" Where id="+id;
        SQLiteDatabase dataBase = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                title = cursor.getString(0);
            } while (cursor.moveToNext());
        }
        cursor.close();
        dataBase.close();
        return title;
    }



    /**
     * Opens a cursor on a verse range. The chapter is the first bible_chapter row whose
     * upper-cased title contains getChapter(); then it takes the verses of that sub-chapter from
     * the first to the last entry of getPositions(), in ascending order. A one-element positions
     * array uses the same value as both bounds, giving a single verse.
     */
    public Cursor getText(BookUrl bookUrl){

        try {
            String query = "SELECT * FROM bible_verse WHERE (chapter_id IN " +
                    "(SELECT " + COLUMN_ID + " FROM bible_chapter WHERE UPPER(title) LIKE" +
                    " ? LIMIT 1)) AND chapter_num = ? AND position >= ? AND " +
                    "position <= ? ORDER BY position ASC";
            return getDb().rawQuery(query, new String[] {"%" + bookUrl.getChapter() + "%",
                    bookUrl.getChapterNum(),
                    bookUrl.getPositions()[0],
                    bookUrl.getPositions()[bookUrl.getPositions().length - 1]});

        }catch (SQLException e){
            // Logs and rethrows, so callers still see the failure.
            Log.e(TAG, "getText >>"+e.toString());
            throw e;
        }
    }

    /**
     * Exact-title lookup in bible_chapter; with several matches the last row read wins, and no
     * match gives 0.
     */
    public int getChapterIdByName(String title){
        Cursor cursor = null;
        try {
            String[] where = new String[] {""+title};
            cursor = getDb().rawQuery("SELECT * FROM " + TABLE_CHAPTER + " WHERE " + COLUMN_TITLE + " = ?", where);
            if (cursor != null) {
                if (!cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        int id;
                        do {
                            id = cursor.getInt(cursor.getColumnIndexOrThrow(COLUMN_ID));
                        } while (cursor.moveToNext());
                        cursor.close();
                        return id;
                    } else cursor.close();

                }
                return 0;
            } else return 0;

        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
    }

    /**
     * Returns an open cursor on the IsBookMark column of rows in the given table whose columnId
     * equals id, written in as a quoted literal; the caller closes it.
     */
    public Cursor getFav(String table,String columnId,int id){
        SQLiteDatabase database = this.getWritableDatabase();
        return  database.rawQuery("SELECT IsBookMark FROM " + table + " WHERE "+columnId+"='"+id+"'", null);
    }

    /**
     * Sets IsBookMark to fav and bookmarkdate to date on rows where columnIs equals id, and
     * returns the number of rows changed, which is 0 when none match.
     */
    public int updateFavDel(String table,String columnIs,int fav,int id,String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("IsBookMark", fav);
        values.put("bookmarkdate",date);

        return db.update(table, values, columnIs + " = '" + id+"'", null);
    }

    /**
     * Bookmarked Chapter rows (IsBookMark = 1), with the bookmark date read from index 6.
     */
    public ArrayList<ItemChapter> getBookMarkChapter(){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM "+ TABLE_BOOK_CHAPTER+" where IsBookMark=1", null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                itemChapter.setBookmarkdate(cursor.getString(6));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Bookmarked SubChapter rows, using the SubChapter column layout and the bookmark date from
     * index 6.
     */
    public ArrayList<ItemChapter> getBookMarkSubChapter(){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM "+ TABLE_BOOK_SUBCHAPTER+" where IsBookMark=1", null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter  itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                itemChapter.setBookmarkdate(cursor.getString(6));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * gets the note of the row whose column columnId equals id
     *
     * @param id
     * @return
     */
    public String getNoteText(String table,String columnId,int id) {
        Cursor cursor = null;
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            cursor = db.rawQuery("SELECT * FROM " + table + " WHERE "+columnId+"='"+id+"'", null);
            if (cursor != null) {
                if (!cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        // The column named note is read by name, so the table passed in must have
                        // it.
                        String note = cursor.getString(cursor.getColumnIndexOrThrow("note"));
                        cursor.close();
                        db.close();
                        return note;
                    } else cursor.close();

                }
                db.close();
            } else return null;

        } catch (SQLException error) {
            if (cursor != null) {
                cursor.close();
            }
            throw (error);
        }
        // Reached when no row matches, after the database was closed above.
        return null;
    }
    /**
     * Writes note and notedate on rows where columnIs equals id and returns how many rows changed.
     */
    public int updateNoteDel(String table,String columnIs,String note, int id,String date) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("note", note);
        values.put("notedate",date);
        return db.update(table, values, columnIs + " = '" + id+"'", null);
    }


    /**
     * Chapter rows with a note; a note of 0 means none, which is the value updateRecordsDeleteBook
     * writes when clearing. The note date comes from index 7.
     */
    public ArrayList<ItemChapter> getNoteChapter() {
        ArrayList<ItemChapter> chapter = new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_BOOK_CHAPTER + " where note!=0", null);
        if (cursor.moveToFirst()) {
            do {
                ItemChapter itemChapter = new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                itemChapter.setNotedate(cursor.getString(7));
                chapter.add(itemChapter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Same selection for SubChapter rows, using the SubChapter column layout.
     */
    public ArrayList<ItemChapter> getNoteSubChapter() {
        ArrayList<ItemChapter> chapter = new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT * FROM " + TABLE_BOOK_SUBCHAPTER + " where note!=0", null);
        if (cursor.moveToFirst()) {
            do {
                ItemChapter itemChapter = new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                itemChapter.setNotedate(cursor.getString(7));
                chapter.add(itemChapter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Number of Chapter rows, or 0 for an empty table.
     */
    public int getTotal() {
        int out = 0;


        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT COUNT (*) as total " + " FROM " + TABLE_BOOK_CHAPTER, null);

        if (cursor.moveToFirst()) {
            do {
                out = cursor.getInt(cursor.getColumnIndexOrThrow("total"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();
        return out;
    }



    //addReadingPlan
    public void addReadingPlanBook(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Book chapters are keyed by the id column (_ID), and the id string is written into the
        // SQL as given.
        db.execSQL("UPDATE " + TABLE_BOOK_CHAPTER + " SET " + COLUMN_READ_PLAN + " =  1 WHERE " + _ID + " = " + id);
        db.close();
    }


    public void removeReadingPlanBook(String id) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE " + TABLE_BOOK_CHAPTER + " SET " + COLUMN_READ_PLAN + " =  NULL WHERE " + _ID + " = " + id);
        db.close();
    }

    /**
     * Clears every reading-plan mark in the Chapter table in one statement.
     */
    public void removeReadingPlanAllBook() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("UPDATE " + TABLE_BOOK_CHAPTER + " SET " + COLUMN_READ_PLAN + " = NULL WHERE " + COLUMN_READ_PLAN + " = 1");
        db.close();
    }

    /**
     * Id and title of every Chapter row, for choosing reading-plan entries; the plan flag itself
     * is not read here.
     */
    public ArrayList<ItemChapter> getReadingPlanBook() {
        ArrayList<ItemChapter> chapter = new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT id,Title FROM " + TABLE_BOOK_CHAPTER, null);
        if (cursor.moveToFirst()) {
            do {
                ItemChapter itemChapter = new ItemChapter();
                itemChapter.setId(cursor.getString(cursor.getColumnIndexOrThrow(_ID)));
                itemChapter.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                chapter.add(itemChapter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Only Chapter rows flagged with readingplan = 1, with the flag carried as text.
     */
    public ArrayList<ItemChapter> getReadingPlanBookSelected() {
        ArrayList<ItemChapter> chapter = new ArrayList<ItemChapter>();
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery("SELECT " + _ID + ",Title," + COLUMN_READ_PLAN + " FROM " +
                TABLE_BOOK_CHAPTER +
                " where " + COLUMN_READ_PLAN + "=1", null);
        if (cursor.moveToFirst()) {
            do {
                ItemChapter itemChapter = new ItemChapter();
                itemChapter.setId(cursor.getString(cursor.getColumnIndexOrThrow(_ID)));
                itemChapter.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("Title")));
                itemChapter.setReadingPlan(cursor.getString(cursor.getColumnIndexOrThrow(COLUMN_READ_PLAN)));
                chapter.add(itemChapter);
            } while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * gets all chapters with a bookmark, a note or a reading plan entry
     *
     * @return
     */
    public List<UpdateCategoryRecord> getUpdateRecordsBook() {
        SQLiteDatabase db = this.getWritableDatabase();
        // IsBookMark 1 and note not 0 mark user data here, and the delete methods reset those
        // fields to 0 when clearing.
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOK_CHAPTER
                + " WHERE " + "IsBookMark" + "=1 OR " + "note" + "!=0 OR " + COLUMN_READ_PLAN + " IS NOT NULL", null);
        List<UpdateCategoryRecord> records = new ArrayList<UpdateCategoryRecord>();
        //iterate through records
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("id"));
            int column_bm_num = cursor.getColumnIndex("IsBookMark");
            // Dates in the book tables are read as text, unlike the millisecond longs of
            // bible_verse.
            int column_bm_date_num = cursor.getColumnIndex("bookmarkdate");
            int column_note_num = cursor.getColumnIndex("note");
            int column_note_date_num = cursor.getColumnIndex("notedate");
            int column_read_plan_num = cursor.getColumnIndex(COLUMN_READ_PLAN);


            UpdateCategoryRecord rec = new UpdateCategoryRecord(
                    id,
                    cursor.isNull(column_bm_num) ? null : cursor.getInt(column_bm_num),
                    cursor.isNull(column_note_num) ? null : cursor.getString(column_note_num),
                    cursor.isNull(column_bm_date_num) ? null : cursor.getString(column_bm_date_num),
                    cursor.isNull(column_note_date_num) ? null : cursor.getString(column_note_date_num),
                    cursor.isNull(column_read_plan_num) ? null : cursor.getInt(column_read_plan_num));

            records.add(rec);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();
        db.close();
        return records;


    }

    /**
     * SubChapter variant keyed by SubChapterId; that table has no reading-plan data here, so the
     * five-argument UpdateCategoryRecord constructor is used.
     */
    public List<UpdateCategoryRecord> getUpdateRecordsBookSub() {
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_BOOK_SUBCHAPTER
                + " WHERE " + "IsBookMark"+"=1 OR " + "note"+"!=0", null);
        List<UpdateCategoryRecord> records = new ArrayList<UpdateCategoryRecord>();
        //iterate through records
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("SubChapterId"));
            int column_bm_num = cursor.getColumnIndex("IsBookMark");
            int column_bm_date_num = cursor.getColumnIndex("bookmarkdate");
            int column_note_num = cursor.getColumnIndex("note");
            int column_note_date_num = cursor.getColumnIndex("notedate");


            UpdateCategoryRecord rec = new UpdateCategoryRecord(
                    id,
                    cursor.isNull(column_bm_num) ? null : cursor.getInt(column_bm_num),
                    cursor.isNull(column_note_num) ? null : cursor.getString(column_note_num),
                    cursor.isNull(column_bm_date_num) ? null : cursor.getString(column_bm_date_num),
                    cursor.isNull(column_note_date_num) ? null : cursor.getString(column_note_date_num)
                    );

            records.add(rec);
            cursor.moveToNext();
        }

        if (cursor != null)
            cursor.close();
        db.close();
        return records;


    }

    /**
     * updates bookmark, note and readingPlan records by ids
     * @param
     */
    public void updateRecordsBook(List<UpdateCategoryRecord> records) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (UpdateCategoryRecord rec : records) {
            List<String> quaries = new ArrayList<String>();

            String query = "UPDATE " + TABLE_BOOK_CHAPTER + " SET ";
            // Dates are written back as quoted text, matching how getUpdateRecordsBook reads them.
            if (rec.getBookmark() != null)
                quaries.add("IsBookMark" + " = " + rec.getBookmark() + ", " + "bookmarkdate"
                        + " = '" + rec.getBookmarkDate()+"' ");

            if (rec.getNote() != null)
                quaries.add("note" + " = '" + rec.getNote().replace("'", "''") + "', " + "notedate" + " = '" + rec.getNoteDate() + "' ");
            if (rec.getRead() != null)
                quaries.add(COLUMN_READ_PLAN + " = " + rec.getRead());
            // Bookmark, note and reading plan give at most three fragments, joined with commas.
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
            }
            query += " WHERE " + "id" + " = " + rec.getId();
            db.execSQL(query);
        }
    }

    /**
     * Like updateRecordsBook, but for SubChapter rows matched on SubChapterId, without
     * reading-plan data.
     */
    public void updateRecordsSub(List<UpdateCategoryRecord> records) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (UpdateCategoryRecord rec : records) {
            List<String> quaries = new ArrayList<String>();

            String query = "UPDATE " + TABLE_BOOK_SUBCHAPTER + " SET ";
            if (rec.getBookmark() != null)
                quaries.add("IsBookMark" + " = " + rec.getBookmark() + ", " + "bookmarkdate"
                        + " = '" + rec.getBookmarkDate()+"' ");

            if (rec.getNote() != null)
                quaries.add("note" + " = '" + rec.getNote().replace("'", "''") + "', " + "notedate" + " = '" + rec.getNoteDate() + "' ");
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
            }
            query += " WHERE " + "SubChapterId" + " = " + rec.getId();
            db.execSQL(query);
        }
    }

    /**
     * deletes bookmark, note and readingPlan records by ids
     * @param
     */

    public void updateRecordsDeleteBook(List<UpdateCategoryRecord> records) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (UpdateCategoryRecord rec : records) {
            List<String> quaries = new ArrayList<String>();
            String query = "UPDATE " + TABLE_BOOK_CHAPTER + " SET ";
            // Clearing writes IsBookMark 0 and note '0', the values the bookmark and note queries
            // exclude; the dates become the text 'NULL' rather than SQL NULL.
            if (rec.getBookmark() != null)
                quaries.add("IsBookMark" + " = 0, " + "bookmarkdate" + " = 'NULL' ");

            if (rec.getNote() != null)
                quaries.add("note" + " = '0', " + "notedate" + " = 'NULL' ");
            if (rec.getRead() != null)
                quaries.add(COLUMN_READ_PLAN + " = NULL");
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
            }
            query += " WHERE " + "id" + " = " + rec.getId();
            db.execSQL(query);
        }
    }

    /**
     * SubChapter counterpart of updateRecordsDeleteBook, matched on SubChapterId and without
     * reading-plan data.
     */
    public void updateRecordsSubDelete(List<UpdateCategoryRecord> records) {
        SQLiteDatabase db = this.getWritableDatabase();
        for (UpdateCategoryRecord rec : records) {
            List<String> quaries = new ArrayList<String>();
            String query = "UPDATE " + TABLE_BOOK_SUBCHAPTER + " SET ";
            if (rec.getBookmark() != null)
                quaries.add("IsBookMark" + " = 0, " + "bookmarkdate" + " = 'NULL' ");

            if (rec.getNote() != null)
                quaries.add("note" + " = '0', " + "notedate" + " = 'NULL' ");
            switch (quaries.size()) {
                case 1:
                    query += quaries.get(0);
                    break;
                case 2:
                    query += quaries.get(0) + ", " + quaries.get(1);
                    break;
                case 3:
                    query += quaries.get(0) + ", " + quaries.get(1) + ", " + quaries.get(2);
                    break;
            }
            query += " WHERE " + "SubChapterId" + " = " + rec.getId();
            db.execSQL(query);
        }
    }

    /**
     * Substring search over SubChapterContent; only quotes are escaped, so % and _ in the query
     * still act as LIKE wildcards.
     */
    public ArrayList<ItemChapter> getSearch(String query){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String SELECT="SELECT * FROM "+ TABLE_BOOK_SUBCHAPTER+" where SubChapterContent Like '%"+query.replace("'", "''")+"%'";
        SQLiteDatabase database = this.getWritableDatabase();
        Cursor cursor = database.rawQuery(SELECT, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Same search over ChapterContent in the Chapter table, using the Chapter column layout.
     */
    public ArrayList<ItemChapter> getSearchChapter(String query){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String SELECT="SELECT * FROM "+ TABLE_BOOK_CHAPTER+" where  ChapterContent Like '%"+query.replace("'", "''")+"%'";
        SQLiteDatabase database = this.getWritableDatabase();

        Cursor cursor = database.rawQuery(SELECT, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);


            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Search limited to the given chapter ids, with one ? generated per id. For example, {"2","5"}
     * gives ChapterId IN (?,?) bound to 2 and 5, while the search text itself is written into the
     * SQL.
     */
    public ArrayList<ItemChapter> getSearchOnly(String query,String[] category){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String where = "SubChapterContent Like '%"+query.replace("'", "''")+"%'";
                SQLiteDatabase database = this.getWritableDatabase();
        // runs the query over the given chapter ids
        Cursor cursor = database.query(TABLE_BOOK_SUBCHAPTER, // table
                null, // all columns
                where + " and ChapterId" + " IN " +
                        "(" +
                        TextUtils.join(",", Collections.nCopies(category.length, "?")) +
                        ")"
                , category, null, null, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(3));
                itemChapter.setisSubChapter(cursor.getString(2));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }

    /**
     * Chapter-table version of getSearchOnly, filtering on the id column (_ID) instead of
     * ChapterId.
     */
    public ArrayList<ItemChapter> getSearchChapterOnly(String query,String[] category){
        ArrayList<ItemChapter> chapter=new ArrayList<ItemChapter>();
        String where = "ChapterContent Like '%"+query.replace("'", "''")+"%'";
                SQLiteDatabase database = this.getWritableDatabase();
        // runs the query over the given chapter ids
        Cursor cursor = database.query(TABLE_BOOK_CHAPTER, // table
                null, // all columns
                where + " and " + _ID + " IN " +
                        "(" +
                        TextUtils.join(",", Collections.nCopies(category.length, "?")) +
                        ")"
                , category, null, null, null);
        if (cursor.moveToFirst()){
            do{
                ItemChapter itemChapter=new ItemChapter();
                itemChapter.setId(cursor.getString(0));
                itemChapter.setTitle(cursor.getString(1));
                itemChapter.setContent(cursor.getString(2));
                itemChapter.setisSubChapter(cursor.getString(3));
                itemChapter.setisBookMark(cursor.getString(4));
                itemChapter.setNote(cursor.getString(5));
                chapter.add(itemChapter);
            }while (cursor.moveToNext());
        }
        cursor.close();
        database.close();
        return chapter;
    }
}
