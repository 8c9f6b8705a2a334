package app.audio.codec;

/**
 * Encodes a block of data using two tones, one to represent logical zero (0)
 * and one to represent logical one (1). 
 */
public final class ToneEncoder
{
	/** Number of samples per bit */
	int samplesPerBit;
	/** Tone configuration */
	private ToneConfig config = null;
	/** Bit to encode as zero */
	public static final int BIT_ZERO = 0;
	/** Bit to encode as one */
	public static final int BIT_ONE = 1;

	/*
	 * Instantiates a new Pcm encoder which will use the specified tone
	 * configuration to encode bytes
	 */
	public ToneEncoder(ToneConfig config)
	{
		this.config = config;
	}

	/** Determines the number of bytes required given the specified length */
	private int samplesForLength(int length)
	{
		// Each byte takes eleven bits (start, eight data, two stop), plus a 33-bit lead-in of
		// ones. Five bytes give 5 * 11 + 33 = 88 bits.
		int bits = (length * 11) + 33;
		// With 44100 Hz and 600 baud, 88 bits give 6468 samples, rounded to the nearest whole
		// sample.
		float samples = (float)(config.sampleRate() * bits / (float)config.symbolRate() + 0.5);
		// Multiplying by bytes per sample turns a sample count into a byte count, so 6468 samples
		// become 12936 bytes at 16 bits.
		return Math.round(samples) * config.bytesPerSample();
	}

	/** Encode the whole buffer of data. */
	public final PcmBuffer encode(byte[] data)
	{
		int offset = 0;
		int length = data.length;

		if(length > data.length - offset) {
			return null;
		}
		byte[] pcm = new byte[samplesForLength(length)];
		PcmBuffer buffer = new PcmBuffer();
		if(config.bytesPerSample() == 1)
		{
			buffer.amplitude = 127.0f;
			buffer.setSink(new BytePcmSink(this, buffer));
		}
		else if(config.bytesPerSample() == 2)
		{
			buffer.amplitude = 32767.0f;
			buffer.setSink(new ShortPcmSink(this, buffer));
		}
		buffer.phase = 0.0;
		buffer.samples = pcm;

		// Integer division truncates: 44100 / 600 is 73.5 but gives 73, so the array from
		// samplesForLength can be a little larger than what is written.
		samplesPerBit = (config.sampleRate() + buffer.padding) / config.symbolRate();
		// This is the phase step per sample in radians. For 1800 Hz at 44100 Hz it is 2π * 1800 /
		// 44100, about 0.256.
		buffer.zeroStep = (Math.PI * 2.0 * config.zeroFrequency()) / config.sampleRate();
		buffer.oneStep = (Math.PI * 2.0 * config.oneFrequency()) / config.sampleRate();

		// A lead-in of 33 one-tones comes before the first start bit.
		for(int k = 0; k < 33; k++) {
			emitTone(buffer, BIT_ONE);
		}
		for(int j = offset; j < offset + length; j++)
		{
			byte b = data[j];
			emitTone(buffer, BIT_ZERO);

			// Bits go out least significant first.
			for(int i = 0; i < 8; i++)
			{
				if((b & (1 << i)) == 0) {
					emitTone(buffer, BIT_ZERO);
				}
				else {
					emitTone(buffer, BIT_ONE);
				}
			}
			emitTone(buffer, BIT_ONE);
			emitTone(buffer, BIT_ONE);
		}
		return buffer;
	}

	/** Encode the specified length of data; the offset is not applied, data is read from index 0. */
	public final PcmBuffer encodeRange(byte[] data, int offset, int length)
	{
		// The length is checked against the array size only, with no check on the offset.
		if(length > data.length) {
			return null;
		}
		byte[] pcm = new byte[samplesForLength(length)];
		PcmBuffer buffer = new PcmBuffer();
		if(config.bytesPerSample() == 1)
		{
			buffer.amplitude = 127.0f;
			buffer.setSink(new BytePcmSink(this, buffer));
		}
		else if(config.bytesPerSample() == 2)
		{
			buffer.amplitude = 32767.0f;
			buffer.setSink(new ShortPcmSink(this, buffer));
		}
		buffer.phase = 0.0D;
		buffer.samples = pcm;

		samplesPerBit = (config.sampleRate() + buffer.padding) / config.symbolRate();
		buffer.zeroStep = (Math.PI * 2.0 * config.zeroFrequency()) / config.sampleRate();
		buffer.oneStep = (Math.PI * 2.0 * config.oneFrequency()) / config.sampleRate();

		for(int k = 0; k < 33; k++) {
			emitTone(buffer, BIT_ONE);
		}
		// Reading starts at index 0 regardless of offset.
		for(int j = 0; j < length; j++)
		{
			byte b = data[j];
			emitTone(buffer, BIT_ZERO);
			for(int i = 0; i < 8; i++)
			{
				if((b & (1 << i)) == 0) {
					emitTone(buffer, BIT_ZERO);
				}
				else {
					emitTone(buffer, BIT_ONE);
				}
			}
			emitTone(buffer, BIT_ONE);
			emitTone(buffer, BIT_ONE);
		}
		return buffer;
	}

	/** Encodes one byte with a start bit, eight data bits and two stop bits */
	private void emitByte(byte b, PcmBuffer buffer)
	{
		emitTone(buffer, BIT_ZERO);
		for(int i = 0; i < 8; i++)
		{
			if((b & (1 << i)) == 0) {
				emitTone(buffer, BIT_ZERO);
			}
			else {
				emitTone(buffer, BIT_ONE);
			}
		}
		emitTone(buffer, BIT_ONE);
		emitTone(buffer, BIT_ONE);
	}

	/** Encodes a single tone of the specified type */
	private void emitTone(PcmBuffer buffer, int type)
	{
		double step = type == BIT_ZERO ? buffer.zeroStep : buffer.oneStep;
		for(int i = 1; i <= samplesPerBit; i++)
		{
			// Phase carries over from one tone to the next, so the wave stays continuous when the
			// frequency changes.
			buffer.phase += step;
			double amplitude = Math.sin(buffer.phase);
			buffer.sink.writeSample(amplitude);
		}
	}
}
