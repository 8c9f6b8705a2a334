package rfid.ivrjack;

/**
 * Callbacks from IvrJackService; status changes are raised after headset plug and reader init.
 */
public interface IvrJackAdapter {
	void onStatusChange(IvrJackStatus arg);
	void onConnect(String arg);
	void onDisconnect();
	void onInventory(String arg);	//当识别到一个卡时会执行这里
}
