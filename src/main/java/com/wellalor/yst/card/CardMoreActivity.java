/*
 * Shows a stored card read-only from the CardInfo passed as the "tmxx" intent extra. That card
 * supplies the image path, the name and a set of optional fields. onCreate binds every label and
 * its row container, then for each optional field either hides the whole row or fills the label,
 * so blank fields leave no empty rows. The three custom entries share one row, shown when at least
 * one of them is set. The back label only finishes the activity.
 */
package com.wellalor.yst.card;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellalor.yst.R;
import com.wellalor.yst.model.CardInfo;

public class CardMoreActivity extends Activity{
	/**
	 * Each tv label after tvname pairs with the rl row of the same suffix; the row is what gets
	 * hidden, the label is what gets text. tvname has no row and tvback is the back button.
	 */
	private ImageView imageView;
	private TextView tvname;
	private TextView tvzw;
	private TextView tvdw;
	private TextView tvbm;
	private TextView tvdz;
	private TextView tvyb;
	private TextView tvgh;
	private TextView tvsj;
	private TextView tvcz;
	private TextView tvyj;
	private TextView tvwz;
	private TextView tvwlmp;
	private TextView tvzdy;
	private TextView tvback;
	private RelativeLayout rlzw;
	private RelativeLayout rldw;
	private RelativeLayout rlbm;
	private RelativeLayout rldz;
	private RelativeLayout rlyb;
	private RelativeLayout rlgh;
	private RelativeLayout rlsj;
	private RelativeLayout rlcz;
	private RelativeLayout rlyj;
	private RelativeLayout rlwz;
	private RelativeLayout rlwlmp;
	private RelativeLayout rlzdy;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_four_more);
		
		// No null check follows, so the extra must be present; the CardInfo is read once here and
		// every view below is filled from it.
		CardInfo info=(CardInfo) this.getIntent().getSerializableExtra("tmxx");
		
		imageView=(ImageView)this.findViewById(R.id.card_more_image);
		tvname=(TextView)this.findViewById(R.id.card_four_xm);
		tvzw=(TextView)this.findViewById(R.id.card_four_zw);
		tvdw=(TextView)this.findViewById(R.id.card_four_dw);
		tvbm=(TextView)this.findViewById(R.id.card_four_bm);
		tvdz=(TextView)this.findViewById(R.id.card_four_dz);
		tvyb=(TextView)this.findViewById(R.id.card_four_yb);
		tvgh=(TextView)this.findViewById(R.id.card_four_gh);
		tvsj=(TextView)this.findViewById(R.id.card_four_sj);
		tvcz=(TextView)this.findViewById(R.id.card_four_cz);
		tvyj=(TextView)this.findViewById(R.id.card_four_yj);
		tvwz=(TextView)this.findViewById(R.id.card_four_wz);
		tvwlmp=(TextView)this.findViewById(R.id.card_four_wlmp);
		tvzdy=(TextView)this.findViewById(R.id.card_four_zdy);
		tvback=(TextView)this.findViewById(R.id.four_card_fanh);
		
		rlzw=(RelativeLayout)this.findViewById(R.id.card_more_zw);
		rldw=(RelativeLayout)this.findViewById(R.id.card_more_dw);
		rlbm=(RelativeLayout)this.findViewById(R.id.card_more_bm);
		rldz=(RelativeLayout)this.findViewById(R.id.card_more_dz);
		rlyb=(RelativeLayout)this.findViewById(R.id.card_more_yb);
		rlgh=(RelativeLayout)this.findViewById(R.id.card_more_gh);
		rlsj=(RelativeLayout)this.findViewById(R.id.card_more_sj);
		rlcz=(RelativeLayout)this.findViewById(R.id.card_more_cz);
		rlyj=(RelativeLayout)this.findViewById(R.id.card_more_yj);
		rlwz=(RelativeLayout)this.findViewById(R.id.card_more_wz);
		rlwlmp=(RelativeLayout)this.findViewById(R.id.card_more_wlmp);
		rlzdy=(RelativeLayout)this.findViewById(R.id.card_more_zdy);
		
		tvback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CardMoreActivity.this.finish();
			}
		});
		
		// The image is decoded straight from the file path stored on the card and set as the image
		// view's background drawable.
		Bitmap localBitmap=BitmapFactory.decodeFile(info.getImage());
		BitmapDrawable bmpDraw = new BitmapDrawable(localBitmap);
		
		imageView.setBackgroundDrawable(bmpDraw);
		// The name is set with no blank check, so it is always shown.
		tvname.setText(info.getN());
		// Each optional field follows the same rule: null, empty or whitespace-only text hides the
		// row with GONE, so it takes no space; otherwise the untrimmed value is shown. For example
		// a TIL of "  " hides its row, while " Sales" is shown with its leading space.
		if(info.getTIL()==null||info.getTIL().trim().equals("")){
			rlzw.setVisibility(View.GONE);
		}else{
			
			tvzw.setText(info.getTIL());
		}
		if(info.getCOR()==null||info.getCOR().trim().equals("")){
			rldw.setVisibility(View.GONE);
		}else{
			tvdw.setText(info.getCOR());
		}
		if(info.getDIV()==null||info.getDIV().trim().equals("")){
			rlbm.setVisibility(View.GONE);
		}else{
			tvbm.setText(info.getDIV());
		}
		if(info.getADR()==null||info.getADR().trim().equals("")){
			rldz.setVisibility(View.GONE);
		}else{
			tvdz.setText(info.getADR());
		}
		if(info.getZIP()==null||info.getZIP().trim().equals("")){
			rlyb.setVisibility(View.GONE);
		}else{
			tvyb.setText(info.getZIP());
		}
		if(info.getTEL()==null||info.getTEL().trim().equals("")){
			rlgh.setVisibility(View.GONE);
		}else{
			tvgh.setText(info.getTEL());
		}
		if(info.getM()==null||info.getM().trim().equals("")){
			rlsj.setVisibility(View.GONE);
			
		}else{
			tvsj.setText(info.getM());
		}
		if(info.getFAX()==null||info.getFAX().trim().equals("")){
			rlcz.setVisibility(View.GONE);
			
		}else{	
			tvcz.setText(info.getFAX());
		}
		if(info.getEMAIL()==null||info.getEMAIL().trim().equals("")){
			rlyj.setVisibility(View.GONE);
		}else{	
			tvyj.setText(info.getEMAIL());
		}
		if(info.getURL()==null||info.getURL().trim().equals("")){
			rlwz.setVisibility(View.GONE);
			
		}else{
			tvwz.setText(info.getURL());
		}
		if(info.getNBC()==null||info.getNBC().trim().equals("")){
			rlwlmp.setVisibility(View.GONE);
		}else{
			tvwlmp.setText(info.getNBC());
		}
		// The custom row shows when any of UE1, UE2 and UE3 is set.
		if((info.getUE1()==null||info.getUE1().trim().equals(""))&&(info.getUE2()==null||info.getUE2().trim().equals(""))&&(info.getUE3()==null||info.getUE3().trim().equals(""))){
			rlzdy.setVisibility(View.GONE);
		}else{
			// Joins the three entries one per line; an absent entry becomes the text "null"
			// through string concatenation, which the next step removes.
			String str=info.getUE1()+"\n"+info.getUE2()+"\n"+info.getUE3();
			// Strips the "null" lines left by absent entries, e.g. "a,b\nnull\nnull" becomes
			// "a,b\n\n"; a set entry always holds its "key,value" comma, so it is never a bare "null".
			str=str.replaceAll("(?m)^null$", "");
			tvzdy.setText(str);	
		}
	}
}
