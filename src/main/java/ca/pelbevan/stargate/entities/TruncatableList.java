/*
 * An ArrayList of strings whose truncateAbove drops every element after a given index.
 */
package ca.pelbevan.stargate.entities;

import java.util.ArrayList;

public class TruncatableList<E> extends ArrayList<String>{
	public TruncatableList() {
		super();
	}
	
	public void truncateAbove(int index) {
		removeRange(index+1, size());
	}
}
