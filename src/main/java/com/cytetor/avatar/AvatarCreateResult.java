/*
 * Single-method callback reporting a success or failure flag through result(boolean).
 */
package com.cytetor.avatar;

public interface AvatarCreateResult {

    void result(boolean isOk);


}
