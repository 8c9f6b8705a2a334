package app.audio.codec;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;

/**
 * The audio-in half of the jack link. Records the microphone line and decodes the reader's
 * answer, which comes in the code that ToneEncoder writes: 1800 Hz for a zero, 3600 Hz for a one,
 * 600 bits per second, a lead-in of ones, then per byte a start bit 0, eight data bits least
 * significant first and two stop bits 1. Each whole frame goes to the handler given to start()
 * as one message: what 0, arg1 the number of bytes, obj the bytes.
 */
public final class RecordingController
{
	/** Same tones and timing as AudioPlayer's */
	private static final ToneConfig config = new ToneConfig(1800, 3600, 44100, 2, 600);
	/** Samples read from the line at a time, about 23 ms */
	private static final int CHUNK = 1024;
	/** Thread which records and decodes */
	private static Thread recorderThread;
	/** Recording system is running */
	private static volatile boolean running;
	/** While paused the phone is sending, and what the line carries is dropped */
	private static volatile boolean paused;

	private RecordingController()
	{
	}

	/** Starts recording, or starts it again, posting the frames heard to the handler */
	public static synchronized void start(final Handler handler)
	{
		stop();
		paused = false;
		running = true;
		recorderThread = new Thread(new Runnable()
		{
			public void run()
			{
				record(handler);
			}
		});
		recorderThread.start();
	}

	/** Drops what the line carries until resume() */
	public static void pause()
	{
		paused = true;
	}

	/** Listens to the line again */
	public static void resume()
	{
		paused = false;
	}

	/** Stops recording and waits for the recording thread; nothing to do when it is not running */
	public static synchronized void stop()
	{
		running = false;
		if (recorderThread != null)
		{
			try { recorderThread.join(); }
			catch (InterruptedException ex) { ex.printStackTrace(); }
			recorderThread = null;
		}
	}

	/** Main loop of the recording system */
	static void record(Handler handler)
	{
		int sampleRate = config.sampleRate();
		int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, Math.max(minBufferSize, 8 * CHUNK));
		// Without the microphone (no permission, or it is busy) nothing is heard, and every
		// command waits out its time.
		if (recorder.getState() != AudioRecord.STATE_INITIALIZED)
		{
			recorder.release();
			return;
		}
		Demodulator demodulator = new Demodulator(config.sampleRate() / config.symbolRate(), handler);
		short[] chunk = new short[CHUNK];
		recorder.startRecording();
		while (running)
		{
			int count = recorder.read(chunk, 0, CHUNK);
			if (count < 0)
			{
				break;
			}
			if (paused)
			{
				demodulator.reset();
			}
			else
			{
				demodulator.decode(chunk, count);
			}
		}
		recorder.stop();
		recorder.release();
	}

	/**
	 * Turns the line's samples into bytes, and the bytes into frames. A bit is told by the zero
	 * crossings in its time: about 12 for a one, 6 for a zero, none in silence.
	 */
	static final class Demodulator
	{
		/** Samples nearer to zero than this count as silence */
		private static final int THRESHOLD = 1000;
		/** Bit times without a start bit that end a frame; the lead-in of the next one is 33 */
		private static final int GAP_BITS = 22;

		private final int samplesPerBit;
		private final Handler handler;
		/** crossings[i]: zero crossings before sample i, counted from the oldest sample kept */
		private final int[] crossings = new int[1 << 16];
		/** Samples kept */
		private int length;
		/** Sign of the last sample outside the silence band */
		private int sign;
		/** Where the search for the next start bit goes on */
		private int cursor;
		/** End of the last byte received */
		private int byteEnd;
		/** The frame being received; a frame is at most 255 + 4 bytes */
		private final byte[] frame = new byte[260];
		private int frameLength;

		Demodulator(int samplesPerBit, Handler handler)
		{
			this.samplesPerBit = samplesPerBit;
			this.handler = handler;
		}

		void reset()
		{
			length = 0;
			sign = 0;
			cursor = 0;
			byteEnd = 0;
			frameLength = 0;
		}

		void decode(short[] samples, int count)
		{
			for (int i = 0; i < count; i++)
			{
				if (length + 1 == crossings.length)
				{
					dropOldSamples();
				}
				short sample = samples[i];
				int crossed = 0;
				if ((sample > THRESHOLD && sign < 0) || (sample < -THRESHOLD && sign > 0))
				{
					crossed = 1;
				}
				if (sample > THRESHOLD)
				{
					sign = 1;
				}
				else if (sample < -THRESHOLD)
				{
					sign = -1;
				}
				crossings[length + 1] = crossings[length] + crossed;
				length++;
			}
			readBytes();
		}

		/** 1, 0, or -1 for silence: the tone of the bit time that begins at sample start */
		private int level(int start)
		{
			int count = crossings[start + samplesPerBit] - crossings[start];
			if (count >= 9)
			{
				return 1;
			}
			return count >= 3 ? 0 : -1;
		}

		private void readBytes()
		{
			int spb = samplesPerBit;
			while (true)
			{
				// A start bit: a bit time of ones, then the tone falls to a zero. The first bit time
				// that counts as a zero begins about a third of a bit before the edge.
				int start = -1;
				int p = Math.max(cursor, spb);
				for (; p + spb <= length; p++)
				{
					if (level(p) == 0 && level(p - spb) == 1)
					{
						start = p;
						break;
					}
				}
				if (start < 0)
				{
					cursor = p;
					if (frameLength > 0 && length - byteEnd > GAP_BITS * spb)
					{
						post();
					}
					return;
				}
				int edge = start + spb / 3;
				if (edge + 10 * spb > length)
				{
					// Wait for the rest of the byte
					cursor = start;
					return;
				}
				boolean framed = level(edge) == 0 && level(edge + 9 * spb) == 1;
				int value = 0;
				for (int i = 0; i < 8; i++)
				{
					int bit = level(edge + (i + 1) * spb);
					if (bit < 0)
					{
						framed = false;
					}
					else if (bit == 1)
					{
						value |= 1 << i;
					}
				}
				if (!framed)
				{
					// Not a byte (the tone stopped, or noise): the frame so far ends here.
					if (frameLength > 0)
					{
						post();
					}
					cursor = start + 1;
					continue;
				}
				frame[frameLength++] = (byte) value;
				cursor = edge + 10 * spb;
				byteEnd = cursor + spb;
				// A frame is 0x01, its payload length L, then L + 2 more bytes.
				if ((frame[0] == 0x01 && frameLength >= 2 && frameLength == (frame[1] & 0xFF) + 4) || frameLength == frame.length)
				{
					post();
				}
			}
		}

		private void post()
		{
			byte[] bytes = new byte[frameLength];
			System.arraycopy(frame, 0, bytes, 0, frameLength);
			frameLength = 0;
			handler.obtainMessage(0, bytes.length, 0, bytes).sendToTarget();
		}

		/** Keeps the samples from one bit before the search point on */
		private void dropOldSamples()
		{
			int drop = Math.max(0, Math.min(cursor - samplesPerBit, length - 12 * samplesPerBit));
			System.arraycopy(crossings, drop, crossings, 0, length + 1 - drop);
			length -= drop;
			cursor -= drop;
			byteEnd -= drop;
		}
	}
}
