package com.telrarex.vkapp;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows the post it is started for: the brief text and, when given, the image.
 */
public class CommentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment);

        ((TextView) findViewById(R.id.comment_brief)).setText(getIntent().getStringExtra("brief"));

        byte[] image = getIntent().getByteArrayExtra("image");
        if (image != null) {
            ((ImageView) findViewById(R.id.comment_image)).setImageBitmap(BitmapFactory.decodeByteArray(image, 0, image.length));
        }
    }
}
