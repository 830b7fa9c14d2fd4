// Stand-in for the Getui push SDK's task queue (not served by any registry): runs queued tasks in order on the calling thread.
package com.igexin.b.a.b;

import com.igexin.b.a.d.d;

import java.util.ArrayDeque;

public class c {
    private static final c INSTANCE = new c();
    private final ArrayDeque<d> queue = new ArrayDeque<>();
    private boolean running;

    public static c b() {
        return INSTANCE;
    }

    public synchronized boolean a(d task) {
        return task != null && queue.add(task);
    }

    /**
     * Runs the queued tasks in order: b_(), then c() and d() even if b_() throws. A call from inside
     * a running task returns at once; the running loop picks up what it queued.
     */
    public synchronized void c() {
        if (running) return;
        running = true;
        try {
            for (d task = queue.poll(); task != null; task = queue.poll()) {
                try {
                    task.b_();
                } finally {
                    task.c();
                    task.d();
                }
            }
        } finally {
            running = false;
        }
    }
}
