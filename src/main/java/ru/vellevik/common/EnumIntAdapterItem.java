/*
 * Holds a name paired with an int value; toString returns just the name, so printing the item
 * shows only the name.
 */
package ru.vellevik.common;

public class EnumIntAdapterItem {

    // Fields
    public String mName;
    public int mValue;

    // Constructor
    public EnumIntAdapterItem(String name, int value) {
        mName = name;
        mValue = value;
    }

    // Methods

    @Override
    public String toString() {
        return mName;
    }
}
