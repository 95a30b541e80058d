/*
 * SQLiteOpenHelper opens frsvt6.db and creates both tables on its first open. Each cursor property
 * runs a new query on every read, so the caller owns each cursor and should close it. The writers
 * insert one row per call or clear the apps table.
 */
package com.melnenex.frsvt6

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

/** Local copy of the lesson codes and of the other apps, with their PNG images. */
class SQLite(context: Context) : SQLiteOpenHelper(context, "frsvt6.db", null, 1) {

    override fun onCreate(db: SQLiteDatabase) {
        // Neither table has a key or constraint: inserting the same idx twice leaves two rows, and
        // reads come back in no guaranteed order.
        db.execSQL("CREATE TABLE cours (idx INTEGER, code TEXT)")
        db.execSQL("CREATE TABLE apps (pack TEXT, name TEXT, image TEXT, png BLOB, ord TEXT)")
    }

    /**
     * Empty, so the schema only ever comes from onCreate on a fresh database.
     */
    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    // Columns: 0 index, 1 code
    val dataGettercours: Cursor
        get() = readableDatabase.rawQuery("SELECT idx, code FROM cours", null)

    // Columns: 0 pack, 1 name, 2 image, 3 PNG bytes, 4 order
    val dataGetterApps: Cursor
        get() = readableDatabase.rawQuery("SELECT pack, name, image, png, ord FROM apps", null)

    fun addDatacours(index: Int, code: String) {
        val values = ContentValues()
        values.put("idx", index)
        values.put("code", code)
        writableDatabase.insert("cours", null, values)
    }

    fun addDataApps(pack: String, name: String, image: String, bytes: ByteArray, order: String) {
        val values = ContentValues()
        values.put("pack", pack)
        values.put("name", name)
        values.put("image", image)
        values.put("png", bytes)
        values.put("ord", order)
        writableDatabase.insert("apps", null, values)
    }

    /**
     * Clears only the apps table; rows in cours remain.
     */
    fun deleteDataApps() {
        writableDatabase.delete("apps", null, null)
    }
}
