/*
 * Maps short keys to objects in two parallel arrays that are searched linearly and kept in
 * insertion order, so callers can walk the values by index with size and value; remove shifts
 * later entries down so that order holds.
 */
package com.fs.arpg;

/**
 * A table keyed by short that keeps its values in insertion order, so they can also be walked by
 * index with size() and value(i).
 */
public class HashtableShort {
	short[] keys;
	Object[] values;
	int count;

	public HashtableShort(int capacity) {
		keys = new short[capacity];
		values = new Object[capacity];
	}

	private int indexOf(short key) {
		for (int i = 0; i < count; i++) {
			if (keys[i] == key) {
				return i;
			}
		}
		return -1;
	}

	public Object get(short key) {
		int i = indexOf(key);
		return i < 0 ? null : values[i];
	}

	public void put(short key, Object value) {
		int i = indexOf(key);
		if (i >= 0) {
			values[i] = value;
			return;
		}
		if (count == keys.length) {
			// Grows to count*2+1 so a table made with capacity 0 still gets a slot: 0 → 1 → 3 → 7.
			short[] k = new short[count * 2 + 1];
			Object[] v = new Object[k.length];
			System.arraycopy(keys, 0, k, 0, count);
			System.arraycopy(values, 0, v, 0, count);
			keys = k;
			values = v;
		}
		keys[count] = key;
		values[count] = value;
		count++;
	}

	public void remove(short key) {
		int i = indexOf(key);
		if (i >= 0) {
			count--;
			// count has already dropped, so removing index 1 of 4 entries copies 3 - 1 = 2 entries
			// down one place.
			System.arraycopy(keys, i + 1, keys, i, count - i);
			System.arraycopy(values, i + 1, values, i, count - i);
			values[count] = null;
		}
	}

	public int size() {
		return count;
	}

	public Object value(int index) {
		return values[index];
	}

	public void clear() {
		for (int i = 0; i < count; i++) {
			values[i] = null;
		}
		count = 0;
	}
}
