/*
 * Shared settings for DIY making: a 720×1280 output size (9:16, the ratio SCALE holds), the effect
 * material type, a fallback bitrate and the image MIME types DIY accepts.
 */
package com.dalneno.videopaper.activity.diymake;

public class DiyMakeConfig {
    public static final float SCALE = 9F / 16F;

    //分辨率
    public static final int TEMP_WIDTH = 720;
    public static final int TEMP_HEIGHT = 1280;

    //特效素材的类型
    public static final String EFFECT_RES_TYPE = String.valueOf(80030);

    //默认码率
    public static final int DEFAULT_BITRATE = 3000;

    //DIY支持的图片类型
    public static final String[] SUPPORT_IMG_MIME_TYPE = new String[]{
            "image/jpeg", "image/png"};

}
