/*
 * Declares an empty package-private class with no fields or methods.
 */
package ru.vellevik.mobile.ttm.gloabals;

class DeviceManagerSwitchMaps {
}
