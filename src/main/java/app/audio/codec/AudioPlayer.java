package app.audio.codec;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.concurrent.ConcurrentLinkedQueue;

public final class AudioPlayer
{
	/** Buffers of audio bytes */
	public static ConcurrentLinkedQueue<byte[]> queue = new ConcurrentLinkedQueue<>();
	/** Audio track */
	static AudioTrack track;
	/** Thread which runs the playback loop */
	private static Thread playerThread;
	/** Length of the current chunk */
	static int chunkLength;
	/** Current audio byte array */
	static byte[] chunk;
	/** Buffer size of the audio track */
	static int bufferSize;
	/** Playback system is running */
	public static volatile boolean running;
	/** Tone configuration */
	private static ToneConfig config;
	/** Tone encoder */
	private static ToneEncoder encoder;
	/** Last encoded buffer */
	private static PcmBuffer lastBuffer;

	/** Gain of audio amplifier */
	public static float gain = 2.0f;

	public AudioPlayer()
	{
	}

	/** Start playback system and wait until it is running */
	public static void start()
	{
		// The encoder runs at 600 symbols per second with two bytes per sample, so each bit gets
		// 44100 / 600 = 73 samples.
		config = new ToneConfig(1800, 3600, 44100, 2, 600);
		encoder = new ToneEncoder(config);
		playerThread = new Thread(new PlaybackTask());
		playerThread.start();
		// This busy-wait returns only once the playback thread has set running; play() interrupts
		// that thread, so calling it earlier could lose the interrupt.
		while(!running)
		{
			try { Thread.sleep(50); }
			catch(InterruptedException ex) { ex.printStackTrace(); }
		}
	}

	/** Start audio playback of byte buffer */
	public static void play(byte[] data)
	{
		// Any chunks still queued are dropped, so a new call replaces pending audio instead of
		// appending to it.
		queue.clear();
		lastBuffer = encoder.encodeRange(data, 0, data.length);
		queue.add(lastBuffer.samples);
		// The interrupt wakes the playback loop out of its sleep, which is the only point where
		// queued chunks get played.
		playerThread.interrupt();
	}

	/**
	 * Stop audio playback system
	 */
	public static void stop()
	{
		running = false;
		if(playerThread != null && playerThread.isAlive())
		{
			// join() blocks until the loop notices running is false, which takes at most one 10 ms
			// sleep plus any chunk being written.
			try { playerThread.join(); }
			catch(InterruptedException ex) { ex.printStackTrace(); }
		}
	}

	/** Returns true if a chunk is still playing */
	private static boolean isChunkPlaying()
	{
		boolean result = false;
		try
		{
			// Any exception, such as a null chunk between plays, reports the chunk as not playing.
			if(track.getPlaybackHeadPosition() < chunk.length) {
				result = true;
			}
		}
		catch(Exception ignore) { }
		return result;
	}

	/** Main loop of playback system; an interrupt plays the queued chunks */
	static void runPlaybackLoop()
	{
		running = true;
		int sampleRate = 44100;
		int minBufferSize = AudioTrack.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		// Sixteen times the minimum buffer leaves room for long chunks to be written in a single
		// blocking call.
		bufferSize = 16 * minBufferSize;
		track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		track.setStereoVolume(1.0f, 1.0F);

		// The loop runs at minimum priority because it mostly sleeps.
		Thread.currentThread().setPriority(Thread.MIN_PRIORITY);
		while(running)
		{
			try { Thread.sleep(10); }
			catch(InterruptedException ex)
			{
				// A blocking stream write returns once the data is buffered, and stop() then lets
				// the buffered audio finish before the next chunk starts.
				while((chunk = queue.poll()) != null) {
					chunkLength = chunk.length;
					track.play();
					track.write(chunk,0,chunkLength);
					track.stop();
					chunk = null;
				}
			}
		}
	}
}
