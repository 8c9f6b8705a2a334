package com.wellalor.yst.screens;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;

import com.wellalor.yst.R;
import com.wellalor.yst.scanner.CaptureActivity;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;

/** Helpers of these tests: the scan screen's buttons, and what a screen keeps to itself. */
final class FromScanner {
    private FromScanner() {
    }

    /** The intent that the scan screen's button with this text sends. */
    static Intent press(String text) {
        // A fresh scan screen each call. Every button with this text is clicked, and the result is
        // null when none matches.
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        ViewGroup buttons = capture.findViewById(R.id.capture_buttons);
        for (int i = 0; i < buttons.getChildCount(); i++) {
            if (text.equals(((Button) buttons.getChildAt(i)).getText().toString())) {
                buttons.getChildAt(i).performClick();
            }
        }
        return shadowOf(capture).getNextStartedActivity();
    }

    /** A private field of the object (or of its class's parents). */
    static Object field(Object owner, String name) throws Exception {
        // Walks from the runtime class upwards, so a field declared lower down hides a same-named
        // one in a parent. When no class declares it, the NoSuchFieldException from the topmost
        // class is thrown.
        for (Class<?> type = owner.getClass(); ; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(owner);
            } catch (NoSuchFieldException e) {
                if (type.getSuperclass() == null) {
                    throw e;
                }
            }
        }
    }
}
