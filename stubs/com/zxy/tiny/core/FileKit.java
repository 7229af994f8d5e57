// Stand-in for Tiny's file helper (com.zxy.tiny, not served): the folder compressed images go to.
package com.zxy.tiny.core;

import com.blankj.utilcode.util.Utils;

import java.io.File;

public class FileKit {
    public static File getDefaultFileCompressDirectory() {
        File dir = new File(Utils.getApp().getCacheDir(), "tiny");
        dir.mkdirs();
        return dir;
    }
}
