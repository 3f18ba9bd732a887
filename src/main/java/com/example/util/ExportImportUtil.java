/*
 * Reads and writes the backup of the user's marks as UTF-8 JSON text in the app's private files
 * folder. writeArray wraps the three record arrays, in a fixed order, into one outer array. Each
 * read method loads the whole file again and picks its array by index: 0 for verses, 1 for book
 * chapters, 2 for sub-chapters. The write order and the read indexes must therefore stay in step.
 * Text values become boxed numbers, with a written "null" and a missing key both reading as null,
 * and a failed read is logged and returns null.
 */
package com.example.util;

import android.content.Context;
import android.util.Log;

import com.example.item.UpdateCategoryRecord;
import com.example.item.UpdateRecord;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The backup file in the app's files folder. It holds one JSON array of the three record arrays:
 * verses, book chapters, book sub-chapters.
 */
public class ExportImportUtil {

    /**
     * A fixed name, so each export overwrites the previous backup.
     */
    private static final String FILE_NAME = "bible_quiz_" + ".setting";

    private final File dir;

    private ExportImportUtil(Context context) {
        dir = context.getFilesDir();
    }

    /**
     * Every call makes a new instance, and nothing is shared between instances.
     */
    public static ExportImportUtil getInstance(Context context) {
        return new ExportImportUtil(context);
    }

    /**
     * The backup file, or null when there is none yet.
     */
    public File getFile() {
        File file = new File(dir, FILE_NAME);
        return file.exists() ? file : null;
    }

    public File writeArray(JSONArray verses, JSONArray bookChapters, JSONArray subChapters) {
        File file = new File(dir, FILE_NAME);
        try {
            FileOutputStream out = new FileOutputStream(file);
            // The layout is [verses, bookChapters, subChapters], for example [[{"id":5}],[],[]].
            // The bytes are UTF-8 to match read.
            out.write(new JSONArray().put(verses).put(bookChapters).put(subChapters).toString().getBytes("UTF-8"));
            out.close();
        } catch (Exception e) {
            // A failure is only logged. The file is still returned and may be missing or partly
            // written.
            Log.e("ExportImportUtil", "Could not write " + file, e);
        }
        return file;
    }

    public List<UpdateRecord> readArray(File file) {
        // Index 0 is the verses array. null means the file could not be read or has no such array.
        JSONArray array = read(file, 0);
        if (array == null) return null;
        List<UpdateRecord> records = new ArrayList<UpdateRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            String bookmarkDate = value(o, "bookmarkDate"), highlightDate = value(o, "highlightDate"),
                    noteDate = value(o, "noteDate");
            // For {"id":5,"bookmark":1,"bookmarkDate":"null"}, the record gets id 5, bookmark 1
            // and null for every other field, since optString turns the number 1 into "1" before
            // it is parsed. A missing id reads as 0. A non-numeric value makes valueOf throw
            // NumberFormatException, which is not caught here.
            records.add(new UpdateRecord(o.optInt("id"), toInteger(value(o, "bookmark")),
                    toInteger(value(o, "highlight")), o.optString("note", null),
                    bookmarkDate == null ? null : Long.valueOf(bookmarkDate),
                    highlightDate == null ? null : Long.valueOf(highlightDate),
                    noteDate == null ? null : Long.valueOf(noteDate), toInteger(value(o, "read"))));
        }
        return records;
    }

    public List<UpdateCategoryRecord> readArrayBook(File file) {
        return readCategories(read(file, 1));
    }

    public List<UpdateCategoryRecord> readArraySub(File file) {
        return readCategories(read(file, 2));
    }

    public void deleteLogFile(String name) {
        // Deletes the named file in the files folder. The result of delete is ignored, so a
        // missing file raises no error.
        new File(dir, name).delete();
    }

    private List<UpdateCategoryRecord> readCategories(JSONArray array) {
        if (array == null) return null;
        List<UpdateCategoryRecord> records = new ArrayList<UpdateCategoryRecord>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.optJSONObject(i);
            // Book rows use the keys "IsBookMark", "bookmarkdate" and "notedate", which differ in
            // case from the verse keys. A key spelled differently reads as null. Dates stay text
            // here.
            records.add(new UpdateCategoryRecord(o.optInt("id"), toInteger(value(o, "IsBookMark")),
                    o.optString("note", null), value(o, "bookmarkdate"), value(o, "notedate"),
                    toInteger(value(o, "read"))));
        }
        return records;
    }

    /**
     * The array at index in the file, or null when the file cannot be read.
     */
    private JSONArray read(File file, int index) {
        try {
            FileInputStream in = new FileInputStream(file);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) out.write(buf, 0, len);
            in.close();
            // The file is parsed on every call, so reading all three arrays parses it three times.
            // An index past the end makes getJSONArray throw, which lands in the catch.
            return new JSONArray(out.toString("UTF-8")).getJSONArray(index);
        } catch (Exception e) {
            Log.e("ExportImportUtil", "Could not read " + file, e);
            return null;
        }
    }

    /**
     * The value as text; null when the key is absent or the exporter wrote a null value ("null").
     */
    private static String value(JSONObject o, String key) {
        String value = o.optString(key, null);
        return "null".equals(value) ? null : value;
    }

    private static Integer toInteger(String value) {
        // null passes through. Any other text must be a whole decimal number such as "1" or "0".
        return value == null ? null : Integer.valueOf(value);
    }
}
