/*
 * Holds one flag for whether the full version has been bought.
 */
package net.torrario.avg.testament_gp;

/**
 * 製品版の購入状態。AppBillingActivityの応答だけが設定する。
 */
public class TAuthentication {
	public boolean bought = false;
}
