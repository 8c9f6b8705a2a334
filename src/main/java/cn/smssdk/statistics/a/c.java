/*
 * Keeps a duration in milliseconds plus two static values shared by every instance: a last-time
 * value and a counter. The overriding hooks set, read and increment these values. a(Context) loads
 * both under fixed keys before calling the superclass, and b(Context) calls the superclass first,
 * then writes them back.
 */
package cn.smssdk.statistics.a;

import android.content.Context;
import android.text.TextUtils;

public class c extends a_2 {

	// 持续时间（毫秒）
	public long k;

	/**
	 * Static, so all instances see the same value and the same count.
	 */
	private static long m;
	private static int l;

	@Override
	protected void a(long lastExitEventTime) {
		c.m = lastExitEventTime;
	}

	@Override
	protected long d() {
		return c.m;
	}

	@Override
	protected void f() {
		l++;
	}

	@Override
	protected long e() {
		return l;
	}

	@Override
	protected String a() {
		return "";
	}

	@Override
	protected int b() {
		return 5 * 1000;
	}

	@Override
	protected int c() {
		return 5;
	}

	@Override
	public boolean a(Context ctx) {
		b kvs = b.a(ctx);
		l = kvs.b("insertExitEventCount");
		m = kvs.a("lastInsertExitEventTime");
		return super.a(ctx);
	}

	@Override
	public void b(Context ctx) {
		super.b(ctx);

		b kvs = b.a(ctx);
		kvs.a("lastInsertExitEventTime", Long.valueOf(m));
		kvs.a("insertExitEventCount", l);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(super.toString());
		sb.append('|');
		if (!TextUtils.isEmpty(i)) {
			sb.append(i);
		}
		// The duration is shown in whole seconds, truncated; for example, 5999 ms prints as 5.
		sb.append('|').append(k / 1000);
		return sb.toString();
	}

}
