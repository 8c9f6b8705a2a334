/*
 * Drives an RFID reader attached through the audio jack. Each command is encoded as a byte frame
 * and played with AudioPlayer while recording is paused; the reply is awaited by polling
 * receivedCount and then reading the shared response buffer. open wires up the poll task, event
 * handler, audio manager and headset receiver, and plugging in a headset then runs initReader,
 * whose success sets ready. Every public int method except readEPC first calls checkReady, clears
 * stopRequested and tries the send up to three times. All commands share response and
 * receivedCount, so they must not run at the same time. Setting stopRequested, as unplugging does,
 * ends any pending wait early.
 */
package rfid.ivrjack;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.util.Log;
import app.audio.codec.AudioPlayer;
import app.audio.codec.RecordingController;

public class IvrJackService {

	final private boolean verbose = false; //是否调试
	boolean stopRequested = false;		//stop线程标记
	private Context context = null;		//上下文
	IvrJackAdapter adapter = null;		//回调接口
	boolean started = false;			//是否已开始
	boolean initialized;				//读写器初始化结果
	boolean ready = false;				//是否已初始化
	boolean reading = false;			//识读线程
	boolean continuousRead = false;		//连续识读
	AudioManager audioManager;
	private HeadsetReceiver headsetReceiver;	//耳机插拔广播接收者
	//已接收字节数
	int receivedCount = 0;
	/**
	 * Reply bytes. Commands expect response[0] to be 0x01, response[1] to be the payload length
	 * and response[2] to be the echoed command. Tag commands also read a two-byte status from
	 * response[3] and response[4].
	 */
	byte response[] = new byte[256];
	//轮询任务
	DataFrameHandler pollTask;
	/**
	 * Filled by initReader from four big-endian reply bytes; it stays 0 until an initialization
	 * succeeds.
	 */
	int serialNumber = 0;
	/**
	 * Created in open; InitThread posts message 0 to it after each initialization attempt.
	 */
	StatusHandler eventHandler = null;
	String epcList;
	
	/**
	 * Maps a reply code to a region number: 0x11 gives 5, 0x21 gives 2, 0x31 gives 3, 0x41 gives 4
	 * and 0x51 gives 0. Any other code, including 0x52, falls to 1, so region 1 round-trips
	 * through regionToCode's default.
	 */
	private static byte codeToRegion(byte code)
	{
		byte region = 1;
		switch (code)
		{
		case 0x11:
			region = 5;
			break;
		case 0x21:
			region = 2;
			break;
		case 0x31:
			region = 3;
			break;
		case 0x41:
			region = 4;
			break;
		case 0x51:
			region = 0;
			break;
		}
		return region;
	}
	
	/**
	 * The inverse of codeToRegion. Every region other than 0, 2, 3, 4 and 5, including 1 and
	 * out-of-range values, is sent as 0x52.
	 */
	private static byte regionToCode(byte region)
	{
		byte code = 0x52;
		switch (region)
		{
		case 0:
			code = 0x51;
			break;
		case 2:
			code = 0x21;
			break;
		case 3:
			code = 0x31;
			break;
		case 4:
			code = 0x41;
			break;
		case 5:
			code = 0x11;
			break;
		}
		return code;
	}
	
	/**
	 * Combines frame[3]*100 + frame[4] and compares the result against descending thresholds.
	 * Bytes 4 and 15 give 415 and level 100, and bytes 3 and 90 give 390 and level 65. Below 365
	 * the level is 0.
	 */
	private static byte batteryLevelFrom(byte frame[])
	{
		int voltage = frame[3] * 100 + frame[4];
		byte level;
		if (voltage >= 415) {
			level = 100;
		} else if (voltage >= 412) {
			level = 95;
		} else if (voltage >= 407) {
			level = 90;
		} else if (voltage >= 403) {
			level = 85;
		} else if (voltage >= 400) {
			level = 80;
		} else if (voltage >= 397) {
			level = 75;
		} else if (voltage >= 394) {
			level = 70;
		} else if (voltage >= 390) {
			level = 65;
		} else if (voltage >= 387) {
			level = 60;
		} else if (voltage >= 385) {
			level = 55;
		} else if (voltage >= 383) {
			level = 50;
		} else if (voltage >= 381) {
			level = 45;
		} else if (voltage >= 379) {
			level = 40;
		} else if (voltage >= 377) {
			level = 35;
		} else if (voltage >= 375) {
			level = 30;
		} else if (voltage >= 373) {
			level = 25;
		} else if (voltage >= 371) {
			level = 20;
		} else if (voltage >= 369) {
			level = 15;
		} else if (voltage >= 367) {
			level = 10;
		} else if (voltage >= 365) {
			level = 5;
		} else {
			level = 0;
		}
		return level;
	}
	
