/*
 * Lets a caller offer camera or gallery, then runs the chosen picker and hands back one prepared
 * picture. showImagePickerOptions only reports the choice through PickerOptionListener; the caller
 * then starts this activity with its extras. onCreate launches the system picker, using the option
 * number as the request code. onActivityResult uses that code to read the picture, optionally
 * crops and scales it, writes it as a PNG under CACHE_DIR and finishes with its file Uri.
 * clearCache empties that same folder.
 */
package com.dalnonia.eabacus.studentmodule.userprofile.activities;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dalnonia.eabacus.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Picks a picture for the profile: the system camera (extra image_picker_option 0) or an image
 * chosen from the gallery (1). The picture is cropped around its centre to aspect_ratio_x :
 * aspect_ratio_Y when lock_aspect_ratio is set, scaled down to max_width x max_height when
 * set_bitmap_max_width_height is set, saved in the cache and handed back as the Uri extra "path".
 * Camera and gallery are devices: without an app that answers, the picker closes with RESULT_CANCELED.
 */
public class NewImagePickerActivity extends AppCompatActivity {

    /**
     * Sub-folder of the app cache dir; onActivityResult writes into it and clearCache deletes its
     * files, so both must use this one name.
     */
    private static final String CACHE_DIR = "picked_images";

    /**
     * At most one method runs per dialog tap, and the Cancel button calls neither.
     */
    public interface PickerOptionListener {
        void onTakeCameraSelected();

        void onChooseGallerySelected();
    }

    /**
     * The order of the two items matters: index 0 calls the camera callback, and any other index
     * calls the gallery callback.
     */
    public static void showImagePickerOptions(Context context, PickerOptionListener listener) {
        new AlertDialog.Builder(context)
                .setTitle(R.string.account_picker_title)
                .setItems(new String[]{context.getString(R.string.account_picker_camera), context.getString(R.string.account_picker_gallery)},
                        (dialog, which) -> {
                            if (which == 0) {
                                listener.onTakeCameraSelected();
                            } else {
                                listener.onChooseGallerySelected();
                            }
                        })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    /**
     * Deletes the files but keeps the folder. listFiles returns null when the folder was never
     * created, so calling this before any pick does nothing. Failed deletes are ignored.
     */
    public static void clearCache(Context context) {
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the external picker was already started by the first onCreate, so it is
        // not launched twice; its result still reaches onActivityResult.
        if (savedInstanceState != null) {
            return;
        }
        // Only 0 selects the camera; any other value, including a missing extra, opens the
        // gallery.
        int option = getIntent().getIntExtra("image_picker_option", -1);
        Intent intent = option == 0 ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        try {
            // The option doubles as the request code, which onActivityResult reads to decide how
            // to get the bitmap.
            startActivityForResult(intent, option);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.account_picker_none, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty reply closes the picker with RESULT_CANCELED and writes no
        // file.
        if (resultCode != RESULT_OK || data == null) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        try {
            // The camera intent carries a bitmap in the "data" extra, while the gallery returns a
            // content Uri that is decoded through the content resolver.
            Bitmap bitmap = requestCode == 0 ? (Bitmap) data.getExtras().get("data")
                    : MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());
            // Cropping runs before fit, so the size limits apply to the cropped picture. Missing
            // ratio extras default to 1:1, a square.
            if (getIntent().getBooleanExtra("lock_aspect_ratio", false)) {
                bitmap = crop(bitmap, getIntent().getIntExtra("aspect_ratio_x", 1), getIntent().getIntExtra("aspect_ratio_Y", 1));
            }
            if (getIntent().getBooleanExtra("set_bitmap_max_width_height", false)) {
                // Each limit defaults to the bitmap's own side, so a missing extra leaves that
                // side unconstrained.
                bitmap = fit(bitmap, getIntent().getIntExtra("max_width", bitmap.getWidth()), getIntent().getIntExtra("max_height", bitmap.getHeight()));
            }
            File dir = new File(getCacheDir(), CACHE_DIR);
            // The result of mkdirs is not checked; if the folder is missing, the FileOutputStream
            // throws and the pick ends cancelled.
            dir.mkdirs();
            // Names come from the current time in milliseconds, and earlier pictures stay in the
            // folder until clearCache runs.
            File file = new File(dir, System.currentTimeMillis() + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            setResult(RESULT_OK, new Intent().putExtra("path", Uri.fromFile(file)));
        } catch (IOException | RuntimeException e) {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** The largest centred part of the bitmap with the ratio x : y. */
    private static Bitmap crop(Bitmap bitmap, int x, int y) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Cross-multiplying compares width/height with x/y without floats. For 400x300 at 1:1, 400
        // > 300, so cropped = 300 and the left edge is (400-300)/2 = 50, giving 300x300.
        if (width * y > height * x) {
            int cropped = height * x / y;
            return Bitmap.createBitmap(bitmap, (width - cropped) / 2, 0, cropped, height);
        }
        // The picture is too tall for the ratio. For 300x400 at 4:3, cropped = 300*3/4 = 225 and
        // the top is (400-225)/2 = 87 after integer division, giving 300x225.
        int cropped = width * y / x;
        return Bitmap.createBitmap(bitmap, 0, (height - cropped) / 2, width, cropped);
    }

    /** Scaled down, keeping its ratio, to fit maxWidth x maxHeight; a smaller bitmap is kept. */
    private static Bitmap fit(Bitmap bitmap, int maxWidth, int maxHeight) {
        // The smaller ratio fits both sides, and the cap at 1 means the bitmap is never enlarged.
        // For 1000x500 into 400x400, min(0.4, 0.8) = 0.4, giving 400x200.
        float scale = Math.min(1f, Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight()));
        // The exact comparison holds because Math.min returns the literal 1f whenever the bitmap
        // already fits.
        if (scale == 1f) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
    }
}
