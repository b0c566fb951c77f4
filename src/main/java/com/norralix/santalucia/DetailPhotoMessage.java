package com.norralix.santalucia;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen viewer for the image at the "url" extra. It is letterboxed on black without
 * cropping.
 */
public class DetailPhotoMessage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView photo = new ImageView(this);
        photo.setBackgroundColor(Color.BLACK);
        photo.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(photo);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Universal Image Loader must already be initialised through ImageLoader.init; getInstance
        // alone does not configure it.
        ImageLoader.getInstance().displayImage(getIntent().getStringExtra("url"), photo);
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
