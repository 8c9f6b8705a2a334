// Stand-in for the app maker's native Han Xin encoder binding (its native library is not in the
// tree and no registry serves a Han Xin writer): my() does not encode; it writes a plain
// placeholder picture, a grey 64x64 BMP, to the file the caller then copies,
// /sdcard/ShareSDK/Hanxin/temp.bmp.
package com.zyf.my;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class activitynative {
    static final String TEMP = "/sdcard/ShareSDK/Hanxin/temp.bmp";
    private static final int SIZE = 64;

    public void my(String text, String s, int i) {
        int pixels = SIZE * SIZE * 3;
        ByteBuffer bmp = ByteBuffer.allocate(54 + pixels).order(ByteOrder.LITTLE_ENDIAN);
        bmp.put((byte) 'B').put((byte) 'M').putInt(54 + pixels).putInt(0).putInt(54);
        bmp.putInt(40).putInt(SIZE).putInt(SIZE).putShort((short) 1).putShort((short) 24)
                .putInt(0).putInt(pixels).putInt(2835).putInt(2835).putInt(0).putInt(0);
        while (bmp.hasRemaining()) {
            bmp.put((byte) 0x80);
        }
        try (FileOutputStream out = new FileOutputStream(TEMP)) {
            out.write(bmp.array());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
