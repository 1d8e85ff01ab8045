// Stand-in for zagum's Android-SpeechRecognitionView (not served): a row of coloured bars that
// rise with the loudness a SpeechRecognizer reports, and passes its callbacks on.
package com.github.zagum.speechrecognitionview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.AttributeSet;
import android.view.View;


public class RecognitionProgressView extends View implements RecognitionListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private RecognitionListener recognitionListener;
    private int[] colors = {0xFF1565C0};
    private int[] barMaxHeights = {30};
    private int circleRadius;
    private int spacing;
    private int idleAmplitude;
    private float level;
    private boolean playing;

    public RecognitionProgressView(Context context) {
        this(context, null);
    }

    public RecognitionProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = context.getResources().getDisplayMetrics().density;
        circleRadius = (int) (5 * density);
        spacing = (int) (5 * density);
        idleAmplitude = (int) (2 * density);
    }

    /** Listens to the recognizer itself; the listener given by setRecognitionListener hears everything too. */
    public void setSpeechRecognizer(SpeechRecognizer recognizer) {
        if (recognizer != null) recognizer.setRecognitionListener(this);
    }

    public void setRecognitionListener(RecognitionListener listener) {
        recognitionListener = listener;
    }

    public void setColors(int[] colors) {
        if (colors != null && colors.length > 0) this.colors = colors;
    }

    public void setBarMaxHeightsInDp(int[] heights) {
        if (heights != null && heights.length > 0) barMaxHeights = heights;
    }

    public void setCircleRadiusInDp(int radius) {
        circleRadius = (int) (radius * density);
    }

    public void setSpacingInDp(int spacing) {
        this.spacing = (int) (spacing * density);
    }

    public void setIdleStateAmplitudeInDp(int amplitude) {
        idleAmplitude = (int) (amplitude * density);
    }

    /** The bars turn around no centre here; the radius is accepted and not used. */
    public void setRotationRadiusInDp(int radius) {
    }

    /**
     * play only sets a flag and redraws, so the bars stand still at their idle height until
     * onRmsChanged moves them; the library instead runs an idle animation that keeps the bars
     * bouncing.
     */
    public void play() {
        playing = true;
        invalidate();
    }

    public void stop() {
        playing = false;
        level = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = Math.max(colors.length, barMaxHeights.length);
        float width = 2 * circleRadius;
        float left = (getWidth() - count * width - (count - 1) * spacing) / 2f;
        float centerY = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            paint.setColor(colors[i % colors.length]);
            float max = barMaxHeights[i % barMaxHeights.length] * density;
            float half = playing ? Math.max(circleRadius + idleAmplitude, max * level / 2f) : circleRadius;
            float x = left + i * (width + spacing);
            canvas.drawRoundRect(x, centerY - half, x + width, centerY + half, circleRadius, circleRadius, paint);
        }
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
        if (recognitionListener != null) recognitionListener.onReadyForSpeech(params);
    }

    @Override
    public void onBeginningOfSpeech() {
        if (recognitionListener != null) recognitionListener.onBeginningOfSpeech();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // Android reports roughly -2 to 10 dB.
        level = Math.max(0f, Math.min(1f, (rmsdB + 2f) / 12f));
        invalidate();
        if (recognitionListener != null) recognitionListener.onRmsChanged(rmsdB);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
        if (recognitionListener != null) recognitionListener.onBufferReceived(buffer);
    }

    @Override
    public void onEndOfSpeech() {
        level = 0;
        invalidate();
        if (recognitionListener != null) recognitionListener.onEndOfSpeech();
    }

    @Override
    public void onError(int error) {
        if (recognitionListener != null) recognitionListener.onError(error);
    }

    @Override
    public void onResults(Bundle results) {
        if (recognitionListener != null) recognitionListener.onResults(results);
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (recognitionListener != null) recognitionListener.onPartialResults(partialResults);
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
        if (recognitionListener != null) recognitionListener.onEvent(eventType, params);
    }
}
