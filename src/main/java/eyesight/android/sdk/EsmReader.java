/*
 * Native recorded-frame reader. The static block loads the JniReader library when the class is
 * first used.
 */
package eyesight.android.sdk;

public class EsmReader 
{

    native int InitEsmReader(String namePair);
    native int GetFrameSize();
    native int GetNumFrames();
    native int ReadFrame(byte[] frame);
    
    static 
    { 
        System.loadLibrary("JniReader"); 
    } 
}
