package app.audio.codec;

/**
 * Accumulates samples waiting to be played. 
 */
public final class PcmBuffer
{
	/** Audio PCM samples**/
	public byte[] samples = null;
	/** Position in buffer */
	public int position = 0;
	/** Padding added to the sample rate when computing samples per bit */
	public int padding = 0;
	/** Current phase of signal being encoded */
	public double phase = 0.0;
	/** Phase delta to represent a zero */
	public double zeroStep = 0.0;
	/** Phase delta to represent a one */
	public double oneStep = 0.0;
	/** Maximum amplitude */
	public float amplitude = 0.0f;
	/** PCM sample sink */
	public PcmSink sink = null;

	/** Adds a new byte to the buffer */
	public final void writeByte(byte b)
	{
		samples[position] = b;
		position += 1;
	}

	/** Writes the first two bytes of an array to the buffer */
	private void writeBytes(byte[] data)
	{
		samples[position] = data[0];
		samples[position + 1] = data[1];
		// The position advances by data.length even though only two bytes are copied.
		position += data.length;
	}

	/** Adds a new short to the buffer */
	public final void writeShort(short s)
	{
		samples[position] = (byte)s;
		samples[position + 1] = (byte)(s >>> 8);
		position += 2;
	}

	private PcmSink getSink()
	{
		return sink;
	}

	public final void setSink(PcmSink snk)
	{
		sink = snk;
	}
}
