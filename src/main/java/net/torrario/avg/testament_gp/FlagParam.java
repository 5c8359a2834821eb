package net.torrario.avg.testament_gp;

/**
 * 
 * 分岐に使用するデータをまとめて保持します。
 * 
 */
class FlagParam {
	////////////////////////////////////////
	
	/**
	 * フラグのインデックスです。
	 */
	int index;
	
	/**
	 * フラグの種類です。
	 */
	int type;

}
