/*
 * Scales a sample by the buffer amplitude and stores it as a rounded 16-bit value.
 */
package app.audio.codec;

/** Writes a PCM sample to a buffer */
final class ShortPcmSink implements PcmSink
{
	final ToneEncoder encoder;

	final PcmBuffer buffer;

	ShortPcmSink(ToneEncoder encoder, PcmBuffer buffer)
	{
		this.encoder = encoder;
		this.buffer = buffer;
	}

	public final void writeSample(double amplitude)
	{
		// With amplitude 32767, 0.5 rounds 16383.5 to 16384.
		buffer.writeShort((short)Math.round(amplitude * buffer.amplitude));
	}
}
