package com.ralsatec.global.bean;

/**
 * One login button of the chooser: icon and name for the row, rectangle icon, long name and
 * colours for the grid.
 */
public class LoginItem {
    private final int icon;
    private final String name;
    private final int rectangleIcon;
    private final String longName;
    private final int backgroundColor;
    private final int textColor;

    public LoginItem(int icon, String name, int rectangleIcon, String longName, int backgroundColor, int textColor) {
        this.icon = icon;
        this.name = name;
        this.rectangleIcon = rectangleIcon;
        this.longName = longName;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public int getRectangleIcon() {
        return rectangleIcon;
    }

    public String getLongName() {
        return longName;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getTextColor() {
        return textColor;
    }
}
