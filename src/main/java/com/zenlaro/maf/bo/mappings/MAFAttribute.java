/*
 * A tree of named string values: each attribute holds a name, a value, a use-index flag and a list
 * of child attributes. The copy constructor builds a deep copy of the whole tree by copying each
 * child recursively, while the getters and setters work on this node alone.
 */
package com.zenlaro.maf.bo.mappings;

import java.util.ArrayList;
import java.util.List;

/**
 * POJO BO class for participant attributes
 */
public class MAFAttribute {
    private boolean            _useIndex;
    private String            _name;
    private String            _value;
    private List<MAFAttribute> _children;
    
    public MAFAttribute(){
        // Both constructors pass through here, so the child list is never null on a new instance
        // and callers may add children right away.
        _children  = new ArrayList<MAFAttribute>();
    }
    
    /**
     * A null source yields an empty attribute with no name, no value, the flag false and no
     * children.
     */
    public MAFAttribute(MAFAttribute attribute){
        this();
        if( attribute!=null){
            _useIndex = attribute.isUseIndex();
            _name = attribute.getName();
            _value = attribute.getValue();
            // Each child is copied rather than shared, so changing the copy's subtree leaves the
            // source untouched.
            for( MAFAttribute att : attribute.getChildren()){
                _children.add( new MAFAttribute(att));
            }
        }
    }
    public String getName() {
        return _name;
    }

    public void setName( String name) {
        this._name = name;
    }

    public boolean isUseIndex(){
        return _useIndex;
    }
    
    public void setUseIndex( boolean useIndex ){
        _useIndex = useIndex;
    }

    public String getValue() {
        return _value;
    }

    public void setValue( String value) {
        this._value = value;
    }

    public void addChild( MAFAttribute entry )
    {
        _children.add( entry);
    }

    /**
     * This is the live internal list, so adding to or removing from it changes this attribute
     * directly.
     */
    public List<MAFAttribute> getChildren() {
        return _children;
    }
}
