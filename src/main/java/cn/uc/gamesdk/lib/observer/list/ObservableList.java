/*
 * Wraps a caller-supplied List so that each mutating call changes the backing list first and then
 * sends a ListChangeEvent to the registered observers through Observable.dispatch. Each event
 * carries a start index, a count and, for adds, replaces and bulk removes, a copy of the items
 * concerned. Read-only calls pass straight through to the backing list. Subclasses still supply
 * createFactory, which decides how each observer receives the event.
 */
package cn.uc.gamesdk.lib.observer.list;

import cn.uc.gamesdk.util.CollectionUtils;
import cn.uc.gamesdk.lib.observer.Observable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public abstract class ObservableList<O, Item> extends Observable<O, Item> implements List<Item> {

	protected List<Item> items;
	
	/**
	 * The list is stored, not copied, so changes made on it directly bypass the events.
	 */
	public ObservableList(List<Item> list) {
		if (list == null) {
			throw new NullPointerException("BaseObservableList only accept not null list.");
		}
		if (list instanceof ObservableList<?, ?>) {
			throw new IllegalArgumentException("BaseObservableList only accept Non-BaseObservableList list.");
		}
		items = list;
	}
	
	/**
	 * A replace event names only the new item, with count 1, at the replaced index.
	 */
	protected ListChangeEvent<Item> createSetEvent(int index, Item item) {
		List<Item> list = new ArrayList<Item>();
		list.add(item);
		return new ListChangeEvent<Item>(2, index, 1, list);
	}

	// 事件类型：0 添加，1 删除，2 替换
	protected ListChangeEvent<Item> createRangeEvent(int index, int length) {
		return new ListChangeEvent<Item>(1, index, length, null);
	}
	
	protected ListChangeEvent<Item> createAddEvent(int index, Item item) {
		List<Item> list = new ArrayList<Item>(1);
		list.add(item);
		return new ListChangeEvent<Item>(0, index, 1, list);
	}

	/**
	 * Copying into an ArrayList keeps the event's items fixed even if the caller later changes its
	 * collection; the count is the collection's size.
	 */
	protected ListChangeEvent<Item> createAddAllEvent(int index, Collection<? extends Item> collection) {
		ArrayList<Item> array = new ArrayList<Item>(collection);
		return new ListChangeEvent<Item>(0, index, collection.size(), array);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#add(int, java.lang.Object)
	 */
	@Override
	public void add(int location, Item object) {
		this.items.add(location, object);
		dispatch(this, createAddEvent(location, object));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#add(java.lang.Object)
	 */
	@Override
	public boolean add(Item object) {
		// The size is read before the add, so it is the new item's position, e.g. 3 for a list
		// that held 3 items.
		int index = this.items.size();
		this.items.add(object);
		dispatch(this, createAddEvent(index, object));
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#addAll(int, java.util.Collection)
	 */
	@Override
	public boolean addAll(int location, Collection<? extends Item> collection) {
		// When CollectionUtils reports the argument empty, nothing is added and no event is sent;
		// otherwise the event goes out only if the backing list reports a change.
		if (CollectionUtils.isEmpty(collection)) return false;
		boolean ret = items.addAll(location, collection);
		if (ret) {
			dispatch(this, createAddAllEvent(location, collection));
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#addAll(java.util.Collection)
	 */
	@Override
	public boolean addAll(Collection<? extends Item> collection) {
		if (CollectionUtils.isEmpty(collection)) return false;
		// start is read before adding, so the event index is the first new slot.
		int start = this.items.size();
		boolean ret = this.items.addAll(collection);
		if (ret) {
			dispatch(this, createAddAllEvent(start, collection));
		}
		return ret;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#clear()
	 */
	@Override
	public void clear() {
		// Returning early on an empty list means observers never see a zero-length remove.
		if (this.items.isEmpty())
			return;
		int size = this.items.size();
		this.items.clear();

		dispatch(this, createRangeEvent(0, size));
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#contains(java.lang.Object)
	 */
	@Override
	public boolean contains(Object object) {
		return this.items.contains(object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#containsAll(java.util.Collection)
	 */
	@Override
	public boolean containsAll(Collection<?> collection) {
		return this.items.containsAll(collection);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#get(int)
	 */
	@Override
	public Item get(int location) {
		return this.items.get(location);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#indexOf(java.lang.Object)
	 */
	@Override
	public int indexOf(Object object) {
		return this.items.indexOf(object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#isEmpty()
	 */
	@Override
	public boolean isEmpty() {
		return this.items.isEmpty();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#iterator()
	 */
	@Override
	public Iterator<Item> iterator() {
		// Removals made through the returned iterator go straight to the backing list and dispatch
		// no event; the same holds for listIterator and subList.
		return this.items.iterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#lastIndexOf(java.lang.Object)
	 */
	@Override
	public int lastIndexOf(Object object) {
		return this.items.lastIndexOf(object);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#listIterator()
	 */
	@Override
	public ListIterator<Item> listIterator() {
		return this.items.listIterator();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#listIterator(int)
	 */
	@Override
	public ListIterator<Item> listIterator(int location) {
		return this.items.listIterator(location);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#remove(int)
	 */
	@Override
	public Item remove(int location) {
		// A bad index throws from the backing list before any dispatch, so observers only hear of
		// removals that happened.
		Item item = this.items.remove(location);
		dispatch(this, createRangeEvent(location, 1));
		return item;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#remove(java.lang.Object)
	 */
	@Override
	public boolean remove(Object object) {
		// The counter tracks the position of the first element equal to the argument (null matches
		// null); only that one is removed.
		boolean removed = false;
		int index = 0;
		Iterator<Item> iterator = this.items.iterator();
		while (iterator.hasNext()) {
			Item next = iterator.next();
			if (object == null ? next == null : object.equals(next)) {
				iterator.remove();
				removed = true;
				break;
			}
			index++;
		}

		if (removed) {
			dispatch(this, createRangeEvent(index, 1));
		}
		return removed;
	}

	private interface Filter {
		boolean matches(Collection<?> list, Object object);
	}

	/**
	 * Removes every element the filter matches in one pass and sends a single event. For [a,b,c,b]
	 * with removeAll([b]) the event has index 1, count 2 and items [b,b].
	 */
	private boolean removeMatching(Collection<?> collection, Filter filter) {
		boolean modified = false;
		Integer index = null;
		List<Item> itemsToRemove = null;
		Iterator<Item> it = this.items.iterator();
		for (int currentIdx = 0; it.hasNext(); currentIdx++) {
			Item ele = it.next();
			if (filter.matches(collection, ele)) {
				it.remove();
				modified = true;
				if (index == null) {
					index = currentIdx;
				}
				if (itemsToRemove == null) {
					itemsToRemove = new ArrayList<Item>();
				}
				itemsToRemove.add(ele);
			}
		}
		if (modified) {
			// 删除事件的起始索引为第一个删除的索引，删除个数为删除的所有元素个数
			dispatch(this, createRemoveAllEvent(index, itemsToRemove));
		}
		return modified;
	}

	/**
	 * The count comes from the copied list, so it matches the items the event carries.
	 */
	protected ListChangeEvent<Item> createRemoveAllEvent(int index, Collection<? extends Item> items) {
		List<Item> newItems = new ArrayList<Item>(items);
		return new ListChangeEvent<Item>(1, index, newItems.size(), newItems);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#removeAll(java.util.Collection)
	 */
	@Override
	public boolean removeAll(final Collection<?> collection) {
		// An empty argument removes nothing and sends no event.
		if (CollectionUtils.isEmpty(collection))
			return false;

		return removeMatching(collection, new Filter() {

			@Override
			public boolean matches(Collection<?> list, Object object) {
				return list.contains(object);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#retainAll(java.util.Collection)
	 */
	@Override
	public boolean retainAll(final Collection<?> collection) {
		// An empty collection keeps nothing, so every item goes.
		if (collection == null)
			return false;

		// Removes each element the argument does not contain, using the same single-event pass as
		// removeAll.
		return removeMatching(collection, new Filter() {

			@Override
			public boolean matches(Collection<?> list, Object object) {
				return !list.contains(object);
			}
		});
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#set(int, java.lang.Object)
	 */
	@Override
	public Item set(int location, Item object) {
		Item old = this.items.set(location, object);
		// Compared by reference: setting the same instance sends no event, while an equal but
		// distinct object still does.
		if (old != object) {
			dispatch(this, createSetEvent(location, object));
		}
		return old;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#size()
	 */
	@Override
	public int size() {
		return this.items.size();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#subList(int, int)
	 */
	@Override
	public List<Item> subList(int start, int end) {
		return this.items.subList(start, end);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#toArray()
	 */
	@Override
	public Object[] toArray() {
		return this.items.toArray();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.util.List#toArray(T[])
	 */
	@Override
	public <T> T[] toArray(T[] array) {
		return this.items.toArray(array);
	}
}
