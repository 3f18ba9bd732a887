/*
 * Keeps the reader's settings and app state in one process-wide object backed by a single
 * SharedPreferences file. Callers get it from getInstance and must call init with a Context before
 * using it, since init stores the Context and loads the font names. init assigns in-memory
 * defaults and then restore overwrites them with stored values. Setters change memory only, and
 * nothing is persisted until save writes every field back. Size and spacing getters fall back to
 * resource defaults when the value is zero, and getTypeface maps a font name onto one of three
 * system typefaces by its position in the fonts array.
 */
package com.example.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;

import com.pelmefen.biblequiz.R;

public class BiblePreferences {

    /**
     * Single shared instance created lazily by getInstance; its fields hold Java defaults until
     * init runs.
     */
    private static BiblePreferences INSTANCE;
    private boolean nightMode;
    private boolean exactPhrase;
    private boolean redLettersMode;
    private boolean italicWords;
    private boolean screenStay;
    private int currentPageBible;
    private int currentPageBook;
    /**
     * Zero means unset: getTextSize then substitutes the def_font_size resource.
     */
    private float textSize;
    /**
     * Zero means unset: getSpacing then substitutes def_font_spacing divided by 100.
     */
    private float spacing;
    private String fontType;
    /**
     * Loaded from the fonts array resource in init; getTypeface reads indexes 0 to 2, so the array
     * needs at least three entries in sans, serif, monospace order.
     */
    private String[] fontNames;
    private long lastBackupDate;
    /**
     * -1 stands for no stored version, both in init and as the restore fallback.
     */
    private int versionCode;
    private boolean IsbackUp;
    private boolean isFirstRun;
    /**
     * Incremented by setIncCount and persisted under the COUNT key.
     */
    private int count;
    private String verse_of_day;
    private boolean isPurchased;
    private boolean isBookPurchased;
    private boolean isVideoAds;
    private int verse_of_chapter;
    private int verse_of_sub_chapter;
    private int verse_of_rank;
    private float readingPlan;
    private float readingPlanBook;
    /**
     * init sets 0, but restore falls back to 1 when the key is absent, so a fresh install ends up
     * with 1.
     */
    private int sound;

    /**
     * Set by init and used by restore, save and the size and spacing fallbacks; calling any of
     * these before init throws NullPointerException.
     */
    private Context mContext;

    /**
     * Double-checked locking: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each creating one.
     */
    public static BiblePreferences getInstance() {
        if (INSTANCE == null) {
            synchronized (BiblePreferences.class) {
                if (INSTANCE == null) {
                    INSTANCE = new BiblePreferences();

                }
            }
        }
        return INSTANCE;
    }

    /**
     * screenStay, redLettersMode and italicWords are not assigned here; they stay false until
     * restore gives them their true defaults.
     */
    public void init(Context context) {
        mContext = context;
        currentPageBible = 0;
        textSize = 0f;
        spacing = 0f;
        fontType = Constants.FONT_TYPE_DEFAULT;
        nightMode = false;
        exactPhrase = false;
        // getTypeface reads this array, so getTypeface fails with NullPointerException before
        // init.
        fontNames = context.getResources().getStringArray(R.array.fonts);
        lastBackupDate = 0;
        versionCode = -1;
        IsbackUp = false;
        count = 0;
        isFirstRun = true;
        verse_of_day = Constants.VOD_DEFAULT;
        verse_of_chapter = Constants.VOD_CHAPTER_ID;
        verse_of_sub_chapter = Constants.VOD_SUB_CHAPTER_ID;
        verse_of_rank = Constants.VOD_RANK_ID;
        isPurchased = false;
        isBookPurchased = false;
        isVideoAds = false;
        readingPlan = 0;
        readingPlanBook = 0;
        currentPageBook = 0;
        sound = 0;

        // Runs last so that any stored value overrides the defaults assigned above.
        restore();
    }

