/*
 * Plain holder for one option of a multi-select list: its code, its label and whether it is
 * selected.
 */
package zzy.handan.trafficpolice.entity;

/**
 * 多选列表的一项：代码、标题、是否选中
 */
public class SelectItem {
    public String id;
    public String title;
    /**
     * Public and mutable, so a list can toggle the selection in place.
     */
    public boolean isSelect;

    public SelectItem(String id, String title, boolean isSelect) {
        this.id = id;
        this.title = title;
        this.isSelect = isSelect;
    }

    public SelectItem() {
    }
}
