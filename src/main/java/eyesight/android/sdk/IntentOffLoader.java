/*
 * Background service started by EyeSightKeyController. When the "KEY" extra equals SAVE, it asks
 * the EyeSightAPI singleton to save a recording. It then broadcasts an intent whose action is
 * m_OffLoaderState, "FINISHED", which returns the controller to its idle record state. Any other
 * key, including the default -1, does nothing.
 */
package eyesight.android.sdk;

import android.app.IntentService;
import android.content.Intent;

import eyesight.service.common.EyeLogger;

public class IntentOffLoader extends IntentService {

    public static final int SAVE = 1;
    EyeSightAPI  m_eyeSightEngine = null;
    public String m_OffLoaderState = "FINISHED";


    public IntentOffLoader() {
        super("IntentOffLoader");
        // The engine reference is taken once per service instance.
        m_eyeSightEngine = EyeSightAPI.getInstance();
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        int key = intent.getIntExtra("KEY",-1);
        switch (key){
            case SAVE:
                m_eyeSightEngine.SaveRecording();
                sendIntentToCaller();
                break;
            default:
                break;
        }
    }
@Override
public void onCreate()
{
    EyeLogger.Log("IntentOffloader", "onCreate");
    super.onCreate();
}

    @Override
    public void onDestroy()
    {
        EyeLogger.Log("IntentOffloader", "onDestroy");
        super.onDestroy();
    }

    void sendIntentToCaller()
    {
        Intent broadcastIntent = new Intent();
        // This action must match the "FINISHED" filter EyeSightKeyController registers.
        broadcastIntent.setAction(m_OffLoaderState);
        sendBroadcast(broadcastIntent);
    }
}
