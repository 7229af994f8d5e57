// Stand-in for Tiny image compression (com.zxy.tiny, not served): decodes (sampled down if huge) and re-encodes as JPEG.
package com.zxy.tiny;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.zxy.tiny.core.FileKit;

import java.io.File;
import java.io.FileOutputStream;

public class Tiny {
    private static final Tiny INSTANCE = new Tiny();
    private static final int MAX_SIDE = 2560;

    public static Tiny getInstance() {
        return INSTANCE;
    }

    public FileCompressEngine source(String path) {
        return new FileCompressEngine(path);
    }

    public static class FileCompressOptions {
        public int quality = 76;
    }

    public static class FileResult {
        public boolean success;
        public String outfile;
    }

    public static class FileCompressEngine {
        private final String path;
        private FileCompressOptions options = new FileCompressOptions();

        FileCompressEngine(String path) {
            this.path = path;
        }

        public FileCompressEngine asFile() {
            return this;
        }

        public FileCompressEngine withOptions(FileCompressOptions options) {
            this.options = options;
            return this;
        }

        public FileResult compressSync() {
            FileResult result = new FileResult();
            try {
                BitmapFactory.Options o = new BitmapFactory.Options();
                o.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, o);
                if (o.outWidth <= 0 || o.outHeight <= 0) return result;
                o.inSampleSize = 1;
                while (Math.max(o.outWidth, o.outHeight) / o.inSampleSize > MAX_SIDE) o.inSampleSize *= 2;
                o.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(path, o);
                if (bitmap == null) return result;
                File out = File.createTempFile("tiny", ".jpg", FileKit.getDefaultFileCompressDirectory());
                try (FileOutputStream stream = new FileOutputStream(out)) {
                    result.success = bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, stream);
                } finally {
                    bitmap.recycle();
                }
                if (result.success) result.outfile = out.getAbsolutePath();
                else out.delete();
            } catch (Exception | OutOfMemoryError e) {
                result.success = false;
                result.outfile = null;
            }
            return result;
        }
    }
}
