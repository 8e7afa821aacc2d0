package com.fentatix.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Utils {

    private Context context;

    public Utils(Context context) {
        this.context = context;
    }

    // Writes the bitmap as a new JPEG in Pictures/<app_name>.
    public void saveImageToSDCard(Bitmap bitmap) {
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                context.getString(R.string.app_name));
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(File.createTempFile("wallpaper_", ".jpg", folder))) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
