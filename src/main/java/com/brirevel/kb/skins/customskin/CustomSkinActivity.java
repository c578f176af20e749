package com.brirevel.kb.skins.customskin;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirevel.kb.R;

/**
 * The custom (DIY) skin editor: the user picks a photo from the system picker, sees it as the
 * keyboard background and applies it; the chosen photo goes back to the caller with RESULT_OK.
 * Leaving without a photo answers RESULT_CANCELED with extra_entry 2. Callers start it with
 * extra_entry 1 (and maybe extra_from, extra_input_type).
 */
public class CustomSkinActivity extends Activity {
    static final int REQUEST_PICK_PHOTO = 1;

    public Uri backgroundUri;
    public ImageView preview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.CENTER_CROP);
        root.addView(preview, new FrameLayout.LayoutParams(-1, -1));
        Button apply = new Button(this);
        apply.setText(R.string.skin_detail_apply);
        apply.setOnClickListener(v -> applyBackground());
        root.addView(apply, new FrameLayout.LayoutParams(-2, -2, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);
        if (savedInstanceState != null) {
            backgroundUri = savedInstanceState.getParcelable("background");
        }
        if (backgroundUri != null) {
            preview.setImageURI(backgroundUri);
        } else {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            startActivityForResult(pick, REQUEST_PICK_PHOTO);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO) {
            return;
        }
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            backgroundUri = data.getData();
            preview.setImageURI(backgroundUri);
        } else if (backgroundUri == null) {
            setResult(RESULT_CANCELED, new Intent().putExtra("extra_entry", 2));
            finish();
        }
    }

    /** Hands the chosen photo back as the new skin's background. */
    void applyBackground() {
        if (backgroundUri == null) {
            return;
        }
        setResult(RESULT_OK, new Intent().setData(backgroundUri));
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("background", backgroundUri);
    }
}
