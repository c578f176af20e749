package com.brirevel.kb.debug;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Process;
import android.widget.Button;
import android.widget.LinearLayout;

import app.network.NetworkConfig;
import app.zenrimex.ClickHandler;

/** The developer screen: the network stack in use (Cronet or OkHttp) and the custom server domain. */
public class DebugActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button network = new Button(this);
        network.setText(NetworkConfig.useCronet ? "Cronet" : "Okhttp");
        network.setOnClickListener(new ClickHandler(network, 1));
        root.addView(network);
        Button domain = new Button(this);
        domain.setText("Custom domain");
        domain.setOnClickListener(v -> new CustomDomainDialogListener(this, this).onClick(null, 0));
        root.addView(domain);
        setContentView(root);
    }

    /** Starts the app afresh, so settings read once at start (the network stack) take effect. */
    public static void restartApp(Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
        Process.killProcess(Process.myPid());
    }
}
