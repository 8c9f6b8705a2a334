/*
 * Shows a fixed in-memory list of barcode symbologies in a ListView and opens a detail dialog for
 * the tapped entry. getList builds the entries once in onCreate, and the adapter then supplies the
 * rows. A tap reads the row's Tmzs back through the AdapterView, shows its title and its
 * description after toHalfWidth, and lets the dialog's close image dismiss it. The back button
 * ends the activity, and onResume and onPause report each visit to StatService.
 */
package com.wellalor.yst.main;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.adapter.TmzsListViewAdapter;
import com.wellalor.yst.model.Tmzs;
import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;

public class TmzsActivity extends Activity {

	private ImageButton backBtn;
	private PopupWindow mPopupWindow;
	private ListView tmzsListView;
	private TmzsListViewAdapter tmzsAdapter;
	private LayoutAnimationController controller;
	private Animation animation;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tmzs);
		
		// Finishing the activity returns to whatever activity launched it, so the button behaves
		// like the system back key.
		backBtn = (ImageButton) findViewById(R.id.img_tmzs_back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tmzsListView = (ListView) findViewById(R.id.listview_tmzs);
		// The cast to ArrayList holds because getList builds an ArrayList, and the adapter
		// receives all 13 entries in the order they are added there.
		tmzsAdapter = new TmzsListViewAdapter(this, (ArrayList<Tmzs>) getList());
		tmzsListView.setAdapter(tmzsAdapter);
		tmzsAdapter.notifyDataSetInvalidated();
		
		tmzsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// A new dialog is built on every tap. requestWindowFeature must run before
				// setContentView, because Android rejects feature requests once content has been
				// added.
				final Dialog dialog = new Dialog(TmzsActivity.this,R.style.dialog);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.popupwindow_tmzs);
				
				TextView tmzsDetail = (TextView) dialog.findViewById(R.id.tmzsdetail); 
				TextView tmzsname = (TextView) dialog.findViewById(R.id.tmzsname);

				// getItemAtPosition asks the adapter for the item, and the cast assumes that item
				// is the Tmzs shown in the tapped row.
				Tmzs tmzs = (Tmzs) parent.getItemAtPosition(position);
				
				// 全角转半角
				tmzsDetail.setText(toHalfWidth(tmzs.getContent()));
				tmzsname.setText(tmzs.getTitle());
				dialog.show();
				// The close image is looked up inside this tap's dialog, and the final local lets
				// the listener dismiss exactly that dialog.
				ImageView img = (ImageView) dialog.findViewById(R.id.closeimageview); 
				img.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

			}
		});
	}
	protected void onResume() {
		super.onResume();
		// StatService.onResume and StatService.onPause are called as a pair so the statistics
		// library can measure how long the page stays visible.
		StatService.onResume(this);
	};
	
	//在onPause() 方法中调用 
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	};
	
	// 全角转半角
	public static String toHalfWidth(String input) {
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            // The ideographic space U+3000 (12288) is handled separately because the fixed offset
            // of 65248 does not map it to the ASCII space (32).
            if (c[i] == 12288) {                              
            	c[i] = (char) 32; 
                continue;
            }
             // The strict bounds cover 65281..65374, the full-width forms of ASCII 33..126. For
             // example, full-width A (65313) minus 65248 gives 65, which is 'A'.
             if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248); 
        }              
        return new String(c);
		}

	/**
	 * Each entry pairs a drawable, a title and a Chinese description, and the order of add calls
	 * is the order the rows are displayed. A fresh Tmzs is created before each group of setters
	 * because the list stores references, so reusing one instance would make every row show the
	 * last values set.
	 */
	private List<Tmzs> getList() {
		List<Tmzs> items = new ArrayList<Tmzs>();

		Tmzs tmzs = new Tmzs();
		tmzs.setImg(R.drawable.ean13);
		tmzs.setTitle("EAN-13");
		tmzs.setContent("EAN-13是商品条码最常用的码制类型，存储内容为13位的零售商品编码（GTIN-13）。商品条码是商品的唯一身份标识，是商品进入超级市场、POS扫描商店、入驻网上商城的入场券。企业若要使用商品条码，需先到中国物品编码中心办理申请手续。GTIN-13是指由厂商识别代码、商品项目代码和校验码三部分组成的13位数字代码，它是全球惟一标识的一种代码（或称数据结构），前缀码为690-699是中国商品条码。该码制遵循国家标准GB 12904《商品条码零售商品编码与条码表示》。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.ean8);
		tmzs.setTitle("EAN-8");
		tmzs.setContent("EAN-8是商品条码的码制类型之一，存储内容为8位的零售商品编码（GTIN-8）。主要用于小面积包装产品。GTIN-8由商品项目代码和校验码组成，当商品包装面积小于120cm2时，可以申请使用缩短码。该码制遵循国家标准GB 12904《商品条码零售商品编码与条码表示》。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.upca);
		tmzs.setTitle("UPC-A");
		tmzs.setContent("UPC-A是商品条码的码制类型之一，存储内容为12位的UCC-12，是由美国统一代码委员会（UCC）制定的一种条码码制。自2005年起，北美地区也统一采用GTIN-13作为零售商品的标识代码，但是由于部分零售商使用的数据文件仍不能与GTIN-13兼容，所以产品销往美国和加拿大地区时可以申请UPC条码。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.upce);
		tmzs.setTitle("UPC-E");
		tmzs.setContent("UPC-E是商品条码的码制类型之一，存储内容为8位的UCC-8，是UPC-A的压缩码，用于小面积包装产品。UPC条码是由美国统一代码委员会（UCC）制定的一种条码码制，主要用于销往北美地区的商品标识。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.code39);
		tmzs.setTitle("CODE39");
		tmzs.setContent("Code39码是使用最为广泛的条形码格式之一。ISO/IEC 16388:2007 标准对Code39进行定义。因其可采用数字与字母共同组成的方式而在各行业内部管理上被广泛使用。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.code93);
		tmzs.setTitle("CODE93");
		tmzs.setContent("Code 93码与39码具有相同的字符集，但它的密度要比39码高，所以在面积不足的情况下，可以用93码代替39码。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.code128);
		tmzs.setTitle("CODE128");
		tmzs.setContent("Code 128码是一种高密度条码，Code 128 码可表示从 ASCII 0 到ASCII 127 共128个字符，故称128码。其中包含了数字、字母和符号字符。Code 128码是广泛应用在企业内部管理、生产流程、物流控制系统方面的条码码制，由于其优良的特性在管理信息系统的设计中被广泛使用。关于Code 128条码的说明，请查阅GB/T 18347《128条码》。");
		items.add(tmzs);

		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.itf);
		tmzs.setTitle("ITF-14");
		tmzs.setContent("ITF-14条码只用于标识非零售的商品。ITF-14条码对印刷精度要求不高，比较适合直接印制（热转印或喷墨）在表面不够光滑、受力后尺寸易变形的包装材料上。因为这种条码符号较适合直接印在瓦楞纸包装箱或纤维板上，所以也称“箱码”。关于ITF-14条码的说明，请查阅GB/T 16830-2008 《商品条码储运包装商品编码与条码表示》国家标准。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.codebar);
		tmzs.setTitle("CODEBAR");
		tmzs.setContent("Codebar码，库德巴码，可表示数字和字母信息，主要用于医疗卫生、图书情报、物资等领域的自动识别。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.rss14);
		tmzs.setTitle("DATABAR");
		tmzs.setContent("GS1 DataBar，也叫RSS条码，该条码具有尺寸更小、信息量更大，可承载如产品有效期、序列号等商品附加信息的优势，可满足特小型产品、不定量产品、需要安全追溯管理的食品等商品的标识需求，如肉类、熟食、农产品。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.ic_hanxin);
		tmzs.setTitle("汉信码");
		tmzs.setContent("汉信码是由中国物品编码中心研制开发，是我国第一个制定了国家标准的自主知识产权的二维码，具有知识产权免费、汉字编码能力强、抗污损、抗畸变、信息容量大等特点。2007年8月23日，国家标准化管理委员会发布了GB/T 21049 《汉信码》国家标准。");
		items.add(tmzs);

		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.datamatrix);
		tmzs.setTitle("Data Matrix码");
		tmzs.setContent("Data Matrix原名Data code，由美国国际资料公司(International Data Matrix, 简称ID Matrix)于1989年发明。Data Matrix又可分为ECC000-140与ECC200两种类型，ECC000-140具有多种不同等级的错误纠正功能，而ECC200则透过Reed-Solomon演算法产生多项式计算出错误纠正码，其尺寸可以依需求印成不同大小，但采用的错误纠正码应与尺寸配合，由于其演算法较为容易，且尺寸较有弹性，故一般以ECC200较为普遍。");
		items.add(tmzs);
		
		tmzs = new Tmzs();
		tmzs.setImg(R.drawable.qr);
		tmzs.setTitle("QR码");	
		tmzs.setContent("QR码是当前最常见的二维码。QR码于1994年由日本Denso-Wave公司发明，QR码标准JIS X 0510在1999年1月发布，2000年6月成为ISO国际标准ISO/IEC18004。同时我国也制定了相应的国家标准GB/T 18284-2000 《快速响应矩阵码》。QR码具有识读速度快、数据密度大、占用空间小的优势，它可以放入1817个汉字、7089个数字、4200个英文字母；它具有4个等级的纠错功能，即使破损也能够正确识读，它的抗弯曲性强，即使将QR码贴在弯曲的物品上也能够快速识读。");
		items.add(tmzs);

		// An ArrayList is returned even though the signature says List, and the cast in onCreate
		// depends on that.
		return items;
	}
}
