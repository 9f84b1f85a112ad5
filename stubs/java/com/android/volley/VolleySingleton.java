// Stand-in for the app's Volley request-queue holder (no network library here): takes the app context, queues nothing.
package com.android.volley;

import android.content.Context;

public class VolleySingleton {
    public static void initVolley(Context ctx) {
    }
}
