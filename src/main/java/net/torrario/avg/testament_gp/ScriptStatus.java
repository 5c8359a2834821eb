/*
 * Keeps two script base names and a counter in a serializable object. Each name setter cuts the
 * directory prefix and extension from a path before storing it, and initialize resets all three
 * fields.
 */
package net.torrario.avg.testament_gp;

import java.io.Serializable;

class ScriptStatus implements Serializable {
	private static final long serialVersionUID = 1L;
	String name;
	String name2;
	int counter;

	public void initialize() {
		name = null;
		name2 = null;
		counter = 0;
	}

	public void setName(String str) {
		try {
			// For example, "scripts/intro.txt" gives "intro". With no '.', or with the last '.'
			// before the last '/', the substring bounds are invalid, so the catch stores the whole
			// string unchanged.
			name = str.substring(str.lastIndexOf('/') + 1, str.lastIndexOf('.'));
		} catch (StringIndexOutOfBoundsException e) {
			name = str;
		}
	}

	public String getName() {
		return this.name;
	}

	public void setName2(String str) {
		try {
			// Same trimming and fallback as setName.
			name2 = str.substring(str.lastIndexOf('/') + 1, str.lastIndexOf('.'));
		} catch (StringIndexOutOfBoundsException e) {
			name2 = str;
		}
	}

	public String getName2() {
		return this.name2;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	public int getCounter() {
		return this.counter;
	}
}
