package kr.co.cyvero.stockpoint.main;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import axis.core.define.AxisWizard;
import axis.form.AxisForm;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import server.LoginServer;

/** Starts the app as Android does, on the server stand-ins' default data. */
public final class TestApp {
    public static final String[] PERMISSIONS = {"android.permission.GET_ACCOUNTS",
            "android.permission.READ_PHONE_NUMBERS", "android.permission.READ_PHONE_STATE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};

    private TestApp() {
    }

    /** Launches MainActivity with the permissions granted, without running the looper. */
    public static ActivityController<MainActivity> launch(Intent intent) {
        LoginServer.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Launches the app and lets it connect; returns once screen 200 is open. */
    public static MainActivity start() {
        MainActivity activity = launch(null).get();
        for (int i = 0; i < 30 && screen() == null; i++) {
            idle(1);
        }
        return activity;
    }

    /** As start(), but hands back the controller (for pause, stop, restart, rotation). */
    public static ActivityController<MainActivity> startController() {
        ActivityController<MainActivity> controller = launch(null);
        for (int i = 0; i < 30 && screen() == null; i++) {
            idle(1);
        }
        return controller;
    }

    public static void idle(int seconds) {
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** The home screen's form (screen 200), or null while it is not attached. */
    public static AxisForm screen() {
        AxisWizard wizard = AxisWizard.getInstance();
        return wizard == null ? null : wizard.findForm("RT020000");
    }
}
