/*
 * Mutable cutout query result: a tri-state flag plus four edge offsets.
 */
package com.solbenor.plugins.Adaptation;

public class CutoutRect
{
    // 是否存在刘海屏，-1没有判断，1有刘海屏，0没有刘海屏
    public int isCutout = -1;

    // 刘海屏的偏移量
    public int top;
    public int bottom;
    public int left;
    public int right;

    /**
     * A sum test, so it means all zero only when no offset is negative.
     */
    public boolean IsZero(){
        return (top + bottom + left + right) == 0;
    }
}
