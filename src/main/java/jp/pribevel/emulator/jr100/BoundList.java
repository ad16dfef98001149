/*
 * Keeps bindings keyed by variable name, at most one per name.
 */
package jp.pribevel.emulator.jr100;

import java.util.HashMap;

public final class BoundList {

	private HashMap map;

	public BoundList() {
		super();
		map = new HashMap();
	}

	public void addBoundEntry(BoundEntry e) {
		// Adding a second entry for a name throws InterpreterException instead of replacing the
		// first.
		if (map.containsKey(e.getVariable()))
			throw new InterpreterException(e.toString() + ": already added");
		map.put(e.getVariable(), e);
	}

	public void removeBoundEntry(BoundEntry e) {
		// Removing an absent name throws, while looking up an unknown name returns null.
		if (!map.containsKey(e.getVariable()))
			throw new InterpreterException(e.toString() + ": not exist");
		map.remove(e.getVariable());
	}

	public void removeAllBoundEntries() {
		map.clear();
	}

	public BoundEntry getBoundEntry(String variable) {
		return (BoundEntry)map.get(variable);
	}

}
