/*
 * Runs the flavor set-up at start-up. init() stores the user-id file path and makes sure the
 * FlavorConfigAutoBind singleton exists. It then builds FlavorConfig$$Autobind reflectively and
 * calls inject() to overwrite the config defaults, logging each config class in debug builds.
 * Config values are settled only once init() returns.
 */
package com.config;

import android.text.TextUtils;
import android.util.Log;

import com.brirevel.annotation.FlavorConfigEnd;
import com.brirevel.kb.util.DebugConfig;

import java.lang.reflect.Field;

import flavor.FlavorConfigAutoBind;

import app.AppHolder;

import report.ErrorReporter;

public class PreffFlavorConfig {
    private static final String TAG = "PreffFlavorConfig";

    private static String USER_ID_FILE_NAME = ".preff/._u_i_d_f_k";

    @FlavorConfigEnd
    public static void init() {
        AppHolder.uidFilePath = USER_ID_FILE_NAME;
        System.currentTimeMillis();
        // lazily create the auto-bind singleton, reporting any failure
        if (FlavorConfigAutoBind.instance == null) {
            synchronized (FlavorConfigAutoBind.class) {
                try {
                    if (FlavorConfigAutoBind.instance == null) {
                        FlavorConfigAutoBind.instance = new FlavorConfigAutoBind();
                    }
                } catch (Throwable e) {
                    ErrorReporter.report("com/brirevel/api/FlavorConfigAutoBind", "getInstance", e);
                    throw e;
                }
            }
        }
        try {
            FlavorConfig$$Autobind.class.getConstructor().newInstance().inject();
        } catch (Exception e) {
            ErrorReporter.report("com/brirevel/api/FlavorConfigAutoBind", "inject", e);
            // Release builds swallow the failure and continue with whatever inject() had assigned
            // before it failed, with the rest keeping their defaults.
            if (DebugConfig.DEBUG) {
                throw new RuntimeException("配置项初始化失败,请到 flavor_config 目录检查配置项是否有问题!!!");
            }
        }
        if (DebugConfig.DEBUG) {
            System.currentTimeMillis();
            String[] configs = {"Common", "Latin", "KeyboardData", "Keyboard", "Emotion", "App"};
            for (String config : configs) {
                printConfig(config);
            }
        }
    }

    /**
     * Only checks its arguments and stores nothing; an empty value throws in debug builds and
     * passes silently otherwise.
     */
    public static void initWithAppInfo(String pkgName, String product, String channel) {
        if (TextUtils.isEmpty(pkgName) || TextUtils.isEmpty(product) || TextUtils.isEmpty(channel)) {
            if (DebugConfig.DEBUG) {
                throw new RuntimeException("pkgName, product, channel 不能为空!!!");
            }
        }
    }

    private static void printConfig(String name) {
        try {
            Class<?> clazz = Class.forName("com.config." + name + "FlavorConfig");
            Field[] fields = clazz.getDeclaredFields();
            StringBuilder config = new StringBuilder("com.config.").append(name).append("FlavorConfig:\n");
            for (Field field : fields) {
                // field.get ignores its argument for static fields, so passing the Class object
                // works.
                config.append(field.getName()).append(" : ").append(field.get(clazz)).append("\n");
            }
            Log.d(TAG, config.toString());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }
}
