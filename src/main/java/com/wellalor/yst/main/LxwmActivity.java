package com.wellalor.yst.main;

//关于我们
public class LxwmActivity extends TitleActivity {
	public LxwmActivity() {
		super("关于我们");
	}
}