    /**
     * Each key falls back to its own default. textSize and spacing fall back to the Constants
     * values, not zero, so the zero fallback in getTextSize and getSpacing applies only when zero
     * was stored explicitly.
     */
    public void restore() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                Param.PREFS_KEY, Context.MODE_PRIVATE);
        // When no preferences object is returned, the fields keep the values init assigned.
        if (sharedPreferences != null) {
            currentPageBible = sharedPreferences.getInt(Param.CURRENT_PAGE_BIBLE, 0);
            textSize = sharedPreferences.getFloat(Param.SIZE, Constants.FONT_SIZE_DEFAULT);
            spacing = sharedPreferences.getFloat(Param.SPACING, Constants.LINE_SPACING_DEFAULT);
            fontType = sharedPreferences.getString(Param.FONT_TYPE, Constants.FONT_TYPE_DEFAULT);
            nightMode = sharedPreferences.getBoolean(Param.NIGHT_MODE, false);
            // These three flags default to true when absent, unlike the other booleans, which
            // default to false.
            screenStay = sharedPreferences.getBoolean(Param.SETTINGS_SCREEN_STAY, true);
            redLettersMode = sharedPreferences.getBoolean(Param.SETTINGS_RED_LETTERS_MODE, true);
            italicWords = sharedPreferences.getBoolean(Param.SETTINGS_ITALIC_WORDS, true);
            exactPhrase = sharedPreferences.getBoolean(Param.EXACT_PHRASE, false);
            lastBackupDate = sharedPreferences.getLong(Param.BACKUP, 0);
            versionCode = sharedPreferences.getInt(Param.VERSION, -1);
            IsbackUp = sharedPreferences.getBoolean(Param.ISBACKUP, false);
            count = sharedPreferences.getInt(Param.COUNT, 0);
            isFirstRun = sharedPreferences.getBoolean(Param.ISFIRSTRUN, true);
            verse_of_day = sharedPreferences.getString(Param.VERSE_OF_DAY, Constants.VOD_DEFAULT);
            verse_of_chapter = sharedPreferences.getInt(Param.VERSE_OF_CHAPTER, Constants.VOD_CHAPTER_ID);
            verse_of_sub_chapter = sharedPreferences.getInt(Param.VERSE_OF_SUB_CHAPTER, Constants.VOD_SUB_CHAPTER_ID);
            verse_of_rank = sharedPreferences.getInt(Param.VERSE_OF_RANK, Constants.VOD_RANK_ID);
            isPurchased = sharedPreferences.getBoolean(Param.IS_PURCHASED, false);
            isBookPurchased = sharedPreferences.getBoolean(Param.IS_BOOK_PURCHASED, false);
            isVideoAds = sharedPreferences.getBoolean(Param.IS_VIDEO_ADS, false);
            readingPlan = sharedPreferences.getFloat(Param.READING_PLAN, 0);
            readingPlanBook = sharedPreferences.getFloat(Param.READING_PLAN_BOOK, 0);
            currentPageBook = sharedPreferences.getInt(Param.CURRENT_PAGE_BOOK, 0);
            // The fallback here is 1, not the 0 that init assigns.
            sound = sharedPreferences.getInt(Param.SOUND, 1);
        }
    }

    /**
     * Every field is written in one editor, so unsaved changes made through any setter are
     * persisted together.
     */
    public void save() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences(
                Param.PREFS_KEY, Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            SharedPreferences.Editor prefsEditor = sharedPreferences.edit();
            if (prefsEditor != null) {
                prefsEditor.putInt(Param.CURRENT_PAGE_BIBLE, currentPageBible);
                prefsEditor.putFloat(Param.SIZE, textSize);
                prefsEditor.putFloat(Param.SPACING, spacing);
                prefsEditor.putString(Param.FONT_TYPE, fontType);
                prefsEditor.putBoolean(Param.NIGHT_MODE, nightMode);
                prefsEditor.putBoolean(Param.SETTINGS_SCREEN_STAY, screenStay);
                prefsEditor.putBoolean(Param.SETTINGS_RED_LETTERS_MODE, redLettersMode);
                prefsEditor.putBoolean(Param.SETTINGS_ITALIC_WORDS, italicWords);
                prefsEditor.putBoolean(Param.EXACT_PHRASE, exactPhrase);
                prefsEditor.putLong(Param.BACKUP, lastBackupDate);
                prefsEditor.putInt(Param.VERSION, versionCode);
                prefsEditor.putBoolean(Param.ISBACKUP, IsbackUp);
                prefsEditor.putInt(Param.COUNT, count);
                prefsEditor.putBoolean(Param.ISFIRSTRUN, isFirstRun);
                prefsEditor.putString(Param.VERSE_OF_DAY, verse_of_day);
                prefsEditor.putBoolean(Param.IS_PURCHASED, isPurchased);
                prefsEditor.putBoolean(Param.IS_BOOK_PURCHASED, isBookPurchased);
                prefsEditor.putBoolean(Param.IS_VIDEO_ADS, isVideoAds);
                prefsEditor.putInt(Param.VERSE_OF_CHAPTER, verse_of_chapter);
                prefsEditor.putInt(Param.VERSE_OF_SUB_CHAPTER, verse_of_sub_chapter);
                prefsEditor.putInt(Param.VERSE_OF_RANK, verse_of_rank);
                prefsEditor.putFloat(Param.READING_PLAN, readingPlan);
                prefsEditor.putFloat(Param.READING_PLAN_BOOK, readingPlanBook);
                prefsEditor.putInt(Param.CURRENT_PAGE_BOOK, currentPageBook);
                prefsEditor.putInt(Param.SOUND, sound);
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, with no result to report a failed write.
                prefsEditor.apply();
            }
        }
    }

    /**
     * Returns the stored size, or the def_font_size integer resource when the size is zero; for
     * example, a stored 0f with a resource of 18 yields 18f.
     */
    public float getTextSize() {
        float fontSize = textSize;
        if (fontSize == 0f) {
            fontSize = mContext.getResources().getInteger(R.integer.def_font_size);
        }
        return fontSize;
    }

    public float getSpacing() {
        float lineSpace = spacing;
        if (lineSpace == 0) {
            // The cast comes before the division so that it is floating point: a resource of 105
            // gives 1.05f, whereas integer division would give 1.
            lineSpace = (float) mContext.getResources().getInteger(R.integer.def_font_spacing) / 100;
        }
        return lineSpace;
    }

    /**
     * Compares case-insensitively with the first three fonts entries, giving SANS_SERIF, SERIF or
     * MONOSPACE. Any other name falls back to SANS_SERIF, and a null fontType throws
     * NullPointerException.
     */
    public Typeface getTypeface(String fontType) {
        // Starting from SANS_SERIF means a name that matches no entry still yields a usable
        // typeface.
        Typeface typeface = Typeface.SANS_SERIF;
        if (fontType.equalsIgnoreCase(fontNames[0])) {
            typeface = Typeface.SANS_SERIF;
        } else if (fontType.equalsIgnoreCase(fontNames[1])) {
            typeface = Typeface.SERIF;
        } else if (fontType.equalsIgnoreCase(fontNames[2])) {
            typeface = Typeface.MONOSPACE;
        }
        return typeface;
    }

    /**
     * Uses the current fontType setting, which is the stored Font value or FONT_TYPE_DEFAULT.
     */
    public Typeface getTypeface() {
        return getTypeface(fontType);
    }

    public int getCurrentPageBible() {
        return currentPageBible;
    }

    public void setCurrentPageBible(int currentPageBible) {
        this.currentPageBible = currentPageBible;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public boolean isNightMode() {
        return nightMode;
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public String[] getFontNames() {
        return fontNames;
    }

    public void setFontNames(String[] fontNames) {
        this.fontNames = fontNames;
    }

    public String getFontType() {
        return fontType;
    }

    public void setFontType(String fontType) {
        this.fontType = fontType;
    }

    public boolean isScreenStay() {
        return screenStay;
    }

    public void setScreenStay(boolean screenStay) {
        this.screenStay = screenStay;
    }

    public boolean isRedLettersMode() {
        return redLettersMode;
    }

    public void setRedLettersMode(boolean redLettersMode) {
        this.redLettersMode = redLettersMode;
    }

    public boolean isItalicWords() {
        return italicWords;
    }

    public void setItalicWords(boolean italicWords) {
        this.italicWords = italicWords;
    }

    public boolean isExactPhrase() {
        return exactPhrase;
    }

    public void setExactPhrase(boolean exactPhrase) {
        this.exactPhrase = exactPhrase;
    }

    public long getLastBackupDate() {
        return lastBackupDate;
    }

    /**
     * Takes a boxed Long that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setLastBackupDate(Long lastBackupDate) {
        this.lastBackupDate = lastBackupDate;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }


    public boolean isbackUp() {
        return IsbackUp;
    }

    public void setIsbackUp(boolean IsbackUp) {
        this.IsbackUp = IsbackUp;
    }

    public boolean isFirstRun() {
        return isFirstRun;
    }

    public void setFirstRun(boolean isFirstRun) {
        this.isFirstRun = isFirstRun;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * Adds one in memory only, so save must follow for the value to persist; at Integer.MAX_VALUE
     * the sum wraps to Integer.MIN_VALUE.
     */
    public void setIncCount() {
        setCount(getCount() + 1);
    }


    public String getVerse_of_day() {
        return verse_of_day;
    }

    public void setVerse_of_day(String verse_of_day) {
        this.verse_of_day = verse_of_day;
    }

    public boolean isPurchased() {
        return isPurchased;
    }

    /**
     * Changes only memory; save must run for the purchase state to survive a restart, since
     * ExitDialogConfirm and other readers take it from this instance.
     */
    public void setisPurchased(boolean isPurchased) {
        this.isPurchased = isPurchased;
    }

    public int getVerse_of_chapter() {
        return verse_of_chapter;
    }

    public void setVerse_of_chapter(int verse_of_chapter) {
        this.verse_of_chapter = verse_of_chapter;
    }

    public int getVerse_of_sub_chapter() {
        return verse_of_sub_chapter;
    }

    public void setVerse_of_sub_chapter(int verse_of_sub_chapter) {
        this.verse_of_sub_chapter = verse_of_sub_chapter;
    }

    public int getVerse_of_rank() {
        return verse_of_rank;
    }

    public void setVerse_of_rank(int verse_of_rank) {
        this.verse_of_rank = verse_of_rank;
    }



    public float getReadingPlan() {
        return readingPlan;
    }

    public void setReadingPlan(float readingPlan) {
        this.readingPlan = readingPlan;
    }

    public float getReadingPlanBook() {
        return readingPlanBook;
    }

    public void setReadingPlanBook(float readingPlanBook) {
        this.readingPlanBook = readingPlanBook;
    }

    public int getCurrentPageBook() {
        return currentPageBook;
    }

    public void setCurrentPageBook(int currentPageBook) {
        this.currentPageBook = currentPageBook;
    }

    public int getSound() {
        return sound;
    }

    public void setSound(int sound) {
        this.sound = sound;
    }

    public boolean isBookPurchased() {
        return isBookPurchased;
    }

    public void setIsBookPurchased(boolean isBookPurchased) {
        this.isBookPurchased = isBookPurchased;
    }

    public boolean isVideoAds() {
        return isVideoAds;
    }

    public void setVideoAds(boolean videoAds) {
        isVideoAds = videoAds;
    }

    /**
     * Key names shared by restore and save, so both sides must use the same constant for each
     * field.
     */
    public static class Param {
        /**
         * Names the preferences file after this class's fully qualified name, so renaming or
         * moving the class makes restore read a different, empty file.
         */
        public static final String PREFS_KEY = BiblePreferences.class.getName() + "_preference";

        public static final String CURRENT_PAGE_BIBLE = "CurrentPageBible";
        public static final String SIZE = "Size";
        public static final String SPACING = "Spacing";
        public static final String FONT_TYPE = "Font";
        public static final String NIGHT_MODE = "NightMode";
        public static final String SETTINGS_SCREEN_STAY = "screen_stay";
        public static final String SETTINGS_RED_LETTERS_MODE = "redletters_mode";
        public static final String SETTINGS_ITALIC_WORDS = "italic_words";
        public static final String EXACT_PHRASE = "exact_phrase";
        public static final String BACKUP = "Backup";
        public static final String VERSION = "Version";
        public static final String ISBACKUP = "IsBackUp";
        public static final String COUNT = "count";
        public static final String ISFIRSTRUN = "isfirstrun";
        public static final String VERSE_OF_DAY = "verse_of_day";
        public static final String IS_PURCHASED = "purchased";
        public static final String IS_BOOK_PURCHASED = "book_purchased";
        public static final String IS_VIDEO_ADS = "is_video_ads";
        public static final String VERSE_OF_CHAPTER = "verse_of_chapter";
        public static final String VERSE_OF_SUB_CHAPTER = "verse_of_sub_chapter";
        public static final String VERSE_OF_RANK = "verse_of_rank";
        public static final String READING_PLAN = "reading_plan";
        public static final String READING_PLAN_BOOK = "reading_plan_book";
        public static final String CURRENT_PAGE_BOOK = "CurrentPageBook";
        public static final String SOUND = "sound";
    }
}
