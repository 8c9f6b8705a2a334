package app.audio.codec;

/**
 * Tone configuration of the two-tone code: the frequency of a zero and of a one (Hz), the sample
 * rate (Hz), the bytes per PCM sample and the symbols (bits) per second.
 */
public final class ToneConfig
{
	private final int zeroFrequency;
	private final int oneFrequency;
	private final int sampleRate;
	private final int bytesPerSample;
	private final int symbolRate;

	public ToneConfig(int zeroFrequency, int oneFrequency, int sampleRate, int bytesPerSample, int symbolRate)
	{
		this.zeroFrequency = zeroFrequency;
		this.oneFrequency = oneFrequency;
		this.sampleRate = sampleRate;
		this.bytesPerSample = bytesPerSample;
		this.symbolRate = symbolRate;
	}

	public int zeroFrequency()
	{
		return zeroFrequency;
	}

	public int oneFrequency()
	{
		return oneFrequency;
	}

	public int sampleRate()
	{
		return sampleRate;
	}

	public int bytesPerSample()
	{
		return bytesPerSample;
	}

	public int symbolRate()
	{
		return symbolRate;
	}
}
