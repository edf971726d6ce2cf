/*
 * Describes one form entry: its group, entry type, optional child form name, a list of levels and
 * an int position. Levels are kept in a list that addLevel and removeLevel change and getLevels
 * exposes, as HasFormDefinitionEntryLevel requires. Entries order by position through compareTo,
 * so sorting a list of entries puts them in position order.
 */
package com.zenlaro.maf.util.form;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A DSP class to handle form entries with their levels.
 *
 */
public class FormDefinitionEntryDSP implements Serializable, Comparable<FormDefinitionEntryDSP>,
        HasFormDefinitionEntryLevel {

    private static final long serialVersionUID = 8003486645609235006L;
    private String group;
    private FormDefinitionEntryType type;
    /**
     * Created eagerly so addLevel works after either constructor; setLevels may replace it with
     * any list, including null.
     */
    private List<FormDefinitionEntryLevelDSP> levels = new ArrayList<FormDefinitionEntryLevelDSP>();
    private String childFormName;
    /**
     * Defaults to 0, so entries that never get a position compare as equal and keep their relative
     * order in a stable sort.
     */
    private int position = 0;

    public FormDefinitionEntryDSP() {

    }

    public FormDefinitionEntryDSP(FormDefinitionEntryType type) {
        super();
        this.type = type;
    }

    public void addLevel(FormDefinitionEntryLevelDSP level) {
        levels.add(level);
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public FormDefinitionEntryType getType() {
        return type;
    }

    public void setType(FormDefinitionEntryType type) {
        this.type = type;
    }

    public String getChildFormName() {
        return childFormName;
    }

    public void setChildFormName(String childFormName) {
        this.childFormName = childFormName;
    }

    public List<FormDefinitionEntryLevelDSP> getLevels() {
        return levels;
    }

    public void setLevels(List<FormDefinitionEntryLevelDSP> levels) {
        this.levels = levels;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int compareTo(FormDefinitionEntryDSP o) {
        // The positions are compared directly rather than subtracted, so extreme values cannot
        // overflow. For example, positions 2 and 5 give -1, and 5 and 2 give 1. A null argument
        // throws NullPointerException.
        if (this.position < o.position) {
            return -1;
        }
        if (this.position > o.getPosition())
            return 1;
        return 0;
    }

    @Override
    public void removeLevel(FormDefinitionEntryLevelDSP level) {

        // List.remove(Object) removes the first level equal to the argument; if none matches, the
        // list is unchanged.
        getLevels().remove(level);
    }
}
