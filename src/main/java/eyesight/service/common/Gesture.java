/*
 * Lists gesture actions, each carrying an explicit integer code from 0 to 9 that value() returns.
 */
package eyesight.service.common;

public enum Gesture {

    ACT_LEFT(0),
    ACT_RIGHT(1),
    ACT_UP(2),
    ACT_DOWN(3),
    ACT_WAVE(4),
    ACT_COVER(5),
    ACT_CLICK(6),
    ACT_MUTE(7),
    ACT_FINGER_ACQUIRED(8),
    ACT_FINGER_DROPED(9);

    private int val;

    Gesture(int value){
        this.val = value;
    }

    public int value(){
        return this.val;
    }

}
