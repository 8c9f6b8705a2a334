// Stand-in for the IvrJack UHF RFID reader, the device that plugs into the phone's audio jack (a
// device, not rebuilt; compiled with the tests because it works on Robolectric's audio shadows).
// It hears the command frames that the app plays through AudioTrack (ShadowAudioTrack hands it the
// PCM), reads their tones, and answers in the same tone code on the microphone line that the app
// records (it is ShadowAudioRecord's source), in real time: the init command with its serial
// number, the inventory start with an ack and then, round after round, the EPCs of the tags in its
// field, the inventory stop with an ack. Plugging it in or out sends the system's sticky
// headset-plug broadcast.
package device;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioTrack;

import app.audio.codec.ToneConfig;
import app.audio.codec.ToneEncoder;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;

import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

public final class IvrJackReader implements ShadowAudioTrack.OnAudioDataWrittenListener,
        ShadowAudioRecord.AudioRecordSource {
    private static final int SAMPLE_RATE = 44100;
    /** 600 bits per second: 1800 Hz is a 0, 3600 Hz a 1; each frame starts with 33 ones. */
    private static final int SAMPLES_PER_BIT = SAMPLE_RATE / 600;
    private static final int LEAD_IN_BITS = 33;
    /** Silence before each inventory round, 0.1 s. */
    private static final int ROUND_GAP = SAMPLE_RATE / 10;

    private final ToneEncoder encoder = new ToneEncoder(new ToneConfig(1800, 3600, SAMPLE_RATE, 2, 600));
    private final int serialNumber;
    private final byte[][] epcs;
    private final List<String> heard = new ArrayList<>();
    /** What the reader is sending on the line, and how much of it went out. */
    private short[] line = new short[0];
    private int sent;
    private boolean plugged;
    private boolean inventory;

    /** A reader with this serial number and these tags (EPCs in hex) in its field. */
    public IvrJackReader(int serialNumber, String... epcs) {
        this.serialNumber = serialNumber;
        this.epcs = new byte[epcs.length][];
        for (int i = 0; i < epcs.length; i++) {
            this.epcs[i] = HexFormat.of().parseHex(epcs[i]);
        }
    }

    public void plugIn(Context context) {
        ShadowAudioTrack.addAudioDataListener(this);
        ShadowAudioRecord.setSource(this);
        synchronized (this) {
            plugged = true;
        }
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1).putExtra("microphone", 1));
    }

    public void unplug(Context context) {
        synchronized (this) {
            plugged = false;
            inventory = false;
            line = new short[0];
            sent = 0;
        }
        context.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
    }

    /** The command frames heard so far, in hex. */
    public synchronized List<String> heard() {
        return new ArrayList<>(heard);
    }

    /** The reader is reporting the tags in its field. */
    public synchronized boolean inventoryRunning() {
        return inventory;
    }

    @Override
    public void onAudioDataWritten(AudioTrack track, byte[] pcm, AudioFormat format) {
        byte[] command = read(pcm);
        synchronized (this) {
            if (!plugged || command.length < 3) {
                return;
            }
            heard.add(HexFormat.of().withUpperCase().formatHex(command));
            if (command[0] == 0x01) {
                send(0x01, (byte) (serialNumber >> 24), (byte) (serialNumber >> 16), (byte) (serialNumber >> 8),
                        (byte) serialNumber);
            } else if (command[0] == 0x03 && command.length == 5) {
                inventory = command[3] == 0x01;
                send(0x03);
            }
        }
    }

    /** The microphone line: what the reader sends, then silence; as slow as a real line. */
    @Override
    public int readInShortArray(short[] data, int offset, int size, boolean isBlocking) {
        try {
            Thread.sleep(size * 1000L / SAMPLE_RATE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        synchronized (this) {
            if (inventory && sent == line.length) {
                sendInventoryRound();
            }
            for (int i = 0; i < size; i++) {
                data[offset + i] = sent < line.length ? line[sent++] : 0;
            }
        }
        return size;
    }

    /** One frame: 0x01, payload length, command, payload, and the 8-bit sum of all but the first byte. */
    private void send(int command, byte... payload) {
        byte[] frame = new byte[payload.length + 4];
        frame[0] = 0x01;
        frame[1] = (byte) payload.length;
        frame[2] = (byte) command;
        System.arraycopy(payload, 0, frame, 3, payload.length);
        for (int i = 1; i < frame.length - 1; i++) {
            frame[frame.length - 1] += frame[i];
        }
        queue(encoder.encodeRange(frame, 0, frame.length).samples, 0);
    }

    /** The tag count, then per tag its length, its EPC and the 8-bit sum of the EPC. */
    private void sendInventoryRound() {
        ByteArrayOutputStream payload = new ByteArrayOutputStream();
        payload.write(epcs.length);
        for (byte[] epc : epcs) {
            byte sum = 0;
            payload.write(epc.length);
            for (byte b : epc) {
                payload.write(b);
                sum += b;
            }
            payload.write(sum);
        }
        queue(new byte[0], ROUND_GAP);
        send(0x03, payload.toByteArray());
    }

    /** Appends 16-bit little-endian PCM, after that many samples of silence, to what is still to be sent. */
    private void queue(byte[] pcm, int silence) {
        short[] next = new short[line.length - sent + silence + pcm.length / 2];
        System.arraycopy(line, sent, next, 0, line.length - sent);
        for (int i = 0; i < pcm.length / 2; i++) {
            next[line.length - sent + silence + i] = (short) ((pcm[2 * i] & 0xFF) | (pcm[2 * i + 1] << 8));
        }
        line = next;
        sent = 0;
    }

    /** Reads the phone's tones bit by bit: a start bit 0, eight data bits (least significant first), two stop bits. */
    private static byte[] read(byte[] pcm) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int samples = pcm.length / 2;
        for (int start = LEAD_IN_BITS * SAMPLES_PER_BIT; start + 11 * SAMPLES_PER_BIT <= samples; start += 11 * SAMPLES_PER_BIT) {
            if (tone(pcm, start) != 0) {
                break;
            }
            int value = 0;
            for (int i = 0; i < 8; i++) {
                if (tone(pcm, start + (i + 1) * SAMPLES_PER_BIT) == 1) {
                    value |= 1 << i;
                }
            }
            bytes.write(value);
        }
        return bytes.toByteArray();
    }

    /** 1 for the high tone (about 12 zero crossings a bit), 0 for the low one (about 6), -1 for silence. */
    private static int tone(byte[] pcm, int start) {
        int crossings = 0;
        for (int i = start + 1; i < start + SAMPLES_PER_BIT; i++) {
            if ((pcm[2 * i + 1] < 0) != (pcm[2 * i - 1] < 0)) {
                crossings++;
            }
        }
        return crossings >= 9 ? 1 : crossings >= 3 ? 0 : -1;
    }
}
