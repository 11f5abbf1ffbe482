package com.gj.basemodule.select_photo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.exifinterface.media.ExifInterface;

import com.gj.basemodule.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import tv.zenlemex.core.util.AppUtils;

/**
 * Shows the picture to crop; "OK" saves it cropped to the centre square (when EXTRA_SQUARE) and at
 * most 1080 px a side as a JPEG in the cache, and returns its path in the extra "image_path".
 */
public class CropImageActivity extends Activity {
    public static final String EXTRA_SQUARE = "square";
    public static final String EXTRA_IMAGE_PATH = "image_path";
    private static final int MAX_SIDE = 1080;

    private Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bitmap = decode(getIntent().getData());
        if (bitmap == null) {
            AppUtils.showToast("图片无法打开");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView image = new ImageView(this);
        image.setImageBitmap(bitmap);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(image);
        LinearLayout buttons = new LinearLayout(this);
        Button cancel = new Button(this);
        cancel.setText(R.string.cancel);
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        Button ok = new Button(this);
        ok.setText(R.string.dialog_sure);
        ok.setOnClickListener(v -> save());
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(ok, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setContentView(root);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        Bitmap decoded;
        try {
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeStream(in, null, opts);
            }
            opts.inSampleSize = 1;
            while (Math.min(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= MAX_SIDE) {
                opts.inSampleSize *= 2;
            }
            opts.inJustDecodeBounds = false;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                decoded = BitmapFactory.decodeStream(in, null, opts);
            }
        } catch (IOException | SecurityException e) {
            return null;
        }
        if (decoded == null) {
            return null;
        }
        Matrix m = new Matrix();
        switch (orientation(uri)) {
            case ExifInterface.ORIENTATION_ROTATE_90: m.setRotate(90); break;
            case ExifInterface.ORIENTATION_ROTATE_180: m.setRotate(180); break;
            case ExifInterface.ORIENTATION_ROTATE_270: m.setRotate(270); break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL: m.setScale(-1, 1); break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL: m.setScale(1, -1); break;
            case ExifInterface.ORIENTATION_TRANSPOSE: m.setRotate(90); m.postScale(-1, 1); break;
            case ExifInterface.ORIENTATION_TRANSVERSE: m.setRotate(270); m.postScale(-1, 1); break;
            default: return decoded;
        }
        return Bitmap.createBitmap(decoded, 0, 0, decoded.getWidth(), decoded.getHeight(), m, true);
    }

    private int orientation(Uri uri) {
        try (InputStream in = getContentResolver().openInputStream(uri)) {
            return new ExifInterface(in).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException | SecurityException e) {
            return ExifInterface.ORIENTATION_NORMAL;
        }
    }

    private void save() {
        Bitmap cropped = bitmap;
        if (getIntent().getBooleanExtra(EXTRA_SQUARE, false)) {
            int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            cropped = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        }
        float scale = Math.min(1f, (float) MAX_SIDE / Math.max(cropped.getWidth(), cropped.getHeight()));
        if (scale < 1f) {
            cropped = Bitmap.createScaledBitmap(cropped, Math.round(cropped.getWidth() * scale),
                    Math.round(cropped.getHeight() * scale), true);
        }
        File dir = new File(getCacheDir(), "photos");
        File file = new File(dir, "CROP_" + System.currentTimeMillis() + ".jpg");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("cannot create " + dir);
            }
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        } catch (IOException e) {
            AppUtils.showToast("图片保存失败");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra(EXTRA_IMAGE_PATH, file.getAbsolutePath()));
        finish();
    }
}
