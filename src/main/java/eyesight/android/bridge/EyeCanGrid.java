package eyesight.android.bridge;

/**
 * Internal class, should not be changed
 *
 */
public class EyeCanGrid
{
    //    Number of blocks - on the Y axis
    int m_nNumOfBlocksY;

//    Block width
    int m_nBlockWidth;

//    Block height
    int m_nBlockHeight;

    public int getM_nNumOfBlocksY() {
        return m_nNumOfBlocksY;
    }

    public int getM_nBlockWidth() {
        return m_nBlockWidth;
    }

    public int getM_nBlockHeight() {
        return m_nBlockHeight;
    }

    /**
     * Package-private, and there are no setters, so the fields stay zero until code in this
     * package assigns them.
     */
    EyeCanGrid()
    {
    }
}
