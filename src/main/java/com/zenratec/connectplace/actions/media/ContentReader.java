package com.zenratec.connectplace.actions.media;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.support.annotation.VisibleForTesting;
import android.text.TextUtils;

import com.zenratec.connectplace.actions.model.PlaceInformation;
import com.zenratec.connectplace.actions.notification.builder.interfaces.PlaceResult;
import com.zenratec.connectplace.common.utils.Logger;

import java.util.HashMap;
import java.util.Locale;

/**
 * {@hide} Wrapper {@link android.speech.tts.TextToSpeech} for place content reading.
 * The reading settings are managed through the TTS library.
 * The reader has to be enabled through the method {@link #enableReader()}.
 * You also can check if you the TTS engine is ready to read by using {@link #isReady()}.
 * Once the instance is not used, you have to destroy it by using the method {@link #destroy()}.
 * During the phase of reading, the screen is forced to stay on. It will be released once the reading
 * is ended.
 * The following example illustrates the use of this class in order to read some content located in
 * the variable <code>placeNotification</code>:<br><br>
 * <code>reader = new ContentReader(context);<br>
 * if(!reader.isReady()) {<br>
 * &#160&#160&#160&#160reader.enableReader();<br>}<br>
 * reader.read(placeNotification);<br></code><br>
 */
public class ContentReader extends UtteranceProgressListener implements TextToSpeech.OnInitListener, PlaceResult {

    /**
     * {@hide}
     */
    static final String READER_SHARE_PREFERENCES = "com.zenratec.connectplace.actions.media.share_preferences";

    /**
     * {@hide}
     */
    static final String KEY_READER_SPEECH = "com.zenratec.connectplace.actions.media.reader_speech_rate";
    /**
     * {@hide}
     */
    static final String KEY_READER_PITCH = "com.zenratec.connectplace.actions.media.reader_pitch_rate";
    /**
     * {@hide}
     */
    static final String KEY_iS_ACCESSIBILITY_ENABLED = "com.zenratec.connectplace.actions.media.reader_is_accessibility_enabled";

    private static final String TAG = "ContentReader";

    /**
     * Taken once per instance, so a later change of the device locale only applies to a new
     * ContentReader.
     */
    private final Locale DEFAULT_LANGUAGE = Locale.getDefault();
    private final float DEFAULT_PITCH_RATE = 1.0f;
    private final float DEFAULT_SPEECH_RATE = 1.0f;
    private final boolean DEFAULT_ACCESSIBILITY_STATUS = false;

    private float speechRate;
    private float pitchRate;
    private Locale locale;
    private boolean isReady = false;
    private boolean isAccessibilityEnabled = false;

    private TextToSpeech tts;
    private PowerManager.WakeLock wakeLock;
    private final Context applicationContext;
    private final SharedPreferences sharedPreferences;

    /**
     * Creates a new instance of {@link ContentReader}. Allows you to read places content by using the methods
     * {@link #read(PlaceInformation)} and {@link #stop()}. During the phase of reading, the screen
     * is forced to stay on. It will be released once the reading is ended.
     *
     * @param context the context.
     */
    public ContentReader(Context context) {
        // Only the application context is kept, so a long-lived reader does not hold on to an
        // Activity.
        this.applicationContext = context.getApplicationContext();
        sharedPreferences = this.applicationContext.getSharedPreferences(
                READER_SHARE_PREFERENCES, Context.MODE_PRIVATE);
        // These values are written by the setters and by enableReader/disableReader, so they
        // survive restarts. The defaults apply until something has been stored.
        speechRate = sharedPreferences.getFloat(KEY_READER_SPEECH, DEFAULT_SPEECH_RATE);
        pitchRate = sharedPreferences.getFloat(KEY_READER_PITCH, DEFAULT_PITCH_RATE);
        isAccessibilityEnabled = sharedPreferences.getBoolean(KEY_iS_ACCESSIBILITY_ENABLED, DEFAULT_ACCESSIBILITY_STATUS);
        locale = DEFAULT_LANGUAGE;

        // With the stored flag off, tts and wakeLock stay null until enableReader is called, and
        // every method below must allow for that.
        if (isAccessibilityEnabled) {
            initializeTTS();
        }
    }

