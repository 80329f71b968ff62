/*
 * Hosts the camera app: activate, run on every resume, builds a frame holding a CameraSurfaceView
 * with a transparent MainView drawn over it. It then starts the drawing thread, the accelerometer
 * listener and the Resampler, and passivate, run on pause, stops them in reverse. Much of the
 * state lives in static SharedData fields, such as the default camera, the 60 Hz antibanding
 * default and the last photo path and uri. Helpers called from other threads post their work
 * through runOnUiThread. The options menu starts, dumps or stops recording through
 * SharedData.oEyeInstance, and hides those items unless AppTools enables recording.
 */
package com.vellavio.app.camera;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.vellavio.app.camera.sensors.Resampler;
import com.vellavio.app.camera.touch.TouchProcessor;

import java.io.File;
import java.util.Locale;

public class MainActivity extends Activity{
    private CameraSurfaceView oCameraSurfaceView;
    private MainView oMainView;

    FrameLayout oScreenFrame;
    /**
     * Region codes compared exactly against Locale.getDefault().getCountry() in activate to choose
     * the 60 Hz antibanding default.
     */
    final String S_COUNTRY_60HZ[]= new String[] {"AG", "AI", "AS", "AW", "BM", "BR", "BS", "BZ", "CA", "CO", "CR", "CU", "DO", "EC", "FM", "GT", "GU", "GY", "HN", "HT", "JP", "KN", "KP", "KR", "KY", "LR", "MX", "NI", "PA", "PE", "PH", "PR", "SA", "SR", "SV", "TT", "TW", "UM", "US", "VE", "VG",};

