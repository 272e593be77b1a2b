/*
 * Wraps a SpeechRecognizer and routes its events to up to three callbacks: final results, partial
 * results and error codes. The constructor creates the recognizer and registers this object as its
 * listener; startListening then starts a free-form recognition in one language. A final result or
 * an error leads to release, which briefly mutes the music stream and, when autoDestroy is set,
 * drops the callbacks and destroys the recognizer.
 */
package app.speech;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;

import app.storage.ToastUtils;
import app.util2.Callback;

import java.util.ArrayList;

public class VoiceRecognitionListener implements RecognitionListener {

    private final Context context;
    private Callback<ArrayList> resultsCallback;
    private Callback<ArrayList> partialCallback;
    private Callback<Integer> errorCallback;
    private SpeechRecognizer recognizer;
    /**
     * When false, release only mutes and unmutes, leaving the recognizer and callbacks in place.
     */
    public Boolean autoDestroy = true;

    public VoiceRecognitionListener(Context c, Callback<ArrayList> resultsCallback, Callback<ArrayList> partialCallback) {
        // This form leaves errorCallback null, so onError only releases.
        this(c, resultsCallback, partialCallback, null);
    }

    public VoiceRecognitionListener(Context c, Callback<ArrayList> resultsCallback, Callback<ArrayList> partialCallback, Callback<Integer> errorCallback) {
        recognizer = SpeechRecognizer.createSpeechRecognizer(c);
        this.context = c;
        this.resultsCallback = resultsCallback;
        this.partialCallback = partialCallback;
        this.errorCallback = errorCallback;
        // From here on, the recognizer's events arrive in this object's overrides.
        recognizer.setRecognitionListener(this);
    }

    public void release() {
        // mute the music stream now and unmute it again after 800 ms
        final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
        }
        // The Handler uses the looper of the thread that calls release; after 800 ms the unmute is
        // handed to ToastUtils.postToMainThread.
        new Handler().postDelayed(() -> {
            ToastUtils.postToMainThread(() -> {
                if (audioManager != null)
                    audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            });
        }, 800);
        if (autoDestroy) {
            // Callbacks are cleared before cancel, so a result arriving afterwards is dropped by
            // the null checks in onResults and onPartialResults.
            try {
                resultsCallback = null;
                partialCallback = null;
                errorCallback = null;
                recognizer.cancel();
                recognizer.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void startListening(String language) {
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        // The same language code goes into every language-related extra, e.g. "vi" when called
        // from startVietnameseListening.
        voiceIntent.putExtra("android.speech.extra.EXTRA_ADDITIONAL_LANGUAGES", new String[]{language});

        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE, language);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_ONLY_RETURN_LANGUAGE_PREFERENCE, language);
        // Asks for 3000 ms of silence to end the input, and up to 4 alternatives below.
        voiceIntent.putExtra(RecognizerIntent.EXTRA_SPEECH_INPUT_COMPLETE_SILENCE_LENGTH_MILLIS, 3000);

        voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, context.getPackageName());

        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 4);
        // Fails once release has destroyed the recognizer, so one instance serves a single session
        // while autoDestroy is true.
        recognizer.startListening(voiceIntent);
    }

    public void startVietnameseListening() {
        startListening("vi");
    }

    @Override
    public void onBeginningOfSpeech() {
    }

    @Override
    public void onBufferReceived(byte[] buffer) {
    }

    @Override
    public void onEndOfSpeech() {
    }

    @Override
    public void onError(int error) {
        // Release follows even without an error callback.
        if (errorCallback != null)
            errorCallback.accept(error);
        this.release();
    }

    @Override
    public void onEvent(int eventType, Bundle params) {
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        // Partial results never trigger release; only final results and errors do.
        if (partialCallback == null) return;
        ArrayList<String> matches = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        partialCallback.accept(matches);
    }

    @Override
    public void onReadyForSpeech(Bundle params) {
    }

    @Override
    public void onResults(Bundle results) {
        // Returning here skips release, so with no results callback the recognizer stays alive;
        // after an autoDestroy release this also prevents a second release.
        if (this.resultsCallback == null) return;
        ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        resultsCallback.accept(matches);
        this.release();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
    }
}
