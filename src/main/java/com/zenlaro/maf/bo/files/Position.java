package com.zenlaro.maf.bo.files;

/**
 * A writing position on a PDF page (points, origin at the lower left corner).
 * "Max" means furthest along the page: the largest x and the lowest y.
 */
public class Position {

	private float _x;
	private float _y;

	public Position() {
	}

	public Position(Position position) {
		set(position);
	}

	public float getX() {
		return _x;
	}

	public void setX(float x) {
		_x = x;
	}

	public float getY() {
		return _y;
	}

	public void setY(float y) {
		_y = y;
	}

	public void set(Position position) {
		_x = position.getX();
		_y = position.getY();
	}

	public void translate(float dx, float dy) {
		_x += dx;
		_y += dy;
	}

	public void translateX(float dx) {
		_x += dx;
	}

	public void translateY(float dy) {
		_y += dy;
	}

	public void setMax(Position position) {
		setMaxX(position.getX());
		setMaxY(position.getY());
	}

	public void setMaxX(float x) {
		_x = Math.max(_x, x);
	}

	public void setMaxY(float y) {
		_y = Math.min(_y, y);
	}

	@Override
	public String toString() {
		return "Position [_x=" + _x + ", _y=" + _y + "]";
	}
}
