package cn.uc.gamesdk.lib.observer.list;

import java.util.List;

/**
 * A range of a list: count items from start, out of total items in the whole list.
 */
public class ListRange<Item> {
	private final int start;
	private final int count;
	private final int total;
	private final List<Item> items;

	public ListRange(int start, int count, int total, List<Item> items) {
		this.start = start;
		this.count = count;
		this.total = total;
		this.items = items;
	}

	public int getStart() {
		return start;
	}

	public int getCount() {
		return count;
	}

	public int getTotal() {
		return total;
	}

	public List<Item> getItems() {
		return items;
	}
}
