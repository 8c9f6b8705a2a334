/*
 * Builds a one-dimensional barcode image from typed text and opens ShareCodeActivity with it.
 * onCreate reads the format number from the launching intent and shows a matching description and
 * sample image. The create button runs onClick, which rejects empty input and Chinese characters
 * and then calls createOneDCode. That method either encodes the text locally with the ZXing
 * MultiFormatWriter and returns the bitmap, or, for GS1-128, UPC-E, RSS-14 and RSS Expanded,
 * fetches a rendered PNG from a remote image service on a worker thread and returns null.
 * Downloaded images come back through myHandler, which resizes them and starts the same
 * ShareCodeActivity with the same extras.
 */
package com.wellalor.yst.create.code;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.wellalor.yst.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/*
 * 条形码制作
 */

public class BarcodeActivity extends Activity implements View.OnClickListener {
	private ImageButton backBtn;
	private TextView titleTv;
	private EditText codeEt;
	private ImageView createImv;
	private TextView barcodeDespTv;
	private ImageView barcodeImg;

	/**
	 * Screen title from the launching intent; it is also forwarded to ShareCodeActivity as the
	 * TMLX extra on both the local and the download path.
	 */
	private String titleName;
	/**
	 * Shown just before each download thread starts, and hidden again by myHandler on both success
	 * and failure.
	 */
	private ProgressBar progressBar;
// 创建图像编码类别
	private int type;

