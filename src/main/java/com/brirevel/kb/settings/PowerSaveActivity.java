package com.brirevel.kb.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.brirevel.kb.R;

/**
 * The hint laid over the system battery-optimization list (PowerSaveUtils starts it just after that
 * screen): which entry to pick so the keyboard keeps working. A tap anywhere closes it.
 */
public class PowerSaveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_power_save);
        TextView hint = findViewById(R.id.power_save_hint);
        hint.setText(getString(hintRes(), getString(R.string.app_name)));
        findViewById(R.id.power_save_root).setOnClickListener(v -> finish());
    }

    /** The hint's text, with the app name as its %1$s. */
    protected int hintRes() {
        return R.string.power_save_hint;
    }
}
