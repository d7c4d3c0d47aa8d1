package cn.uc.gamesdk.lib.observer.list;

import java.util.List;

/**
 * One change of an ObservableList. Type 0 add, 1 remove, 2 set; items is null for a remove.
 */
public class ListChangeEvent<Item> {
	private final int type;
	private final int index;
	private final int length;
	private final List<Item> items;

	public ListChangeEvent(int type, int index, int length, List<Item> items) {
		this.type = type;
		this.index = index;
		this.length = length;
		this.items = items;
	}

	public int getType() {
		return type;
	}

	public int getIndex() {
		return index;
	}

	public int getLength() {
		return length;
	}

	public List<Item> getItems() {
		return items;
	}
}
