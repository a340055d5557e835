/*
 * Stand-in for the XXL library: a read-only view of a list through a function.
 */
package xxl.core.collections;

import java.util.AbstractList;
import java.util.List;

import xxl.core.functions.Function;

public class MappedList<P, R> extends AbstractList<R> {

	private final List<P> list;
	private final Function<? super P, ? extends R> mapping;

	public MappedList(List<P> list, Function<? super P, ? extends R> mapping) {
		this.list = list;
		this.mapping = mapping;
	}

	@Override
	public R get(int index) {
		return mapping.invoke(list.get(index));
	}

	@Override
	public int size() {
		return list.size();
	}
}