	private static void enterPausedState()
	{
	}
	
	/**
	 * frame[1] is the payload length n. A valid packet has at least n+4 bytes, and frame[n+3]
	 * equals the byte-wrapped sum of frame[1] through frame[n+2]. For example, with n=2 it needs 6
	 * bytes, and frame[5] must equal the low byte of frame[1]+frame[2]+frame[3]+frame[4].
	 */
	static boolean isPacketValid(byte frame[], int dataLength)
	{
		if (dataLength < (frame[1] & 0xFF) + 4)
		{
			return false;
		}
		byte sum = 0;
		for (int i=0; i<frame[1]+2; ++i) {
			sum += frame[1+i];
		}
		if (sum == frame[1+(frame[1]+2)]) {
			return true;
		}
		return false;
	}
	
	/**
	 * Prints a debug line when verbose is on.
	 */
	void log(String tag, String msg)
	{
		if (verbose)
		{
			Log.d(tag, msg);
		}
	}

	/**
	 * Appends to epcList, the tag list that onInventory hands on.
	 */
	void appendToEpcList(String s)
	{
		epcList = epcList + s;
	}

	/**
	 * Broadcasts the music-service pause command through context, so it can only run after open
	 * has stored a context.
	 */
	private void pauseMusicPlayback()
	{
		Intent intent = new Intent("com.android.music.musicservicecommand.pause");
		intent.putExtra("command", "pause");
		context.sendBroadcast(intent);
	}
	
	/**
	 * Plug changes reach HeadsetPlugCallback, which uses pollTask, eventHandler and audioManager,
	 * so open calls this only after creating them.
	 */
	private void registerHeadsetReceiver()
	{
		headsetReceiver = new HeadsetReceiver();
		headsetReceiver.setPlugListener(new HeadsetPlugCallback(this));
		IntentFilter headsetFilter = new IntentFilter();
		headsetFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		context.registerReceiver(headsetReceiver, headsetFilter);
	}
	
	private void startPolling() {
		RecordingController.start(pollTask);
	}
	
	private void startStopReadThread()
	{
		new StopReadThread(this).start();
	}
	
	/**
	 * Returns -2 until an initialization succeeds (and again after an unplug), and -3 while a
	 * continuous EPC read is active. Commands return these codes to the caller unchanged.
	 */
	private int checkReady()
	{
		if (!ready)
		{
			return -2;
		}
		else if (reading)
		{
			return -3;
		}
		else
		{
			return 0;
		}
	}
	
