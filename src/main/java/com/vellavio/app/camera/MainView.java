/*
 * Transparent SurfaceView overlay that repaints MainScreen on a SmartThread, whose runnable draws
 * one frame per pass. MainActivity drives it in a set order: createThreads, startThreads, then on
 * pause stopThreads and destroyThreads. Surface callbacks only re-fetch the holder, under the same
 * mutex the drawing pass holds while the canvas is locked. Touch events are copied and passed to
 * TouchProcessor only while a thread object exists.
 */
package com.vellavio.app.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.vellavio.app.camera.threads.SmartThread;
import com.vellavio.app.camera.touch.TouchProcessor;
import com.vellavio.app.camera.ui.MainScreen;

class MainView extends SurfaceView implements SurfaceHolder.Callback {

    private SmartThread oMainThread = null;
    private final Object oDrawingMutex = new Object();
    private SurfaceHolder oSurfaceHolder = null;

    // the screens
    public MainScreen oMainScreen = null;

    /**
     * Static, so it is shared across MainView instances; the code here only ever sets it to true,
     * in createThreads.
     */
    private static boolean bActivated = false;

    public MainView(Context context) {
        super(context);
        setFocusable(true);

        oSurfaceHolder = getHolder();
        // The transparent format lets the camera preview beneath show through wherever MainScreen
        // does not draw.
        oSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
        oSurfaceHolder.addCallback(this);
    }

    /**
     * Unlike the other constructor, this one sets neither the transparent format nor focusability.
     */
    public MainView(Context context, AttributeSet attrs) {
        super(context, attrs);
        oSurfaceHolder = getHolder();
        oSurfaceHolder.addCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Publishes the surface size to SharedData for the rest of the app to read.
        SharedData.iDisplayWidth = width;
        SharedData.iDisplayHeight = height;

        getSurfaceHolder();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        getSurfaceHolder();
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        getSurfaceHolder();
    }

    /**
     * Swaps the holder only while no frame is being drawn, because the drawing pass holds the same
     * mutex.
     */
    public void getSurfaceHolder() {
        synchronized (oDrawingMutex) {
            oSurfaceHolder = getHolder();
        }
    }

    public void delay(long iMillis) {
        try {
            Thread.sleep(iMillis);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    public void createThreads() {
        oSurfaceHolder = getHolder();
        if (oMainScreen ==null) {
            oMainScreen = new MainScreen();
            oMainScreen.init();
        }
        if (oMainThread==null) {
            oMainThread = new SmartThread(24, new Runnable() {
                public void delay(long iMillis) {
                    try {
                        Thread.sleep(iMillis);
                    } catch(Throwable t) {
                        t.printStackTrace();
                    }
                }
                @Override
                public void run() {
                    // While not activated or not shown, each pass just sleeps 100 ms instead of
                    // drawing.
                    if (bActivated&&isShown()) {
                        Canvas oCanvas = null;
                        // The canvas is unlocked before the mutex is let go, so surfaceDestroyed
                        // never returns while it is still locked.
                        synchronized (oDrawingMutex) {
                            try {
                                oCanvas = oSurfaceHolder.lockCanvas();
                                if (oCanvas != null) {
                                    if (oMainScreen != null) {
                                        oMainScreen.doDraw(oCanvas);
                                    }
                                } else {
                                    // lockCanvas gives null when the surface is not available, so
                                    // the holder is re-fetched and the pass backs off for 100 ms.
                                    oSurfaceHolder = getHolder();
                                    delay(100);
                                }
                                delay(1);
                            } catch (Throwable t) {
                                // Any failure while drawing is printed and swallowed; the finally
                                // block still unlocks the canvas so the surface is not left
                                // locked.
                                t.printStackTrace();
                            } finally {
                                if (oCanvas != null)
                                    oSurfaceHolder.unlockCanvasAndPost(oCanvas);
                            }
                        }
                    } else {
                        delay(100);
                    }
                }
            },5, "Snapi UI");
        }

        bActivated = true;
    }

    /**
     * Nulls the thread and the screen so the next createThreads builds both anew;
     * MainScreen.recycle runs before its reference is dropped.
     */
    public void destroyThreads() {
        if (oMainThread !=null) {
            oMainThread.destroy();
        }
        if (oMainScreen !=null) {
            oMainScreen.recycle();
            oMainScreen = null;
        }
        oMainThread = null;
        System.gc();
    }

    @SuppressLint("Recycle")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (oMainThread !=null) {
            if (event!=null) {
                // A copy is passed on because the framework may reuse the original event after
                // this method returns; true is returned even when nothing was forwarded.
                MotionEvent oNewEvent = MotionEvent.obtain(event);
                TouchProcessor.process(oNewEvent);
            }
        }
        return true;
    }

    public void startThreads() {
        if (oMainThread !=null) {
            oMainThread.start();
        }
    }

    public void stopThreads() {
        if (oMainThread !=null) {
            // Only tells the thread to stop running; destroyThreads does the actual teardown.
            oMainThread.setRunning(false);
        }
    }
}
