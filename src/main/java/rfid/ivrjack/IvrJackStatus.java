package rfid.ivrjack;

/**
 * State of the reader on the audio jack, reported through IvrJackAdapter.onStatusChange: a plug
 * was seen and the reader is being initialised; it answered; it did not answer; it was unplugged.
 */
public enum IvrJackStatus {
	/**
	 * Shown while the reader on a newly seen plug is still being initialised.
	 */
	ijsDetecting,
	ijsRecognized,
	ijsUnRecognized,
	/**
	 * Comes with onDisconnect once ReleaseThread posts message 2.
	 */
	ijsPlugout
}
