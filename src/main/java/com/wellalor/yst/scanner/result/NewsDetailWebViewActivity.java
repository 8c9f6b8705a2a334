/*
 * Displays a News object from the "news" extra in a WebView. onCreate reads the object, enables
 * zoom and JavaScript, and installs a client that runs an image-shrinking script after each page
 * finishes loading. It also builds head and tail HTML around the title and time. onResume wraps
 * the news content with head and tail and loads the result each time the screen resumes, so the
 * script runs again on every resume.
 */
package com.wellalor.yst.scanner.result;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import com.wellalor.yst.R;
import com.wellalor.yst.model.News;

public class NewsDetailWebViewActivity extends Activity {

	private ImageButton mButton;
	private WebView webnews;
	private News mNewsInfo;

	private String head; 
	private String tail;

	Intent intent;

	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_newsdetail);
		
		intent = getIntent();
		
		// Both the head construction and onResume dereference this object, so the extra must be
		// present.
		mNewsInfo = (News)intent.getSerializableExtra("news");
		
		mButton = (ImageButton) findViewById(R.id.img_news_back);
		
		webnews = (WebView) findViewById(R.id.webnews);
		webnews.getSettings().setBuiltInZoomControls(true);
		webnews.getSettings().setJavaScriptEnabled(true);
				
		

		
		webnews.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url)
			{ 
				super.onPageFinished(view, url); 
				// 页面读取完毕后运行JavaScript，将宽度超过窗口宽度减20的img按比例缩小到该宽度
				webnews.loadUrl("javascript:(function(){ " +
						"alert(\"width:\"+window.innerWidth);" +
						"var objImages = document.getElementsByTagName(\"img\"); " +
						"var oldwidth; " +
						"var oldheight; " +
						"var maxwidth= window.innerWidth - 20;" +
						"for(i=0;i< objImages.length;i++){ " +
						"oldwidth =parseFloat(objImages[i].width);oldheight=parseFloat(objImages[i].height); if (oldwidth > maxwidth){ " +
						"objImages[i].style.width  = maxwidth;" +
						"objImages[i].style.height = oldheight *(maxwidth/oldwidth);" +
						"}}})()"); 
				
			} 
			});

		// head and tail are kept in fields because the page is assembled again in onResume rather
		// than here.
		head =  "<html>\n"+
				"<head>\n"+
				"<meta http-equiv='Content-Type' content='text/html; charset=utf-8'/>\n"+
				"<h3 align='center'>"+mNewsInfo.getTitle() +"</b></h3>\n"+
				"<h5>["+mNewsInfo.getNewsTime()+"]</h5>\n"+
				"</head>\n"+
				"<body>\n";

		tail =  "</body>\n"+
				"</html>\n";


		mButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 返回上一页面
				finish();
			}
		});


	}

	@Override
	protected void onResume() {
		super.onResume();
		

		String html = mNewsInfo.getContent();
				// A null base URL and UTF-8 encoding load the page as inline data. Each load fires
				// onPageFinished again, so image scaling repeats after every resume.
				webnews.loadDataWithBaseURL(null, this.head +html+ this.tail, "text/html", "UTF-8",null);
	}

	/**
	 * This override only delegates to the superclass.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	

}
