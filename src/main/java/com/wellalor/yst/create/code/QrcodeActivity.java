/*
 * Builds a QR code image from user input and hands it to ShareCodeActivity. onCreate reads the
 * integer "type" extra, shows the one input panel that matches it and looks up every input field.
 * onClick then turns that panel's fields into a payload string in the code field, using the same
 * type values, and passes it to createQrCode. createQrCode draws the ZXing bit matrix into a black
 * and white bitmap. Only a non-null bitmap leads on to the share screen, sent together with the
 * payload and the titleName label.
 */
package com.wellalor.yst.create.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

public class QrcodeActivity extends Activity implements View.OnClickListener{

	private String titleName;
	private TextView titleTv;
	/**
	 * Payload built by the latest click and sent on as the TMNR extra. It stays null for a type
	 * that has no branch in onClick.
	 */
	private String code;
	/**
	 * Picks both the visible panel and the payload format. It is read once in onCreate and
	 * consulted again on each click. Values outside 11 to 17, including the default 1, show no
	 * panel and build no code.
	 */
	private int type;
	private ImageButton backBtn;
	/**
	 * 文本二维码
	 */
	private LinearLayout txtQr; 
	private EditText codeEt;
	private ImageView createImv; 
	private EditText netEt;
	private EditText cardNameEt;
	private EditText cardPhoneEt;
	private EditText cardEmailEt;
	private EditText cardNetEt;
	private EditText cardCompanyEt;
	private EditText cardAddressEt;
	private EditText wifiSsidEt;
	private EditText wifiPasswordEt;
	private EditText phoneEt;
	private EditText messagePhoneEt;
	private EditText messageContentEt;
	private EditText emailEt;
    private ArrayAdapter<String> adapter;
    /**
     * Only set up when type is 14, and the WIFI branch of onClick is its only reader.
     */
    private Spinner spinner;
    private static final String[] wifitype = {"WEP","WPA/WPA2"};
	
	
	
