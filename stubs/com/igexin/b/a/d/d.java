// Stand-in for the Getui push SDK's task base (not served by any registry): a unit of work run by the task queue.
package com.igexin.b.a.d;

public abstract class d {

    protected boolean n;
    protected boolean I;

    private final int type;

    public d(int type) {
        this.type = type;
    }

    /** Task type. */
    public int b() {
        return type;
    }

    /** The work; the base does nothing. */
    public void b_() {
    }

    /** Cleanup after the work; the base does nothing. */
    public void c() {
    }

    /** Marks the task done. */
    public void d() {
        n = true;
    }

    /** Dispose hook; the base does nothing. */
    protected void e() {
    }
}
