/*
 * Writes a bitmap as a JPEG into a folder named after the app under the public Pictures directory.
 * The Context is kept only to read that name.
 */
package com.fentatix.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    // Writes the bitmap as a new JPEG in Pictures/<app_name>; true if it did.
    public boolean saveImageToSDCard(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        // The result is ignored because an existing folder also returns false, and a real failure
        // shows up in createTempFile instead.
        folder.mkdirs();
        // createTempFile picks an unused name, so each save adds a file rather than overwriting
        // one, and try-with-resources closes the stream.
        try (FileOutputStream out = new FileOutputStream(File.createTempFile("wallpaper_", ".jpg", folder))) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
