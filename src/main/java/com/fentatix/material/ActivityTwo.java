/*
 * Shows one full-size wallpaper image and lets the user save it or pass it to a "Set as" chooser.
 * onCreate checks storage permission, shows a cancelable progress dialog and has Glide load the
 * image at the intent's position into target, which stores it in bmp and closes the dialog. Both
 * buttons work on bmp, so they only have an image once that load has finished. Setting inserts bmp
 * into MediaStore, keeps the result in uri and opens the chooser, and onActivityResult deletes
 * that entry afterwards. Saving runs on a worker thread and reports back through the saved flag
 * and a main-thread Handler.
 */
package com.fentatix.material;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;

public class ActivityTwo extends AppCompatActivity implements View.OnClickListener {

    private ImageView imageView;
    private Button setWallpaper;
    private Button saveWallpaper;
    /**
     * Stays null until target receives the loaded image.
     */
    public Bitmap bmp;
    /**
     * Holds the MediaStore entry made by the set-wallpaper path, which is deleted later.
     */
    public Uri uri;
    /**
     * Created in onCreate on the main thread, so runnables posted to it run on the UI thread.
     */
    public Handler handler;
    ProgressDialog progressDialog;
    boolean saved = false;
    private Utils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two);
        setWallpaper = findViewById(R.id.set_wallpaper);
        saveWallpaper = findViewById(R.id.save_wallpaper);
        setWallpaper.setOnClickListener(this);
        saveWallpaper.setOnClickListener(this);
        utils = new Utils(getApplicationContext());
        handler = new Handler();
        imageView = findViewById(R.id.imageView);
        // Runs after the buttons are looked up because it changes their visibility.
        isStoragePermissionGranted();
        int position = getIntent().getIntExtra("position", -1);

        // Cancelling closes the dialog and finishes the activity, so there is no screen without an
        // image left open.
        progressDialog = ProgressDialog.show(this, "Please Wait",
                "Fetching full size Image", true);
        progressDialog.setCancelable(true);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
                ActivityTwo.this.finish();
            }
        });
        Glide.with(this)
                .load("http://" + MainActivity.mThumbIdsFullSize[position])
                .asBitmap()
                .into(target);

        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }


    public Uri getImageUri(Context inContext, Bitmap bmp) {

        // The bitmap passed in is inserted under the title "Title" with no description, and the
        // returned string is parsed into the content Uri that is handed to the chooser.
        String path = MediaStore.Images.Media.insertImage(inContext.getContentResolver(), bitmapRunnableTask(bmp), "Title", null);
        return Uri.parse(path);
    }

    /**
     * Compresses the bitmap to JPEG into a byte stream on a new thread and discards the bytes. It
     * returns the same bitmap at once without waiting for that thread.
     */
    public Bitmap bitmapRunnableTask(final Bitmap bitmap) {
        Runnable runnable = new Runnable() {
            public void run() {
                Looper.prepare();
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
                }
            }
        };
        new Thread(runnable).start();
        return bitmap;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.save_wallpaper:
                Toast.makeText(this, getString(R.string.toast_saving), Toast.LENGTH_SHORT).show();
                // Saving runs off the main thread, and Looper.prepare gives the worker a Looper
                // for any code that needs one.
                Runnable runnable = new Runnable() {
                    public void run() {
                        Looper.prepare();
                        saveImage();
                        // Posted only after saveImage returns, so the toast reflects this save,
                        // and it runs on the UI thread where Toasts belong.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {

                                // saved holds whether the last save wrote the file.
                                if (saved) {
                                    Toast.makeText(ActivityTwo.this, getString(R.string.toast_saved), Toast.LENGTH_SHORT).show();

                                } else {
                                    Toast.makeText(ActivityTwo.this, getString(R.string.toast_saved_failed), Toast.LENGTH_SHORT).show();

                                }


                            }
                        });
                    }
                };

                new Thread(runnable).start();

                try {

                    // Removes the entry left by an earlier set-wallpaper tap right after the
                    // worker starts, without waiting for it. Any exception, such as when nothing
                    // was inserted, is printed.
                    getContentResolver().delete(uri, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;

            case R.id.set_wallpaper:
                try {
                    // The image is inserted first so the chooser gets a content Uri. An exception
                    // from inserting or from launching shows the failure toast.
                    uri = getImageUri(this, bmp);
                    setImageAsWallpaperPicker(uri);

                } catch (Exception e) {
                    Toast.makeText(this, getString(R.string.toast_set_failed), Toast.LENGTH_SHORT).show();
                    e.printStackTrace();
                }
                break;
        }
    }


    void saveImage() {

        saved = utils.saveImageToSDCard(bmp);
    }


    private void setImageAsWallpaperPicker(Uri uri) {


        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
        intent.setType("image/*");
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension("jpg");
        // setDataAndType replaces the type set just above with the JPEG MIME type.
        intent.setDataAndType(uri, mime);
        intent.putExtra("mimeType", mime);
        // Lets the app the user picks read the MediaStore entry.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivityForResult(Intent.createChooser(intent, "Set as"), 1);
    }

    public boolean isStoragePermissionGranted() {
        boolean result = true;
        // Below Android M the permission comes at install time, so the method returns true and the
        // layout's own visibility is left as it is.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {

                setWallpaper.setVisibility(View.VISIBLE);
                saveWallpaper.setVisibility(View.VISIBLE);

                result = true;
            } else {
                result = false;

                // The result arrives in onRequestPermissionsResult with request code 1.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                setWallpaper.setVisibility(View.INVISIBLE);
                saveWallpaper.setVisibility(View.INVISIBLE);

            }
        }
        return result;
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the first result is checked, and a denial leaves both buttons hidden. For example,
        // request code 1 granted makes set visible and then save visible.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (requestCode == 0) {
                setWallpaper.setVisibility(View.INVISIBLE);
                saveWallpaper.setVisibility(View.INVISIBLE);

            } else {
                setWallpaper.setVisibility(View.VISIBLE);

            }

            saveWallpaper.setVisibility(View.VISIBLE);


        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intentFromResult) {
        super.onActivityResult(requestCode, resultCode, intentFromResult);
        try {
            // Deletes the temporary entry whatever the chooser returned.
            getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog in case the activity ends before the image arrives.
        progressDialog.dismiss();
        super.onDestroy();
    }

    /**
     * Initialized when the object is built, before onCreate passes it to Glide.
     */
    private SimpleTarget target = new SimpleTarget<Bitmap>() {
        @Override
        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
            // Stored before the dialog closes, so the buttons have an image once the user can
            // reach them.
            bmp = resource;
            imageView.setImageBitmap(resource);
            progressDialog.dismiss();
        }
    };
}
