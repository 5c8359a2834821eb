package net.torrario.avg.testament_gp;

/**
 * xmlのリストから読むデータの基底クラス
 */
abstract class TData {
}
