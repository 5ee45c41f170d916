/*
 * Thread-safe set of objects kept as the keys of a ConcurrentHashMap whose values are always TRUE.
 */
package com.fenrovio.jimsdk.dynamic.model;

import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashSet<E> {

	public final ConcurrentHashMap<Object, Boolean> map;

	public ConcurrentHashSet() {
		map = new ConcurrentHashMap<>();
	}

	public boolean add(Object element) {
		// put returns null only when the key was new, so a duplicate gives false; a null element
		// makes the map throw NullPointerException.
		return map.put(element, Boolean.TRUE) == null;
	}

	public void clear() {
		map.clear();
	}

	public boolean contains(Object object) {
		return map.containsKey(object);
	}
}
