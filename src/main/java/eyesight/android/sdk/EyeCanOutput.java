/*
 * Plain public-field holder for one gesture result: a position defaulting to 0,0, an angle, the
 * action type and state, and an nInProcess value.
 */
package eyesight.android.sdk;

import eyesight.service.common.ConstAndEnums;

public class EyeCanOutput {

    public int nX = 0;
    public int nY = 0;
    
    public int nTheta;
    
    public ConstAndEnums.ActionType nActionType;
    public ConstAndEnums.ActionState nActionState;
    
    public int nInProcess;
    
}
