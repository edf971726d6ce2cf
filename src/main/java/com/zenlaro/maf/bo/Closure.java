package com.zenlaro.maf.bo;

public interface Closure<T>
{
    /**
     * A closure that retrieves a field by reference
     *
     * @param obj the object to interrogate
     * @return a string representation
     */
    public String get(final T obj);
}
