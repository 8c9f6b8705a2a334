package com.wellalor.yst.main;

//常见问题
public class CjwtActivity extends TitleActivity {
	public CjwtActivity() {
		super("常见问题");
	}
}
