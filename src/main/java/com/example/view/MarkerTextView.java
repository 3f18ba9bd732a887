/*
 * A TextView that paints a highlighter-style bitmap behind each line of its text, then draws the
 * text on top. setup turns a color into one of seven marker drawables by comparing it with color
 * resources, stores the left offset and chapter line count, makes the paint half transparent and
 * asks for a redraw. onDraw then walks the laid-out lines, scales the marker to each line's
 * measured text width and line height, and draws it at that line's top inside the padding. Drawing
 * the text last through super keeps it above the marker.
 */
package com.example.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.pelmefen.biblequiz.R;

public class MarkerTextView extends AppCompatTextView {
    private static final String TAG = "MarkerTextView";

    /**
     * Kept so setup and onDraw can reach resources.
     */
    private final Context context;
    private Paint paint;
    private int color = 0;
    /**
     * Zero means no marker, so onDraw draws nothing extra until setup matches one of the seven
     * colors.
     */
    private int markerResId = 0;
    private float space = 1.0f;
    private float leftMargin = 0.0f;
    /**
     * When positive, every line below this index is offset by leftMargin at full width; when zero,
     * only the first line is offset and its marker is narrowed by leftMargin.
     */
    private int chapterLines = 0;

    public MarkerTextView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;

        // init must run before setup, because setup writes into the paint created here.
        init();
    }

    private void init() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(color);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (markerResId != 0) {
            int paddingLeft = getPaddingLeft();
            int availableWidth = getWidth() - paddingLeft - getPaddingRight();
            int paddingTop = getPaddingTop();
            for (int i = 0; i < getLineCount(); i ++) {
                // The width comes from measuring the exact character range the layout gave line i,
                // so the marker covers the text rather than the whole view width.
                float lineWidth =
                        getPaint().measureText(getText(), getLayout().getLineStart(i), getLayout().getLineEnd(i));
                if(lineWidth == 0) break;

                float top = getLineHeight() * i;

                // Kept at least 1 because scaling a bitmap to a height of zero throws.
                int height = 1;
                if (getLineHeight() > 0) {
                    height = getLineHeight();
                }

                // A positive chapterLines sets how many leading lines are shifted right.
                if(chapterLines > 0) {
                    if (i < chapterLines) {
                        canvas.drawBitmap(decodeSampledBitmapFromResource(
                                context.getResources(), markerResId,
                                (int) lineWidth, height),
                                0 + paddingLeft + leftMargin, top + paddingTop, paint);
                    }else{
                        canvas.drawBitmap(decodeSampledBitmapFromResource(
                                context.getResources(), markerResId,
                                (int) lineWidth, height), paddingLeft, top + paddingTop, paint);
                    }
                }else if(i == 0){
                    // The first line's marker shrinks by the margin so its right edge still meets
                    // the text: a 300px line with a 40px margin gives a 260px bitmap drawn from
                    // paddingLeft + 40.
                    canvas.drawBitmap(decodeSampledBitmapFromResource(
                            context.getResources(), markerResId,
                            (int)(lineWidth - leftMargin), height),
                            0 + paddingLeft + leftMargin, top + paddingTop, paint);
                }else {
                    canvas.drawBitmap(decodeSampledBitmapFromResource(
                            context.getResources(), markerResId,
                            (int)lineWidth, height), paddingLeft , top + paddingTop, paint);
                }
            }
        }
        // Called after the markers so the text is painted over them.
        super.onDraw(canvas);
    }

    /**
     * Returns a fixed 1 whatever line spacing the view has.
     */
    public float getLineSpacingMult(){
        return 1;
    }

    /**
     * The color must equal one of the seven color resource values exactly; any other value sets
     * markerResId to 0 and turns markers off.
     */
    public void setup(int color, float left_margin, float space, int chapter_lines) {
        this.color = color;
        if(color == context.getResources().getColor(R.color.rainbow_violet)){
            markerResId = R.drawable.rainbow_violet;
        }else if(color == context.getResources().getColor(R.color.rainbow_indigo)){
            markerResId = R.drawable.rainbow_indigo;
        }else if(color == context.getResources().getColor(R.color.rainbow_blue)){
            markerResId = R.drawable.rainbow_blue;
        }else if(color == context.getResources().getColor(R.color.rainbow_green)){
            markerResId = R.drawable.rainbow_green;
        }else if(color == context.getResources().getColor(R.color.rainbow_yellow)){
            markerResId = R.drawable.rainbow_yellow;
        }else if(color == context.getResources().getColor(R.color.rainbow_orange)){
            markerResId = R.drawable.rainbow_orange;
        }else if(color == context.getResources().getColor(R.color.rainbow_red)){
            markerResId = R.drawable.rainbow_red;
        }else{
            markerResId = 0;
        }
        leftMargin = left_margin;
        this.space = space;
        chapterLines = chapter_lines;
        paint.setColor(color);
        // Alpha 128 of 255 draws the markers at about half opacity, because the paint's alpha
        // applies to drawBitmap.
        paint.setAlpha(128);
        // Forces onDraw to run again with the new marker settings.
        invalidate();
    }

    /**
     * Decodes the full resource on every call, then scales it to the requested width and 1.15
     * times the height; a reqHeight of 40 gives a 46px tall bitmap.
     */
    public static Bitmap decodeSampledBitmapFromResource(Resources res, int resId,
                                                         int reqWidth, int reqHeight) {

        // Marker is drawn slightly taller than the line
        Bitmap bitmap = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createScaledBitmap(bitmap, reqWidth, (int)(reqHeight * 1.15f), true);
    }
}
