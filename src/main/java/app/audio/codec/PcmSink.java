package app.audio.codec;

/** Takes the samples of the encoded tones, each an amplitude from -1 to 1 */
public interface PcmSink
{
	void writeSample(double amplitude);
}
