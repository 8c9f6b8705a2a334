package rfid.ivrjack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the headset-plug broadcasts (Intent.ACTION_HEADSET_PLUG, extra "state": 1 plugged in,
 * 0 pulled out) and hands each to the plug listener, the sticky one delivered at registration
 * included.
 */
final class HeadsetReceiver extends BroadcastReceiver
{
	/**
	 * Null until set. Broadcasts before then are dropped.
	 */
	private PlugListener plugListener;

	void setPlugListener(PlugListener listener)
	{
		plugListener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (plugListener != null)
		{
			// Any state but 1, a missing extra included, counts as pulled out.
			plugListener.onPlugChanged(intent.getIntExtra("state", 0) == 1);
		}
	}
}
