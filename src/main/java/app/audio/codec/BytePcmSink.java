/*
 * Scales a sample by the buffer amplitude and stores it as one rounded byte.
 */
package app.audio.codec;

/** Writes a PCM sample to a buffer */
final class BytePcmSink implements PcmSink
{
	final ToneEncoder encoder;

	final PcmBuffer buffer;

	BytePcmSink(ToneEncoder encoder, PcmBuffer buffer)
	{
		this.encoder = encoder;
		this.buffer = buffer;
	}

	public final void writeSample(double amplitude)
	{
		// With amplitude 127, 0.5 rounds 63.5 to 64.
		buffer.writeByte((byte)Math.round(amplitude * buffer.amplitude));
	}
}
