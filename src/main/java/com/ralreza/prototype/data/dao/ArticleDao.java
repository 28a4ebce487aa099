/*
 * Writes article ids into the article table as one transaction through a single compiled
 * statement.
 */
package com.ralreza.prototype.data.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ralreza.prototype.data.ArticleEntity;

import java.util.List;

public class ArticleDao {
    private final SQLiteDatabase db;

    ArticleDao(SQLiteDatabase db) {
        this.db = db;
    }

    public void insertAll(List<ArticleEntity> articles) {
        // INSERT OR REPLACE lets a repeated id overwrite its row instead of failing the batch.
        SQLiteStatement insert = db.compileStatement("INSERT OR REPLACE INTO article (id) VALUES (?)");
        db.beginTransaction();
        try {
            for (ArticleEntity article : articles) {
                insert.bindLong(1, article.getId());
                insert.executeInsert();
            }
            // Reached only after every insert ran; if one throws, endTransaction rolls back the
            // whole batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            // The statement is closed whether or not the batch succeeded.
            insert.close();
        }
    }
}
