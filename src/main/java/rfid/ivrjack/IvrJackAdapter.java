/*
 * Callbacks through which IvrJackService reports status, connection, disconnection and inventoried
 * tags.
 */
package rfid.ivrjack;

public interface IvrJackAdapter {
	void onStatusChange(IvrJackStatus status);
	void onConnect(String serialNumber);
	void onDisconnect();
	void onInventory(String epcList);	//当识别到一个卡时会执行这里
}
