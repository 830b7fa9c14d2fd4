/*
 * Runs a database task subclass through the push SDK's task queue and checks what the queue does
 * around its work step. Insert writes one row in a() and leaves a cursor in d. The test then
 * expects four things: the database was open during a(), the row is present and the cursor is
 * closed afterwards, both done flags are set, and the follow-up in f ran after the write.
 */
package com.igexin.push.b;

import static org.junit.Assert.*;

import android.content.ContentValues;
import android.database.Cursor;
import com.igexin.push.core.f;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushDbTaskTest {

    static class Insert extends d {
        boolean openInA;

        Insert(ContentValues values) {
            super(values);
        }

        @Override
        public void a() {
            openInA = c.isOpen();
            c.insert("message", null, e);
            d = c.rawQuery("SELECT content FROM message WHERE msgid = ?", new String[]{e.getAsString("msgid")});
        }

        boolean[] doneFlags() {
            return new boolean[]{n, I};
        }
    }

    private static int rows(String msgid) {
        try (Cursor cursor = f.a().k().getReadableDatabase()
                .rawQuery("SELECT content FROM message WHERE msgid = ?", new String[]{msgid})) {
            // Returns the count only when the first content is "hi", so a row with other content
            // also gives 0.
            return cursor.moveToFirst() && "hi".equals(cursor.getString(0)) ? cursor.getCount() : 0;
        }
    }

    @Test
    public void queuedTaskWritesClosesItsCursorMarksDoneAndRunsFollowUp() {
        ContentValues values = new ContentValues();
        values.put("msgid", "m-h5");
        values.put("content", "hi");
        Insert task = new Insert(values);
        // Starts at -1 so the assert can tell a follow-up that never ran from one that saw no row.
        int[] followUpSaw = {-1};
        task.f = new c(() -> followUpSaw[0] = rows("m-h5"));

        // The first call queues the task; the asserts right after expect the second call to have
        // run it to completion.
        com.igexin.b.a.b.c.b().a(task);
        com.igexin.b.a.b.c.b().c();

        assertTrue(task.openInA);
        assertEquals(1, rows("m-h5"));
        assertTrue(task.d.isClosed());
        assertArrayEquals(new boolean[]{true, true}, task.doneFlags());
        assertEquals(1, followUpSaw[0]);
    }
}
