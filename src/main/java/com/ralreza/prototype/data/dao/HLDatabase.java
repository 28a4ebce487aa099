package com.ralreza.prototype.data.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's local database: the article table (ids of the articles the lists have loaded).
 */
public class HLDatabase extends SQLiteOpenHelper {

    public HLDatabase(Context context) {
        super(context, "hl.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE article (id INTEGER PRIMARY KEY)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public ArticleDao articleDao() {
        return new ArticleDao(getWritableDatabase());
    }
}
