package rfid.ivrjack;

/**
 * Started on unplug, after the state is cleared and recording stopped: posts message 2 to
 * eventHandler, which reports ijsPlugout and onDisconnect.
 */
final class ReleaseThread extends Thread
{
	final HeadsetPlugCallback plugListener;

	ReleaseThread(HeadsetPlugCallback listener)
	{
		plugListener = listener;
	}

	@Override
	public final void run()
	{
		// Sent through eventHandler so ijsPlugout and onDisconnect run on that handler's thread,
		// not this one.
		plugListener.service.eventHandler.sendEmptyMessage(2);
	}
}
