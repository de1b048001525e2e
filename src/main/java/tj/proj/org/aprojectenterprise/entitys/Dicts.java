/*
 * Holds a dictionary code and name. It exposes them to RadioButtonAdapter through the
 * RadioButtonInfo interface.
 */
package tj.proj.org.aprojectenterprise.entitys;

import tj.proj.org.aprojectenterprise.adapter.RadioButtonAdapter;

/**
 * 描述：字典（除区域代码）
 */
public class Dicts implements RadioButtonAdapter.RadioButtonInfo {

    private String Code;//字典代码
    private String Name;//字典名称


    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * getShowText returns Name as the shown label, and getSortId returns Code as the sort
     * identifier. Both are null until they are set.
     */
    @Override
    public String getShowText() {
        return Name;
    }

    @Override
    public String getSortId() {
        return Code;
    }
}
