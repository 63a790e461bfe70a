/*
 * Holds one non-final static int identifier named app_name.
 */
package com.tencent.qgame.animplayer;

public final class R$string {

    public static int app_name = 2131886114;
}
