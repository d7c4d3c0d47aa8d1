/*
 * ListRange of BindableValue items, built from start, count, total size and that range's items.
 */
package cn.uc.gamesdk.lib.binding;

import cn.uc.gamesdk.lib.observer.list.ListRange;

import java.util.List;

public class PagedList<T> extends ListRange<BindableValue<T>> {
    public PagedList(int start, int count, int total, List<BindableValue<T>> items) {
        super(start, count, total, items);
    }
}
