/*
 * Runs the camera screen one frame at a time. The synchronized doDraw lays out buttons and loads
 * overlay bitmaps whenever the canvas size changes. On every other frame it clears or fades an
 * overlay, draws hand-detection badges, the focus marker, toast, countdown, buttons and tutorial,
 * and then calls control to consume input. A shutter request goes from a touch or gesture into a
 * countdown deadline, then into focusCamera, whose autofocus callback sets bTakePicture so the
 * next control pass calls takePicture. The JPEG callback saves the bytes on a new thread, sets the
 * EXIF rotation, inserts a media store row and drops the thumbnail so loadLastPhotoIconIfNeeded
 * rebuilds it. Focus areas are built in the camera's -1000..1000 space and mapped back to screen
 * pixels for the marker, with most shared state in SharedData and in fields written by both frame
 * code and camera callbacks.
 */
package com.vellavio.app.camera.ui;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.vellavio.app.camera.EyeCanCallBackImpl;
import com.vellavio.app.camera.R;
import com.vellavio.app.camera.SharedData;
import com.vellavio.app.camera.lib.algs.AngMath;
import com.vellavio.app.camera.lib.algs.ForceVector;
import com.vellavio.app.camera.sensors.AccelerometerProcessor;
import com.vellavio.app.camera.sensors.DetectionRect;
import com.vellavio.app.camera.touch.TouchEvent;
import com.vellavio.app.camera.touch.TouchProcessor;
import com.vellavio.app.camera.ui.controls.Panel;
import com.vellavio.app.camera.ui.controls.SfxMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

public class CameraControlsScreen implements IScreen
{
    // ------------------------------------------
    // Constants
    // ------------------------------------------
    final static int I_COLOR_SNAPI = 0xFF000000;

    /**
     * control blocks shots and shows a storage toast only while SharedData.iAvailableStorageSize
     * is known (not negative) and below this value of 157,286,400 bytes.
     */
    final static long I_MIN_AVAILABLE_STORAGE_SIZE = 150 * 1024 * 1024; // 150 MB

    // ------------------------------------------
    // Members
    // ------------------------------------------
    // Mutexes
    private static Object oPictureSavingMutex = new Object();

    // Background
    Camera.Parameters oCurrentCameraParameters = null;

    // Working vars
    long iInactivityTS = System.currentTimeMillis();

    /**
     * Absolute deadline in epoch milliseconds for the shutter countdown, 0 when none runs;
     * focusCamera refuses to start while it is above 0.
     */
    long iPhotoTakingTimerTS = 0;

    /**
     * Whole seconds drawn by drawTimer, rounded up by controlPhotoTakingTimer; 0 hides the digits.
     */
    long iPhotoTakingTimerLeftSeconds = 0;

    String sToast = "";

    /**
     * Set to 255 by setToast and lowered by 16 each frame in drawToastText; drawTimer also derives
     * the countdown digit size and alpha from it.
     */
    int iToastAlpha = 0;

    int iToastColor = I_COLOR_WHITE;

    /**
     * Phone orientation (0 to 3) last applied to the button angles; -1 makes the next drawButtons
     * apply it again. convertRectEyesightToDisplay also reads it to pick the frame rotation.
     */
    int iPreviousOrientation = -1;

    /**
     * Time of the last touch that hit no button; a second such touch within 500 ms starts the
     * countdown.
     */
    long iScreenTouchTS = 0;

    /**
     * ARGB colour clearScreen fills the canvas with while it fades by alpha; 0 means the canvas is
     * simply cleared.
     */
    int iClearScreenColor = 0;

    /**
     * Below 1 it is the per-frame alpha multiplier. From 1 up to under 100 it counts whole frames
     * down before the fade begins. At 100 or more the colour is held at full alpha until
     * checkCameraChanged lowers it to 1.85.
     */
    float rClearScreenColorReduction = 0.7f;

    /**
     * True from the autoFocus call until its callback; while set, focusCamera starts no second
     * autofocus and drawRecognitionStatus triggers no refocus.
     */
    boolean bCameraIsFocusing = false;

    /**
     * Canvas size of the last layout; Integer.MAX_VALUE makes the next checkLoadAdapt see a change
     * and lay out again.
     */
    public int iWidth = Integer.MAX_VALUE;

    public int iHeight = Integer.MAX_VALUE;

    /**
     * Screen square around the last touch that hit no button, each side 40% of the shorter screen
     * side; it becomes the first focus area.
     */
    private RectF oFocusTouchRect = null;

    /**
     * Display rect of the last hand detection that got a badge, added as a focus area; it stays
     * set after the hand leaves until a shot, camera flip, resize or reset clears it.
     */
    private RectF oFocusEyesightRect = null;

    /**
     * Where the focus corner marks and icon are drawn; null hides them.
     */
    private RectF oFocusDisplayRect = null;

    /**
     * While true, focusCamera skips autofocus and treats the camera as focused, so a queued shot
     * fires at once.
     */
    private boolean bRecentFocusSuccess = false;

    /**
     * Layout grid step, 25% of the shorter canvas side; buttons sit on multiples of it from the
     * right edge and top. For a 1080-pixel short side the step is 270, the right column centre is
     * at width minus 135, and rows 0, 1, 1.5, 2.5 and 3 centre at y 135, 405, 540, 675 and 945.
     */
    float rWidthStep = 0.0f;

    float rHeightStep = 0.0f;

    /**
     * Button size, 18% of the shorter side, which is 194.4 pixels for a 1080 short side.
     */
    float rButtonSize = 0.0f;

    /**
     * Holds the settings, flip and gallery buttons in that order after checkLoadAdapt; index 0
     * supplies the rotation angle that every overlay in this class is drawn with.
     */
    public Vector<Panel> oButtons = new Vector<Panel>();

    Panel oGalleryButton = null;

    Panel oSettingsButton = null;

    Panel oFlipCameraButton = null;

    int iFlashOptionsButtonState = 0; // 0 - default, 1 - show

    /**
     * Index 0 shows the active flash mode; the rest are the other supported modes, hidden until
     * the first one is pressed.
     */
    public Vector<Panel> oFlashOptionsButtons = new Vector<Panel>();

    /**
     * Round thumbnail of the last saved photo, drawn over the gallery button; null makes
     * loadLastPhotoIconIfNeeded rebuild it.
     */
    Bitmap oLastPhotoIcon = null;

    Bitmap oLogoIcon = null;

    Bitmap oAniPalm = null;

    Bitmap oAniFist = null;

    Bitmap oDetectionPalm = null;

    Bitmap oDetectionFist = null;

    Bitmap oFocus = null;

    /**
     * Corner bitmaps in the order top-left, top-right, bottom-left, bottom-right, as drawMarksRect
     * places them.
     */
    Bitmap[] oMarks = new Bitmap[4];

    SfxMediaPlayer oSfxMediaPlayer = new SfxMediaPlayer();

    /**
     * Left 86% of the canvas width at full height, set by checkLoadAdapt. Its centre anchors the
     * countdown, toast, tutorial and default focus rect, so those draws rely on a layout having
     * run.
     */
    Rect oTimerScreenRect = null;

    /**
     * Set once focus is done or not needed; the next control pass calls takePicture unless storage
     * is low.
     */
    boolean bTakePicture = false;

    /**
     * Marks a shot that waits for the autofocus callback, which turns it into bTakePicture.
     */
    boolean bToTakePicture = false;

    /**
     * Number of hand and face detections counted at the last refocus; a higher count in
     * drawRecognitionStatus triggers another refocus.
     */
    int iRecognitionStatus = 0;

    /**
     * Time of the last focus result taken as success. drawRecognitionStatus waits 1000 ms after it
     * before checking for refocus, and 0 lets it check at once.
     */
    long iFocusSucceededTS = 0;

    int iScreenAlpha = 255;

    /**
     * Tutorial step: 1 and 3 show the palm animation, 2 the fist, and 0 and 4 nothing; reaching 5
     * ends the tutorial.
     */
    int iTutorialState = 0;

    /**
     * Per-frame counter for the current tutorial step, driving both the step's timeout and its
     * fade.
     */
    int iTutorialStateCounter = 0;

    /**
     * Screen requested by a button press, applied by control only once no button is still
     * animating; -1 means none.
     */
    int iNextState = -1;

    /**
     * Set after each shot so that the next loadFlashButtons only reapplies the flash mode to the
     * camera instead of rebuilding the buttons.
     */
    boolean bDoNotLoadFlashButtons = false;

    /**
     * Starts at 2 and is reset to 2 by each shot and by each refocus from drawRecognitionStatus;
     * focus areas are sent only while it is above 1.
     */
    int iFocusAttempts = 2;

    /**
     * Receives each autofocus result and either records success or counts a failed attempt, then
     * releases a shot that was queued on focus.
     */
    Camera.AutoFocusCallback oCameraAutoFocusCallback = new Camera.AutoFocusCallback()
    {
        @Override
        public void onAutoFocus(boolean success, Camera camera)
        {
            Log.i("eyesight-focus",
                  "FocusRes:Success=" + success + ", " + "Attempts:" + iFocusAttempts + ", " + "Objects:" + iRecognitionStatus + ", " + "Marker:" + (oFocusDisplayRect == null ? "none" : oFocusDisplayRect.toShortString()) + ", " + "ToTakePicture:" + bToTakePicture + ", " + "TakePicture:" + bTakePicture);

            if(success)
            {
                // A success restarts the 1000 ms wait before refocus checks and lets focusCamera
                // skip further focusing.
                iFocusSucceededTS = System.currentTimeMillis();
                bRecentFocusSuccess = true;
            }
            else
            {
                // A failure uses up an attempt. Going from 2 to 1 marks focus as failed and hides
                // the marker, and a later focusCamera then sends no focus areas, leaving the
                // choice to the camera. Going from 1 to 0 or below accepts the result as success,
                // so focusing stops there.
                iFocusAttempts--;

                if(iFocusAttempts == 1)
                {
                    iFocusSucceededTS = 0;
                    bRecentFocusSuccess = false;
                    oFocusDisplayRect = null;
                }
                else
                {
                    iFocusSucceededTS = System.currentTimeMillis();
                    bRecentFocusSuccess = true;
                }
            }

            // A queued shot fires on the next control pass whatever the focus result, so a failed
            // focus does not hold back the shutter.
            if(bToTakePicture)
            {
                bToTakePicture = false;
                bTakePicture = true;
                oFocusDisplayRect = null;
                iRecognitionStatus = 0;
            }

            bCameraIsFocusing = false;
        }
    };