	/**
	 * stopReadEPC must run before stopReading, because stopReading clears reading and the check
	 * above would then skip it. The receiver is unregistered only when both it and context exist,
	 * which holds once open has run.
	 */
	public void close()
	{
		if (reading)
		{
			stopReadEPC();
		}
		stopReading();
		AudioPlayer.stop();
		if (headsetReceiver != null && context != null) {
			context.unregisterReceiver(headsetReceiver);
		}
	}
	/**
	 * Sends 02 00 02 and accepts a reply of more than five bytes that starts with 01 03 02.
	 * params[0] receives the battery level derived from bytes 3 and 4, and params[1] receives byte
	 * 5, so params needs at least two elements.
	 */
	public int getBatteryBuzzer(byte params[])
	{
		final int pollSize = 5;
		byte readBatteryBuffer[] = {0x02, 0x00, 0x02};
		int waited = 0;
		int retCode = 1;	//0:success,1:failed,2:error
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		// Cleared so that a stop left over from an earlier unplug does not end this command's
		// waits at once.
		stopRequested = false;
		try
		{
			// Each try plays the frame with recording paused, then clears receivedCount so that
			// only bytes arriving after the send are counted. Three tries of up to 200 steps of 10
			// ms each bound the call at about 6 s.
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(readBatteryBuffer);
				RecordingController.resume();
				receivedCount = 0;
				// Nothing in this loop changes receivedCount or stopRequested, so it ends early
				// only when another thread raises them.
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize && response[0]==0x01 && response[1]==0x03 && response[2]==0x02)
				{
					params[0] = batteryLevelFrom(response);
					params[1] = response[5];
					receivedCount = 0;
					return 0;
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	
	/**
	 * Asks with 18 00 18. A 01 01 18 reply carries the region code in response[3], which
	 * codeToRegion turns into params[0]. A 01 02 02 reply means the reader lacks the command and
	 * yields -1.
	 */
	public int getOperatingRegion(byte params[])
	{
		final int pollSize = 4;
		byte getRegionBuffer[] = {0x18, 0x00, 0x18};
		int waited = 0;
		int retCode = 1;	//0:success,1:failed,2:error,-1:unsupported
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			for (i=0; i<3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(getRegionBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount > pollSize)
				{
					if (response[0] == 0x01 && response[1] == 0x01 && response[2] == 0x18) {
						params[0] = codeToRegion(response[3]);
						retCode = 0;
						receivedCount = 0;
						return retCode;
					} else if (response[0] == 0x01 && response[1] == 0x02 && response[2] == 0x02) {
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Builds 13 05 18, the four password bytes and then their byte sum; killPassword needs at
	 * least four elements. A 01 02 13 reply returns the reader's two status bytes as an int, so 0
	 * reports success.
	 */
	public int killTag(byte killPassword[])
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte killBuffer[] = new byte[8];	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			// Outgoing frames share one layout: command, then length (data bytes plus one for the
			// checksum), then command plus length, then the data, then the byte sum of the data.
			// Frames without data, such as 02 00 02, end after the third byte.
			killBuffer[0] = 0x13;
			killBuffer[1] = 0x05;
			killBuffer[2] = 0x18;
			byte sum = 0;
			for (i=0; i<4; ++i)
			{
				killBuffer[3+i] = killPassword[i];
				sum += killBuffer[3+i];
			}
			killBuffer[7] = sum;
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(killBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && response[1] == 2 && response[2] == 0x13)
					{
						// Masking after the shift stops sign extension, so status bytes FF 01 give
						// 65281 rather than a negative value, and 01 02 gives 258.
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Sends 09 07 10, the four password bytes, lockBitMap, lockAction and the sum of those six
	 * bytes, ten bytes in all. Status and unsupported replies are handled as in killTag.
	 */
	public int lockTag(byte lockPassword[], byte lockBitMap, byte lockAction)
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte lockBuffer[] = new byte[10];	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			lockBuffer[0] = 0x09;
			lockBuffer[1] = 0x07;
			lockBuffer[2] = 0x10;
			for (i=0; i<4; ++i)
			{
				lockBuffer[3+i] = lockPassword[i];
			}
			lockBuffer[7] = lockBitMap;
			lockBuffer[8] = lockAction;
			byte chksum = 0;
			for (i=0; i < 6; ++i)
			{
				chksum += lockBuffer[3+i];
			}
			lockBuffer[9] = chksum;
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(lockBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount > pollSize)
				{
					if (response[0] == 0x01 && response[1] == 2 && response[2] == 0x09)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	
	/**
	 * The order matters. pollTask, eventHandler and audioManager must exist before
	 * registerHeadsetReceiver, because a plug event starts recording with pollTask, and InitThread
	 * uses audioManager and eventHandler. ACTION_HEADSET_PLUG is a sticky broadcast, so
	 * registering may report the current plug state at once.
	 */
	public void open(Context context, IvrJackAdapter adapter)
	{
		this.context = context;
		this.adapter = adapter;
		//停止播放声音
		pauseMusicPlayback();
		//打开音频
		AudioPlayer.start();
		pollTask = new DataFrameHandler(this, this);	//初始化Polling Task
		eventHandler = new StatusHandler(this, this);	//初始化事件处理类
		audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);	//获得AudioManager
		registerHeadsetReceiver();	//注册耳机插拔事件广播接收者
	}
	
	/**
	 * In flash mode this only starts the stop-read thread and returns 0 at once. In continuous mode it
	 * sends the start frame and sets reading on success, so the other commands return -3 until
	 * stopReadEPC.
	 */
	public int readEPC(boolean isContinuousMode)
	{
		final int pollSize = 3;
		int waited = 0;
		int retCode = 1;	//0:成功, 1:失败, 2:异常, -1:不支持该命令, -2:设备未就绪
		// Only ready is checked, not reading, so calling this during a continuous read does not
		// return -3.
		if (!ready)
		{
			return -2;
		}
		stopRequested = false;
		try
		{
			if (!isContinuousMode)
			{
				//读取EPC闪读模式
				reading = false;
				startStopReadThread();
				return 0;
			}
			else
			{
				//读取EPC连续读取模式
				continuousRead = true;
				// Start frame 03 02 05 with data 01 and checksum 01; stopReadEPC sends the same
				// frame with 00 00.
				byte readEPCBuffer[] = {0x03, 0x02, 0x05, 0x01, 0x01};
				for (int i=0; i < 3 && !stopRequested; ++i)
				{
					RecordingController.pause();
					AudioPlayer.play(readEPCBuffer);
					RecordingController.resume();
					receivedCount = 0;
					// Waits for more than three bytes. When response[1] is 0x02 it waits for more
					// than five, so that the two-byte payload of a 01 02 02 reply has arrived
					// before the reply is judged.
					for (waited=0; waited<20*10 && (receivedCount<=pollSize || response[1]==0x02 && receivedCount<=5) && !stopRequested; ++waited)
					{
						Thread.sleep(10);
					}
					if (receivedCount > pollSize)
					{
						if (response[0] == 0x01 && response[1] == 0x00 && response[2] == 0x03)
						{
							receivedCount = 0;
							reading = true;
							retCode = 0;
							return retCode;
						}
						else if (receivedCount > 5 && response[0] == 0x01 && response[1] == 0x02 && response[2] == 0x02)
						{
							retCode = -1;
							receivedCount = 0;
							return retCode;
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Sends 17 05 1C, the four-byte access password and its sum. On a 01 n 17 reply with status 0,
	 * the n-2 payload bytes after the status go to storedPC, up to eight of them, and any
	 * remainder goes to tagID after a count byte. For example, n=22 gives 20 bytes: 8 go to
	 * storedPC, tagID[0] becomes 12 and tagID[1..12] take the rest.
	 */
	public int readEPCTID(byte accessPassword[], byte storedPC[], byte tagID[])
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte readEPCTIDBuffer[] = new byte[8];	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			readEPCTIDBuffer[0] = 0x17;
			readEPCTIDBuffer[1] = 0x05;
			readEPCTIDBuffer[2] = 0x1C;
			byte sum = 0;
			for (i=0; i<4; ++i)
			{
				readEPCTIDBuffer[3+i] = accessPassword[i];
				sum += readEPCTIDBuffer[3+i];
			}
			readEPCTIDBuffer[7] = sum;
			for (i=0; i<3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(readEPCTIDBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && (response[1]&0xFF) > 0 && response[2] == 0x17)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						if (retCode == 0)
						{
							int payloadSize = (response[1]&0xFF) - 2;
							for (i=0; i<payloadSize && i<8; ++i) {
								storedPC[i] = response[5+i];
							}
							if (payloadSize > 8) {
								tagID[0] = (byte)(payloadSize - 8);
							}
							for (i=8; i<payloadSize; ++i) {
								tagID[i-7] = response[5+i];
							}
						}
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Sends 07 04 0B, then the bank, offset, length and their sum. On a 01 n 07 reply, n-2 bytes
	 * starting at response[5] are copied into memoryData whatever the status is, so memoryData
	 * must hold that many bytes; for example, n=10 copies 8.
	 */
	public int readTag(byte memoryBank, byte memoryOffset, byte memoryLength, byte memoryData[])
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte readTagBuffer[] = new byte[7];	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			readTagBuffer[0] = 0x07;
			readTagBuffer[1] = 0x04;
			readTagBuffer[2] = 0x0B;
			readTagBuffer[3] = memoryBank;
			readTagBuffer[4] = memoryOffset;
			readTagBuffer[5] = memoryLength;
			byte sum = 0;
			for (i=3; i<=5; ++i) {
				sum += readTagBuffer[i];
			}
			readTagBuffer[6] = sum;
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(readTagBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && (response[1]&0xFF) > 0 && response[2] == 0x07)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						for (i=0; i<(response[1]&0xFF)-2; ++i) {
							memoryData[i] = response[5+i];
						}
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * The frame is 8+mask.length bytes long: 15, length mask.length+5, 0x15 plus that length, four
	 * epc bytes, the mask, then the sum of the epc and mask bytes. An empty mask gives 15 05 1A
	 * followed by four epc bytes and their sum. A null epc or mask ends in the catch and returns
	 * 2.
	 */
	public int selectTag(byte epc[], byte mask[])
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte[] selectTagBuffer;	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			selectTagBuffer = new byte[8 + mask.length];
			selectTagBuffer[0] = 0x15;
			selectTagBuffer[1] = (byte)(mask.length + 5);
			selectTagBuffer[2] = (byte)(21 + selectTagBuffer[1]);
			byte sum = 0;
			for (i=0; i<4; ++i) {
				selectTagBuffer[3+i] = epc[i];
				sum += epc[i];
			}
			for (i=0; i<mask.length; ++i) {
				selectTagBuffer[7+i] = mask[i];
				sum += mask[i];
			}
			selectTagBuffer[7+mask.length] = sum;
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(selectTagBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && response[1] == 2 && response[2] == 0x15)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Sends 02 02 04 01 01 to turn the buzzer on, or 02 02 04 00 00 to turn it off. Success is the
	 * same 01 03 02 reply that getBatteryBuzzer accepts.
	 */
	public int setBuzzer(boolean on)
	{
		final int pollSize = 5;
		byte buzzerOnBuffer[] = {0x02, 0x02, 0x04, 0x01, 0x01};
		byte buzzerOffBuffer[] = {0x02, 0x02, 0x04, 0x00, 0x00};
		int waited = 0;
		int retCode = 1;	//0:success,1:failed,2:error,-1:unsupported
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(on ? buzzerOnBuffer : buzzerOffBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize && response[0]==0x01 && response[1]==0x03 && response[2]==0x02)
				{
					retCode = 0;
					return retCode;
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	public int setOperatingRegion(byte region)
	{
		final int pollSize = 5;
		byte setRegionBuffer[] = new byte[5];
		int waited = 0;
		int retCode = 1;	//0:success,1:failed,2:error,-1:unsupported
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			setRegionBuffer[0] = 0x19;
			setRegionBuffer[1] = 0x02;
			setRegionBuffer[2] = 0x1B;
			setRegionBuffer[3] = regionToCode(region);
			// With a single data byte the checksum equals that byte, so region 2 is sent as 19 02
			// 1B 21 21. Replies are handled as in killTag.
			setRegionBuffer[4] = setRegionBuffer[3];
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(setRegionBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && response[1] == 2 && response[2] == 0x19)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/**
	 * Sends the stop frame up to ten times, waiting about 200 ms each time, and returns on a 01 00
	 * 03 acknowledgement. It does not reset stopRequested, so nothing is sent after an unplug has
	 * set it. It also ends if continuousRead turns true again. Failure is silent, and clearing
	 * reading is left to stopReading.
	 */
	public void stopReadEPC()
	{
		continuousRead = false;
		try
		{
			byte readEPCBuffer[] = {0x03, 0x02, 0x05, 0x00, 0x00};
			for (int i=0; i < 10 && !stopRequested && !continuousRead; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(readEPCBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (int waited = 0; waited<2*10 && (receivedCount<=3 || response[1]==0x02 && receivedCount<=5) && !stopRequested && !continuousRead; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount > 3)
				{
					if (response[0] == 0x01 && response[1] == 0x00 && response[2] == 0x03)
					{
						return;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * The frame is 7+memoryData.length bytes long: 05, length 4 plus the data length, 5 plus that
	 * length, bank, offset, length, the data, then the sum of everything from the bank to the last
	 * data byte. Two data bytes give a header of 05 06 0B. memoryLength is sent as given,
	 * separately from the actual data length.
	 */
	public int writeTag(byte memoryBank, byte memoryOffset, byte memoryLength, byte memoryData[])
	{
		final int pollSize = 5;
		int waited = 0;
		int retCode = 1;	//failed by default
		byte[] writeTagBuffer;	//frame
		int i;
		int ret = checkReady();
		if (ret != 0)
		{
			return ret;
		}
		stopRequested = false;
		try
		{
			writeTagBuffer = new byte[7 + memoryData.length];
			writeTagBuffer[0] = 0x05;
			writeTagBuffer[1] = (byte)(4 + memoryData.length);
			writeTagBuffer[2] = (byte)(5 + writeTagBuffer[1]);
			writeTagBuffer[3] = memoryBank;
			writeTagBuffer[4] = memoryOffset;
			writeTagBuffer[5] = memoryLength;
			byte sum = 0;
			for (i=3; i<=5; ++i) {
				sum += writeTagBuffer[i];
			}
			for (i=0; i<memoryData.length; ++i) {
				writeTagBuffer[6+i] = memoryData[i];
				sum += memoryData[i];
			}
			writeTagBuffer[6+memoryData.length] = sum;
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(writeTagBuffer);
				RecordingController.resume();
				receivedCount = 0;
				for (waited=0; waited<20*10 && receivedCount<=pollSize && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize)
				{
					if (response[0] == 0x01 && response[1] == 2 && response[2] == 0x05)
					{
						retCode = (response[3] << 8 & 0xFF00) + (response[4] & 0xFF);
						receivedCount = 0;
						return retCode;
					}
					else if (response[0] == 0x01 && response[1] == 2 && response[2] == 2)
					{
						retCode = -1;
						receivedCount = 0;
						return retCode;
					}
				}
			}
		}
		catch (Exception e)
		{
			retCode = 2;
		}
		return retCode;
	}
	/*
	 * 初始化读写器
	 */
	final int initReader()
	{
		// Sends 01 00 01 and needs more than seven bytes starting with 01 04 01. Bytes 3 to 6 form
		// serialNumber in big-endian order, so 00 00 01 02 gives 258. It returns 0 on success, 1
		// after three unanswered tries and 2 on an exception. It does not call checkReady, since
		// ready is derived from this method's result.
		final int pollSize = 7;
		int waited = 0;
		int i = 0;
		int ret = 1;
		stopRequested = false;
		try
		{
			byte initBuffer[] = {0x01, 0x00, 0x01};
			for (i=0; i < 3 && !stopRequested; ++i)
			{
				RecordingController.pause();
				AudioPlayer.play(initBuffer);
				RecordingController.resume();
				receivedCount = 0;
				// Waits at most 100 steps (about 1 s) per try, and gives up on the try early once
				// three bytes have arrived and the first is not 0x01.
				for (waited=0; waited<100 && receivedCount<=pollSize && (receivedCount<=2 || response[0]==0x01) && !stopRequested; ++waited)
				{
					Thread.sleep(10);
				}
				if (receivedCount>pollSize && response[0]==0x01 && response[1]==0x04 && response[2]==0x01)
				{
					ret = 0;
					serialNumber = ((response[3] << 24) & 0xFF000000) + ((response[4] << 16) & 0x00FF0000) + ((response[5] << 8) & 0x0000FF00) + (response[6] & 0x000000FF);
					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			ret = 2;
		}
		return ret;
	}
	/**
	 * Clears reading and stops recording, so afterwards checkReady no longer reports -3; both
	 * close and the unplug callback rely on this.
	 */
	void stopReading()
	{
		reading = false;
		RecordingController.stop();
	}
}
