// Replaces com.movilitas.builder.ZenlaroResponseBuilder of the maker's builder library. The code only passes it on as
// an event object and hands it to event scripts as their reply container, so it carries no members of its own here.
package com.movilitas.builder;

public class ZenlaroResponseBuilder {

	public ZenlaroResponseBuilder() {
	}
}