    /**
     * Runs when the JPEG data arrives. The bytes are written on a new thread so this callback
     * returns at once, while the screen state is reset here for the next shot.
     */
    Camera.PictureCallback jpegPictureCallback = new Camera.PictureCallback()
    {
        public void onPictureTaken(byte[] data, Camera cam)
        {
            // Final copy so the save thread can capture the array.
            final byte[] oInput = data;

            Thread oSavePictureThread = new Thread()
            {
                public void run()
                {
                    synchronized(oPictureSavingMutex)
                    {
                        // Null when the media directory neither exists nor can be created; the
                        // shot is then dropped with no file and no media store entry.
                        File oFile = getOutputPictureFile();

                        if(oFile != null)
                        {
                            // Counts saves in progress; the finally block below lowers it again
                            // even when writing, EXIF handling or the insert throws, so the count
                            // stays balanced.
                            SharedData.iPhotoSavingIsInProgress++;

                            try
                            {
                                FileOutputStream fos = new FileOutputStream(oFile);
                                try
                                {
                                    fos.write(oInput);
                                    fos.flush();
                                }
                                finally
                                {
                                    fos.close();
                                }

                                System.gc();

                                String sFilePath = oFile.getCanonicalPath();

                                // The angle is read when the thread runs, and 0 leaves the EXIF
                                // written by the camera untouched. 90, 180 and 270 map to the
                                // matching EXIF rotation tag, while any other non-zero value
                                // changes no tag but still rewrites the attributes.
                                int iAngle = SharedData.iEyesightOrientationAngle;
                                
                                if(iAngle != 0)
                                {
                                    ExifInterface exif = new ExifInterface(sFilePath);
                                    
                                    exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                                    
                                    if(iAngle == 90)
                                    {
                                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_90);
                                    }
                                    else if(iAngle == 180)
                                    {
                                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_180);
                                    }
                                    else if(iAngle == 270)
                                    {
                                        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "" + ExifInterface.ORIENTATION_ROTATE_270);
                                    }
                                    
                                    exif.saveAttributes();
                                }
                                
                                // In the media store row, the DATA path points the gallery at the
                                // file, ORIENTATION repeats the angle, and the bucket id is the
                                // hash of the file path.
                                ContentValues values = new ContentValues();

                                values.put(MediaStore.Images.Media.TITLE, "Snapi Photo");
                                values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                                values.put(MediaStore.Images.ImageColumns.BUCKET_ID, sFilePath.hashCode());
                                values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, "snapi");
                                values.put("mime_type", "image/jpeg");
                                values.put(MediaStore.Images.Media.DESCRIPTION, "Snapi Image");
                                values.put(MediaStore.Images.ImageColumns.DATA, sFilePath);
                                values.put(MediaStore.Images.ImageColumns.ORIENTATION, iAngle);
                                values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, oFile.getName());

                                // The insert returns the new row's uri; if it returns null,
                                // toString throws, the catch prints it, and both the thumbnail
                                // drop and saveLastPhotoPath below are skipped.
                                Uri oUri = SharedData.oMainActivity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

                                String sPhotoUri = oUri.toString();

                                // Dropping the icon makes loadLastPhotoIconIfNeeded rebuild it
                                // from the new path on a later frame. The screen's lock keeps
                                // doDraw from drawing it meanwhile.
                                synchronized(CameraControlsScreen.this)
                                {
                                    if(oLastPhotoIcon != null)
                                    {
                                        oLastPhotoIcon.recycle();
                                        oLastPhotoIcon = null;
                                    }
                                }
                                
                                SharedData.saveLastPhotoPath(sFilePath, sPhotoUri);
                            }
                            catch(Throwable e)
                            {
                                e.printStackTrace();
                            }
                            finally
                            {

                                SharedData.iPhotoSavingIsInProgress--;
                            }
                        }
                    }
                }
            };

            // The screen-side reset below runs at once, while the file may still be writing.
            oSavePictureThread.start();

            // clearAndReject here is paired with clearAndAccept in checkCameraChanged, which runs
            // once the reactivated camera's new parameters appear.
            TouchProcessor.clearAndReject();

            bCameraIsFocusing = false;

            // The camera preview stops after a picture is taken, so the camera is activated again
            // here.
            SharedData.oMainActivity.activateCamera();

            oFocusTouchRect = null;
            oFocusEyesightRect = null;
            oFocusDisplayRect = null;
            bRecentFocusSuccess = false;

            iPhotoTakingTimerTS = 0;
            iPhotoTakingTimerLeftSeconds = 0;

            // Makes the loadFlashButtons call that checkCameraChanged makes after reactivation
            // reapply the flash mode without rebuilding the buttons.
            bDoNotLoadFlashButtons = true;

            iFocusAttempts = 2;
        }
    };

    /**
     * Angles from getAngleTo between gravity and the x, y and z axes at the last refocus,
     * truncated to int and starting at 0; a change above 30 on any axis triggers a new refocus.
     */
    int[] iGravityAngles = new int[3];

    /**
     * Returns the alpha unchanged; each paint and panel alpha set in this class goes through it.
     */
    int getAlpha(int iAlpha)
    {
        return iAlpha;
    }

    // ------------------------------------------
    // Methods
    // ------------------------------------------
    private float percentToPixel(float rPercent)
    {
        int iMinSide = iWidth;

        if(iHeight < iMinSide)
        {
            iMinSide = iHeight;
        }

        return iMinSide * rPercent / 100;
    }

    /**
     * Percentage of the canvas height, used for the timer rect and the toast offset.
     */
    private float percentToPixelH(float rPercent)
    {
        return iHeight * rPercent / 100;
    }

    /**
     * Percentage of the canvas width, used for the timer rect.
     */
    private float percentToPixelW(float rPercent)
    {
        return iWidth * rPercent / 100;
    }

    /**
     * Places the focus marker as a square whose half-side is 33% of the shorter side, centred on
     * the timer rect. On a 1920x1080 canvas the timer rect is 1651x1080 with centre (825, 540),
     * giving the rect 469..1181 by 184..896.
     */
    private void prepareDefaultFocusRect()
    {
        int iFocusRectSize = (int)percentToPixel(33.0f);

        int iX = oTimerScreenRect.centerX();
        int iY = oTimerScreenRect.centerY();

        oFocusDisplayRect = new RectF(iX - iFocusRectSize, iY - iFocusRectSize, iX + iFocusRectSize, iY + iFocusRectSize);
    }

    /**
     * Starts autofocus and can queue a shot for when it ends. Nothing happens without a camera and
     * parameters, while a shot is queued or pending, or while a countdown runs. If auto focus mode
     * is supported and no recent success is recorded, autofocus starts unless one is already
     * running; a queued shot then waits for the callback, even one from an earlier focus.
     * Otherwise the default marker is shown and a queued shot becomes bTakePicture at once.
     */
    private void focusCamera(boolean bForceFocus, boolean ibToTakePicture)
    {
        if(SharedData.oMainCamera != null && SharedData.oCameraParameters != null && !bTakePicture && !bToTakePicture && iPhotoTakingTimerTS <= 0)
        {
            List<String> sFocusModes = SharedData.oCameraParameters.getSupportedFocusModes();

            if(ibToTakePicture)
            {
                bToTakePicture = true;
            }

            // Forcing discards the last success, so a new focus runs even if the camera is already
            // focused.
            if(bForceFocus)
            {
                bRecentFocusSuccess = false;
            }

            if(sFocusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO) && !bRecentFocusSuccess)
            {
                if(!bCameraIsFocusing)
                {
                    // The default marker is set first and replaced below by the areas' bounding
                    // box when any area exists.
                    prepareDefaultFocusRect();

                    bRecentFocusSuccess = false;
                    bCameraIsFocusing = true;

                    SharedData.oCameraParameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

                    int iMaxAreas = SharedData.oCameraParameters.getMaxNumFocusAreas();

                    // Areas are used only when the camera supports any and no failed attempt has
                    // been counted since the last reset; otherwise the focus areas are set to
                    // null.
                    if(iMaxAreas > 0 && iFocusAttempts > 1)
                    {
                        ArrayList<Camera.Area> oAreas = new ArrayList<Camera.Area>();

                        // Every area gets weight 1000, the top of the Camera.Area range, so the
                        // touch, face and hand areas count equally.
                        int iMaxPriority = 1000;

                        if(oFocusTouchRect != null)
                        {
                            // Screen pixels map linearly onto the camera's -1000..1000 area space
                            // by v * 2000 / size - 1000, using the whole canvas size. With width
                            // 1920, x 0 gives -1000, 960 gives 0 and 1920 gives 1000.
                            Rect oCameraHighPriorityRect = new Rect((int)(oFocusTouchRect.left * 2000.0f / iWidth - 1000.0f),
                                                                    (int)(oFocusTouchRect.top * 2000.0f / iHeight - 1000.0f),
                                                                    (int)(oFocusTouchRect.right * 2000.0f / iWidth - 1000.0f),
                                                                    (int)(oFocusTouchRect.bottom * 2000.0f / iHeight - 1000.0f));

                            // The preview of a mirrored camera shows the sensor's spot at the other
                            // side, and areas are in the sensor's coordinates.
                            if(SharedData.bCameraMirroring)
                            {
                                // Negating swaps the ends, so the negated right becomes the left
                                // and left stays below right; 200..600 becomes -600..-200.
                                oCameraHighPriorityRect.set(-oCameraHighPriorityRect.right, oCameraHighPriorityRect.top, -oCameraHighPriorityRect.left, oCameraHighPriorityRect.bottom);
                            }

                            oAreas.add(new Camera.Area(oCameraHighPriorityRect, iMaxPriority));
                        }

                        // Face rects are already in the -1000..1000 space, as Camera.Face reports
                        // them, so they go in unconverted.
                        if(SharedData.oDetectedFaces != null)
                        {
                            for(int i = 0; i < SharedData.oDetectedFaces.length; i++)
                            {
                                oAreas.add(new Camera.Area(SharedData.oDetectedFaces[i].rect, iMaxPriority));
                            }
                        }

                        // The hand rect is converted and mirrored the same way as the touch rect.
                        if(oFocusEyesightRect != null)
                        {
                            Rect oCameraLowPriorityRect = new Rect((int)(oFocusEyesightRect.left * 2000.0f / iWidth - 1000.0f),
                                                                   (int)(oFocusEyesightRect.top * 2000.0f / iHeight - 1000.0f),
                                                                   (int)(oFocusEyesightRect.right * 2000.0f / iWidth - 1000.0f),
                                                                   (int)(oFocusEyesightRect.bottom * 2000.0f / iHeight - 1000.0f));

                            if(SharedData.bCameraMirroring)
                            {
                                oCameraLowPriorityRect.set(-oCameraLowPriorityRect.right, oCameraLowPriorityRect.top, -oCameraLowPriorityRect.left, oCameraLowPriorityRect.bottom);
                            }

                            oAreas.add(new Camera.Area(oCameraLowPriorityRect, iMaxPriority));
                        }

                        if(oAreas.size() > 0)
                        {
                            // The bounding box is seeded inside-out at (1000, 1000, -1000, -1000),
                            // so the first area sets every side and later areas only widen it.
                            Rect oRect = new Rect(1000, 1000, -1000, -1000);

                            for(int i = 0; i < oAreas.size(); i++)
                            {
                                Rect oAreaRect = oAreas.get(i).rect;

                                if(oRect.left > oAreaRect.left)
                                {
                                    oRect.left = oAreaRect.left;
                                }

                                if(oRect.top > oAreaRect.top)
                                {
                                    oRect.top = oAreaRect.top;
                                }

                                if(oRect.right < oAreaRect.right)
                                {
                                    oRect.right = oAreaRect.right;
                                }

                                if(oRect.bottom < oAreaRect.bottom)
                                {
                                    oRect.bottom = oAreaRect.bottom;
                                }
                            }

                            // With more areas than the camera accepts, the list is replaced by the
                            // single bounding box, which covers all of them.
                            if(oAreas.size() > iMaxAreas)
                            {
                                oAreas = new ArrayList<Camera.Area>();
                                oAreas.add(new Camera.Area(oRect, 1000));
                            }

                            // The marker follows the box mapped back to screen pixels;
                            // convertRectCameraToDisplay undoes the mirroring done above.
                            oFocusDisplayRect = convertRectCameraToDisplay(oRect);

                            // The marker is kept at least 30% of the shorter side wide and high,
                            // grown around its centre; with a 1080 short side, a 100-pixel-wide
                            // box becomes 324 wide.
                            if(oFocusDisplayRect.width() < percentToPixel(30.0f))
                            {
                                float rCenter = oFocusDisplayRect.centerX();

                                oFocusDisplayRect.left = rCenter - percentToPixel(15.0f);
                                oFocusDisplayRect.right = rCenter + percentToPixel(15.0f);
                            }

                            if(oFocusDisplayRect.height() < percentToPixel(30.0f))
                            {
                                float rCenter = oFocusDisplayRect.centerY();

                                oFocusDisplayRect.top = rCenter - percentToPixel(15.0f);
                                oFocusDisplayRect.bottom = rCenter + percentToPixel(15.0f);
                            }
                        }

                        // All areas, or the single bounding box, become the focus areas; an empty
                        // list is passed as it is.
                        SharedData.oCameraParameters.setFocusAreas(oAreas);
                    }
                    else
                    {
                        SharedData.oCameraParameters.setFocusAreas(null);
                    }

                    try
                    {
                        // A rejected parameter set is printed, and autofocus still starts with
                        // whatever the camera holds.
                        SharedData.oMainCamera.setParameters(SharedData.oCameraParameters);
                    }
                    catch(Exception e)
                    {
                        e.printStackTrace();
                    }

                    // oCameraAutoFocusCallback clears bCameraIsFocusing and settles any queued
                    // shot.
                    SharedData.oMainCamera.autoFocus(oCameraAutoFocusCallback);
                }
            }
            else
            {
                // No autofocus is needed or possible, so the default marker shows and a queued
                // shot is released without waiting.
                prepareDefaultFocusRect();

                if(bToTakePicture)
                {
                    bTakePicture = true;
                }
            }
        }
    }

    /**
     * Rebuilds the gallery thumbnail when it is null and a last photo path is stored, and on the
     * way refreshes the free storage figure from that path's file system. Any failure clears the
     * stored path, so a broken file is not retried each frame.
     */
    private void loadLastPhotoIconIfNeeded()
    {
        if(oLastPhotoIcon == null && SharedData.sLastPhotoPath != null)
        {
            if(!"".equals(SharedData.sLastPhotoPath))
            {
                try
                {
                    // Free bytes are available blocks times block size on the photo's file system;
                    // if StatFs rejects the path, the old figure stays.
                    try
                    {
                        StatFs oStatFs = new StatFs(SharedData.sLastPhotoPath);
                        long iBlockSize = oStatFs.getBlockSize();
                        SharedData.iAvailableStorageSize = oStatFs.getAvailableBlocks() * iBlockSize;
                    }
                    catch(IllegalArgumentException e)
                    {
                        // continue
                    }
                    
                    int iIconSize = (int)percentToPixel(17.0f);

                    ExifInterface exif = new ExifInterface(SharedData.sLastPhotoPath);

                    System.gc();

                    BitmapFactory.Options oOptions = new BitmapFactory.Options();

                    oOptions.inJustDecodeBounds = true;

                    BitmapFactory.decodeFile(SharedData.sLastPhotoPath, oOptions);
                    // The sample size is the square root of the ratio of photo pixels to icon
                    // pixels, so the decode stays near icon size. A 4000x3000 photo with a
                    // 183-pixel icon gives 12,000,000 / 33,489 = 358 in integer division, square
                    // root 18, and the decoder rounds that down to the power of two 16, about
                    // 250x188. A photo smaller than the icon gives 0, which decodes at full size.
                    oOptions.inSampleSize = (int)Math.sqrt(oOptions.outWidth * oOptions.outHeight / (iIconSize * iIconSize));
                    oOptions.inJustDecodeBounds = false;

                    Bitmap src = BitmapFactory.decodeFile(SharedData.sLastPhotoPath, oOptions);

                    // Centre-crops to an iIconSize square and, with OPTIONS_RECYCLE_INPUT, frees
                    // the decoded source.
                    Bitmap oLastPhotoIconTemp = ThumbnailUtils.extractThumbnail(src, iIconSize, iIconSize, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

                    src.recycle();
                    System.gc();

                    // The EXIF tag written by the save thread rotates the square icon to match;
                    // flip orientations fall through to a zero rotation, which only makes a copy.
                    int iExifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    if(iExifOrientation != ExifInterface.ORIENTATION_NORMAL)
                    {
                        Matrix oNewMatrix = new Matrix();

                        if(iExifOrientation == ExifInterface.ORIENTATION_ROTATE_90)
                        {
                            oNewMatrix.postRotate(90);
                        }
                        else if(iExifOrientation == ExifInterface.ORIENTATION_ROTATE_180)
                        {
                            oNewMatrix.postRotate(180);
                        }
                        else if(iExifOrientation == ExifInterface.ORIENTATION_ROTATE_270)
                        {
                            oNewMatrix.postRotate(270);
                        }
                        else
                        {
                            oNewMatrix.postRotate(0);
                        }

                        Bitmap oRotatedBitmap = Bitmap.createBitmap(oLastPhotoIconTemp, 0, 0, iIconSize, iIconSize, oNewMatrix, false);

                        oLastPhotoIconTemp.recycle();
                        System.gc();

                        oLastPhotoIconTemp = oRotatedBitmap;
                    }

                    // Round mask: an opaque circle is drawn on a transparent ARGB canvas, then the
                    // icon is drawn with SRC_IN, which keeps icon pixels only inside the circle,
                    // so the circle's colour never shows.
                    Bitmap output = Bitmap.createBitmap(oLastPhotoIconTemp.getWidth(), oLastPhotoIconTemp.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas canvas = new Canvas(output);

                    Paint paint = new Paint();

                    final Rect rect = new Rect(0, 0, oLastPhotoIconTemp.getWidth(), oLastPhotoIconTemp.getHeight());

                    paint.setAntiAlias(true);
                    paint.setFilterBitmap(true);
                    paint.setDither(true);
                    canvas.drawARGB(0, 0, 0, 0);
                    paint.setColor(0xFFBAB399);
                    paint.setAlpha(getAlpha(255));
                    canvas.drawCircle(oLastPhotoIconTemp.getWidth() / 2 + 0.7f, oLastPhotoIconTemp.getHeight() / 2 + 0.7f, oLastPhotoIconTemp.getWidth() / 2 + 0.1f, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    canvas.drawBitmap(oLastPhotoIconTemp, rect, rect, paint);

                    oLastPhotoIcon = output;

                    oLastPhotoIconTemp.recycle();
                    System.gc();
                }
                catch(Throwable e)
                {
                    // An empty path and uri stop further attempts until a new photo is saved.
                    SharedData.saveLastPhotoPath("", "");
                }
            }
        }
    }

    /**
     * Rebuilds the flash mode buttons from the camera's supported modes and applies the saved mode
     * to the camera, or, right after a shot, only reapplies the mode and clears the skip flag.
     * With no camera, no flash mode list or only one mode, no flash buttons exist and the flip
     * button moves to row 1.5, between settings and gallery; with flash buttons it sits at row 1.
     */
    private void loadFlashButtons()
    {
        if(!bDoNotLoadFlashButtons)
        {
            boolean bToContinue = true;

            int i;

            // Old buttons are freed and the list emptied before anything is rebuilt, so each
            // rebuild starts from an empty list.
            for(i = 0; i < oFlashOptionsButtons.size(); i++)
            {
                Panel oButton = oFlashOptionsButtons.get(i);
                oButton.recycle();
            }

            iFlashOptionsButtonState = 0;
            oFlashOptionsButtons.clear();

            if(SharedData.oCameraParameters == null || SharedData.oMainCamera == null || SharedData.oCameraParameters.getSupportedFlashModes() == null)
            {
                bToContinue = false;
            }

            List<String> sFlashModes = null;

            if(bToContinue)
            {
                sFlashModes = SharedData.oCameraParameters.getSupportedFlashModes();

                if(sFlashModes.size() <= 1)
                {
                    bToContinue = false;
                }
            }

            if(bToContinue)
            {
                int iFound = -1;

                for(i = 0; i < sFlashModes.size() && iFound < 0; i++)
                {
                    if(sFlashModes.get(i).equalsIgnoreCase(SharedData.sFlashMode))
                    {
                        iFound = i;
                    }
                }

                // A saved mode the camera does not list, or no saved mode at all, is replaced by
                // off and saved.
                if(iFound < 0)
                {
                    SharedData.sFlashMode = Camera.Parameters.FLASH_MODE_OFF;
                    SharedData.saveSettings();
                }

                // ---------------------------------------------------------
                // Put FIRST the active one

                Panel oButton = new Panel();

                String sFlashIconPath = getFlashModeIconPath(SharedData.sFlashMode);

                if(!"".equals(sFlashIconPath))
                {
                    oButton.load(sFlashIconPath);

                    // The active mode is added first, making it index 0, the button that opens the
                    // list; it starts three steps left at a tenth of its size, and its target is
                    // the right column, row 2.5.
                    oButton.setInitialPosition(iWidth - rWidthStep / 2 - rWidthStep * 3, rHeightStep * 2 + rHeightStep / 2, rButtonSize / 10);
                    oButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 2 + rHeightStep / 2, rButtonSize);
                    oButton.touch();
                    oButton.setAlpha(getAlpha(192));
                    oButton.setFadeAlpha(0);
                    oButton.fadeIn();
                    oButton.setKey(SharedData.sFlashMode);

                    oFlashOptionsButtons.add(oButton);
                }

                // ---------------------------------------------------------
                // Put OTHER option

                int iStep = 1;

                // The other modes are placed leftwards one step each along row 2.5 from the right
                // column, all hidden; iStep counts only added buttons, so a mode without an icon
                // leaves no gap.
                for(i = 0; i < sFlashModes.size(); i++)
                {
                    if(!sFlashModes.get(i).equalsIgnoreCase(SharedData.sFlashMode))
                    {
                        String sOtherFlashIconPath = getFlashModeIconPath(sFlashModes.get(i));

                        if(!"".equals(sOtherFlashIconPath))
                        {
                            oButton = new Panel();

                            oButton.load(sOtherFlashIconPath);

                            oButton.setInitialPosition(iWidth - rWidthStep / 2, rHeightStep * 2 + rHeightStep / 2, rButtonSize / 3);
                            oButton.setPosition(iWidth - rWidthStep / 2 - rWidthStep * iStep, rHeightStep * 2 + rHeightStep / 2, rButtonSize);
                            oButton.touch();
                            oButton.setAlpha(getAlpha(192));
                            oButton.setFadeAlpha(0);
                            oButton.fadeIn();
                            oButton.setKey(sFlashModes.get(i));
                            oButton.setHidden(true);

                            oFlashOptionsButtons.add(oButton);

                            iStep++;
                        }
                    }
                }
            }

            if(bToContinue)
            {
                // Applies the chosen mode; this runs only when buttons were built.
                SharedData.oCameraParameters.setFlashMode(SharedData.sFlashMode);
                SharedData.oMainCamera.setParameters(SharedData.oCameraParameters);
            }

            if(!bToContinue)
            {
                oFlipCameraButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 1.5f + rHeightStep / 2, rButtonSize);
            }
            else
            {
                oFlipCameraButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 1.0f + rHeightStep / 2, rButtonSize);
                // Forces drawButtons to give the new flash buttons the current screen angle.
                iPreviousOrientation = -1;
            }
        }
        else
        {
            // In skip mode the flag is cleared and only the saved mode is pushed into the current
            // parameters.
            bDoNotLoadFlashButtons = false;

            SharedData.oCameraParameters.setFlashMode(SharedData.sFlashMode);
            SharedData.oMainCamera.setParameters(SharedData.oCameraParameters);
        }
    }

    /**
     * Maps the five known flash modes, ignoring case, to their icon assets; any other mode gives
     * an empty path, which callers use to leave that button out.
     */
    private String getFlashModeIconPath(String sFlashMode)
    {
        return
            sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF) ? "ui/buttons/flash_off_128.png" :
                sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON) ? "ui/buttons/flash_on_128.png" :
                    sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) ? "ui/buttons/flash_auto_128.png" :
                        sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_RED_EYE) ? "ui/buttons/flash_redeye_128.png" :
                            sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH) ? "ui/buttons/flash_torch_128.png" : "";
    }

    /**
     * Same mapping to the pressed-look icons, loaded as feedback when a flash button is hit.
     */
    private String getFlashModePressedIconPath(String sFlashMode)
    {
        return
            sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_OFF) ? "ui/buttons/flash_off_pressed_128.png" :
                sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_ON) ? "ui/buttons/flash_on_pressed_128.png" :
                    sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_AUTO) ? "ui/buttons/flash_auto_pressed_128.png" :
                        sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_RED_EYE) ? "ui/buttons/flash_redeye_pressed_128.png" :
                            sFlashMode.equalsIgnoreCase(Camera.Parameters.FLASH_MODE_TORCH) ? "ui/buttons/flash_torch_pressed_128.png" : "";
    }

    /**
     * Lays out the screen whenever the canvas size differs from the last one, including the first
     * frame after init or recycle. It reactivates the camera, drops the focus rects, recomputes
     * the grid, adds the settings, flip and gallery buttons to oButtons, loads the overlay bitmaps
     * and sizes the timer rect. It returns true on such a frame, and doDraw then draws nothing.
     */
    private boolean checkLoadAdapt(Canvas oCanvas)
    {
        boolean bResult = false;

        int liWidth = oCanvas.getWidth();
        int liHeight = oCanvas.getHeight();

        if(iWidth != liWidth || iHeight != liHeight)
        {
            SharedData.oMainActivity.activateCamera();

            oFocusTouchRect = null;
            oFocusEyesightRect = null;
            oFocusDisplayRect = null;
            bRecentFocusSuccess = false;

            iWidth = liWidth;
            iHeight = liHeight;

            // Step and button size both depend only on the shorter side, so the grid is square in
            // either orientation.
            rWidthStep = percentToPixel(25);
            rHeightStep = percentToPixel(25);
            rButtonSize = percentToPixel(18);

            Panel oButton;

            // ---------------------------------------
            // Settings button

            {
                // Settings starts at row 1.5 at a third of its size, with its target at row 0;
                // flip and gallery below start from the same point.
                oButton = oSettingsButton;

                oButton.load("ui/buttons/settings_128.png");

                oButton.setInitialPosition(iWidth - rWidthStep / 2, rHeightStep * 1.5f + rHeightStep / 2, rButtonSize / 3);
                oButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 0.0f + rHeightStep / 2, rButtonSize);
                oButton.touch();
                oButton.setAlpha(getAlpha(192));
                oButton.setFadeAlpha(0);

                oButton.fadeIn();
                oButtons.add(oButton);
            }

            // ---------------------------------------
            // Camera flip button

            {
                oButton = oFlipCameraButton;

                oButton.load("ui/buttons/flipcamera_generic_128.png");

                oButton.setInitialPosition(iWidth - rWidthStep / 2, rHeightStep * 1.5f + rHeightStep / 2, rButtonSize / 3);
                oButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 1.5f + rHeightStep / 2, rButtonSize);
                oButton.touch();
                oButton.setAlpha(getAlpha(192));
                oButton.setFadeAlpha(0);

                oButton.fadeIn();
                oButtons.add(oButton);
            }

            // ---------------------------------------
            // Gallery button

            {
                {
                    oButton = oGalleryButton;

                    oButton.load("ui/buttons/gallery_generic_128.png");

                    oButton.setInitialPosition(iWidth - rWidthStep / 2, rHeightStep * 1.5f + rHeightStep / 2, rButtonSize / 3);
                    oButton.setPosition(iWidth - rWidthStep / 2, rHeightStep * 3.0f + rHeightStep / 2, rButtonSize);
                    oButton.touch();
                    oButton.setAlpha(getAlpha(192));
                    oButton.setFadeAlpha(0);

                    oButton.fadeIn();
                    oButtons.add(oButton);
                }
            }

            // ----------------------------------

            oLogoIcon = SharedData.loadAssetImage("ui/buttons/logo_128.png");

            oAniPalm = SharedData.loadAssetImage("ui/buttons/hand_256.png");

            oAniFist = SharedData.loadAssetImage("ui/buttons/fist_256.png");

            oDetectionPalm = SharedData.loadAssetImage("ui/buttons/detection_palm_128.png");

            oDetectionFist = SharedData.loadAssetImage("ui/buttons/detection_fist_128.png");

            oFocus = SharedData.loadAssetImage("ui/buttons/focus_128.png");

            oMarks[0] = SharedData.loadAssetImage("ui/buttons/mark_top_left.png");
            oMarks[1] = SharedData.loadAssetImage("ui/buttons/mark_top_right.png");
            oMarks[2] = SharedData.loadAssetImage("ui/buttons/mark_bottom_left.png");
            oMarks[3] = SharedData.loadAssetImage("ui/buttons/mark_bottom_right.png");

            // The timer rect covers 86% of the width at full height, for instance 1651x1080 on a
            // 1920x1080 canvas.
            oTimerScreenRect = new Rect(0, 0, (int)percentToPixelW(86), (int)percentToPixelH(100));

            bResult = true;
        }

        return bResult;
    }

    /**
     * Creates the three panels that checkLoadAdapt and loadFlashButtons configure, so it has to
     * run before the first doDraw, and resets the working state; it is synchronized with doDraw.
     */
    public synchronized void init()
    {
        oGalleryButton = new Panel();
        oSettingsButton = new Panel();
        oFlipCameraButton = new Panel();

        oLastPhotoIcon = null;

        iInactivityTS = System.currentTimeMillis();

        iPhotoTakingTimerTS = 0;
        iPhotoTakingTimerLeftSeconds = 0;

        sToast = "";

        iToastAlpha = 0;

        iToastColor = I_COLOR_WHITE;

        iPreviousOrientation = -1;

        iScreenTouchTS = 0;

        iClearScreenColor = 0;
        rClearScreenColorReduction = 0.7f;

        bCameraIsFocusing = false;

        iWidth = Integer.MAX_VALUE;
        iHeight = Integer.MAX_VALUE;

        oFocusTouchRect = null;
        oFocusEyesightRect = null;
        oFocusDisplayRect = null;
        bRecentFocusSuccess = false;

        bTakePicture = false;
        bToTakePicture = false;

        iRecognitionStatus = 0;

        bDoNotLoadFlashButtons = false;

        iFocusAttempts = 2;
    }

    /**
     * Frees every bitmap and panel, stops sound and resets the same working state as init. The
     * size fields return to Integer.MAX_VALUE, so a later doDraw lays out and loads everything
     * again.
     */
    public synchronized void recycle()
    {
        int i;

        for(i = 0; i < 4; i++)
        {
            if(oMarks[i] != null)
            {
                oMarks[i].recycle();
                oMarks[i] = null;
            }
        }

        if(oAniFist != null)
        {
            oAniFist.recycle();
            oAniFist = null;
        }

        if(oAniPalm != null)
        {
            oAniPalm.recycle();
            oAniPalm = null;
        }

        if(oDetectionFist != null)
        {
            oDetectionFist.recycle();
            oDetectionFist = null;
        }

        if(oDetectionPalm != null)
        {
            oDetectionPalm.recycle();
            oDetectionPalm = null;
        }

        if(oLogoIcon != null)
        {
            oLogoIcon.recycle();
            oLogoIcon = null;
        }

        if(oFocus != null)
        {
            oFocus.recycle();
            oFocus = null;
        }

        for(i = 0; i < oButtons.size(); i++)
        {
            Panel oButton = oButtons.get(i);
            oButton.recycle();
        }

        oButtons.clear();

        for(i = 0; i < oFlashOptionsButtons.size(); i++)
        {
            Panel oButton = oFlashOptionsButtons.get(i);
            oButton.recycle();
        }

        iFlashOptionsButtonState = 0;

        oFlashOptionsButtons.clear();

        if(oLastPhotoIcon != null)
        {
            oLastPhotoIcon.recycle();
            oLastPhotoIcon = null;
        }

        oSfxMediaPlayer.stop();

        // Working vars

        iInactivityTS = System.currentTimeMillis();

        iPhotoTakingTimerTS = 0;
        iPhotoTakingTimerLeftSeconds = 0;

        sToast = "";

        iToastAlpha = 0;

        iToastColor = I_COLOR_WHITE;

        iPreviousOrientation = -1;

        iScreenTouchTS = 0;

        iClearScreenColor = 0;
        rClearScreenColorReduction = 0.7f;

        bCameraIsFocusing = false;

        iWidth = Integer.MAX_VALUE;
        iHeight = Integer.MAX_VALUE;

        oFocusTouchRect = null;
        oFocusEyesightRect = null;
        oFocusDisplayRect = null;
        bRecentFocusSuccess = false;

        bTakePicture = false;
        bToTakePicture = false;

        iRecognitionStatus = 0;

        bDoNotLoadFlashButtons = false;

        iFocusAttempts = 2;
    }

    /**
     * Turns the buttons when the phone orientation changes, then draws the main buttons, the
     * thumbnail over the gallery button, and the flash buttons.
     */
    private void drawButtons(Canvas oCanvas)
    {
        int iOrientation = AccelerometerProcessor.iPhoneOrientation;

        int i;

        // Orientation 0 to 3 maps to 0, 90, 180 or 270; a negative value keeps the last angles,
        // and angles are set only on a change or when iPreviousOrientation is -1.
        if(iPreviousOrientation != iOrientation && iOrientation >= 0)
        {
            for(i = 0; i < oButtons.size(); i++)
            {
                Panel oButton = oButtons.get(i);

                if(iOrientation == 0)
                {
                    oButton.setScreenAngle(0);
                }
                else if(iOrientation == 1)
                {
                    oButton.setScreenAngle(90);
                }
                else if(iOrientation == 2)
                {
                    oButton.setScreenAngle(180);
                }
                else if(iOrientation == 3)
                {
                    oButton.setScreenAngle(270);
                }
            }

            for(i = 0; i < oFlashOptionsButtons.size(); i++)
            {
                Panel oButton = oFlashOptionsButtons.get(i);

                if(iOrientation == 0)
                {
                    oButton.setScreenAngle(0);
                }
                else if(iOrientation == 1)
                {
                    oButton.setScreenAngle(90);
                }
                else if(iOrientation == 2)
                {
                    oButton.setScreenAngle(180);
                }
                else if(iOrientation == 3)
                {
                    oButton.setScreenAngle(270);
                }
            }

            iPreviousOrientation = iOrientation;
        }

        for(i = 0; i < oButtons.size(); i++)
        {
            Panel oButton = oButtons.get(i);
            oButton.draw(oCanvas);
        }

        // The thumbnail is drawn after the buttons so it covers the gallery icon.
        drawLastTakenPhotoIcon(oCanvas);

        if(oFlashOptionsButtons != null)
        {
            int iMaxNumber = oFlashOptionsButtons.size();

            // At most four flash buttons are drawn; with five modes that have icons, the last one
            // added is laid out and hit-tested but never drawn.
            if(iMaxNumber > 4)
            {
                iMaxNumber = 4;
            }

            for(i = 0; i < iMaxNumber; i++)
            {
                // Drawn in reverse so index 0, the active mode, ends on top of the others, which
                // start at its spot.
                Panel oButton = oFlashOptionsButtons.get(iMaxNumber - i - 1);
                oButton.draw(oCanvas);
            }
        }
    }

    /**
     * Per-frame entry, synchronized with the save thread's thumbnail drop, init and recycle. A
     * layout frame draws nothing and returns -1. Otherwise the overlay fill comes first, then
     * detection and focus marks, toast, countdown, buttons and tutorial, and control runs last,
     * returning -1 or the screen id for the caller to switch to.
     */
    public synchronized int doDraw(Canvas oCanvas, int iAlpha)
    {
        int iResult = -1;

        if(checkLoadAdapt(oCanvas))
        {
            // nothing
        }
        else
        {
            iScreenAlpha = iAlpha;

            clearScreen(oCanvas);

            drawRecognitionStatus(oCanvas);

            drawToastText(oCanvas);

            drawTimer(oCanvas);

            drawButtons(oCanvas);

            if(SharedData.bTutorial)
            {
                drawTutorial(oCanvas);
            }

            iResult = control();
        }

        return iResult;
    }

    /**
     * Sleeps the calling thread; an interruption is printed and ends the wait early.
     */
    public void delay(long iMillis)
    {
        try 
        {
            Thread.sleep(iMillis);
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Counts the shutter countdown down each frame while the preview is on, rounding the shown
     * seconds up: 2500 ms left shows 3 and 999 ms shows 1. Each new second restarts the toast fade
     * with a blank text, which resizes the digit in drawTimer, and plays a tick if enabled. At the
     * deadline the timer is cleared before focusCamera is asked to focus and shoot, because
     * focusCamera does nothing during a countdown.
     */
    private void controlPhotoTakingTimer()
    {
        if(iPhotoTakingTimerTS > 0)
        {
            // The focus marker stays hidden for the whole countdown.
            oFocusDisplayRect = null;

            long iPhotoTakingTimerLeftSecondsPrev = iPhotoTakingTimerLeftSeconds;

            long iPhotoTakingTimerLeft = iPhotoTakingTimerTS - System.currentTimeMillis();

            if(iPhotoTakingTimerLeft <= 0)
            {
                iPhotoTakingTimerTS = 0;
                iPhotoTakingTimerLeftSeconds = 0;

                focusCamera(false, true);
            }
            else
            {
                iPhotoTakingTimerLeftSeconds = 1 + iPhotoTakingTimerLeft / 1000;

                if(iPhotoTakingTimerLeftSecondsPrev != iPhotoTakingTimerLeftSeconds)
                {
                    setToast(" ", I_COLOR_WHITE);

                    if(SharedData.bSoundCountdown)
                    {
                        oSfxMediaPlayer.play("ui/sound/sfx/timer.mp3");
                    }
                }
            }
        }
    }

    /**
     * Reacts once to each new camera parameters object while the preview runs. It rebuilds or
     * reapplies the flash buttons, clears the skip flag, restores the unpressed flip icon and
     * forces button angles to be set again. It also starts fading the black flip overlay and
     * accepts touches again.
     */
    private void checkCameraChanged()
    {
        if(SharedData.oCameraParameters != null && !SharedData.oCameraParameters.equals(oCurrentCameraParameters) && SharedData.bCameraPreviewIsOn)
        {
            loadFlashButtons();

            bDoNotLoadFlashButtons = false;

            Camera.CameraInfo info = new Camera.CameraInfo();

            Camera.getCameraInfo(SharedData.iCameraID, info);

            oFlipCameraButton.load("ui/buttons/flipcamera_generic_128.png");

            oCurrentCameraParameters = SharedData.oCameraParameters;

            iPreviousOrientation = -1;

            // A held overlay from a flip switches to 1.85, giving one more frame at full alpha and
            // then the 0.85 fade: 255, 215, 181, 152 and so on, until the alpha goes below 0 after
            // about twenty frames.
            if(rClearScreenColorReduction >= 100)
            {
                rClearScreenColorReduction = 1.85f;
            }

            TouchProcessor.clearAndAccept();
        }
    }

    /**
     * Runs after each drawn frame. It raises an exit dialog once, enforces the storage limit,
     * fires a pending shot, and refreshes the thumbnail and camera state. With the preview on it
     * also advances the countdown, consumes input events and performs button actions. It returns
     * the next screen id once press animations finish, else -1.
     */
    private int control()
    {
        int iResult = -1;

        boolean bPressedAny = false;

        if(SharedData.iGeneralError != 0)
        {
            // -1 is reset to 0 before the dialog is raised, so it shows once; its positive button
            // and the back key both exit the app.
            if(SharedData.iGeneralError == -1)
            {
                SharedData.iGeneralError = 0;

                DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        SharedData.systemExit();
                    }
                };

                DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, android.view.KeyEvent event)
                    {
                        boolean isConsumed = false;

                        if(keyCode == KeyEvent.KEYCODE_BACK)
                        {
                            isConsumed = true;

                            SharedData.systemExit();
                        }

                        return isConsumed;
                    }
                };

                Context context = SharedData.oMainActivity.getApplicationContext();
                String positive = context.getResources().getString(R.string.alert_camera_positive_button_txt);
                String negative = context.getResources().getString(R.string.alert_camera_negative_button_txt);
                String title = context.getResources().getString(R.string.alert_camera_title);
                String txt = context.getResources().getString(R.string.alert_client_txt);

                SharedData.triggerAlertDialog(positive, positiveListener, negative, null, title, txt, keyListener);
            }
        }

        // Low storage cancels any pending shot and countdown on every pass; the toast is set only
        // when none is showing, so it is not restarted each frame.
        if(SharedData.iAvailableStorageSize >= 0 && SharedData.iAvailableStorageSize < I_MIN_AVAILABLE_STORAGE_SIZE)
        {
            if("".equals(sToast) || sToast == null)
            {
                setToast("Storage is full. Clear some space.", I_COLOR_PURPLE);
            }

            bTakePicture = false;
            bToTakePicture = false;

            iPhotoTakingTimerTS = 0;
            iPhotoTakingTimerLeftSeconds = 0;
        }
        else if(bTakePicture)
        {
            // The shot is taken here, on the pass after focus, and both flags are cleared.
            takePicture();

            bTakePicture = false;
            bToTakePicture = false;
        }

        loadLastPhotoIconIfNeeded();

        checkCameraChanged();

        if(SharedData.bCameraPreviewIsOn)
        {
            controlPhotoTakingTimer();

            // Events are handled in order until a gesture open or close event or a touch-down,
            // each of which ends the loop and leaves later events for the next frame.
            while(TouchProcessor.hasNextEvent())
            {
                iInactivityTS = System.currentTimeMillis();

                TouchEvent oEvent = TouchProcessor.getNextEvent();

                if(oEvent.iAction == TouchProcessor.I_BUTTON_BACK)
                {
                    // Back cancels a running countdown first, and exits only when no countdown
                    // runs.
                    if(iPhotoTakingTimerTS > 0)
                    {
                        iPhotoTakingTimerTS = 0;
                        iPhotoTakingTimerLeftSeconds = 0;
                    }
                    else
                    {
                        SharedData.systemExit();
                    }
                }
                else if(oEvent.iAction == EyeCanCallBackImpl.I_EVENT_PALM)
                {
                    if(SharedData.bSoundFocus)
                    {
                        oSfxMediaPlayer.play("ui/sound/sfx/focus.mp3");
                    }
                }
                else if(oEvent.iAction == EyeCanCallBackImpl.I_EVENT_OPEN)
                {
                    // The open gesture starts a countdown of iCountdownTimerSeconds; with 0
                    // seconds, focusing for the shot starts on the next pass.
                    iPhotoTakingTimerTS = System.currentTimeMillis() + SharedData.iCountdownTimerSeconds * 1000;

                    break;
                }
                else if(oEvent.iAction == EyeCanCallBackImpl.I_EVENT_CLOSE)
                {
                    break;
                }
                else
                {
                    int iX = oEvent.iX;
                    int iY = oEvent.iY;

                    if(oEvent.iAction == MotionEvent.ACTION_DOWN)
                    {
                        // Hit-tests every button and marks each touched one pressed, then checks
                        // whether any button is pressed, including ones pressed earlier.
                        for(int i = 0; i < oButtons.size(); i++)
                        {
                            Panel oButton = oButtons.get(i);

                            if(oButton.isTouched(iX, iY, true))
                            {
                                oButton.setPressed();
                                oButton.touch();
                            }
                        }

                        for(int i = 0; i < oFlashOptionsButtons.size(); i++)
                        {
                            Panel oButton = oFlashOptionsButtons.get(i);

                            if(oButton.isTouched(iX, iY, true))
                            {
                                oButton.setPressed();
                                oButton.touch();
                            }
                        }

                        bPressedAny = false;

                        for(int i = 0; i < oButtons.size(); i++)
                        {
                            if(oButtons.get(i).isPressed())
                            {
                                bPressedAny = true;
                            }
                        }

                        for(int i = 0; i < oFlashOptionsButtons.size(); i++)
                        {
                            if(oFlashOptionsButtons.get(i).isPressed())
                            {
                                bPressedAny = true;
                            }
                        }

                        // For a touch on no button, one-touch shutter starts the countdown.
                        // Otherwise the camera focuses on a square around the touch, and a second
                        // touch within 500 ms of the last starts the countdown. iScreenTouchTS
                        // starts at 0, so the first touch never counts as a double.
                        if(!bPressedAny)
                        {
                            if(SharedData.bOneTouchShutter)
                            {
                                iPhotoTakingTimerTS = System.currentTimeMillis() + SharedData.iCountdownTimerSeconds * 1000;
                            }
                            else
                            {
                                oFocusTouchRect = new RectF(iX - percentToPixel(20.0f), iY - percentToPixel(20.0f), iX + percentToPixel(20.0f), iY + percentToPixel(20.0f));

                                focusCamera(true, false);

                                if(System.currentTimeMillis() - iScreenTouchTS < 500)
                                {
                                    iPhotoTakingTimerTS = System.currentTimeMillis() + SharedData.iCountdownTimerSeconds * 1000;
                                }
                            }

                            iScreenTouchTS = System.currentTimeMillis();
                        }

                        break;
                    }
                    else if(oEvent.iAction == MotionEvent.ACTION_UP || oEvent.iAction == MotionEvent.ACTION_CANCEL || oEvent.iAction == MotionEvent.ACTION_OUTSIDE)
                    {
                        // Lifting or cancelling releases all buttons; the button actions below
                        // follow only a press found in this frame's touch-down.
                        for(int i = 0; i < oButtons.size(); i++)
                        {
                            Panel oButton = oButtons.get(i);

                            oButton.setReleased();
                        }

                        for(int i = 0; i < oFlashOptionsButtons.size(); i++)
                        {
                            Panel oButton = oFlashOptionsButtons.get(i);

                            oButton.setReleased();
                        }
                    }
                }
            }

            if(bPressedAny)
            {
                // Flip shows the pressed icon and rejects touches until checkCameraChanged sees
                // the new camera. It also stops focus and countdown, moves to the next camera id,
                // reactivates the camera, and holds the screen black until the new parameters
                // arrive.
                if(oFlipCameraButton.isPressed())
                {
                    oFlipCameraButton.load("ui/buttons/flipcamera_generic_pressed_128.png");
                    oFlipCameraButton.setReleased();

                    TouchProcessor.clearAndReject();

                    bCameraIsFocusing = false;

                    iPhotoTakingTimerTS = 0;
                    iPhotoTakingTimerLeftSeconds = 0;

                    SharedData.iCameraID++;

                    SharedData.oMainActivity.activateCamera();

                    oFocusTouchRect = null;
                    oFocusEyesightRect = null;
                    oFocusDisplayRect = null;
                    bRecentFocusSuccess = false;
                    iRecognitionStatus = 0;

                    iClearScreenColor = I_COLOR_SNAPI;
                    rClearScreenColorReduction = 100.0f;
                }

                if(oSettingsButton.isPressed())
                {
                    oSettingsButton.setReleased();

                    oSettingsButton.load("ui/buttons/settings_pressed_128.png");

                    TouchProcessor.clearAndReject();

                    // Settings is returned from control once animations end; the gallery, by
                    // contrast, is opened inside control.
                    iNextState = MainScreen.I_SETTINGS_SCREEN;
                }

                if(oGalleryButton.isPressed())
                {
                    oGalleryButton.setReleased();

                    TouchProcessor.clearAndReject();

                    iNextState = MainScreen.I_GALLERY;
                }

                if(oFlashOptionsButtons.size() > 0)
                {
                    // While the list is collapsed, only the active-mode button reacts: it takes
                    // the pressed icon and reveals the other modes.
                    if(iFlashOptionsButtonState == 0)
                    {
                        if(oFlashOptionsButtons.get(0).isPressed())
                        {
                            oFlashOptionsButtons.get(0).setReleased();
                            oFlashOptionsButtons.get(0).load(getFlashModePressedIconPath(SharedData.sFlashMode));

                            TouchProcessor.clear();

                            for(int i = 0; i < oFlashOptionsButtons.size(); i++)
                            {
                                oFlashOptionsButtons.get(i).setHidden(false);
                            }

                            iFlashOptionsButtonState = 1;
                        }
                    }
                    else if(iFlashOptionsButtonState == 1)
                    {
                        // While the list is expanded, a pressed button's key becomes the saved
                        // flash mode, and the list is rebuilt and collapsed with that mode as
                        // index 0.
                        for(int i = 0; i < oFlashOptionsButtons.size(); i++)
                        {
                            if(oFlashOptionsButtons.get(i).isPressed())
                            {
                                oFlashOptionsButtons.get(i).setReleased();

                                SharedData.sFlashMode = oFlashOptionsButtons.get(i).getKey();

                                oFlashOptionsButtons.get(i).load(getFlashModePressedIconPath(SharedData.sFlashMode));

                                TouchProcessor.clear();

                                loadFlashButtons();

                                iFlashOptionsButtonState = 0;

                                SharedData.saveSettings();
                            }
                        }
                    }
                }
            }

            // Exits after two minutes without input events; the timestamp changes only when events
            // arrive.
            if(System.currentTimeMillis() - iInactivityTS > 120000)
            {
                SharedData.systemExit();
            }

            boolean bButtonIsAnimating = false;

            // Any button or flash button still swinging delays the pending screen change to a
            // later frame.
            for(int i = 0; i < oButtons.size(); i++)
            {
                if(oButtons.get(i).isSwinging())
                {
                    bButtonIsAnimating = true;
                }
            }

            for(int i = 0; i < oFlashOptionsButtons.size(); i++)
            {
                if(oFlashOptionsButtons.get(i).isSwinging())
                {
                    bButtonIsAnimating = true;
                }
            }

            // Screen changes wait until press animations end. The gallery is opened here and
            // this screen stays. Any other state is returned to the caller.
            if(!bButtonIsAnimating)
            {
                if(iNextState == MainScreen.I_GALLERY)
                {
                    bCameraIsFocusing = false;

                    iPhotoTakingTimerTS = 0;
                    iPhotoTakingTimerLeftSeconds = 0;

                    iPreviousOrientation = -1;

                    // Before the gallery opens, focus and countdown stop, and the button angles
                    // are marked to be applied again on return.
                    SharedData.oMainActivity.callGallery();
                }
                else
                {
                    iResult = iNextState;
                }

                iNextState = -1;
            }
        }
        else
        {
            // With the preview off, queued events are discarded rather than handled later.
            TouchProcessor.clear();
        }

        return iResult;
    }

    /**
     * Returns a JPEG path in the media directory named IMG_ followed by the local date and time to
     * the second, creating the directory if needed, or null if it cannot be created.
     */
    private File getOutputPictureFile()
    {
        File oMediaStorageDir = SharedData.getMediaDir();

        File oResult = null;

        if(oMediaStorageDir.exists() || oMediaStorageDir.mkdirs())
        {
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

            oResult = new File(oMediaStorageDir.getPath() + File.separator + "IMG_" + timeStamp + ".jpg");
        }

        return oResult;
    }

    /**
     * Fires the shutter: it flashes the screen with a fading white overlay, plays the shutter
     * sound if enabled, resets all focus state and the attempt count, and then asks the camera for
     * a JPEG only. A camera exception is logged and the screen keeps running, with focus state
     * already reset.
     */
    private void takePicture()
    {
        TouchProcessor.clear();

        oFocusDisplayRect = null;

        iClearScreenColor = I_COLOR_WHITE;
        rClearScreenColorReduction = 0.7f;

        if(SharedData.bSoundShutter)
        {
            oSfxMediaPlayer.play("ui/sound/sfx/shutter.mp3");
        }

        iRecognitionStatus = 0;

        iFocusAttempts = 2;

        bToTakePicture = false;
        bTakePicture = false;

        oFocusDisplayRect = null;
        bCameraIsFocusing = false;
        bRecentFocusSuccess = false;
        iFocusSucceededTS = 0;

        try
        {
            SharedData.oMainCamera.takePicture(null, null, jpegPictureCallback);
        }
        catch(Throwable e)
        {
            Log.e("eyesight", "Camera hardware failure while taking picture. Continue to run...");
        }
    }

    /**
     * Fills the canvas with the overlay colour, replacing its pixels, and computes the alpha for
     * the next frame through the three phases of rClearScreenColorReduction. At multiplier 0.7 an
     * alpha of 255 becomes 177, then 122, and so on; once it would fall below 0 the overlay ends.
     */
    private void clearScreen(Canvas oCanvas)
    {
        if(iClearScreenColor != 0)
        {
            oCanvas.drawColor(iClearScreenColor, PorterDuff.Mode.SRC);

            int iAlpha;

            if(rClearScreenColorReduction < 1)
            {
                iAlpha = (int)(((iClearScreenColor >> 24) & 0x000000FF) * rClearScreenColorReduction - 1);
            }
            else
            {
                if(rClearScreenColorReduction < 100)
                {
                    rClearScreenColorReduction -= 1;
                }

                iAlpha = (iClearScreenColor >> 24) & 0x000000FF;
            }

            if(iAlpha < 0)
            {
                iClearScreenColor = 0;
            }
            else
            {
                // The new alpha replaces the top byte and the colour bits are kept.
                iClearScreenColor = (iAlpha << 24) | (iClearScreenColor & 0x00FFFFFF);
            }
        }
        else
        {
            // With no overlay, the fade multiplier is reset and the canvas is made fully
            // transparent.
            iClearScreenColor = 0;
            rClearScreenColorReduction = 0.7f;

            oCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
        }
    }

    /**
     * Draws the remaining seconds large at the timer rect centre with a shadow, turned with the
     * buttons. The size tracks the toast alpha: on the frame after a new second the alpha is 239,
     * so the font is 119% of the shorter side and then shrinks by about 8% per frame. With a 1080
     * short side that first size is 1285 pixels, with a 13-pixel shadow offset.
     */
    private void drawTimer(Canvas oCanvas)
    {
        if(iPhotoTakingTimerLeftSeconds > 0)
        {
            Paint oPaint = SharedData.oFontMainBoldPaint;

            oPaint.setAntiAlias(true);

            int iX = oTimerScreenRect.centerX();
            int iY = oTimerScreenRect.centerY();

            int iColor = I_COLOR_WHITE;
            int iFontSize = (int)percentToPixel(iToastAlpha / 2);
            int iShadowSize = iFontSize / 100 + 1;

            String sText = "" + iPhotoTakingTimerLeftSeconds;

            oPaint.setTypeface(Typeface.DEFAULT_BOLD);
            oPaint.setTextSize(iFontSize);

            int iTextWidth = (int)oPaint.measureText(sText);

            int iTextX = iX - iTextWidth / 2;
            int iTextY = iY + iFontSize / 3;

            oCanvas.save();
            oCanvas.rotate((float)oButtons.get(0).getCurrentScreenRotationAngle(), iX, iY);

            oPaint.setColor(I_COLOR_BLACK);
            oPaint.setAlpha(getAlpha(iToastAlpha / 4));
            oCanvas.drawText(sText, iTextX + iShadowSize, iTextY + iShadowSize, oPaint);

            oPaint.setColor(iColor);
            oPaint.setAlpha(getAlpha(iToastAlpha));
            oCanvas.drawText(sText, iTextX, iTextY, oPaint);

            oCanvas.restore();
        }
    }

    /**
     * Shows a text and restarts its fade at full alpha.
     */
    private void setToast(String sInput, int iColor)
    {
        sToast = sInput;
        iToastAlpha = 255;
        iToastColor = iColor;
    }

    /**
     * Fades the toast by 16 per frame, so a new toast is drawn 15 times before it clears. It is
     * drawn below the timer rect centre with a shadow, turned with the buttons.
     */
    private void drawToastText(Canvas oCanvas)
    {
        iToastAlpha -= 16;

        if(iToastAlpha <= 0)
        {
            iToastAlpha = 0;
            sToast = "";
        }
        else
        {
            Paint oPaint = SharedData.oFontMainBoldPaint;

            oPaint.setAntiAlias(true);

            int iX = oTimerScreenRect.centerX();
            int iY = oTimerScreenRect.centerY();

            int iFontSize = (int)percentToPixel(5.0f);
            int iShadowSize = iFontSize / 100 + 1;

            String sText = sToast;

            oPaint.setTypeface(Typeface.SANS_SERIF);
            oPaint.setTextSize(iFontSize);

            int iTextWidth = (int)oPaint.measureText(sText);

            int iTextX = iX - iTextWidth / 2;

            double rAngle = oButtons.get(0).getCurrentScreenRotationAngle();

            // The text sits 45% of the height below the centre, shifted by half the timer rect's
            // height minus width times the absolute AngMath.sin of the angle, so it stays on
            // screen when turned. On 1920x1080 that half difference is -285, so where the sine is
            // 1 the offset grows from 486 to 771, still inside the rect's half width of 825.
            int iTextY = (int)(iFontSize / 3 + iY + percentToPixelH(45) - (oTimerScreenRect.height() - oTimerScreenRect.width()) / 2 * Math.abs(AngMath.sin(rAngle)));

            oCanvas.save();
            oCanvas.rotate((float)oButtons.get(0).getCurrentScreenRotationAngle(), iX, iY);

            oPaint.setColor(I_COLOR_BLACK);
            oPaint.setAlpha(getAlpha(iToastAlpha / 2));
            oCanvas.drawText(sText, iTextX + iShadowSize, iTextY + iShadowSize, oPaint);

            oPaint.setColor(iToastColor);
            oPaint.setAlpha(getAlpha(iToastAlpha));
            oCanvas.drawText(sText, iTextX, iTextY, oPaint);

            oCanvas.restore();
        }
    }

    /**
     * Maps a hand detection rect from camera frame pixels, bounded by SharedData.oCameraRect, to
     * screen pixels. The rect is first turned for the phone orientation in iPreviousOrientation,
     * with separate cases for a mirrored camera, and any other orientation value leaves it as is.
     * It is then mirrored or reordered horizontally and scaled into oCameraPreviewRect. Null gives
     * null, and an empty rect gives an empty result.
     */
    private RectF convertRectEyesightToDisplay(Rect oInput)
    {
        RectF oResult = null;

        if(oInput == null)
        {
            oResult = null;
        }
        else
        {
            oResult = new RectF();

            if(oInput.isEmpty())
            {
                oResult.setEmpty();
            }
            else
            {
                Rect oNewInput = new Rect(oInput);

                if(iPreviousOrientation == 0)
                {
                    if(!SharedData.bCameraMirroring)
                    {
                        oNewInput.left = oInput.right;
                        oNewInput.right = oInput.left;
                    }
                }
                else if(iPreviousOrientation == 1)
                {
                    if(SharedData.bCameraMirroring)
                    {
                        oNewInput.left = oInput.top;
                        oNewInput.right = oInput.bottom;
                        oNewInput.top = SharedData.oCameraRect.bottom - oInput.right;
                        oNewInput.bottom = SharedData.oCameraRect.bottom - oInput.left;
                    }
                    else
                    {
                        oNewInput.left = SharedData.oCameraRect.right - oInput.top;
                        oNewInput.right = SharedData.oCameraRect.right - oInput.bottom;
                        oNewInput.top = oInput.left;
                        oNewInput.bottom = oInput.right;
                    }
                }
                else if(iPreviousOrientation == 2)
                {
                    if(SharedData.bCameraMirroring)
                    {
                        oNewInput.left = SharedData.oCameraRect.right - oInput.right;
                        oNewInput.right = SharedData.oCameraRect.right - oInput.left;
                        oNewInput.top = SharedData.oCameraRect.bottom - oInput.bottom;
                        oNewInput.bottom = SharedData.oCameraRect.bottom - oInput.top;
                    }
                    else
                    {
                        oNewInput.left = SharedData.oCameraRect.right - oInput.left;
                        oNewInput.right = SharedData.oCameraRect.right - oInput.right;
                        oNewInput.top = SharedData.oCameraRect.bottom - oInput.bottom;
                        oNewInput.bottom = SharedData.oCameraRect.bottom - oInput.top;
                    }
                }
                else if(iPreviousOrientation == 3)
                {
                    if(SharedData.bCameraMirroring)
                    {
                        oNewInput.left = SharedData.oCameraRect.right - oInput.bottom;
                        oNewInput.right = SharedData.oCameraRect.right - oInput.top;
                        oNewInput.top = oInput.left;
                        oNewInput.bottom = oInput.right;
                    }
                    else
                    {
                        oNewInput.left = oInput.bottom;
                        oNewInput.right = oInput.top;

                        oNewInput.top = SharedData.oCameraRect.bottom - oInput.right;
                        oNewInput.bottom = SharedData.oCameraRect.bottom - oInput.left;
                    }
                }

                // Scales from camera frame to on-screen preview; a 640x480 frame shown in a
                // 1440x1080 rect gives 2.25, so x 100 lands 225 pixels right of the preview's left
                // edge.
                double rXScale = (double)SharedData.oCameraPreviewRect.width() / SharedData.oCameraRect.width();
                double rYScale = (double)SharedData.oCameraPreviewRect.height() / SharedData.oCameraRect.height();

                // Left and right are swapped back here; for orientation 0 without mirroring the
                // two swaps cancel and the input's x range comes out unchanged. With mirroring, x
                // reflects across the frame's last column instead.
                int iLeft = oNewInput.right;
                int iRight = oNewInput.left;

                if(SharedData.bCameraMirroring)
                {
                    int iRightBound = SharedData.oCameraRect.width() - 1;
                    iLeft = iRightBound - oNewInput.right;
                    iRight = iRightBound - oNewInput.left;
                }

                oResult.left = (float)((iLeft) * rXScale + SharedData.oCameraPreviewRect.left);
                oResult.right = (float)((iRight) * rXScale + SharedData.oCameraPreviewRect.left);
                oResult.top = (float)((oNewInput.top) * rYScale + SharedData.oCameraPreviewRect.top);
                oResult.bottom = (float)((oNewInput.bottom) * rYScale + SharedData.oCameraPreviewRect.top);
            }
        }

        return oResult;
    }

    /**
     * Maps a rect from the camera's -1000..1000 area space back to screen pixels by way of camera
     * frame pixels. With mirroring it reflects again, undoing the negation focusCamera applied, so
     * the marker lands where the touch was. Null gives null, and an empty rect gives an empty
     * result.
     */
    private RectF convertRectCameraToDisplay(Rect oInput)
    {
        RectF oResult = null;

        if(oInput == null)
        {
            oResult = null;
        }
        else
        {
            oResult = new RectF();

            if(oInput.isEmpty())
            {
                oResult.setEmpty();
            }
            else
            {
                Rect oNewInputConverted = new Rect(oInput);
                Rect oNewInput = new Rect(oNewInputConverted);

                // Each value v maps to width * (v + 1000) / 2000 in integer math; with width 640,
                // -1000 gives 0, 0 gives 320 and 1000 gives 640.
                oNewInputConverted.left = SharedData.oCameraRect.width() * (oNewInput.left + 1000) / 2000;
                oNewInputConverted.right = SharedData.oCameraRect.width() * (oNewInput.right + 1000) / 2000;

                oNewInputConverted.top = SharedData.oCameraRect.height() * (oNewInput.top + 1000) / 2000;
                oNewInputConverted.bottom = SharedData.oCameraRect.height() * (oNewInput.bottom + 1000) / 2000;

                oNewInput.left = oNewInputConverted.left;
                oNewInput.right = oNewInputConverted.right;
                oNewInput.top = oNewInputConverted.top;
                oNewInput.bottom = oNewInputConverted.bottom;
                
                if(SharedData.bCameraMirroring)
                {
                    oNewInput.left = SharedData.oCameraRect.right - oNewInputConverted.right;
                    oNewInput.right = SharedData.oCameraRect.right - oNewInputConverted.left;
                    oNewInput.top = oNewInputConverted.top; 
                    oNewInput.bottom = oNewInputConverted.bottom;
                }
                
                // Then from camera-frame pixels to the on-screen preview rect, as in
                // convertRectEyesightToDisplay.
                double rXScale = (double)SharedData.oCameraPreviewRect.width() / SharedData.oCameraRect.width();
                // Same frame-to-preview scaling as in convertRectEyesightToDisplay.
                double rYScale = (double)SharedData.oCameraPreviewRect.height() / SharedData.oCameraRect.height();

                oResult.left = (float)(oNewInput.left * rXScale + SharedData.oCameraPreviewRect.left);
                oResult.right = (float)(oNewInput.right * rXScale + SharedData.oCameraPreviewRect.left);
                oResult.top = (float)(oNewInput.top * rYScale + SharedData.oCameraPreviewRect.top);
                oResult.bottom = (float)(oNewInput.bottom * rYScale + SharedData.oCameraPreviewRect.top);
            }
        }

        return oResult;
    }

    /**
     * Each frame, draws a palm or fist badge for each of the two detection slots and stores the
     * hand rect for focusing. It counts detections, faces included, and draws the focus marker
     * while a hand is seen. It starts a refocus when the phone has turned or more objects appear.
     */
    private void drawRecognitionStatus(Canvas oCanvas)
    {
        Paint oPaint = new Paint();
        oPaint.setAntiAlias(true);

        {
            Bitmap oBitmap = null;

            int iRecognitionStatusLocal = 0;

            boolean bShowFocusRectangle = false;

            for(int i = 0; i < 2; i++)
            {
                DetectionRect oDRect = SharedData.oEyeCanCallBackImpl.getRect(i);

                if(oDRect.getType() != DetectionRect.I_TYPE_NONE)
                {
                    // Types 3 and 4, and the palm and fist constants, pick the palm or fist badge.
                    if(oDRect.getType() == 3)
                    {
                        oBitmap = oDetectionPalm;
                    }
                    else if(oDRect.getType() == 4)
                    {
                        oBitmap = oDetectionFist;
                    }
                    else if(oDRect.getType() == DetectionRect.I_TYPE_PALM)
                    {
                        oBitmap = oDetectionPalm;
                    }
                    else if(oDRect.getType() == DetectionRect.I_TYPE_FIST)
                    {
                        oBitmap = oDetectionFist;
                    }

                    RectF oRectF = convertRectEyesightToDisplay(oDRect.getRect());

                    if(oBitmap != null)
                    {
                        oCanvas.save();

                        // The badge sits at 12.5% and 87.5% of the shorter side from the top left,
                        // as a square with sides of 20% of that side, turned with the buttons.
                        int iX = (int)percentToPixel(12.5f);
                        int iY = (int)percentToPixel(87.5f);

                        oCanvas.rotate((float)oButtons.get(0).getCurrentScreenRotationAngle(), iX, iY);

                        SharedData.oBitmapPaint.setAlpha(getAlpha(255));

                        float rSize = percentToPixel(10.0f);

                        RectF oNewTrgRect = new RectF(iX - rSize, iY - rSize, iX + rSize, iY + rSize);

                        oCanvas.drawBitmap(oBitmap, null, oNewTrgRect, SharedData.oBitmapPaint);

                        oCanvas.restore();

                        // Set only when a badge was drawn; this rect becomes a focus area for the
                        // next focusCamera.
                        oFocusEyesightRect = oRectF;

                        iRecognitionStatusLocal++;
                        bShowFocusRectangle = true;
                    }
                }
            }

            Camera.Face[] oFaces = SharedData.oDetectedFaces;

            if(oFaces != null)
            {
                for(int i = 0; i < oFaces.length; i++)
                {
                    iRecognitionStatusLocal++;
                }
            }

            // The marker shows only in a frame where a hand badge was drawn and a focus rect
            // exists; corner marks outline the rect, and the focus icon is drawn turned at its
            // centre.
            if(oFocusDisplayRect != null && bShowFocusRectangle)
            {
                oBitmap = oFocus;

                RectF oRectF = oFocusDisplayRect;

                if(oBitmap != null)
                {
                    oCanvas.save();

                    int iX = (int)oRectF.centerX();
                    int iY = (int)oRectF.centerY();

                    oCanvas.rotate((float)oButtons.get(0).getCurrentScreenRotationAngle(), iX, iY);

                    SharedData.oBitmapPaint.setAlpha(getAlpha(192));

                    RectF oNewTrgRect = new RectF(iX - percentToPixel(10.0f), iY - percentToPixel(10.0f), iX + percentToPixel(10.0f), iY + percentToPixel(10.0f));

                    drawMarksRect(oCanvas, oRectF, 255);

                    oCanvas.drawBitmap(oBitmap, null, oNewTrgRect, SharedData.oBitmapPaint);

                    oCanvas.restore();
                }
            }

            boolean bToFocus = false;

            // Refocus when the phone was turned noticeably or more objects were recognized
            if(System.currentTimeMillis() - iFocusSucceededTS > 1000 && !bCameraIsFocusing)
            {
                // Refocus checks run only 1000 ms after the last success and never during a focus.
                // A null gravity vector reads as all angles 0.
                ForceVector oGravityVector = AccelerometerProcessor.getGravityVector();

                int[] iGravityAnglesLocal = new int[3];

                if(oGravityVector != null)
                {
                    iGravityAnglesLocal[0] = (int)oGravityVector.getAngleTo(new ForceVector(1.0, 0.0, 0.0));
                    iGravityAnglesLocal[1] = (int)oGravityVector.getAngleTo(new ForceVector(0.0, 1.0, 0.0));
                    iGravityAnglesLocal[2] = (int)oGravityVector.getAngleTo(new ForceVector(0.0, 0.0, 1.0));
                }

                // A change above 30 on any axis, such as the x angle going from 90 to 125, stores
                // the new angles, resets the count and requests focus; the reset count also lets
                // the check below pick up the current detections.
                if(Math.abs(iGravityAnglesLocal[0] - iGravityAngles[0]) > 30 || Math.abs(iGravityAnglesLocal[1] - iGravityAngles[1]) > 30 || Math.abs(iGravityAnglesLocal[2] - iGravityAngles[2]) > 30)
                {
                    iGravityAngles[0] = iGravityAnglesLocal[0];
                    iGravityAngles[1] = iGravityAnglesLocal[1];
                    iGravityAngles[2] = iGravityAnglesLocal[2];

                    iRecognitionStatus = 0;

                    bToFocus = true;

                    oFocusDisplayRect = null;
                }

                // More detections than at the last refocus, such as a face joining a hand, also
                // store the angles and the count and request focus.
                if(iRecognitionStatus < iRecognitionStatusLocal)
                {
                    iGravityAngles[0] = iGravityAnglesLocal[0];
                    iGravityAngles[1] = iGravityAnglesLocal[1];
                    iGravityAngles[2] = iGravityAnglesLocal[2];
                    
                    iRecognitionStatus = iRecognitionStatusLocal;

                    bToFocus = true;

                    oFocusDisplayRect = null;
                }
            }

            // The touch rect is dropped so that focus uses faces and the hand, and attempts are
            // reset to 2 so that areas are sent again.
            if(bToFocus)
            {
                oFocusTouchRect = null;

                iFocusAttempts = 2;

                focusCamera(true, false);
            }
        }
    }

    /**
     * Draws the four corner bitmaps inside the rect's corners at the given alpha, then restores
     * the shared paint to 255; oMarks has to be loaded first.
     */
    private void drawMarksRect(Canvas oCanvas, RectF oRectF, int iAlpha)
    {
        SharedData.oBitmapPaint.setAlpha(getAlpha(iAlpha));

        oCanvas.drawBitmap(oMarks[0], oRectF.left, oRectF.top, SharedData.oBitmapPaint);
        oCanvas.drawBitmap(oMarks[1], oRectF.right - oMarks[1].getWidth(), oRectF.top, SharedData.oBitmapPaint);
        oCanvas.drawBitmap(oMarks[2], oRectF.left, oRectF.bottom - oMarks[2].getHeight(), SharedData.oBitmapPaint);
        oCanvas.drawBitmap(oMarks[3], oRectF.right - oMarks[3].getWidth(), oRectF.bottom - oMarks[3].getHeight(), SharedData.oBitmapPaint);

        SharedData.oBitmapPaint.setAlpha(getAlpha(255));
    }

    /**
     * Draws the round thumbnail centred on the gallery button with the button's current angle and
     * scale, so it follows the button's animation.
     */
    private void drawLastTakenPhotoIcon(Canvas oCanvas)
    {
        if(oLastPhotoIcon != null)
        {
            oCanvas.save();

            int iX = (int)oGalleryButton.getRect().centerX();
            int iY = (int)oGalleryButton.getRect().centerY();

            oCanvas.rotate((float)oGalleryButton.getCurrentScreenRotationAngle(), iX, iY);
            SharedData.oBitmapPaint.setAlpha(getAlpha(255));

            double rScale = oGalleryButton.getScale();

            RectF oNewTrgRect = new RectF((float)(iX - (oLastPhotoIcon.getWidth() / 2) * rScale), (float)(iY - (oLastPhotoIcon.getHeight() / 2) * rScale), (float)(iX + (oLastPhotoIcon.getWidth() / 2) * rScale), (float)(iY + (oLastPhotoIcon.getHeight() / 2) * rScale));

            oCanvas.drawBitmap(oLastPhotoIcon, null, oNewTrgRect, SharedData.oBitmapPaint);

            oCanvas.restore();
        }
    }

    /**
     * Runs the hand-gesture tutorial for the first five tutorials. Each frame it advances a
     * counter and moves to the next step on timeout or when the expected gesture is detected: palm
     * in steps 1 and 3, fist in step 2. At step 5 the tutorial flag is cleared, the tutorial
     * number rises and the settings are saved.
     */
    private void drawTutorial(Canvas oCanvas)
    {
        if(SharedData.iTutorialNumber < 5)
        {
            Bitmap oBitmap = null;

            if(SharedData.bCameraPreviewIsOn)
            {
                int iDetectedHand = 0;

                for(int i = 0; i < 2; i++)
                {
                    DetectionRect oDRect = SharedData.oEyeCanCallBackImpl.getRect(i);

                    if(oDRect.getType() != DetectionRect.I_TYPE_NONE)
                    {
                        if(oDRect.getType() == 3)
                        {
                            iDetectedHand = 1;
                        }
                        else if(oDRect.getType() == 4)
                        {
                            iDetectedHand = 2;
                        }
                        else if(oDRect.getType() == DetectionRect.I_TYPE_PALM)
                        {
                            iDetectedHand = 1;
                        }
                        else if(oDRect.getType() == DetectionRect.I_TYPE_FIST)
                        {
                            iDetectedHand = 2;
                        }
                    }
                }

                boolean bToSwitch = false;

                // In the very first tutorial each shown step lasts 97 frames (16 per frame until
                // above 1536); in later tutorials, and in step 0 always, a step times out after 9
                // frames (64 per frame until above 512).
                if(SharedData.iTutorialNumber == 0 && iTutorialState > 0)
                {
                    iTutorialStateCounter += 16;

                    if(iTutorialStateCounter > 3 * 512)
                    {
                        bToSwitch = true;
                    }
                }
                else
                {
                    iTutorialStateCounter += 64;

                    if(iTutorialStateCounter > 512)
                    {
                        bToSwitch = true;
                    }
                }

                if(iDetectedHand == 1 && (iTutorialState == 1 || iTutorialState == 3))
                {
                    bToSwitch = true;
                }

                if(iDetectedHand == 2 && (iTutorialState == 2))
                {
                    bToSwitch = true;
                }

                if(bToSwitch)
                {
                    iTutorialState++;
                    iTutorialStateCounter = 0;

                    if(iTutorialState >= 5)
                    {
                        SharedData.bTutorial = false;
                        SharedData.iTutorialNumber++;

                        SharedData.saveSettings();
                    }
                }

                if(iTutorialState <= 0)
                {
                    oBitmap = null;
                }
                else if(iTutorialState == 1)
                {
                    oBitmap = oAniPalm;
                }
                else if(iTutorialState == 2)
                {
                    oBitmap = oAniFist;
                }
                else if(iTutorialState == 3)
                {
                    oBitmap = oAniPalm;
                }

                if(oBitmap != null)
                {
                    // iAlpha forms a triangle over 512 counts: counter 0 gives 255 after the cap,
                    // 128 gives 128, and 384 gives 128 again.
                    int iAlpha = 256 - iTutorialStateCounter % 512;

                    if(iAlpha < 0)
                    {
                        iAlpha = 256 - (iAlpha + 256);
                    }

                    if(iAlpha >= 256)
                    {
                        iAlpha = 255;
                    }

                    oCanvas.save();

                    int iX = oTimerScreenRect.centerX();
                    int iY = oTimerScreenRect.centerY();

                    oCanvas.rotate((float)oButtons.get(0).getCurrentScreenRotationAngle(), iX, iY);

                    // Only the first 256 counts of step 1 slide in: the image is lowered by iAlpha
                    // * 30 / 256 percent of the shorter side while fading in, so counter 128 gives
                    // a 15% offset at paint alpha 127. After that, and in later steps, iAlpha 0
                    // draws the image fully opaque in place.
                    if((iTutorialState - 1) * 512 + iTutorialStateCounter < 256)
                    {
                        iY += (int)percentToPixel((iAlpha * 30) / 256);
                    }
                    else
                    {
                        iAlpha = 0;
                    }

                    SharedData.oBitmapPaint.setAlpha(getAlpha(255 - iAlpha));

                    // The image is a square with sides of 66% of the shorter side, centred on the
                    // timer rect.
                    float rSize = percentToPixel(33.0f);

                    RectF oNewTrgRect = new RectF(iX - rSize, iY - rSize, iX + rSize, iY + rSize);

                    oCanvas.drawBitmap(oBitmap, null, oNewTrgRect, SharedData.oBitmapPaint);

                    oCanvas.restore();
                }
            }
        }
    }
}
