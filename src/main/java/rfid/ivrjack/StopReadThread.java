package rfid.ivrjack;

/**
 * Started by readEPC(false) after it cleared reading: sends the stop frame off the caller's
 * thread, so the replies can reach the handler on the caller's Looper meanwhile.
 */
final class StopReadThread extends Thread
{
	final IvrJackService service;

	StopReadThread(IvrJackService service)
	{
		this.service = service;
	}

	@Override
	public final void run()
	{
		// Only this thread blocks, so the caller's Looper keeps handling replies.
		service.stopReadEPC();
	}
}
