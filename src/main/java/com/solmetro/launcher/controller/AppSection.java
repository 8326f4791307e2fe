/*
 * A DefaultSection that always sorts with order 2.
 */
package com.solmetro.launcher.controller;

public class AppSection extends DefaultSection {
	public AppSection(SectionItem section) {
		super(section);
	}

	@Override
	public int getSortOrder() {
		return 2;
	}
}
