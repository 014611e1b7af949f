// Stand-in for the maker's shared SDK (not available): read files from the app's assets.
package com.ssd.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class AssetsUtils {
    // The whole asset as UTF-8 text.
    public static String getAllFileData(Context context, String name) throws IOException {
        InputStream in = getFileInputStream(context, name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), "UTF-8");
        } finally {
            in.close();
        }
    }

    // The caller closes the stream.
    public static InputStream getFileInputStream(Context context, String name) throws IOException {
        return context.getAssets().open(name);
    }
}
