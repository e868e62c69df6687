// Plain stand-in for the Fairy plug-in framework's FairyGlobal: the host's options for the
// plug-in loader. The stand-in loads no plug-in code, so the options have no effect.
package com.melratec.fairy.core;

public class FairyGlobal {

    private FairyGlobal() {
    }

    public static void setLogEnable(boolean enable) {
    }

    public static void setLoadingResId(int resId) {
    }

    public static void setLocalHtmlenable(boolean enable) {
    }
}
