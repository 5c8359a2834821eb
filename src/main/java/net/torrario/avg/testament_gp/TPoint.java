/*
 * A mutable integer point in canvas coordinates, the space that TScreenStatus scales onto the
 * view.
 */
package net.torrario.avg.testament_gp;

/**
 * キャンバス座標の点
 */
public class TPoint {
	public int x;
	public int y;

	public TPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
