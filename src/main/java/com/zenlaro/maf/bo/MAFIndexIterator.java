package com.zenlaro.maf.bo;

import java.util.Iterator;

public class MAFIndexIterator<E> implements Iterator<E>, Iterable<E>
{
    public interface MAFIndexDataProvider<E>
    {
        E next();

        boolean hasNext();
    }


    protected MAFIndexDataProvider<E> _dataProvider;

    public MAFIndexIterator(final MAFIndexDataProvider<E> dataProvider)
    {
        this._dataProvider = dataProvider;
    }

    /**
     * Do iterator hat weitere Daten (true) oder Ende erreicht (false)
     *
     * @see  java.util.Iterator#hasNext()
     */
    @Override
    public boolean hasNext()
    {
        return this._dataProvider.hasNext();
    }

    /**
     * Naechstes Element lesen
     *
     * @see  java.util.Iterator#next()
     */
    @Override
    public E next()
    {
        return this._dataProvider.next();
    }

    /**
     * @see  java.util.Iterator#remove()
     */
    @Override
    public void remove()
    {
        throw new IllegalArgumentException("remove() method not implemented for MAFIndexIterator");
    }

    /**
     * Iterator ueber sich selbst zurueck liefern
     *
     * @see  java.lang.Iterable#iterator()
     */
    @Override
    public Iterator<E> iterator()
    {
        return this;
    }
}
