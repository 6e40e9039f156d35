/*
 * Mutable holder for a screen's x and y sizes and an orientation code.
 */
package com.bralazo.common.data;

public class ScreenData {
    /**
     * 水平方向
     */
    public int x;
    /**
     * 垂直方向
     */
    public int y;
    /**
     * 屏幕方向
     */
    public int orientation;

    @Override
    public String toString() {
        // Prints all three fields, for example ScreenData{x=1080, y=1920, orientation=1}.
        return "ScreenData{" +
                "x=" + x +
                ", y=" + y +
                ", orientation=" + orientation +
                '}';
    }
}
