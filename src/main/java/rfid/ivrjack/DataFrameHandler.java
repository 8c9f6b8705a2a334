/*
 * Collects byte chunks sent in what 0 messages into the service's response buffer, and parses a
 * complete frame into semicolon-joined hex EPC strings in service.epcList. When at least one tag
 * decodes, it posts message 3 to service.eventHandler. service.receivedCount is the shared write
 * position between messages: it returns to 0 after a full frame or unusable bytes, and is kept
 * when a partial frame passes isPacketValid.
 */
package rfid.ivrjack;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

final class DataFrameHandler extends Handler 
{
	final IvrJackService owner;
	WeakReference<IvrJackService> serviceRef;

	DataFrameHandler(IvrJackService ownerService, IvrJackService targetService) {
		this.owner = ownerService; this.serviceRef = new WeakReference<>(targetService);
	}

	@Override
	public final void handleMessage(Message message) {
		IvrJackService service = this.serviceRef.get();
		if (message.what == 0) {
			String hexDump = "";
			byte[] data = (byte[])message.obj;
			// Writing starts at receivedCount so a frame split across several messages continues
			// where the previous chunk stopped.
			int end = service.receivedCount;
			// append the received bytes to the 256-byte ring buffer
			for (int j = 0; j < message.arg1; j++) {
				service.response[end] = data[j];
				end++; if (end > 255) end = 0;
				hexDump = hexDump + String.format("%02X ", data[j]);
			}
			this.owner.log("EPC", "Data:" + hexDump);
			// A frame counts as complete once more than 6 bytes are held and the header is 1, a
			// length byte above 2, then 3; byte 3 then holds the tag count.
			if ((end > 6) && (service.response[0] == 1) && ((service.response[1] & 0xFF) > 2) && (service.response[2] == 3))
			{
				if ((service.reading) && (service.isPacketValid(service.response, end))) {
					int tagCount = service.response[3];
					service.epcList = "";
					int tagIndex = 0; int offset = 4;
					// each tag: length byte, EPC bytes, checksum byte
					while ((tagIndex < tagCount) && (offset <= end) && (offset < service.response.length)) {
						int tagLength = service.response[offset] & 0xFF;
						// Stops when a tag's length byte, EPC bytes and checksum byte do not all
						// fit; for example offset 4 with tagLength 12 needs end of at least 18.
						if ((end < offset + tagLength + 2) || (offset + tagLength + 1 >= service.response.length)) break;
						String epc = "";
						byte checksum = 0;
						int pos = 1;
						for ( ; pos <= tagLength; pos++) {
							epc = epc + String.format("%02X", service.response[(offset + pos)]);
							// The checksum is the byte-wrapping sum of the EPC bytes.
							checksum = (byte)(checksum + service.response[(offset + pos)]);
						}
						// offset now points at the checksum byte; the later increment moves it to
						// the next tag's length byte.
						offset = offset + tagLength + 1;
						// A mismatch ends parsing, but tags already appended stay in epcList.
						if (checksum != service.response[offset]) break;
						if (service.epcList.length() > 0) service.appendToEpcList(";"); 
						service.epcList = (service.epcList + epc);
						tagIndex++;
						offset++;
					}
					if (service.epcList.length() > 0) service.eventHandler.sendEmptyMessage(3); 
				}
				// Reset whether or not parsing succeeded, so the next frame starts at index 0.
				service.receivedCount = 0;
			}
			else if ((end > 3) && (service.response[0] == 1)) { if ((service.reading) && (service.response[1] != 0) && (service.response[2] != 3))
					service.receivedCount = 0;
				else if (service.isPacketValid(service.response, end))
					service.receivedCount = end;
			}
			else service.receivedCount = 0;
		}
	}
}
