/*
 * Holds one image slot's saved state: file, visibility, position, alpha, scale, center point,
 * color, centering and priority. The set methods replace a value; addXY, addX and addY shift the
 * position by the given amounts. For example, x=10 and then addX(5) gives 15.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

/**
 * TImageスロット1つ分の保存される状態
 */
public class TImageData implements Serializable {
	private static final long serialVersionUID = 1L;
	private String fileName;
	private boolean visible;
	private int x, y;
	/**
	 * A new slot is fully opaque at 255, at scale 100.
	 */
	private int alpha = 255;
	private int scale = 100;
	private int xcenter, ycenter;
	private int color;
	private boolean center;
	private int priority;

	public void setFileName(String fileName) { this.fileName = fileName; }
	public String getFileName() { return fileName; }
	public void setVisible(boolean visible) { this.visible = visible; }
	public boolean getVisible() { return visible; }
	public void setXY(int x, int y) { this.x = x; this.y = y; }
	public void setX(int x) { this.x = x; }
	public void setY(int y) { this.y = y; }
	public void addXY(int x, int y) { this.x += x; this.y += y; }
	public void addX(int x) { this.x += x; }
	public void addY(int y) { this.y += y; }
	public int getX() { return x; }
	public int getY() { return y; }
	public void setAlpha(int alpha) { this.alpha = alpha; }
	public int getAlpha() { return alpha; }
	public void setScale(int scale) { this.scale = scale; }
	public int getScale() { return scale; }
	public void setXcenter(int xcenter) { this.xcenter = xcenter; }
	public int getXcenter() { return xcenter; }
	public void setYcenter(int ycenter) { this.ycenter = ycenter; }
	public int getYcenter() { return ycenter; }
	public void setColor(int color) { this.color = color; }
	public int getColor() { return color; }
	public void setCenter(boolean center) { this.center = center; }
	public boolean getCenter() { return center; }
	public void setPriority(int priority) { this.priority = priority; }
	public int getPriority() { return priority; }
}
