/*
 * Handles headset plug changes for an IvrJackService. On plug-in it starts recording with the
 * service's pollTask, reports ijsDetecting and initializes the reader on an InitThread. On unplug
 * it clears the service's flags and releases on a ReleaseThread.
 */
package rfid.ivrjack;

import app.audio.codec.RecordingController;

final class HeadsetPlugCallback implements PlugListener
{
	final IvrJackService service;

	HeadsetPlugCallback(IvrJackService service)
	{
		this.service = service;
	}

	@Override
	public final void onPlugChanged(boolean plugIn)
	{
		if (plugIn)
		{
			RecordingController.start(service.pollTask);
			if (service.adapter != null)
			{
				service.adapter.onStatusChange(IvrJackStatus.ijsDetecting);
			}
			new InitThread(this).start();
			return;
		}
		service.ready = false;
		service.reading = false;
		service.continuousRead = false;
		// This is set before stopReading so that any command still waiting in a retry loop sees
		// the stop and returns.
		service.stopRequested = true;
		service.stopReading();
		new ReleaseThread(this).start();
	}
}
