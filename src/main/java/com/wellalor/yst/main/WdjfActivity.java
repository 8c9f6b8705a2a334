package com.wellalor.yst.main;

//我的积分
public class WdjfActivity extends TitleActivity {
	public WdjfActivity() {
		super("我的积分");
	}
}
