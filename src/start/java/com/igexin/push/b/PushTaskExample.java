/*
 * Sits in com.igexin.push.b so d and c resolve without imports. Queues one anonymous d whose a()
 * inserts a ContentValues row into the message table and prints it, with a follow-up in f that
 * selects id, msgid and content from that table and prints each row.
 */
package com.igexin.push.b;

import android.content.ContentValues;
import android.database.Cursor;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Queues a push DB task that inserts a message, with a follow-up task that prints the table. */
@RunWith(RobolectricTestRunner.class)
public class PushTaskExample {

    @Test
    public void show() {
        ContentValues values = new ContentValues();
        values.put("msgid", "demo-1");
        values.put("content", "hello push");
        d task = new d(values) {
            @Override
            public void a() {
                c.insert("message", null, e);
                System.out.println("a() inserted " + e);
            }
        };
        task.f = new c(() -> {
            // try-with-resources closes the cursor even when a read throws.
            try (Cursor rows = com.igexin.push.core.f.a().k().getReadableDatabase()
                    .rawQuery("SELECT id, msgid, content FROM message", null)) {
                while (rows.moveToNext()) {
                    System.out.println("row " + rows.getLong(0) + " " + rows.getString(1) + " " + rows.getString(2));
                }
            }
            System.out.println("follow-up ran");
        });
        com.igexin.b.a.b.c.b().a(task);
        com.igexin.b.a.b.c.b().c();
    }
}
