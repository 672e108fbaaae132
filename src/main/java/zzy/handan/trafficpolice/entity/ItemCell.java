/*
 * Holds one row of icon, title, description and next-page flag, built via the constructor or field
 * by field.
 */
package zzy.handan.trafficpolice.entity;

/**
 * 图序标题描述是否有下一页
 */
public class ItemCell {
    public int icon;
    public String title;
    public String descript;
    public boolean hasNext;

    public ItemCell(int icon, String title, String descript, boolean hasNext) {
        this.icon = icon;
        this.title = title;
        this.descript = descript;
        this.hasNext = hasNext;
    }

    public ItemCell() {
    }
}
