/*
 * A named, selectable list entry whose identity is its name alone. equals, hashCode and compareTo
 * all use only the name, so the selected flag never affects set membership, map lookup or
 * ordering.
 */
package app.model;

import androidx.annotation.NonNull;

import app.list.Named;

public class NamedEntry implements Named, Comparable<NamedEntry> {
	private String name;
	public boolean selected;

	public NamedEntry(final String name) {
		this.name = name;
		this.selected = false;
	}


	public NamedEntry(final String name, boolean selected) {
		this.name = name;
		this.selected = selected;
	}

	@Override
	public int compareTo(@NonNull NamedEntry another) {
		return this.name.compareTo(another.name);
	}

	@NonNull
	@Override
	public String getName() {
		return name;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) return true;
		if (obj == null || getClass() != obj.getClass()) return false;

		NamedEntry another = (NamedEntry) obj;

		// A null name throws here, in hashCode and in compareTo.
		return name.equals(another.name);
	}

	@Override
	public int hashCode() {
		return name.hashCode();
	}

}
