package com.igexin.push.b;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.push.config.j;
import com.igexin.push.core.f;

public abstract class d extends com.igexin.b.a.d.d {
    private static final String a_6 = j.a;

    protected Cursor d;
    protected SQLiteDatabase c_3;
    public c f_3;
    protected ContentValues e_3;

    public d() {
        super(1);
    }

    /**
     * The values are kept in e_3. The no-argument constructor leaves e_3 null.
     */
    public d(ContentValues contentValues) {
        super(1);
        e_3 = contentValues;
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
        c_3 = f.a().k().getWritableDatabase();
        // c_3 is set before a() runs, so subclasses can use it there.
        a();
        if (f_3 != null) {
            com.igexin.b.a.b.c.b().a(f_3);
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
