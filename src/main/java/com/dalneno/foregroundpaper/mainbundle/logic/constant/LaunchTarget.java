package com.dalneno.foregroundpaper.mainbundle.logic.constant;

/**
 * 场景的生效目标中，除应用包名外的特殊目标
 */
public class LaunchTarget {
    /** 桌面 */
    public static final String Launcher = "launcher";
}
