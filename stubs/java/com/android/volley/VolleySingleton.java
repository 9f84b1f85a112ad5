// Stand-in for the app's Volley request-queue holder (no network library here): keeps the app context.
package com.android.volley;

import android.content.Context;

public class VolleySingleton {
    private static Context context;

    public static void initVolley(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }
}
