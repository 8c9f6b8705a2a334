package com.wellalor.yst.main;

//礼品咨询
public class LpzxActivity extends TitleActivity {
	public LpzxActivity() {
		super("礼品咨询");
	}
}
