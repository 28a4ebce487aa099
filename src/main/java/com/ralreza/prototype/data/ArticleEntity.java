package com.ralreza.prototype.data;

/**
 * An article the app has been shown, kept in the local article table.
 */
public class ArticleEntity {
    private final int id;

    public ArticleEntity(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }
}
