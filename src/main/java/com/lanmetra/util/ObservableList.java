package com.lanmetra.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Observable;
import java.util.Observer;

/**
 * An ArrayList that tells its observers after each add, remove or clear. Observers get update
 * with this list as the argument, on the thread that changed the list.
 */
public class ObservableList<E> extends ArrayList<E>
{
	private final ChangeNotifier notifier = new ChangeNotifier();

	public ObservableList()
	{
		super();
	}

	public void addObserver(Observer observer)
	{
		notifier.addObserver(observer);
	}

	private void notifyChanged()
	{
		notifier.changed(this);
	}

	@Override
	public boolean add(E element)
	{
		boolean result = super.add(element);
		// ArrayList.add always returns true, so every add notifies.
		notifyChanged();
		return result;
	}

	@Override
	public void add(int index, E element)
	{
		super.add(index, element);
		notifyChanged();
	}

	@Override
	public boolean addAll(Collection<? extends E> collection)
	{
		boolean result = super.addAll(collection);
		// Adding an empty collection changes nothing and notifies no one.
		if (result)
		{
			notifyChanged();
		}
		return result;
	}

	@Override
	public boolean addAll(int index, Collection<? extends E> collection)
	{
		boolean result = super.addAll(index, collection);
		if (result)
		{
			notifyChanged();
		}
		return result;
	}

	@Override
	public E remove(int index)
	{
		E result = super.remove(index);
		// An index out of range throws before any notification.
		notifyChanged();
		return result;
	}

	@Override
	public boolean remove(Object element)
	{
		boolean result = super.remove(element);
		if (result)
		{
			notifyChanged();
		}
		return result;
	}

	@Override
	public void clear()
	{
		// Clearing an empty list notifies no one.
		boolean wasEmpty = isEmpty();
		super.clear();
		if (!wasEmpty)
		{
			notifyChanged();
		}
	}

	/**
	 * Observable keeps setChanged protected, so the list holds this small subclass.
	 */
	private static final class ChangeNotifier extends Observable
	{
		void changed(Object list)
		{
			// Without setChanged, notifyObservers does nothing.
			setChanged();
			notifyObservers(list);
		}
	}
}