    /**
     * Does nothing for false; for true it sets the fullscreen and keep-screen-on flags, then
     * blocks the calling thread for 100 ms.
     */
    public void fullScreen(boolean b) {
        if (b) {
            Window oWindow = this.getWindow();
            if (oWindow!=null) {
                oWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                oWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                        WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            delay(100);
        }
    }

    /**
     * Blocks whatever thread calls it, often the UI thread here; an interruption is only printed
     * and the sleep ends early.
     */
    public void delay(long iMillis) {
        try {
            Thread.sleep(iMillis);
        } catch(Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle oSavedData) {
        super.onSaveInstanceState(oSavedData);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // remove the top bar
        super.onCreate(savedInstanceState);
        // Android requires window features before content is set; the content view is only set
        // later in activate, from onResume.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Makes the hardware volume keys adjust the music stream while this activity is in front.
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);

        AppTools tools = new AppTools(getApplicationContext());
        // Hides all three recording items together; item1, item2 and item3 map to start, dump and
        // stop in onOptionsItemSelected.
        if (!tools.shouldEnableRecorder()) {
            MenuItem recordItem = menu.findItem(R.id.item1);
            recordItem.setVisible(false);
            menu.findItem(R.id.item2).setVisible(false);
            menu.findItem(R.id.item3).setVisible(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle menu action

        boolean executed = true;
        switch (item.getItemId()) {
            case R.id.item1:
                SharedData.oEyeInstance.RecordJavaVideo(true);
                break;
            case R.id.item2:
                SharedData.oEyeInstance.dumpRecordingOnFramesCountFinish();
                break;
            case R.id.item3:
                SharedData.oEyeInstance.StopRecording();
                break;
            default:
                executed = super.onOptionsItemSelected(item);
                break;
        }
        return executed;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    @Override
    protected void onResume() {
        super.onResume();
        // The whole view and thread set is rebuilt on every resume, and touch input is accepted
        // only after that.
        activate();
        TouchProcessor.clearAndAccept();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onPause() {
        // Touch is rejected first so no touch reaches the threads that passivate is tearing down.
        TouchProcessor.clearAndReject();
        passivate();
        super.onPause();
    }

    @Override
    protected void onStop() {
        // After onPause has already released the camera in passivate, releaseCamera is called
        // again here and again in onDestroy.
        oCameraSurfaceView.releaseCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        oCameraSurfaceView.releaseCamera();
        super.onDestroy();
    }

    public void activateCamera() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Runs on the UI thread, so this 100 ms polling loop freezes the UI until no photo
                // save is in progress.
                while (SharedData.iPhotoSavingIsInProgress>0)
                    delay(100);
                oCameraSurfaceView.activateCamera();
                TouchProcessor.clearAndAccept();
            }
        });
    }

    public void showAlert(final ESAlertDialog oESAlertDialog) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog cannot be dismissed by touching outside it and offers only the
                // positive button; the key listener is attached only when one is supplied.
                AlertDialog.Builder oAlertDialogBuilder = new AlertDialog.Builder(SharedData.oMainActivity);

                oAlertDialogBuilder.setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(oESAlertDialog.mAlertTitle)
                        .setMessage(oESAlertDialog.mAlertText)
                        .setPositiveButton(oESAlertDialog.mPositiveText, oESAlertDialog.mPositiveListener);

                AlertDialog oAlertDialog = oAlertDialogBuilder.create();
                if (oESAlertDialog.mKeyListener!=null) {
                    oAlertDialog.setOnKeyListener(oESAlertDialog.mKeyListener);
                }
                oAlertDialog.setCanceledOnTouchOutside(false);
                oAlertDialog.show();
            }
        });
    }

    public void openURL(final String sURL) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse(sURL)));
            }
        });
    }

    public void exitActivity() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Prefers the stored SharedData.sLastPhotoUri. Otherwise it queries MediaStore images sorted
     * ascending by DATE_ADDED and takes the last, newest row. It builds a content uri from _ID, or
     * a file uri from DATA when the id is empty, and saves both through saveLastPhotoPath. It
     * returns null when nothing is found.
     */
    public Uri prepareLastPhotoUri(){
        Uri oFolder = null;
        if (SharedData.sLastPhotoUri!=null&&!"".equals(SharedData.sLastPhotoUri)) {
            oFolder = Uri.parse(SharedData.sLastPhotoUri);
        }
        if (oFolder==null) {
            File oFiles = SharedData.getMediaDir();
            if(oFiles != null){
                String[] list = oFiles.list();
                // A media folder with 2 or fewer entries returns null without querying; a null
                // media folder skips this check and goes straight to the query.
                if(list == null || list.length <= 2){
                    return oFolder;
                }
            }
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    null, null, null, MediaStore.Images.Media.DATE_ADDED);
            // An empty or null cursor returns null, and a non-null cursor is closed first.
            if (cursor==null||cursor.getCount()==0) {
                if (cursor!=null) cursor.close();
                return null;
            }
            cursor.moveToLast();

            int dataIx = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
            String contentPath = cursor.getString(dataIx);
            dataIx = cursor.getColumnIndex(MediaStore.Images.Media._ID);
            String id = cursor.getString(dataIx);
            cursor.close();

            if (!"".equals(contentPath)&&contentPath!=null) {
                if (!"".equals(id)&&id!=null) {
                    oFolder = Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/" + id);
                } else {
                    oFolder = Uri.fromFile(new File(contentPath));
                }
                SharedData.saveLastPhotoPath(contentPath, oFolder.toString());
            }
        }
        return oFolder;
    }

    public void callGallery() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Waits, on the UI thread, for pending photo saves so the newest photo is already
                // recorded before it is looked up.
                while (SharedData.iPhotoSavingIsInProgress>0)
                    delay(100);

                Uri oUri = prepareLastPhotoUri();

                try {
                    Intent intent = new Intent();
                    intent.setAction("com.android.camera.action.REVIEW");
                    intent.setDataAndType(oUri, "image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setType("image/*");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * The order matters. It sets fullscreen, reads the version, picks the camera and the
     * antibanding default, then runs SharedData.init, which comes before the views and threads
     * that read SharedData. It then builds the views, checks the last photo, creates the threads
     * before starting them, and finally starts the sensors and the Resampler. The 10 ms sleeps
     * space these steps out on the calling thread.
     */
    public void activate() {
        fullScreen(true);

        try {
            SharedData.sVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            Log.e("tag", e.getMessage());
        }

        int iCameras = android.hardware.Camera.getNumberOfCameras();
        android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
        for (int i = 0; i < iCameras; i++) {
            android.hardware.Camera.getCameraInfo(i, info);
            if (info.facing == android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT) {
                // The loop does not break, so with several front cameras the highest index wins;
                // with none, the previous default stays.
                SharedData.iDefaultCameraID = i;
            }
        }

        SharedData.bAntibanding60HzDefault = false;
        String sLocalCountry = Locale.getDefault().getCountry();
        // An empty country code keeps the 50 Hz default (false).
        if (!"".equals(sLocalCountry)&&sLocalCountry!=null) {
            for (int i=0; i<S_COUNTRY_60HZ.length; i++) {
                if (S_COUNTRY_60HZ[i].equals(sLocalCountry)) {
                    SharedData.bAntibanding60HzDefault = true;
                    break;
                }
            }
        }

        SharedData.init(this);

        delay(10);

        SharedData.oSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (oScreenFrame==null) {
            oScreenFrame = new FrameLayout(this);
        } else {
            // On a repeat activation the frame is reused: its old views are removed and the old
            // camera is released before replacements are added.
            oScreenFrame.removeAllViews();
            oCameraSurfaceView.releaseCamera();
        }
        oCameraSurfaceView = new CameraSurfaceView(this);
        oScreenFrame.addView(oCameraSurfaceView);
        oMainView = new MainView(this);
        // MainView is added after the camera view and placed as a media overlay so its transparent
        // drawing shows above the preview.
        oMainView.setZOrderMediaOverlay(true);
        oScreenFrame.addView(oMainView);
        setContentView(oScreenFrame);
        delay(10);

        File oLastPhoto = new File(SharedData.sLastPhotoPath);
        // A stored path whose file no longer exists clears both the path and the uri, so
        // prepareLastPhotoUri falls back to the MediaStore query.
        if (!oLastPhoto.exists()) {
            SharedData.saveLastPhotoPath("", "");
        }
        prepareLastPhotoUri();

        delay(10);

        oMainView.createThreads();

        delay(10);

        oMainView.startThreads();

        delay(10);
        SharedData.oAccelerometerListener.activate();

        delay(10);
        Resampler.start();
    }

    /**
     * Undoes activate in reverse: Resampler, accelerometer, camera, then the drawing thread is
     * stopped before it is destroyed.
     */
    public void passivate() {
        Resampler.stop();
        delay(10);

        SharedData.oAccelerometerListener.passivate();
        delay(10);

        oCameraSurfaceView.releaseCamera();
        delay(10);

        oMainView.stopThreads();
        delay(10);

        oMainView.destroyThreads();
        delay(10);
    }

    @Override
    public void onBackPressed() {
        // Back is routed to TouchProcessor as a button event at (0,0) instead of the default
        // finish behaviour.
        TouchProcessor.process(TouchProcessor.I_BUTTON_BACK, 0, 0);
    }

    @Override
    public boolean onKeyDown(int iKeyCode, KeyEvent oEvent) {
        boolean bResult = false;
        if (iKeyCode == KeyEvent.KEYCODE_BACK) {
            TouchProcessor.process(TouchProcessor.I_BUTTON_BACK, 0, 0);
            // The back key is consumed here as well, so it also reaches TouchProcessor instead of
            // the default handling.
            bResult = true;
        } else {
            bResult = super.onKeyDown(iKeyCode, oEvent);
        }
        return bResult;
    }

    class Media {
        public long id;
        public Uri uri;
        public long date;
        public int orientation;

        Media(long id, Uri uri, long date, int orientation) {
            this.id = id;
            this.uri = uri;
            this.date = date;
            this.orientation = orientation;
        }
    }
}
