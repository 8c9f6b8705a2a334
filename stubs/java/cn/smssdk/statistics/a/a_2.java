// Stand-in for the SMS verification SDK's statistics event base (not served by any registry): the
// app's cn.smssdk.statistics.a.c extends it. A kind of event keeps two figures, the time of its last
// insert and how many were inserted; a(Context) tells whether one more may be inserted now (fewer
// than c() so far, or b() ms since the last), b(Context) counts one inserted now.
package cn.smssdk.statistics.a;

import android.content.Context;

public abstract class a_2 {
    /** The event's text. */
    public String i;

    /** Sets the time of the last insert. */
    protected abstract void a(long lastTime);

    /** The time of the last insert. */
    protected abstract long d();

    /** Counts one more insert. */
    protected abstract void f();

    /** How many were inserted. */
    protected abstract long e();

    /** The event's name. */
    protected abstract String a();

    /** The shortest gap, in ms, between inserts once c() were inserted. */
    protected abstract int b();

    /** How many may be inserted without the gap. */
    protected abstract int c();

    public boolean a(Context ctx) {
        return e() < c() || System.currentTimeMillis() - d() >= b();
    }

    public void b(Context ctx) {
        a(System.currentTimeMillis());
        f();
    }

    @Override
    public String toString() {
        return a();
    }
}
