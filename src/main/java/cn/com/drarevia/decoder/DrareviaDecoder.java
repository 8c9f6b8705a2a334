/*
 * Wraps a native decoder: loading the class loads two native libraries and calls init, and decode
 * fills nine bytes through c and returns c's code.
 */
package cn.com.drarevia.decoder;

public class DrareviaDecoder
{
	public static int decode(int[] data, int dataAccessGranted, int dataLength, StringBuilder decodeResult) {
		byte[] bytes = new byte[9];
		// Only a code of 0 appends output; otherwise decodeResult is left unchanged and the caller
		// sees just the code.
		int errorCode = c(bytes, bytes.length, dataAccessGranted, dataLength, data);
		if (errorCode == 0) {
			for (int i = 0; i < bytes.length; i++) {
				// Masking with 0xFF stops sign extension, so byte -1 prints FF; nine bytes give 18
				// hex digits.
				decodeResult.append(String.format("%02X", bytes[i] & 0xFF));
			}
		}
		return errorCode;
	}

	private static native long a();
	private static native void b(long handle);
	private static native int c(byte[] output, int outputLength, int dataAccessGranted, int dataLength, int[] data);
	private static native long f();
	private static native byte g(long hDecoder, int[] data, int dataAccessGranted, int dataLength, int decodeBuffer);

	public static native String getAuthInfo();

	private static native byte init();
	private static native byte j(long hDecoder, int blocks, int blockWidth, int blockHeight, int contrastGranted);
	private static native String k(long hContext, long errorCode);
	private static native byte m(long hContext);
	private static native byte n(long hContext, byte value);
	private static native byte x(long hContext, byte value);
	private static native void z(long handle);

	static
	{
		System.loadLibrary("stlport_shared");
		System.loadLibrary("DrareviaDecoderJNI");
		init();
	}
}
