/*
 * Wraps a database cursor and exposes only the rows whose text in one column contains one of the
 * given words, ignoring case. Each constructor scans every underlying row once and stores the
 * matching row numbers in index, and count becomes the number of matches. Every move method goes
 * through moveToPosition, which maps a filtered position to its underlying row. Callers therefore
 * see a shorter cursor numbered from 0.
 */
package com.example.db;

import android.database.Cursor;
import android.database.CursorWrapper;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class SearchCursorWrapper extends CursorWrapper {
    private final String[] filter;
    /**
     * Maps filtered position to underlying row; only the first count entries are meaningful.
     */
    private final int[] index;
    private int column;
    private int count = 0, pos = 0;

    public SearchCursorWrapper(Cursor cursor, String[] filter, int column) {
        super(cursor);
        this.filter = filter;
        // Lowercases the caller's array in place, since filter holds the same reference.
        for (int i = 0; this.filter != null && i < this.filter.length; i++)
            this.filter[i] = this.filter[i].toLowerCase();
        this.column = column;

        if (this.filter != null) {
            this.index = new int[count = super.getCount()];

            for (int i = 0; i < count; i++) {
                super.moveToPosition(i);

                // found lets a row matched by several words be stored once: each match rewrites
                // the same index slot, and pos advances only after the word loop. E.g. rows
                // "Love", "Faith", "Loving" with the word "lov" give index [0, 2] and count 2.
                boolean found = false;
                for (String f : this.filter) {
                    String name = this.getString(this.column);
                    name = name.toLowerCase();
                    if (name.matches("(.*)" + Pattern.quote(f) + "(.*)")) {
                        this.index[pos] = i;
                        found = true;
                    }
                }

                if (found)
                    pos++;
            }

            count = pos;
            super.moveToPosition(-1);
        } else {
            this.index = new int[count = super.getCount()];

            for (int i = 0; i < count; i++)
                this.index[i] = i;
        }
        // Like a fresh cursor, the wrapper starts before its first row.
        pos = -1;
    }

    public SearchCursorWrapper(Cursor cursor, String[] filter, boolean isWholeSearch, int[] columns) {
        super(cursor);
        this.filter = filter;
        // The words come escaped for the SQL (quotes doubled, '?' as "/?"); the row text does not.
        for (int i = 0; this.filter != null && i < this.filter.length; i++)
            this.filter[i] = this.filter[i].toLowerCase().replace("''", "'").replace("/?", "?");

        if (this.filter != null) {
            this.index = new int[count = super.getCount()];

            for (int i = 0; i < count; i++) {
                super.moveToPosition(i);

                boolean found = false;
                for (String f : this.filter) {
                    // Only columns[0] is searched; any further entries are not read.
                    String name = this.getString(columns[0]);
                    name = name.toLowerCase();
                    // Whole-word mode needs word boundaries around the term, so "love" matches
                    // "god is love" but not "loved"; otherwise any substring counts.
                    if (isWholeSearch) {
                        if (isContain(name, f)) {
                            this.index[pos] = i;
                            found = true;
                        }
                    } else {
                        if (name.matches("(.*)" + Pattern.quote(f) + "(.*)")) {
                            this.index[pos] = i;
                            found = true;
                        }
                    }
                }

                if (found)
                    pos++;
            }

            count = pos;
            super.moveToPosition(-1);
        } else {
            this.index = new int[count = super.getCount()];

            for (int i = 0; i < count; i++)
                this.index[i] = i;
        }
        pos = -1;
    }

    @Override
    public boolean move(int offset) {
        return this.moveToPosition(pos + offset);
    }

    @Override
    public boolean moveToNext() {
        return this.moveToPosition(pos + 1);
    }

    @Override
    public boolean moveToPrevious() {
        return this.moveToPosition(pos - 1);
    }

    @Override
    public boolean moveToFirst() {
        return this.moveToPosition(0);
    }

    @Override
    public boolean moveToLast() {
        return this.moveToPosition(count - 1);
    }

    @Override
    public boolean moveToPosition(int position) {
        // Positions outside 0..count-1 return false and leave pos and the underlying cursor
        // unchanged, so moveToNext past the last row stays on that row.
        if (position < count && position >= 0) {
            pos = position;
            return super.moveToPosition(index[position]);
        }
        return false;
    }

    @Override
    public int getCount() {
        return this.count;
    }

    @Override
    public int getPosition() {
        return this.pos;
    }

    private boolean isContain(String source, String subItem) {
        String pattern = "\\b" + Pattern.quote(subItem) + "\\b";
        Pattern p = Pattern.compile(pattern);
        Matcher m = p.matcher(source);
        return m.find();
    }

    private boolean skip(CharSequence content, String word) {
        Pattern deletePadding = Pattern.compile("\\<.*?" + word + ".*?\\>",
                Pattern.DOTALL);
        Matcher matcher = deletePadding.matcher(content);
        return matcher.find();
    }
}
