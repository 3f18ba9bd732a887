/*
 * Runs once per process before any activity: it sets up the preferences singleton, then asks
 * DataBaseHelper to create the database.
 */
package com.pelmefen.biblequiz;

import android.app.Application;

import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;

import java.io.IOException;

public class BibleQuizApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialised before the database step and before any activity of the app starts.
        BiblePreferences.getInstance().init(this);
        try {
            new DataBaseHelper(this).createDataBase();
        } catch (IOException e) {
            // An IOException is only printed; start-up goes on without rethrowing it.
            e.printStackTrace();
        }
    }
}