	/**
	 * 网址二维码
	 */
	private LinearLayout netQr;
	/**
	 * 名片二维码
	 */
	private LinearLayout cardQr;
	/**
	 * WIFI二维码
	 */
	private LinearLayout wifiQr;
	/**
	 * 电话二维码
	 */
	private LinearLayout phoneQr;
	/**
	 * 短信二维码
	 */
	private LinearLayout messageQr;
	/**
	 * 邮箱二维码
	 */
	private LinearLayout emailQr;
	
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_qrcode);
		txtQr = (LinearLayout)findViewById(R.id.id_txt_qrcode);
		netQr = (LinearLayout)findViewById(R.id.id_net_qrcode);
		cardQr = (LinearLayout)findViewById(R.id.id_card_qrcode);
		wifiQr = (LinearLayout)findViewById(R.id.id_wifi_qrcode);
		phoneQr = (LinearLayout)findViewById(R.id.id_phone_qrcode);
		messageQr = (LinearLayout)findViewById(R.id.id_message_qrcode);
		emailQr = (LinearLayout)findViewById(R.id.id_email_qrcode);
		
		// Defaults to 1 when the extra is absent. That matches no branch below, so none of the
		// panels is made visible here.
		type = getIntent().getIntExtra("type", 1);
		//11-二维码-文本二维码;12-二维码-网址二维码;13-二维码-名片二维码;14-二维码-WIFI二维码;15-二维码-电话二维码;16-二维码-短信二维码;17-二维码-邮箱二维码;
		if(type == 11) {
			//文本二维码
			txtQr.setVisibility(View.VISIBLE);
		}else if(type == 12) {
			//网址二维码
			netQr.setVisibility(View.VISIBLE);
		}else if(type == 13) {
			//名片二维码
			cardQr.setVisibility(View.VISIBLE);
		}else if(type == 14) {
			// The spinner is looked up and filled only for the WIFI panel, so spinner stays null
			// for every other type.
			spinner = (Spinner) findViewById(R.id.id_wifi_type);
            // 将可选内容与ArrayAdapter连接起来
            adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, wifitype);
            // 设置下拉列表的风格
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // 将adapter 添加到spinner中
            spinner.setAdapter(adapter);
			//WIFI二维码
			wifiQr.setVisibility(View.VISIBLE);
		}else if(type == 15) {
			//电话二维码
			phoneQr.setVisibility(View.VISIBLE);
		}else if(type == 16) {
			//短信二维码
			messageQr.setVisibility(View.VISIBLE);
		}else if(type == 17) {
			//邮箱二维码
			emailQr.setVisibility(View.VISIBLE);
		}
		

		
		
		
		
		
		
		
		backBtn = (ImageButton)findViewById(R.id.img_create_qrcode_back);
		// Shown as the title here and forwarded as the TMLX extra, which labels the code type on
		// the share screen.
		titleName = getIntent().getStringExtra("titleName");
		titleTv = (TextView)findViewById(R.id.id_qr_title);
		titleTv.setText(titleName);
		createImv = (ImageView)findViewById(R.id.id_ic_create_qr);
		codeEt = (EditText)findViewById(R.id.id_et_create_qrcode);
		netEt = (EditText)findViewById(R.id.id_et_create_qrcode_net);
		cardNameEt = (EditText)findViewById(R.id.id_card_name);
		cardPhoneEt = (EditText)findViewById(R.id.id_card_phone);
		cardEmailEt = (EditText)findViewById(R.id.id_card_email);
		cardNetEt = (EditText)findViewById(R.id.id_card_net);
		cardCompanyEt = (EditText)findViewById(R.id.id_card_company);
		cardAddressEt = (EditText)findViewById(R.id.id_card_address);
		wifiSsidEt = (EditText)findViewById(R.id.id_wifi_ssid);
		wifiPasswordEt = (EditText)findViewById(R.id.id_wifi_password);
		phoneEt = (EditText)findViewById(R.id.id_et_create_qrcode_phone);
		messagePhoneEt = (EditText) findViewById(R.id.id_message_phone);
		messageContentEt = (EditText)findViewById(R.id.id_message_content);
		emailEt = (EditText) findViewById(R.id.id_et_create_qrcode_email);
		// Both buttons route to onClick, which dispatches on the view id.
		backBtn.setOnClickListener(this);
		createImv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_create_qrcode_back:
			finish();
			break;
		case R.id.id_ic_create_qr:
			// Stays null unless encoding succeeds. Only a non-null bitmap opens the share screen,
			// so an empty field, an unknown type or an encoding failure leaves the user on this
			// screen.
			Bitmap bmp = null;
			try {
				if(type == 11) {
					String str = codeEt.getText().toString().trim();
					if(str == null || "".equals(str)) {
						Toast.makeText(QrcodeActivity.this, "输入内容不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						code = str;
					}
				}else if(type == 12) {
					String str = netEt.getText().toString().trim();
					if(str == null || "".equals(str)) {
						Toast.makeText(QrcodeActivity.this, "输入网址不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						code = str;
					}
				}else if(type == 13) {
					String name = cardNameEt.getText().toString().trim();
					if(name == null || "".equals(name)) {
						Toast.makeText(QrcodeActivity.this, "姓名不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						String cardPhone = cardPhoneEt.getText().toString().trim();
						if(cardPhone == null || "".equals(cardPhone)) {
							Toast.makeText(QrcodeActivity.this, "联系方式不能为空", Toast.LENGTH_SHORT).show();
							return;
						}else {
							String phone = cardPhoneEt.getText().toString().trim();
							String email = cardEmailEt.getText().toString().trim();
							String net = cardNetEt.getText().toString().trim();
							String address = cardAddressEt.getText().toString().trim();
							String company = cardCompanyEt.getText().toString().trim();
							// Optional fields are written even when empty. For example, name Li
							// and phone 123 with nothing else give
							// MECARD:N:Li;TEL:123;ORG:;EMAIL:;URL:;ADR:;.
							code = "MECARD:N:"+name+";TEL:"+phone+";ORG:"+company+";EMAIL:"+email+";URL:"+net+";ADR:"+address+";";
						}
					}
				}else if(type == 14) {
					String ssid = wifiSsidEt.getText().toString().trim();
					if(ssid == null || "".equals(ssid)) {
						Toast.makeText(QrcodeActivity.this, "SSID不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						String password = wifiPasswordEt.getText().toString().trim();
						// WIFI payload in T:type;S:ssid;P:password; form. T takes the spinner text up
						// to its '/', so "WEP" or "WPA"; \ ; , : and " in the SSID and password are
						// escaped with a backslash.
						code = "WIFI:"+"T:"+spinner.getSelectedItem().toString().split("/")[0]+";S:"+ssid.replaceAll("([\\\\;,:\"])", "\\\\$1")+";P:"+password.replaceAll("([\\\\;,:\"])", "\\\\$1")+";";
					}
				}else if(type == 15) {
					String phone = phoneEt.getText().toString().trim();
					if(phone == null || "".equals(phone)) {
						Toast.makeText(QrcodeActivity.this, "电话不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						// For example, a number 123 becomes tel:123.
						code = "tel:"+phoneEt.getText().toString().trim();
					}
				}else if(type == 16) {
					// No field is checked here. With both fields empty the payload is still smsto:
					// followed by a colon, so a code is built anyway. A number 123 and the text hi
					// give smsto:123:hi.
					code= "smsto:"+messagePhoneEt.getText().toString().trim()+":"+messageContentEt.getText().toString().trim();
				}else if(type == 17) {
					String email = emailEt.getText().toString().trim();
					if(email == null || "".equals(email)) {
						Toast.makeText(QrcodeActivity.this, "邮箱地址不能为空", Toast.LENGTH_SHORT).show();
						return;
					}else {
						code = "mailto:" + email;
					}
					
				}
				// Skips encoding for a type that has no branch above, because code was never
				// assigned for it.
				if(code != null && !"".equals(code)) {
					bmp = createQrCode(code);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(QrcodeActivity.this, "编码格式不正确", Toast.LENGTH_SHORT).show();
			}
			
			//创建成功跳转到共享二维码界面
			if(bmp!=null){
				Intent intent = new Intent(QrcodeActivity.this,ShareCodeActivity.class);
				// The bitmap travels as a Parcelable extra and is read back in ShareCodeActivity
				// with getParcelableExtra("bmp"). TMLX and TMNR carry the type label and the
				// payload.
				intent.putExtra("bmp", bmp);
				intent.putExtra("TMLX", titleName);
				intent.putExtra("TMNR", code);
				intent.putExtra("titleName", "二维码制作");
				startActivity(intent);
			}
			break;
		}
	}

	/**
	 * 生成二维码
	 */
	public Bitmap createQrCode(String text){
		// Returns null after a toast when ZXing throws, for example on empty text, so callers must
		// check the result.
		Bitmap bitmap = null;
		try {
			QRCodeWriter writer = new QRCodeWriter();
		
			Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
			// UTF-8 lets non-ASCII input, such as Chinese text, be encoded. Level H keeps the
			// symbol readable with roughly 30% of it damaged, at the cost of a denser symbol.
			// Margin 1 keeps a one-module quiet zone instead of ZXing's default of four.
			hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
			hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
			hints.put(EncodeHintType.MARGIN, 1);
			// 参数顺序分别为：编码内容，编码类型，生成图片宽度，生成图片高度，设置参数
			
			BitMatrix bm = writer.encode(text, BarcodeFormat.QR_CODE, 320, 320,
					hints);
			
			// The bitmap takes the matrix's own size rather than the requested 320, so it matches
			// whatever ZXing returns.
			int width = bm.getWidth();
			int height = bm.getHeight();
			
			int[] pixels = new int[width * height];

			// 下面这里按照二维码的算法，逐个生成二维码的图片，
			// 两个for循环是图片横列扫描的结果
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					if (bm.get(x, y)) {
						// Pixels are stored row by row, so the index is y * width + x. With width
						// 320, module (5, 2) lands at 2*320+5 = 645. Set modules become opaque
						// black and the rest opaque white.
						pixels[y * width + x] = 0xff000000;
					} else {
						pixels[y * width + x] = 0xffffffff;
					}

				}
			}

			// 生成二维码图片的格式，使用ARGB_8888

			bitmap = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			// The stride equals width because the array holds rows back to back with no padding.
			bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(QrcodeActivity.this, "编码格式不正确", Toast.LENGTH_SHORT).show();
		}
		return bitmap;
	}
	

}
