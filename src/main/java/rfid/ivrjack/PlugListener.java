package rfid.ivrjack;

/**
 * Told by HeadsetReceiver when something is plugged into or pulled out of the audio jack.
 */
interface PlugListener
{
	/**
	 * True when a plug went in, false when one came out.
	 */
	void onPlugChanged(boolean plugIn);
}
