/*
 * A serializable container that pairs one MAFGenericDataContainer with a description, a language
 * and six filter values: three strings and three Longs. Each property is a plain getter and setter
 * pair with no checks, so any property can be null.
 */
package com.zenlaro.maf.bo.mappings.container;

import java.io.Serializable;

/**
 * POJO BO class for generic master data containers
 */
public class MAFMasterDataLanguageContainer implements Serializable
{
	/**
	 * A fixed id keeps streams written by earlier builds readable as long as the field layout
	 * stays compatible.
	 */
	private static final long serialVersionUID = -6312055491974943965L;

	/**
	 * Serializing this object also serializes this field, so when it is not null its class must be
	 * serializable too, or writing fails with NotSerializableException.
	 */
	private MAFGenericDataContainer _data;

    private String _description;
    private String _language;
    private String _filter1;
    private String _filter2;
    private String _filter3;
    /**
     * Filters four to six are boxed Longs, so null means the filter is unset, which is different
     * from 0.
     */
    private Long   _filter4;
    private Long   _filter5;
    private Long   _filter6;

    public MAFGenericDataContainer getData()
    {
        return _data;
    }

    public void setData( MAFGenericDataContainer data )
    {
        _data = data;
    }

    public String getDescription()
    {
        return _description;
    }

    public void setDescription( String description )
    {
        _description = description;
    }

    public String getLanguage()
    {
        return _language;
    }

    public void setLanguage( String language )
    {
        _language = language;
    }

    public String getFilter1()
    {
        return _filter1;
    }

    public void setFilter1( String _filter1 )
    {
        this._filter1 = _filter1;
    }

    public String getFilter2()
    {
        return _filter2;
    }

    public void setFilter2( String _filter2 )
    {
        this._filter2 = _filter2;
    }

    public String getFilter3()
    {
        return _filter3;
    }

    public void setFilter3( String _filter3 )
    {
        this._filter3 = _filter3;
    }

    public Long getFilter4()
    {
        return _filter4;
    }

    public void setFilter4( Long _filter4 )
    {
        this._filter4 = _filter4;
    }

    public Long getFilter5()
    {
        return _filter5;
    }

    public void setFilter5( Long _filter5 )
    {
        this._filter5 = _filter5;
    }

    public Long getFilter6()
    {
        return _filter6;
    }

    public void setFilter6( Long _filter6 )
    {
        this._filter6 = _filter6;
    }

}