    /**
     * Last trimmed input, set in onClick; myHandler reads it later for the TMNR extra, so it has
     * to stay assigned until the download result arrives.
     */
    private String code;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_barcode);
		Intent intent = getIntent();
		// Format selector, 1 to 10, default 1. Both the switch below and createOneDCode map the
		// same numbers, so they must change together: 1 EAN-13, 2 EAN-8, 3 UPC-A, 4 UPC-E, 5 Code
		// 39, 6 Code 128, 7 GS1-128, 8 ITF, 9 RSS-14, 10 RSS Expanded.
		type = intent.getIntExtra("type", 1);
		backBtn = (ImageButton) findViewById(R.id.img_create_barcode_back);
		titleName = intent.getStringExtra("titleName");
		titleTv = (TextView) findViewById(R.id.id_textview_title);
		barcodeDespTv = (TextView) findViewById(R.id.id_barcode_desp);
		barcodeImg = (ImageView) findViewById(R.id.id_barcode_image);
		progressBar = (ProgressBar) findViewById(R.id.gs1_128);
		// This switch only fills the hint area; the encoding format itself is picked again in
		// createOneDCode from the same type. Any other number leaves the layout's default text and
		// image.
		switch (type) {
		case 1:
			barcodeDespTv.setText(R.string.ean_13_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_ean_13);
			break;
		case 2:
			barcodeDespTv.setText(R.string.ean_8_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_ean_8);
			break;
		case 3:
			barcodeDespTv.setText(R.string.upc_a_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_upc_a);
			break;
		case 4:
			barcodeDespTv.setText(R.string.upc_e_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_upc_e);
			break;
		case 5:
			barcodeDespTv.setText(R.string.code_39_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_code_39);
			break;
		case 6:
			barcodeDespTv.setText(R.string.code_128_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_code_128);
			break;
		case 7:
			barcodeDespTv.setText(R.string.gs1_128_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_gs1_128);
			break;
		case 8:
			barcodeDespTv.setText(R.string.itf_desp);
			barcodeImg.setBackgroundResource(R.drawable.create_itf);
			break;
			// RSS-14条码
		case 9:
			barcodeDespTv.setText(R.string.rss_14_desp);
			barcodeImg.setBackgroundResource(R.drawable.rss_1414);
			break;
			// 扩展式RSS条码
		case 10:
			barcodeDespTv.setText("        扩展式RSS条码符号的宽度可以变化（从4个到22个符号字符，或者宽度从最小的102X到最大的534X），高度为34X。条码以1X的空开始，以1X的条或者1X的空结束。");
			barcodeImg.setBackgroundResource(R.drawable.create_rss_expanded);
			break;
		default:
			break;
		}
		titleTv.setText(titleName);
		createImv = (ImageView) findViewById(R.id.id_ic_create);
		codeEt = (EditText) findViewById(R.id.id_et_create_barcode);
		backBtn.setOnClickListener(this);
		createImv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_create_barcode_back:
			finish();
			break;
			
		case R.id.id_ic_create:
			// Trimmed first, so input made only of spaces counts as empty.
			code = codeEt.getText().toString().trim();
			if ("".equals(code)||code==null) {
				Toast.makeText(BarcodeActivity.this, "条码内容不能为空", Toast.LENGTH_SHORT)
						.show();
				return;
			}
			int len = code.length();
			// Scans every char, and one hit aborts with a toast before any encoding or download
			// starts. For example '中' is 20013, inside the range, so '6901中' is rejected.
			for (int i = 0; i < len; i++) {
				char ch = code.charAt(i); // 获取每个位置上的字符
				// 判断字符是否是中文,中文占两个字节，char数据类型为两个字节，对应unicode码
				if (ch >= 19968 && ch < 40623) {
					Toast.makeText(BarcodeActivity.this, "中文格式非法",
							Toast.LENGTH_SHORT).show();
					return;
				}
			}

			Bitmap bmp = null;
		
			// For GS1-128, UPC-E and the RSS types, createOneDCode starts a background download
			// and returns null. The result then arrives through myHandler, so no activity is
			// started here for those types.
			try {
				if(code!=null&&!"".equals(code))
				bmp = createOneDCode(code);
			
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(BarcodeActivity.this, "生成失败",
						Toast.LENGTH_SHORT).show();
			}

			if (bmp != null) {
				Intent intent = new Intent(BarcodeActivity.this, ShareCodeActivity.class);
				// Bitmap is Parcelable, so the image is carried inside the Intent; at 600x200 in
				// ARGB_8888 that is 600 * 200 * 4 = 480,000 bytes of pixels.
				intent.putExtra("bmp", bmp);
				intent.putExtra("TMLX", titleName);
				intent.putExtra("TMNR", code);
				intent.putExtra("titleName", "条码制作");
				startActivity(intent);

			}
			break;
		}
	}

		/**
		 * Created on the UI thread, so handleMessage runs there and may touch views. A null obj
		 * means failure. For a success, what picks the crop in scaleAndCrop.
		 */
		public Handler myHandler = new Handler() {
			// On success the bitmap is resized by scaleAndCrop before being passed on with the
			// same four extras onClick uses for locally built images.
			public void handleMessage(android.os.Message msg) {
				if (msg.obj != null) {
					progressBar.setVisibility(View.GONE);
					Intent intent = new Intent(BarcodeActivity.this, ShareCodeActivity.class);
					intent.putExtra("bmp", scaleAndCrop((Bitmap) msg.obj, msg.what));
					intent.putExtra("TMLX", titleName);
					intent.putExtra("TMNR", code);
					intent.putExtra("titleName", "条码制作");
					
					startActivity(intent);
				} else {
					progressBar.setVisibility(View.GONE);
					Toast.makeText(BarcodeActivity.this, "生成失败",
							Toast.LENGTH_SHORT).show();
				}
			};

			// 将下载的条码图片缩放到600x200，RSS类型再裁剪到156高
			private Bitmap scaleAndCrop(Bitmap bitmap, int i) {
				int w = bitmap.getWidth();
				int h = bitmap.getHeight();
				Matrix matrix = new Matrix(); // 建立matrix对象，处理图片的缩放
				// Width and height get separate factors, so the aspect ratio is not kept. Example:
				// a 300x60 download gets factors 2.0 and about 3.33, giving 600x200.
				matrix.postScale(600 / (float) w, 200 / (float) h); // 缩放尺寸
				// 创建调整尺寸后的图片
				Bitmap b = Bitmap.createBitmap(bitmap, 0, 0, w, h, matrix, true);
				// what 1 comes from RSS-14 and what 2 from RSS Expanded; both keep the top 156
				// rows and drop the lowest 44. what 0, sent for GS1-128 and UPC-E, keeps the full
				// 600x200.
				if (i == 1) {
					return Bitmap.createBitmap(b, 0, 0, 600, 156);
				} else if (i == 2) {
					return Bitmap.createBitmap(b, 0, 0, 600, 156);
				} else {
					return b;
				}
			}
		};

	
	/**
	 * Returns a bitmap only for locally encoded formats. It returns null after starting a
	 * download, and also when a GS1-128 input has no '('. It touches progressBar and shows toasts,
	 * so it has to be called on the UI thread.
	 */
	public Bitmap createOneDCode(String codestr) throws WriterException {
		BarcodeFormat format=null;
		
		switch (type) {
		case 1:
			 format = BarcodeFormat.EAN_13;
			break;
		case 2:
		  format = BarcodeFormat.EAN_8;
			
			break;
		case 3:
		 format = BarcodeFormat.UPC_A;
			
			break;
		case 4:
			format = BarcodeFormat.UPC_E;
			
			break;
		case 5:
			format = BarcodeFormat.CODE_39;
			
			break;
		case 6:
			format = BarcodeFormat.CODE_128;
			
			break;
		case 7:
			// Type 7 never reaches the local encoder, because the type == 7 branch below handles
			// it before format is compared.
			format = BarcodeFormat.CODE_128;
			
			break;
		case 8:
			 format = BarcodeFormat.ITF;
			
			break;
		case 9:
			format = BarcodeFormat.RSS_14;
			
			break;
		case 10:
			 format = BarcodeFormat.RSS_EXPANDED;
			
			break;
		default:
			break;
		}
		
	
			// GS1-128 input has to carry its application identifier in parentheses. For example,
			// '(01)12345678901231' gives indexA 0 and indexB 3, so stringA is '01' and the
			// trailing text is '12345678901231'.
			if(type == 7){
				final int indexA=codestr.indexOf(40);//起始位置
				final int indexB=codestr.indexOf(41);//结束的位置
				if (indexA!=-1) {				
				//截取参数A
				String stringA=codestr.substring(indexA+1, indexB);
				// The parentheses are put back URL-encoded as %28 and %29 around the identifier.
				// The identifier and the rest of the input are URL-encoded too.
				final String uri="http://b.wwei.cn/html/image.php?filetype=PNG&dpi=300&scale=1&rotation=0&font_family=0&font_size=8&text=%28"
						              +Uri.encode(stringA)+"%29"+Uri.encode(codestr.substring(indexB+1))+"&thickness=60&start=C&code=BCGgs1128";
				try {
	
					// The bar is shown on the calling thread before the worker starts; only
					// myHandler hides it again.
					progressBar.setVisibility(View.VISIBLE);
					// The worker does the network I/O and decoding and only posts Messages; it
					// never touches views itself.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(uri);
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								connection.setConnectTimeout(5000);
								connection.setRequestMethod("GET");
								int responseCode = connection.getResponseCode();
								if (responseCode == 200) {
									InputStream inputStream = connection.getInputStream();
									Bitmap bitmap = BitmapFactory
											.decodeStream(inputStream);
									if (bitmap == null) {

										Message msg = new Message();
										msg.obj = null;
										myHandler.sendMessage(msg);
									} else {
										int height=bitmap.getHeight();
										Log.e("zyflog", height+"");
										// Only an image exactly 60 pixels tall is accepted as a
										// GS1-128 result; any other height is reported as a
										// failure.
										if (height!=60) {
											Message msg = new Message();
											msg.obj = null;
											myHandler.sendMessage(msg);
										}else{
									
									Message msg = new Message();
									msg.obj = bitmap;
									msg.what=0;
									myHandler.sendMessage(msg);
										}
									}
								}
							} catch (Exception e) {
								// Network and decode exceptions become a failure message rather
								// than being thrown, since createOneDCode has already returned by
								// then.
								Message msg = new Message();
								msg.obj = null;
								myHandler.sendMessage(msg);
							}
						}
					}).start();

				} catch (Exception e) {
					// Only exceptions raised while showing the bar or starting the thread reach
					// here; onClick's catch turns them into the failure toast.
					throw new WriterException();
				}
			}else {
				// Without '(' nothing is downloaded and null is returned, so onClick shows only
				// this toast.
				Toast.makeText(BarcodeActivity.this, "输入格式错误！", Toast.LENGTH_SHORT).show();
			}
				
			}else if(format.equals(BarcodeFormat.RSS_14)){
				// The data is URL-encoded into the query string.
				final String uri="https://barcode.tec-it.com/barcode.ashx?data="+Uri.encode(codestr)+"&code=RSS14&dpi=120";
				try {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(uri);
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								connection.setConnectTimeout(5000);
								connection.setRequestMethod("GET");
								int responseCode = connection.getResponseCode();
								if (responseCode == 200) {
									InputStream inputStream = connection.getInputStream();
									Bitmap bitmap = BitmapFactory
											.decodeStream(inputStream);
									if (bitmap == null) {

										Message msg = new Message();
										msg.obj = null;
										myHandler.sendMessage(msg);
									} else {
										int height=bitmap.getHeight();
										Log.e("zyflog", height+"");
										if (height==100) {
											Message msg = new Message();
											msg.obj = null;
											myHandler.sendMessage(msg);
										}else{
									
									Message msg = new Message();
									msg.obj = bitmap;
									// what 1 makes scaleAndCrop cut the scaled image to 156 rows.
									msg.what=1;
									myHandler.sendMessage(msg);
										}
									}
								}
							} catch (Exception e) {
								Message msg = new Message();
								msg.obj = null;
								myHandler.sendMessage(msg);
							}
						}
					}).start();

					
				} catch (Exception e) {
					throw new WriterException();
				}
				
			}else if(format.equals(BarcodeFormat.RSS_EXPANDED)){
				// The query also asks the service to translate escapes in the data, while the data
				// itself is URL-encoded.
				final String uri="https://barcode.tec-it.com/barcode.ashx?translate-esc=on&data="+Uri.encode(codestr)+"&code=RSSExpanded&unit=Fit"
						+ "&dpi=120&imagetype=PNG&rotation=0&color=000000&bgcolor=FFFFFF&qunit=Mm&quiet=0";
				try {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(uri);
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								connection.setConnectTimeout(5000);
								connection.setRequestMethod("GET");
								int responseCode = connection.getResponseCode();
								if (responseCode == 200) {
									InputStream inputStream = connection.getInputStream();
									Bitmap bitmap = BitmapFactory
											.decodeStream(inputStream);
									if (bitmap == null) {

										Message msg = new Message();
										msg.obj = null;
										myHandler.sendMessage(msg);
									} else {
										int height=bitmap.getHeight();
										Log.e("zyflog", height+"");
										if (height==100) {
											Message msg = new Message();
											msg.obj = null;
											myHandler.sendMessage(msg);
										}else{
									
									Message msg = new Message();
									msg.obj = bitmap;
									msg.what=2;
									myHandler.sendMessage(msg);
										}
									}
								}
							} catch (Exception e) {
								Message msg = new Message();
								msg.obj = null;
								// This what has no effect, because handleMessage checks obj first
								// and a null obj takes the failure branch.
								msg.what=1;
								myHandler.sendMessage(msg);
							}
						}
					}).start();

					
				} catch (Exception e) {
					throw new WriterException();
				}
				
			}else if(format.equals(BarcodeFormat.UPC_E)){
				// UPC-E uses the same service and the same 60-pixel height rule as GS1-128, and
				// sends what 0, so the image is scaled without cropping.
				final String uri="http://b.wwei.cn/html/image.php?filetype=PNG&dpi=300&scale=2&rotation=0&font_family=0&font_size=1&text="						              
						+Uri.encode(codestr)+"&thickness=30&code=BCGupce";
				try {
					progressBar.setVisibility(View.VISIBLE);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								URL url = new URL(uri);
								HttpURLConnection connection = (HttpURLConnection) url
										.openConnection();
								connection.setConnectTimeout(5000);
								connection.setRequestMethod("GET");
								int responseCode = connection.getResponseCode();
								if (responseCode == 200) {
									InputStream inputStream = connection.getInputStream();
									Bitmap bitmap = BitmapFactory
											.decodeStream(inputStream);
									if (bitmap == null) {

										Message msg = new Message();
										msg.obj = null;
										myHandler.sendMessage(msg);
									} else {
										int height=bitmap.getHeight();
										Log.e("zyflog", height+"");
										if (height!=60) {
											Message msg = new Message();
											msg.obj = null;
											myHandler.sendMessage(msg);
										}else{
									
									Message msg = new Message();
									msg.obj = bitmap;
									msg.what=0;
									myHandler.sendMessage(msg);
										}
									}
								}
							} catch (Exception e) {
								Message msg = new Message();
								msg.obj = null;							
								myHandler.sendMessage(msg);
							}
						}
					}).start();

					
				} catch (Exception e) {
					throw new WriterException();
				}
				
			}else {
		// Local path for EAN-13, EAN-8, UPC-A, Code 39, Code 128 and ITF. encode throws for
		// content the format cannot hold, such as letters in EAN-13, and onClick turns that into
		// the failure toast.
		MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
		BitMatrix matrix = multiFormatWriter.encode(codestr, format,
				600, 200);
		// The dimensions are read back from the matrix instead of reusing 600 and 200.
		int width = matrix.getWidth();
		int height = matrix.getHeight();
		int[] pixels = new int[width * height];
		
		// Copies the matrix row by row into a packed array at index y * width + x, with set
		// modules opaque black and clear ones opaque white. At width 600, for example, the module
		// at x 5, y 2 lands at index 1205.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				if (matrix.get(x, y))
					pixels[y * width + x] = 0xff000000;
				else
					pixels[y * width + x] = 0xffffffff;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(width, height,

		Bitmap.Config.ARGB_8888);

		bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
		return bitmap;
			}
		// Reached after every download branch, so the caller gets null and the result arrives
		// later through myHandler.
		return null;
	}		

}
