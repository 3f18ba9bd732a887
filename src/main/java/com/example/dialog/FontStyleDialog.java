/*
 * Shows a settings dialog where seek bars set text size and line spacing and a spinner picks one
 * of three fonts. Two preview lines from the database's first text show each change at once.
 * onCreate reads limits from resources and current values from BiblePreferences, positions the
 * controls to match and then attaches listeners. Size and spacing update the preview while
 * dragging but are saved only when the drag ends, while a font choice is saved as soon as it is
 * selected.
 */
package com.example.dialog;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.adapter.FontSpinnerAdapter;
import com.example.db.DataBaseHelper;
import com.example.util.BiblePreferences;
import com.example.util.SettingsTextUtil;
import com.pelmefen.biblequiz.R;

import java.util.ArrayList;
import java.util.List;

public class FontStyleDialog extends BaseDialog {
    Activity context;
    private BiblePreferences preferences;
    private List<TextView> mTextViews;
    private TextView sizeText;
    private TextView spacingText;
    private int maxTextSize;
    private int minTextSize;
    private float maxSpacing;
    private float  minSpacing;
    private float textSize;
    private float spacing;
    private String fontType;
    DataBaseHelper dbHelper;
    private String[] fontNames;

    public FontStyleDialog(Activity context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        preferences = BiblePreferences.getInstance();
        preferences.restore();

        setContentView(R.layout.font_style_dialog);

        dbHelper = new DataBaseHelper(context);
        fontNames = context.getResources().getStringArray(R.array.fonts);
        maxTextSize = context.getResources().getInteger(R.integer.max_font_size);
        minTextSize = context.getResources().getInteger(R.integer.min_font_size);
        // Spacing limits are stored as whole hundredths, so a resource value of 150 means a
        // multiplier of 1.5.
        maxSpacing = context.getResources().getInteger(R.integer.max_font_spacing) / 100.0f;
        minSpacing = context.getResources().getInteger(R.integer.min_font_spacing) / 100.0f;
        // This default is replaced by the saved size further down.
        textSize = context.getResources().getInteger(R.integer.def_font_size);

        mTextViews = new ArrayList<TextView>(2);
        mTextViews.add((TextView) findViewById(R.id.settings_text1));
        mTextViews.add((TextView) findViewById(R.id.settings_text2));
        sizeText = (TextView) findViewById(R.id.settings_size_text);
        spacingText = (TextView) findViewById(R.id.settings_spacing_text);

        Spinner spinner = (Spinner) findViewById(R.id.settings_font_spinner);
        spinner.setAdapter(FontSpinnerAdapter.getModeAdapter(context, preferences.isNightMode(), fontNames));

        initTextView();

        final SeekBar sizeSeek = (SeekBar) findViewById(R.id.settings_size_seek);
        sizeSeek.setMax((maxTextSize - minTextSize));

        final SeekBar spacingSeek = (SeekBar) findViewById(R.id.settings_spacing_seek);
        // Each spacing step is 1/20 = 0.05, so a range of 1.0 to 2.0 gives a seek bar of 20 steps.
        spacingSeek.setMax((int)((maxSpacing - minSpacing) * 20));

        textSize = preferences.getTextSize();
        // Progress counts from the minimum size, so with a minimum of 12 a saved size of 18 puts
        // the bar at 6.
        sizeSeek.setProgress((int) textSize - minTextSize);
        sizeText.setText(String.valueOf((int) textSize));
        updateTextSize(textSize);

        spacing = preferences.getSpacing();
        // A saved spacing of 1.25 with a minimum of 1.0 gives progress 0.25 * 20 = 5.
        spacingSeek.setProgress((int) ((spacing - minSpacing) * 20));
        updateSpacing(spacing);
        spacingText.setText(""+String.format("%.2f", spacing));

        fontType = preferences.getFontType();

        // Names are compared ignoring case. A saved font matching none of the first three entries
        // leaves the spinner on entry 0. fontNames needs three entries whenever the earlier ones
        // don't match, or indexing throws.
        int position = 0;

        if (fontType.equalsIgnoreCase(fontNames[0])) {
            position = 0;
        } else if (fontType.equalsIgnoreCase(fontNames[1])) {
            position = 1;
        } else if (fontType.equalsIgnoreCase(fontNames[2])) {
            position = 2;
        }

        spinner.setSelection(position);
        updateFontType(fontType);

        sizeSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is clamped to the seek bar range before being turned back into a size,
                // the minimum plus progress.
                if (progress > (maxTextSize-minTextSize)) {
                    progress = (maxTextSize-minTextSize);
                }
                if (progress < 0) {
                    progress = 0;
                }
                textSize = progress + minTextSize;
                sizeText.setText(String.valueOf((int) textSize));
                spacingText.setText(""+String.format("%.2f", spacing));
                updateTextSize(textSize);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writing only when the drag ends saves preferences once per gesture instead of on
                // every step.
                preferences.setTextSize(textSize);
                preferences.save();
            }

        });

        spacingSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                int spacingMax = (int)((maxSpacing - minSpacing) * 20);

                if (progress > spacingMax) {
                    progress = spacingMax;
                }
                if (progress < 0) {
                    progress = 0;
                }

                // For example, progress 5 over a minimum of 1.0 gives 1.25, shown with two
                // decimals.
                spacing = minSpacing + progress / 20.0f;
                spacingText.setText(""+String.format("%.2f", spacing));
                updateSpacing(spacing);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                preferences.setSpacing(spacing);
                preferences.save();
            }
        });

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner adapter is built from fontNames, so the selected position indexes
                // that same array.
                fontType = fontNames[position];

                preferences.setFontType(fontType);
                preferences.save();
                updateFontType(fontType);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * Fills at most two preview views from the first rows of getFirstText. Each is prefixed with a
     * bold colored number starting at 1 and prepared by SettingsTextUtil. It stops early when the
     * cursor runs out, leaving the remaining view as laid out, and then closes the cursor.
     */
    private void initTextView() {
        Cursor cur = dbHelper.getFirstText();

        int count = 2;

        for (int i = 0; i < count; i++) {
            if (cur.moveToNext()) {
                String text = "<b><font color='#bf360c'>" + (i+1) + "</font></b>  ";
                text += SettingsTextUtil.getInstance().prepareText(preferences,cur.getString(cur.getColumnIndexOrThrow("text")));
                mTextViews.get(i).setText(new SpannableString(Html.fromHtml(text)));
            } else {
                break;
            }
        }
        cur.close();
    }

    private void updateTextSize(float size) {
        for (TextView v : mTextViews) {
            v.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
        }
    }

    private void updateSpacing(float spacing) {
        for (TextView v : mTextViews) {
            v.setLineSpacing(0, spacing);
        }
    }

    private void updateFontType(String fontName) {
        // Indexes 0, 1 and 2 of fontNames map to sans-serif, serif and monospace, and an unmatched
        // name falls back to sans-serif.
        Typeface font = Typeface.SANS_SERIF;

        if (fontName.equalsIgnoreCase(fontNames[0])) {
                    font = Typeface.SANS_SERIF;
        } else if (fontName.equalsIgnoreCase(fontNames[1])) {
                    font = Typeface.SERIF;
        } else if (fontName.equalsIgnoreCase(fontNames[2])) {
                    font = Typeface.MONOSPACE;
        }

        for (TextView v : mTextViews) {
            v.setTypeface(font);
        }
    }
}
