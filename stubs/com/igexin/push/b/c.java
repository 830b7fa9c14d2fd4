// Stand-in for the Getui push SDK's follow-up task (not served by any registry): a task that runs the given work.
package com.igexin.push.b;

public class c extends com.igexin.b.a.d.d {

    private final Runnable work;

    public c(Runnable work) {
        super(1);
        this.work = work;
    }

    @Override
    public void b_() {
        if (work != null) {
            work.run();
        }
    }
}
