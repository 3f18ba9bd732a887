/*
 * Turns on edge-to-edge drawing for an activity and pads its content view by the system bar
 * insets, so content is not drawn beneath the status and navigation bars. This happens only on API
 * level VANILLA_ICE_CREAM (35) and above; older devices are left unchanged.
 */
package com.example.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;

import androidx.activity.ComponentActivity;
import androidx.activity.EdgeToEdge;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import dev.chrisbanes.insetter.Insetter;

public class EdgeUtils {
    /**
     * The activity must be a ComponentActivity; otherwise the cast throws before anything is
     * changed, and the exception is caught and ignored.
     */
    public static void enable(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            try {
                EdgeToEdge.enable((ComponentActivity) activity);
                setSystemBarAppearance(activity, true);
                View rootView = activity.findViewById(android.R.id.content);
                Insetter.builder()
                        .padding(WindowInsetsCompat.Type.systemBars())
                        .applyToView(rootView);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Passing true requests dark icons suited to light status and navigation bar backgrounds, and
     * false requests light icons.
     */
    public static void setSystemBarAppearance(Activity activity, boolean isLight) {
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(activity.getWindow(), activity.getWindow().getDecorView());
        controller.setAppearanceLightStatusBars(isLight);
        controller.setAppearanceLightNavigationBars(isLight);
    }
}
