/*
 * Creates a card, or replaces one, and stores it with an encoded image. onCreate binds the inputs
 * and, when a CardInfo arrives as the "tmxx" extra, switches to edit mode and pre-fills them. The
 * submit handler validates the inputs and normalises the two web address fields. It turns the form
 * into one text through createCardText and renders that text either through the activitynative
 * encoder or as a QR code via createQrCode and saveBitmap. It then records text, image path and
 * date with DBService.addMyCard. The two selector images set useHanxin, which picks the branch.
 */
package com.wellalor.yst.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.wellalor.yst.model.CardInfo;
import com.wellalor.yst.service.DBService;
import com.wellalor.yst.util.Validator;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.zyf.my.activitynative;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class CreateCardActivity extends Activity {
	private ImageButton createBtn;
	private ImageView btnback;
	private ImageView qrIv;
	private ImageView hanxinIv;
	private EditText etn;
	private EditText ettil;
	private EditText etdiv;
	private EditText etcor;
	private EditText etadr;
	private EditText etzip;
	private EditText ettel;
	private EditText etm;
	private EditText etfax;
	private EditText etemail;
	private EditText eturl;
	private EditText etnbc;
	private EditText etue0;
	private EditText etue1;
	private EditText etue2;
	private EditText etue0k;
	private EditText etue1k;
	private EditText etue2k;
	/**
	 * Card being edited, or null when creating; it decides the title, the pre-fill and whether the
	 * old card is deleted after saving.
	 */
	private CardInfo tmxx;
	/**
	 * Picks the image branch on submit; it starts true, and only the two selector click handlers
	 * change it.
	 */
	private Boolean useHanxin = true;

	private TextView title;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		this.setContentView(R.layout.four_addcard_view);
		tmxx = (CardInfo) this.getIntent().getSerializableExtra("tmxx");

		createBtn = (ImageButton) this.findViewById(R.id.four_card_tj);
		etn = (EditText) this.findViewById(R.id.four_card_input_name);
		ettil = (EditText) this.findViewById(R.id.four_card_input_zw);
		etdiv = (EditText) this.findViewById(R.id.four_card_input_bm);
		etcor = (EditText) this.findViewById(R.id.four_card_input_dw);
		etadr = (EditText) this.findViewById(R.id.four_card_input_dz);
		etzip = (EditText) this.findViewById(R.id.four_card_input_yb);
		ettel = (EditText) this.findViewById(R.id.four_card_input_gh);
		etm = (EditText) this.findViewById(R.id.four_card_input_sj);
		etfax = (EditText) this.findViewById(R.id.four_card_input_cz);
		etemail = (EditText) this.findViewById(R.id.four_card_input_yj);
		eturl = (EditText) this.findViewById(R.id.four_card_input_wz);
		etnbc = (EditText) this.findViewById(R.id.four_card_input_wlmp);
		etue0 = (EditText) this.findViewById(R.id.four_card_input_zdyzhi1);
		etue1 = (EditText) this.findViewById(R.id.four_card_input_zdyzhi2);
		etue2 = (EditText) this.findViewById(R.id.four_card_input_zdyzhi3);

		qrIv = (ImageView) this.findViewById(R.id.four_card_chose_qr);
		hanxinIv = (ImageView) this.findViewById(R.id.four_card_chose_hx);
		title = (TextView) this.findViewById(R.id.addcard_title);

		etue0k = (EditText) this.findViewById(R.id.four_card_input_zdykey1);
		etue1k = (EditText) this.findViewById(R.id.four_card_input_zdykey2);
		etue2k = (EditText) this.findViewById(R.id.four_card_input_zdykey3);

		if (tmxx != null) {
			title.setText("编辑名片");
			etn.setText(tmxx.getN());
			ettil.setText(tmxx.getTIL());
			etdiv.setText(tmxx.getDIV());
			etcor.setText(tmxx.getCOR());
			etadr.setText(tmxx.getADR());
			etzip.setText(tmxx.getZIP());
			ettel.setText(tmxx.getTEL());
			etm.setText(tmxx.getM());
			etfax.setText(tmxx.getFAX());
			etemail.setText(tmxx.getEMAIL());
			eturl.setText(tmxx.getURL());
			etnbc.setText(tmxx.getNBC());
			String zdy;
			String[] zdyarr;
			// The stored UE1, UE2 and UE3 load into the first, second and third key/value input
			// pairs, which createCardText writes back as UE0, UE1 and UE2.
			zdy = tmxx.getUE1();
			if (zdy != null && !zdy.trim().equals("")) {
				// Custom entries are stored as "key,value"; an entry without a comma gives a
				// one-element array and index 1 throws; a value keeps any commas it holds.
				zdyarr = zdy.split(",", 2);
				etue0k.setText(zdyarr[0]);
				etue0.setText(zdyarr[1]);
			}
			zdy = tmxx.getUE2();
			if (zdy != null && !zdy.trim().equals("")) {
				zdyarr = zdy.split(",", 2);
				etue1k.setText(zdyarr[0]);
				etue1.setText(zdyarr[1]);
			}
			zdy = tmxx.getUE3();
			if (zdy != null && !zdy.trim().equals("")) {
				zdyarr = zdy.split(",", 2);
				etue2k.setText(zdyarr[0]);
				etue2.setText(zdyarr[1]);
			}
		}

		btnback = (ImageView) this.findViewById(R.id.four_back);
		btnback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CreateCardActivity.this.finish();
			}
		});
		createBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// etn is required, together with at least one of ettel and etm; otherwise a toast
				// is shown and nothing is saved. Later checks return early, so only the first
				// failing rule gives a message.
				if (etn.getText().toString().trim().equals("")
						|| (ettel.getText().toString().trim().equals("") && etm
								.getText().toString().trim().equals(""))) {
					Toast.makeText(CreateCardActivity.this, "联系方式和姓名为必填项！",
							Toast.LENGTH_SHORT).show();
				} else {

					// etm is checked with Validator.isMobile and etemail with Validator.isEmail
					// only when they are non-blank, always on the trimmed text.
					if (!etm.getText().toString().trim().equals("")) {
						if (!Validator.isMobile(etm.getText().toString().trim())) {
							Toast.makeText(CreateCardActivity.this,
									"请输入正确的手机号码！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					if (!etemail.getText().toString().trim().equals("")) {
						if (!Validator.isEmail(etemail.getText().toString()
								.trim())) {
							Toast.makeText(CreateCardActivity.this,
									"请输入正确的邮箱地址！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					String itemString;
					if (!eturl.getText().toString().trim().equals("")) {
						itemString = eturl.getText().toString().trim();
						if (!itemString.toLowerCase().startsWith("http")) {
							eturl.setText("http://" + itemString);
						}
						if (!Validator.isUrl(eturl.getText().toString().trim())) {
							Toast.makeText(CreateCardActivity.this,
									"请输入正确的网址！", Toast.LENGTH_SHORT).show();
							return;
						}
					}
					// The second address field follows the same prefix-then-validate rule.
					if (!etnbc.getText().toString().trim().equals("")) {
						itemString = etnbc.getText().toString().trim();
						if (!itemString.toLowerCase().startsWith("http")) {
							etnbc.setText("http://" + itemString);
						}
						if (!Validator.isUrl(etnbc.getText().toString().trim())) {
							Toast.makeText(CreateCardActivity.this,
									"请输入正确的网址！", Toast.LENGTH_SHORT).show();
							return;
						}
					}

					// 处理二维码
					if (useHanxin) {
						File file1 = new File("/sdcard/ShareSDK/Hanxin/");
						if (!file1.exists()) {
							file1.mkdirs();
						}
						// The card text goes to the activitynative encoder, and the image is then
						// copied from temp.bmp in that folder; copyFile does nothing when that
						// file is missing, and the card is recorded with the new path either way.
						activitynative activitynative = new activitynative();
						String temp = createCardText();
						activitynative.my(temp, "", 0);
						File file = new File("/sdcard/ShareSDK/Hanxin/Encode/");
						if (!file.exists()) {
							file.mkdirs();
						}
						// A random UUID file name keeps each saved image separate, so later cards
						// do not overwrite earlier images.
						UUID uuid = UUID.randomUUID();
						String uuidPath = "/sdcard/ShareSDK/Hanxin/Encode/"
								+ uuid.toString() + ".bmp";
						copyFile("/sdcard/ShareSDK/Hanxin/temp.bmp", uuidPath);
						// Stores the card text, its image path and the current day formatted as
						// yyyy/MM/dd; this branch always reports success and finishes.
						DBService
								.addMyCard(
										temp,
										uuidPath,
										new SimpleDateFormat("yyyy/MM/dd")
												.format(new Date(System
														.currentTimeMillis())));
						Toast
								.makeText(CreateCardActivity.this, "生成成功",
										Toast.LENGTH_SHORT).show();
						CreateCardActivity.this.finish();
					} else if (!useHanxin) {
						File file1 = new File("/sdcard/ShareSDK/Hanxin/");
						if (!file1.exists()) {
							file1.mkdirs();
						}
						// If QR encoding fails, createQrCode returns null; saveBitmap then throws
						// on it and returns "", which leads to the failure toast below.
						String temp = createCardText();
						Bitmap bit = createQrCode(temp);
						String uuidPath = saveBitmap(bit);
						// Compared by reference with the "" that saveBitmap returns on failure; a
						// failed save leaves the screen open with a message.
						if (uuidPath != "") {
							DBService.addMyCard(temp, uuidPath,
									new SimpleDateFormat("yyyy/MM/dd")
											.format(new Date(System
													.currentTimeMillis())));
							Toast.makeText(CreateCardActivity.this, "生成成功",
									Toast.LENGTH_SHORT).show();
							CreateCardActivity.this.finish();
						} else {
							Toast.makeText(CreateCardActivity.this, "生成失败",
									Toast.LENGTH_SHORT).show();
						}
					}
					// An edit replaces the card: once the new one is written (the screen is
					// finishing), the old row and its image file are removed.
					if (tmxx != null && isFinishing()) {
						DBService.deleteWdCard(tmxx.getID());
						File dfile = new File(tmxx.getImage());
						dfile.delete();
					}
				}
			}
		});

		// Choosing an option swaps both drawables so exactly one looks selected, and sets the flag
		// read at submit time.
		qrIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				qrIv.setBackgroundResource(R.drawable.addcardqr_xz);
				hanxinIv.setBackgroundResource(R.drawable.addcardhx);
				useHanxin = false;
			}
		});
		hanxinIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				qrIv.setBackgroundResource(R.drawable.addcardqr);
				hanxinIv.setBackgroundResource(R.drawable.addcardhx_xz);
				useHanxin = true;
			}
		});

	}

	/**
	 * 复制单个文件
	 * 
	 * @param oldPath
	 *            String 原文件路径
	 * @param newPath
	 *            String 复制后路径
	 */
	public void copyFile(String oldPath, String newPath) {
		// Copies byte by byte when the source exists, and does nothing when it is missing; errors
		// are only printed, and both streams are closed either way.
		try {
			// bytesum only keeps the running total that is printed after each chunk.
			int bytesum = 0;
			int byteread = 0;
			File oldfile = new File(oldPath);
			if (oldfile.exists()) { 
				try (InputStream inStream = new FileInputStream(oldPath); 
						FileOutputStream fs = new FileOutputStream(newPath)) {
					// Copies in 1444-byte chunks and writes only the bytes read, so a short last
					// chunk is not padded; a 3000-byte file takes reads of 1444, 1444 and 112.
					byte[] buffer = new byte[1444];
					while ((byteread = inStream.read(buffer)) != -1) {
						bytesum += byteread; 
						System.out.println(bytesum);
						fs.write(buffer, 0, byteread);
					}
				}
			}
		} catch (Exception e) {
			System.out.println("复制单个文件操作出错");
			e.printStackTrace();

		}

	}

	/**
	 * Serialises the form into one text. It starts with "CARD:", adds "KEY:value;" for each
	 * non-blank trimmed field in a fixed order, and ends with an extra ";". Semicolons inside
	 * values become '%' so they cannot end a field early. For example, name "A;B" and etm "123"
	 * give "CARD:N:A%B;M:123;;".
	 */
	public String createCardText() {

		String result = "CARD:";
		if (etn.getText().toString().trim() != "") {
			String etnstr = etn.getText().toString().trim();
			etnstr = etnstr.replace(';', '%');
			result += "N:" + etnstr + ";";
		}
		if (!ettil.getText().toString().trim().equals("")) {
			String etil = ettil.getText().toString().trim();
			etil = etil.replace(';', '%');
			result += "TIL:" + etil + ";";
		}
		if (!etdiv.getText().toString().trim().equals("")) {
			String etdivstr = etdiv.getText().toString().trim();
			etdivstr = etdivstr.replace(';', '%');
			result += "DIV:" + etdivstr + ";";
		}
		if (!etcor.getText().toString().trim().equals("")) {
			String etcorstr = etcor.getText().toString().trim();
			etcorstr = etcorstr.replace(';', '%');
			result += "COR:" + etcorstr + ";";
		}
		if (!etadr.getText().toString().trim().equals("")) {
			String etadrstr = etadr.getText().toString().trim();
			etadrstr = etadrstr.replace(';', '%');
			result += "ADR:" + etadrstr + ";";
		}
		if (!etzip.getText().toString().trim().equals("")) {
			String etzipstr = etzip.getText().toString().trim();
			etzipstr = etzipstr.replace(';', '%');
			result += "ZIP:" + etzipstr + ";";
		}
		if (!ettel.getText().toString().trim().equals("")) {
			String ettelstr = ettel.getText().toString().trim();
			ettelstr = ettelstr.replace(';', '%');
			result += "TEL:" + ettelstr + ";";
		}
		if (!etm.getText().toString().trim().equals("")) {
			result += "M:" + etm.getText().toString().trim().replace(';', '%')
					+ ";";
		}
		if (!etfax.getText().toString().trim().equals("")) {
			result += "FAX:"
					+ etfax.getText().toString().trim().replace(';', '%') + ";";
		}
		if (!etemail.getText().toString().trim().equals("")) {
			result += "EMAIL:"
					+ etemail.getText().toString().trim().replace(';', '%')
					+ ";";
		}
		if (!eturl.getText().toString().trim().equals("")) {
			String eturlstr = eturl.getText().toString().trim();
			eturlstr = eturlstr.replace(';', '%');
			result += "URL:" + eturlstr + ";";
		}
		if (!etnbc.getText().toString().trim().equals("")) {
			result += "NBC:"
					+ etnbc.getText().toString().trim().replace(';', '%') + ";";
		}
		// Custom entries are written as "UEn:key,value;" only when the value is non-blank; a blank
		// key still yields the comma, as in "UE0:,text;", which keeps the "key,value" form the
		// edit screen splits on.
		if (!etue0.getText().toString().trim().equals("")) {
			String valstr = etue0.getText().toString().trim();
			valstr = valstr.replace(';', '%');
			result += "UE0:"
					+ etue0k.getText().toString().trim().replace(';', '%') + ","
					+ valstr + ";";
		}
		if (!etue1.getText().toString().trim().equals("")) {
			String valstr = etue1.getText().toString().trim();
			valstr = valstr.replace(';', '%');
			result += "UE1:"
					+ etue1k.getText().toString().trim().replace(';', '%') + ","
					+ valstr + ";";
		}
		if (!etue2.getText().toString().trim().equals("")) {
			String valstr = etue2.getText().toString().trim();
			valstr = valstr.replace(';', '%');
			result += "UE2:"
					+ etue2k.getText().toString().trim().replace(';', '%') + ","
					+ valstr + ";";
		}
		result += ";";
		return result;
	}

	/**
	 * 
	 * @param qrCodeContent 二维码内容
	 * @return Bitmap
	 */
	public Bitmap createQrCode(String qrCodeContent) {
		Bitmap bitmap = null;
		try {
			// Encodes at 320x320 with UTF-8 text, the highest error correction level and a margin
			// of 1; on an encoding error the exception is printed and null is returned.
			final int qrw = 320;
			final int qrh = 320;
			Map<EncodeHintType, Object> hst = new HashMap<EncodeHintType, Object>();
			hst.put(EncodeHintType.CHARACTER_SET, "utf-8"); // 指定字符编码为“utf-8”
			hst.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); // 指定二维码的纠错等级为高级
			hst.put(EncodeHintType.MARGIN, 1); // 设置二维码边的空度，非负数
			QRCodeWriter writer = new QRCodeWriter();

			BitMatrix bm = writer.encode(qrCodeContent, BarcodeFormat.QR_CODE,
					qrw, qrh, hst);
			// Converts the module matrix to opaque black and white ARGB pixels in row-major order
			// at index y * 320 + x, so pixel (5, 2) lands at 645.
			int[] qrpx = new int[qrw * qrh];
			for (int y = 0; y < qrh; y++) {
				for (int x = 0; x < qrw; x++) {
					if (bm.get(x, y)) {
						qrpx[y * qrw + x] = 0xff000000;
					} else {
						qrpx[y * qrw + x] = 0xffffffff;
					}
				}
			}
			bitmap = Bitmap.createBitmap(qrw, qrh, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(qrpx, 0, qrw, 0, 0, qrw, qrh);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * 保存到本地
	 * 
	 * @param bmp
	 * @return 本地存储地址
	 */
	public String saveBitmap(Bitmap bmp) {
		// Each call picks a fresh UUID file name in the Encode folder and creates the folder if
		// needed. The image is written as PNG data although the name ends in .bmp. Any exception,
		// including one from a null bitmap, is printed and becomes the empty string, which the
		// caller treats as failure.
		UUID uuid = UUID.randomUUID();
		String uuidPath = "/sdcard/ShareSDK/Hanxin/Encode/" + uuid.toString()
				+ ".bmp";
		try {
			File file = new File("/sdcard/ShareSDK/Hanxin/Encode/");
			if (!file.exists()) {
				file.mkdirs();
			}
			file = new File(uuidPath);
			if (file.exists()) {
				file.delete();
			}
			FileOutputStream out = new FileOutputStream(file);
			bmp
					.compress(Bitmap.CompressFormat.PNG, 100,
							out);
			out.flush();
			out.close();

		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
		return uuidPath;
	}
}
