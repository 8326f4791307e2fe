/*
 * Pairs a package name with an integer code and, when built inside this package, the Section it
 * came from.
 */
package com.solmetro.launcher.controller;

public class LaunchEntry {
	private String packageName;
	private int order;
	private Section section; // Section is not used in equals() and hashCode() methods

	public LaunchEntry(String packageName, int order) {
		this.packageName = packageName;
		this.order = order;
	}

	/**
	 * Package-private, so only this package can attach a Section. LauncherController passes a type
	 * code as order here.
	 */
	LaunchEntry(String packageName, int order, Section section) {
		this.packageName = packageName;
		this.order = order;
		this.section = section;
	}

	public int getOrder() {
		return order;
	}

    public Section getSection() {
        return section;
    }

	@Override
	public boolean equals(Object that) {
		if (this == that) return true;
		// The exact class is compared, so a subclass instance never equals a LaunchEntry.
		if (that == null || LaunchEntry.class != that.getClass()) return false;

		LaunchEntry entry = (LaunchEntry) that;
		if (order != entry.order) return false;
		return packageName != null ? packageName.equals(entry.packageName) : entry.packageName == null;

	}

	@Override
	public int hashCode() {
		// A null packageName hashes as 0. This keeps the hash consistent with the null-safe
		// comparison in equals.
		int result = packageName != null ? packageName.hashCode() : 0;
		result = 31 * result + order;
		return result;
	}
}
