package com.igexin.push.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.config.j;

public abstract class d extends com.igexin.b.a.d.d {
    private static final String TAG = j.a;

    protected Cursor d;
    protected SQLiteDatabase c;
    public c f;
    protected ContentValues e;

    public d() {
        super(1);
    }

    /**
     * The values are kept in e. The no-argument constructor leaves e null.
     */
    public d(ContentValues contentValues) {
        super(1);
        e = contentValues;
    }

    public abstract void a();

    @Override
    public final int b() {
        // -2147483640 equals Integer.MIN_VALUE + 8.
        return -2147483640;
    }

    // Opens the writable database, runs the subclass work, then queues the follow-up task if one is set
    @Override
    public void b_() {
        super.b_();
        c = com.igexin.push.core.f.a().k().getWritableDatabase();
        // c is set before a() runs, so subclasses can use it there.
        a();
        if (f != null) {
            com.igexin.b.a.b.c.b().a(f);
            com.igexin.b.a.b.c.b().c();
        }
    }

    @Override
    public void c() {
        super.c();
        // A failure while closing is printed, not thrown, so it never escapes c().
        if (d != null && !d.isClosed()) {
            try {
                d.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void d() {
        n = true;
        I = true;
    }

    @Override
    protected void e() {
    }
}