    @VisibleForTesting
    void initializeTTS() {
        // Each call shuts down any previous engine, releases its wake lock and builds a new engine
        // and wake lock. The stored pitch and rate are applied right away, before the engine
        // reports readiness.
        destroy();
        isReady = false;
        PowerManager powerManager = (PowerManager) applicationContext.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, TAG);
        // The engine starts asynchronously. isReady stays false until onInit reports back, so
        // read() right after enabling does nothing.
        tts = new TextToSpeech(applicationContext, this);
        tts.setPitch(pitchRate);
        tts.setSpeechRate(speechRate);
    }

    /**
     * Enable the reader for content reading. You can call this method again in order to forced the
     * TTS engine to be checked.
     */
    public void enableReader() {
        isAccessibilityEnabled = true;
        sharedPreferences.edit().putBoolean(KEY_iS_ACCESSIBILITY_ENABLED, isAccessibilityEnabled).apply();
        initializeTTS();
    }

    /**
     * Disable the reader for content reading.
     */
    public void disableReader() {
        isAccessibilityEnabled = false;
        sharedPreferences.edit().putBoolean(KEY_iS_ACCESSIBILITY_ENABLED, isAccessibilityEnabled).apply();
        // destroy() leaves tts set, but isReady() now fails on the cleared flag, so read() returns
        // early.
        destroy();
    }

    @Override
    public void onInit(int status) {
        if (tts == null) {
            return;
        }

        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(locale);

            // Only these two results count as failure. Any other result from setLanguage marks the
            // reader ready. The progress listener, and with it the wake-lock release in onDone, is
            // registered only on success.
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Logger.d(TAG, "This language is not supported or the language data are missing.");
                isReady = false;
            } else {
                isReady = true;
                tts.setOnUtteranceProgressListener(this);
            }
        } else {
            isReady = false;
        }
    }

    /**
     * Read a {@link PlaceInformation}. If the {@link ContentReader} has multiple content to read, they
     * will be "stacked" and will be read in the insertion order by using the method {@link TextToSpeech#QUEUE_ADD}.
     *
     * @param placeContent the content to read.
     */
    public void read(PlaceInformation placeContent) {
        // placeContent must be non-null: it is dereferenced before any readiness check, even when
        // the reader is disabled.
        String text = placeContent.getTextToSpeech();

        if (tts == null || !isReady() || TextUtils.isEmpty(text)) {
            return;
        }

        // One lock covers all queued text. The 10-minute timeout (10 × 60 × 1000 = 600 000 ms)
        // releases it on its own if onDone never arrives.
        if (!wakeLock.isHeld()) {
            wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        }

        // API 21 added the speak overload that takes a Bundle and an utterance id. Older versions
        // need the HashMap form. Both append to the queue.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            tts.speak(text, TextToSpeech.QUEUE_ADD, null, TAG);
        } else {
            HashMap<String, String> params = new HashMap<>();
            params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TAG);
            tts.speak(text, TextToSpeech.QUEUE_ADD, params);
        }
    }

    @Override
    public void onStart(String utteranceId) {
        // nothing to do
    }

    @Override
    public void onDone(String utteranceId) {
        // Releasing a lock that is not held throws. The lock may also have lapsed on its timeout
        // already.
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    @Override
    public void onError(String utteranceId) {
        Logger.d(TAG, "An error happened during the reading...");
    }

    /**
     * Set and store the speech rate.
     *
     * @param speechRate the float indicating the speech rate
     */
    public void setSpeechRate(float speechRate) {
        // The value is stored even without an engine and is applied by the next initializeTTS.
        this.speechRate = speechRate;
        if (tts != null) {
            tts.setSpeechRate(speechRate);
        }
        sharedPreferences.edit().putFloat(KEY_READER_SPEECH, speechRate).apply();
    }

    /**
     * Set and store the pitch rate.
     *
     * @param pitchRate the float indicating the pitch rate
     */
    public void setPitchRate(float pitchRate) {
        this.pitchRate = pitchRate;
        if (tts != null) {
            tts.setPitch(pitchRate);
        }
        sharedPreferences.edit().putFloat(KEY_READER_PITCH, pitchRate).apply();
    }

    /**
     * Checks whether the TTS engine is currently speaking.
     */
    public boolean isReading() {
        if (tts == null) {
            return false;
        }
        return tts.isSpeaking();
    }

    /**
     * Creates a pause in the reading.
     *
     * @param durationInMillis the pause duration in millisecond.
     */
    public void pause(int durationInMillis) {
        // The silence is queued after any pending text. Unlike read(), there is no readiness check
        // here.
        if (tts != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                tts.playSilentUtterance(durationInMillis, TextToSpeech.QUEUE_ADD, null);
            } else {
                tts.playSilence(durationInMillis, TextToSpeech.QUEUE_ADD, null);
            }
        }
    }

    /**
     * Stop reading and erase all the previous place content to read.
     */
    public void stop() {
        // Clears the queue but does not release the wake lock. The lock lapses on its timeout or
        // on a later onDone.
        if (tts != null) {
            tts.stop();
        }
    }

    /**
     * Destroy the {@link ContentReader} instance. After, you have to create another instance
     * of {@link ContentReader} to use it again.
     */
    public void destroy() {
        if (tts != null) {
            if (isReading()) {
                stop();
            }
            tts.shutdown();
        }
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    /**
     * Checks if the TTS is ready and the wrapper itself enabled.
     */
    public boolean isReady() {
        // Both are needed: the engine can be ready while the user has disabled reading.
        return isReady && isAccessibilityEnabled;
    }

    /**
     * Checks whether reading place contents has been enabled in the reader.
     */
    public boolean isReaderEnabled() {
        return isAccessibilityEnabled;
    }

    /**
     * @hide
     * Use to test the class
     */
    @VisibleForTesting
    TextToSpeech getTts() {
        return tts;
    }

    /**
     * @hide
     * Use to test the class
     */
    @VisibleForTesting
    PowerManager.WakeLock getWakeLock() {
        return wakeLock;
    }

    /**
     * @hide
     * Use to test the class
     */
    @VisibleForTesting
    SharedPreferences getSharedPreferences() {
        return sharedPreferences;
    }

    /**
     * @hide
     * Use to test the class
     */
    @VisibleForTesting
    void setLocale(Locale locale) {
        this.locale = locale;
    }

    /**
     * Content shown to the user is read aloud automatically, subject to the same checks as read().
     */
    @Override
    public void onPlaceContentDisplayed(PlaceInformation placeInformation) {
        read(placeInformation);
    }

    @Override
    public String toString() {
        return "ContentReader [DEFAULT_LANGUAGE=" + DEFAULT_LANGUAGE +
                ", DEFAULT_PITCH_RATE=" + DEFAULT_PITCH_RATE +
                ", DEFAULT_SPEECH_RATE=" + DEFAULT_SPEECH_RATE +
                ", DEFAULT_ACCESSIBILITY_STATUS=" + DEFAULT_ACCESSIBILITY_STATUS +
                ", speechRate=" + speechRate +
                ", pitchRate=" + pitchRate +
                ", isReady=" + isReady +
                ", isAccessibilityEnabled=" + isAccessibilityEnabled +
                ", tts=" + tts +
                ", wakeLock=" + wakeLock +
                ", applicationContext=" + applicationContext +
                ", sharedPreferences=" + sharedPreferences +
                " ]";
    }
}
