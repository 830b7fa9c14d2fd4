// Stand-in for the Getui push SDK's core holder (not served by any registry): gives the push database, here in memory.
package com.igexin.push.core;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class f {

    private static final f INSTANCE = new f();

    private SQLiteOpenHelper helper;

    private f() {
    }

    public static f a() {
        return INSTANCE;
    }

    /** Open helper over the in-memory push database, created once. */
    public synchronized SQLiteOpenHelper k() {
        if (helper == null) {
            helper = new SQLiteOpenHelper(null, null, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                    db.execSQL("CREATE TABLE message (id INTEGER PRIMARY KEY AUTOINCREMENT, msgid TEXT, content TEXT)");
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
        }
        return helper;
    }
}
