package com.wellalor.yst.main;

//我的礼品
public class WdlpActivity extends TitleActivity {
	public WdlpActivity() {
		super("我的礼品");
	}
}
