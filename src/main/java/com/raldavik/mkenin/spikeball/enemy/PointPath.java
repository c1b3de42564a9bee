/*
 * Holds an array of points and a flag for whether the path loops back to its start; it stores the
 * given array itself and indexes it without extra checks.
 */
package com.raldavik.mkenin.spikeball.enemy;

import com.badlogic.gdx.math.Vector2;

public class PointPath {
	boolean closed = false;
	Vector2[] points;
	public PointPath(Vector2[] points2, boolean closed) {
		this.points = points2;
		this.closed = closed;
	}

	public int size() {
		return points.length;
	}

	public Vector2 getPoint(int i) {
		return points[i];
	}

	public boolean isClosed() {
		return closed;
	}
}
