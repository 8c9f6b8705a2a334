/*
 * Initializes the reader away from the plug callback's thread. It raises the music stream to full
 * volume, waits 100 ms and runs initReader, storing the result in initialized and ready. It then
 * always posts message 0 to the service's eventHandler, even after an exception.
 */
package rfid.ivrjack;

import android.media.AudioManager;

final class InitThread extends Thread
{
	final HeadsetPlugCallback plugListener;

	InitThread(HeadsetPlugCallback listener)
	{
		plugListener = listener;
	}

	@Override
	public final void run()
	{
		try
		{
			plugListener.service.audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, plugListener.service.audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0);
			Thread.sleep(100L);
			plugListener.service.started = true;
			plugListener.service.initialized = (plugListener.service.initReader() == 0);
			plugListener.service.ready = plugListener.service.initialized;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			plugListener.service.initialized = false;
		}
		plugListener.service.eventHandler.sendEmptyMessage(0);
	}
}
