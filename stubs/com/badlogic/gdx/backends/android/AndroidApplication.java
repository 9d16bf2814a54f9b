package com.badlogic.gdx.backends.android;

import android.app.Activity;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.HeadlessPreferences;
import com.badlogic.gdx.backends.headless.mock.audio.MockAudio;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Stand-in for libgdx's Android backend activity (gdx-backend-android AndroidApplication), whose
 * GL surface needs Android natives and EGL, which are not here. initializeForView returns a plain
 * view and drives the listener on the main looper, once a frame: create when the view first has a
 * size, resize when the size changes, then the runnables handed to postRunnable, then render.
 * Gdx.app is this activity, Gdx.graphics the headless backend's MockGraphics sized to the view,
 * Gdx.files the app's assets (internal files), Gdx.gl and Gdx.gl20 a GL20 that draws nothing; the
 * rest of libgdx runs on its desktop natives. pause, resume and dispose follow the activity's
 * onPause, onResume and onDestroy.
 */
public class AndroidApplication extends Activity implements Application {
    private static final long FRAME_MS = 16;

    protected ApplicationListener listener;
    private View view;
    private ViewGraphics graphics;
    private AndroidFiles files;
    private Input input;
    private Audio audio;
    private Net net;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Array<Runnable> runnables = new Array<>();
    private final Array<LifecycleListener> lifecycleListeners = new Array<>();
    private final ObjectMap<String, Preferences> preferences = new ObjectMap<>();
    private ApplicationLogger logger = new Logger();
    private int logLevel = LOG_INFO;
    private boolean running, created, paused;
    private int width = -1, height = -1;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            drawFrame();
            handler.postDelayed(this, FRAME_MS);
        }
    };

    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        GdxNativesLoader.load();
        this.listener = listener;
        this.view = new View(this);
        this.graphics = new ViewGraphics(view, AndroidGL20.create());
        this.files = new AndroidFiles(this);
        // No touch or key events reach libgdx here, whereas the Android backend feeds them in from
        // the view.
        this.input = new MockInput();
        // Sounds and music stay silent here, unlike on the Android backend.
        this.audio = new MockAudio();
        this.net = new HeadlessNet(new HeadlessApplicationConfiguration());
        setGdx();
        startFrames();
        return view;
    }

    private void setGdx() {
        Gdx.app = this;
        Gdx.graphics = graphics;
        Gdx.files = files;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.net = net;
        Gdx.gl = graphics.getGL20();
        Gdx.gl20 = graphics.getGL20();
    }

    private void startFrames() {
        if (running) return;
        running = true;
        handler.post(frame);
    }

    private void stopFrames() {
        running = false;
        handler.removeCallbacks(frame);
    }

    private void drawFrame() {
        int w = view.getWidth();
        int h = view.getHeight();
        // Like a GL surface, nothing is created or drawn before the view has been laid out.
        if (w == 0 || h == 0) return;
        if (!created) {
            listener.create();
            created = true;
        }
        if (w != width || h != height) {
            width = w;
            height = h;
            listener.resize(w, h);
        }
        graphics.updateTime();
        Runnable[] pending;
        synchronized (runnables) {
            pending = runnables.toArray(Runnable.class);
            runnables.clear();
        }
        for (Runnable runnable : pending) {
            runnable.run();
        }
        listener.render();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (listener == null) return;
        setGdx();
        if (paused) {
            paused = false;
            if (created) {
                synchronized (lifecycleListeners) {
                    for (LifecycleListener l : lifecycleListeners) l.resume();
                }
                listener.resume();
            }
        }
        startFrames();
    }

    @Override
    protected void onPause() {
        if (listener != null) {
            stopFrames();
            if (created && !paused) {
                synchronized (lifecycleListeners) {
                    for (LifecycleListener l : lifecycleListeners) l.pause();
                }
                listener.pause();
            }
            paused = true;
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (listener != null) {
            stopFrames();
            if (created) {
                created = false;
                synchronized (lifecycleListeners) {
                    for (LifecycleListener l : lifecycleListeners) l.dispose();
                }
                listener.dispose();
            }
        }
        super.onDestroy();
    }

    /** The activity itself, as the backend's getContext gives it. */
    public android.content.Context getContext() {
        return this;
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public Input getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        if (logLevel >= LOG_INFO) logger.log(tag, message);
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) logger.log(tag, message, exception);
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) logger.error(tag, message);
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) logger.error(tag, message, exception);
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) logger.debug(tag, message);
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) logger.debug(tag, message, exception);
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.logger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return logger;
    }

    @Override
    public ApplicationType getType() {
        return ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        synchronized (preferences) {
            Preferences prefs = preferences.get(name);
            if (prefs == null) {
                // Kept in a local file of that name, not in the SharedPreferences of that name
                // that the Android backend uses.
                prefs = new HeadlessPreferences(files.local(name));
                preferences.put(name, prefs);
            }
            return prefs;
        }
    }

    @Override
    public Clipboard getClipboard() {
        // Null here, whereas the Android backend gives a clipboard backed by the system's.
        return null;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
    }

    @Override
    public void exit() {
        handler.post(this::finish);
    }

    @Override
    public void addLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(listener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener listener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.removeValue(listener, true);
        }
    }

    /**
     * The headless backend's graphics, with the size of the view and the GL stand-in.
     */
    private static class ViewGraphics extends MockGraphics {
        private final View view;
        private final GL20 gl;

        ViewGraphics(View view, GL20 gl) {
            this.view = view;
            this.gl = gl;
        }

        @Override
        public GL20 getGL20() {
            return gl;
        }

        @Override
        public int getWidth() {
            return view.getWidth();
        }

        @Override
        public int getHeight() {
            return view.getHeight();
        }

        @Override
        public int getBackBufferWidth() {
            return view.getWidth();
        }

        @Override
        public int getBackBufferHeight() {
            return view.getHeight();
        }
    }

    /**
     * Writes libgdx's log lines to the Android log, as the real backend does.
     */
    private static class Logger implements ApplicationLogger {
        @Override
        public void log(String tag, String message) {
            Log.i(tag, message);
        }

        @Override
        public void log(String tag, String message, Throwable exception) {
            Log.i(tag, message, exception);
        }

        @Override
        public void error(String tag, String message) {
            Log.e(tag, message);
        }

        @Override
        public void error(String tag, String message, Throwable exception) {
            Log.e(tag, message, exception);
        }

        @Override
        public void debug(String tag, String message) {
            Log.d(tag, message);
        }

        @Override
        public void debug(String tag, String message, Throwable exception) {
            Log.d(tag, message, exception);
        }
    }
}
