/*
 * Turns status codes posted to it into callbacks on service.adapter, and skips each callback while
 * adapter is null. Code 0 ends startup and reports recognized plus the serial number, or
 * unrecognized. Code 2 reports plug-out and disconnect. Code 3 delivers epcList, while 1 and other
 * codes do nothing.
 */
package rfid.ivrjack;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class StatusHandler extends Handler 
{
	final IvrJackService owner;
	WeakReference<IvrJackService> serviceRef;

	StatusHandler(IvrJackService ownerService, IvrJackService targetService) {
		this.owner = ownerService; this.serviceRef = new WeakReference<>(targetService); 
	}

	@Override
	public final void handleMessage(Message message) { IvrJackService service = this.serviceRef.get();
		switch (message.what) {
		case 0:
			service.started = false;
			// started is cleared first, so even a stopped startup leaves it false while reporting
			// nothing.
			if (service.stopRequested) return;
			if (service.initialized) {
				if (service.adapter != null) {
					service.adapter.onStatusChange(IvrJackStatus.ijsRecognized);
					service.adapter.onConnect(String.valueOf(service.serialNumber));
				}
			} else if (service.adapter != null) service.adapter.onStatusChange(IvrJackStatus.ijsUnRecognized);
			break;
		case 2:
			if (service.adapter != null) { service.adapter.onStatusChange(IvrJackStatus.ijsPlugout);
				service.adapter.onDisconnect();
			}
			// Clearing the flag after plug-out lets a later code 0 report its status again.
			service.stopRequested = false;
			break;
		case 3:
			if (service.adapter != null)
				service.adapter.onInventory(service.epcList);
			return;
		case 1:
		}
	}
}
