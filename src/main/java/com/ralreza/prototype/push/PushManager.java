/*
 * Push registration calls: alias, account binding and unbinding, unregistering.
 */
package com.ralreza.prototype.push;

public interface PushManager {
    void setAlias(String alias);

    void unregister();

    void bindAccount(String account);

    void unbindAccount(String account);
}
