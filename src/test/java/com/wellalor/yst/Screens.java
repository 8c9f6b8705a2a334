package com.wellalor.yst;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.wellalor.yst.main.YstApplication;
import com.wellalor.yst.scanner.CaptureActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackEnd;

/**
 * Test helpers: the back-end stand-in, waiting for answers, the texts a screen shows, and camera
 * frames for the scanner.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the back-end stand-in (once per JVM) and, as the app's start does, the image loader. */
    public static void startBackEnd() throws Exception {
        BackEnd.start();
        ((YstApplication) RuntimeEnvironment.getApplication()).getImageLoader();
    }

    /** Runs the main looper until the condition holds; fails after 10 s. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // 10 s of wall time, not looper time, because answers may come from other threads.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("no answer within 10 s", System.currentTimeMillis() < deadline);
            // idle() runs only what is already due. The sleep gives other threads time to post
            // their answers.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** The screen that the activity started last, created as the app creates it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", next);
        // Built with the started intent itself so its extras reach the new screen.
        return (T) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                .asSubclass(Activity.class), next).setup().get();
    }

    /** Every visible text of the screen, one per line. */
    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Every visible text under the view, one per line. */
    public static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        collect(view, texts);
        return texts.toString();
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is not visible is skipped with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // An empty text adds no line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            // Depth-first in child order, so lines follow the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Hands the scanner's camera one 640x480 YUV preview frame showing the code (null: blank). */
    public static void showToCamera(CaptureActivity capture, String contents, BarcodeFormat format, int width,
            int height) throws Exception {
        // An NV21-sized frame: 640x480 = 307,200 luma bytes, then half as many chroma bytes,
        // 460,800 in all.
        int frameWidth = 640, frameHeight = 480;
        byte[] frame = new byte[frameWidth * frameHeight * 3 / 2];
        // Chroma 128 means no colour.
        Arrays.fill(frame, (byte) 128);
        // Luma 255 over the whole picture gives a white background.
        Arrays.fill(frame, 0, frameWidth * frameHeight, (byte) 255);
        if (contents != null) {
            BitMatrix code = new MultiFormatWriter().encode(contents, format, width, height);
            // The code is centred: a 120x120 matrix starts at (260, 180). The code must fit in
            // 640x480, because indices are not checked.
            int left = (frameWidth - code.getWidth()) / 2, top = (frameHeight - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // A dark module becomes luma 0, which is black.
                        frame[(top + y) * frameWidth + left + x] = 0;
                    }
                }
            }
        }
        // The frame goes through the camera the scanner opened itself, reached by reflection.
        shadowOf((Camera) field(field(capture, "cameraManager"), "camera")).invokePreviewCallback(frame);
    }

    /** The text of the code in a picture file, as zxing reads it. */
    public static String decode(File png) throws Exception {
        BufferedImage image = ImageIO.read(png);
        // The whole image is read as ARGB ints for zxing. decode throws if no code is found.
        int[] pixels = image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
        return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
    }

    /** A private field of the app's object, for what the app keeps to itself (its camera, its geocoder). */
    static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only in the object's own class, not in its superclasses.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }
}
