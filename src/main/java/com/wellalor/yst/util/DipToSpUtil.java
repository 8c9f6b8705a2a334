/*
 * Forwards the context and dp value straight to Utils.dip2px and returns its pixel result.
 */
package com.wellalor.yst.util;

import android.content.Context;

/**
 * dp 转换为px, as Utils.dip2px.
 */
public class DipToSpUtil {
	public static int dip2px(Context context, float dipValue) {
		return Utils.dip2px(context, dipValue);
	}
}
