/*
 * A JZVideoPlayerStandard subclass that only adds the constructors used from code and from XML
 * inflation, so it behaves exactly like the library's standard player.
 */
package com.privenix.bear_police_android.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JZVideoPlayerStandard;

/**
 * 视频播放器（饺子播放器标准样式）
 */
public class MyJZVideoPlayerStandard extends JZVideoPlayerStandard {

    public MyJZVideoPlayerStandard(Context context) {
        super(context);
    }

    public MyJZVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
