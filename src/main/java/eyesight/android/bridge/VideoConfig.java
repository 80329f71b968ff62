/*
 * Holds video capture settings in package-private fields. The defaults are 320x240 at 25 fps,
 * orientation 0, no flip and no mirror. An enum gives each image format a fixed integer code, and
 * setImageFormat stores the code of the chosen format in m_VideoFormat. Reads and writes go
 * through package-private accessors, so only code in the same package can use them.
 */
package eyesight.android.bridge;

public class VideoConfig {
    /**
     * Each constant carries an explicit code from 1 to 15. The code is not the ordinal:
     * KYUV420Planar has ordinal 0 but code 1.
     */
    public enum EsImageFormats {
        KYUV420Planar(1), // YYYY CbCr (I420)
        KYUV420SemiPlanarVU(2), // YYYY CrCb
        KBmpRGB(3), // RGB24
        KBmpBGR(4),
        KYUV422_YUYV(5),
        KYUV422_YVYU(6),
        KYUV444(7),
        KBmpBGRA(8),
        KBmpRGBA(9),
        KGray(10),
        KBmpYYY(11),
        KYUV422_VYUY(12),
        KYUV422_UYVY(13),
        KYUV444Planar(14),
        KYUV420SemiPlanarUV(15),
        ;
        private final int mVal;

        private EsImageFormats(int val) {
            mVal = val;
        }

        /**
         * Returns the explicit code. For example, KGray gives 10 and KYUV420SemiPlanarVU gives 2.
         */
        public int Value() {
            return mVal;
        }
    }

    int m_nFps = 25;
    int m_nWidth = 320;
    int m_nHeight = 240;
    int m_nOrientation = 0;
    int m_nImgFormat;
    boolean m_bFlip = false;
    boolean m_bMirror = false;
    /**
     * The default is the same code setImageFormat starts from.
     */
    int m_VideoFormat = EsImageFormats.KYUV420SemiPlanarVU.Value();

    int getM_nFps() {
        return m_nFps;
    }

    int getM_nImgFormat() {
        return m_nImgFormat;
    }

    int getM_nWidth() {
        return m_nWidth;
    }

    int getM_nHeight() {
        return m_nHeight;
    }

    int getM_nOrientation() {
        return m_nOrientation;
    }

    boolean isM_bFlip() {
        return m_bFlip;
    }

    boolean isM_bMirror() {
        return m_bMirror;
    }

    void setM_nOrientation(int m_nOrientation) {
        this.m_nOrientation = m_nOrientation;
    }

    /**
     * Width and height are stored as given. Nothing here recomputes other fields from them.
     */
    void setM_nWidth(int m_nWidth) {
        this.m_nWidth = m_nWidth;
    }

    void setM_nHeight(int m_nHeight) {
        this.m_nHeight = m_nHeight;
    }

    int getM_VideoFormat() {
        return m_VideoFormat;
    }

    void setImageFormat(EsImageFormats imageformat) {
        // Each of the 15 constants has a case, so this starting code is replaced on every non-null
        // call.
        int lVideoFormat = EsImageFormats.KYUV420SemiPlanarVU.Value();
        // The result always equals imageformat.Value(); for example, KBmpRGBA stores 9. A null
        // argument makes the enum switch throw NullPointerException before the write below, which
        // leaves m_VideoFormat unchanged.
        switch (imageformat) {
            case KBmpBGR:
                lVideoFormat = EsImageFormats.KBmpBGR.Value();
                break;
            case KBmpBGRA:
                lVideoFormat = EsImageFormats.KBmpBGRA.Value();
                break;
            case KBmpRGB:
                lVideoFormat = EsImageFormats.KBmpRGB.Value();
                break;
            case KBmpRGBA:
                lVideoFormat = EsImageFormats.KBmpRGBA.Value();
                break;
            case KBmpYYY:
                lVideoFormat = EsImageFormats.KBmpYYY.Value();
                break;
            case KGray:
                lVideoFormat = EsImageFormats.KGray.Value();
                break;
            case KYUV420Planar:
                lVideoFormat = EsImageFormats.KYUV420Planar.Value();
                break;
            case KYUV420SemiPlanarUV:
                lVideoFormat = EsImageFormats.KYUV420SemiPlanarUV.Value();
                break;
            case KYUV420SemiPlanarVU:
                lVideoFormat = EsImageFormats.KYUV420SemiPlanarVU.Value();
                break;
            case KYUV422_UYVY:
                lVideoFormat = EsImageFormats.KYUV422_UYVY.Value();
                break;
            case KYUV422_VYUY:
                lVideoFormat = EsImageFormats.KYUV422_VYUY.Value();
                break;
            case KYUV422_YUYV:
                lVideoFormat = EsImageFormats.KYUV422_YUYV.Value();
                break;
            case KYUV422_YVYU:
                lVideoFormat = EsImageFormats.KYUV422_YVYU.Value();
                break;
            case KYUV444:
                lVideoFormat = EsImageFormats.KYUV444.Value();
                break;
            case KYUV444Planar:
                lVideoFormat = EsImageFormats.KYUV444Planar.Value();
                break;
        }

        // The field is written once, only after the switch has completed.
        this.m_VideoFormat = lVideoFormat;
    }
}
