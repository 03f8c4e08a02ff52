/*
 * Lazily creates one shared instance holding a map from DeviceFinder_Explorer device-type
 * constants to lists of registry number strings. getInstance is synchronized, so racing first
 * calls still build only one object, and the map is filled once in the constructor.
 */
package ru.vellevik.mobile.ttm.arshin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.vellevik.mobile.ttm.devices.finder.DeviceFinder_Explorer;

/**
 * Класс для хранения данных о типах и регистрационных номерах
 */
public class RegisterNumbers {
    private static RegisterNumbers instance;
    private final Map<Integer, List<String>> registerNumbers;
    
    private RegisterNumbers() {
        registerNumbers = new HashMap<>();
        initRegisterNumbers();
    }
    
    public static synchronized RegisterNumbers getInstance() {
        if (instance == null) {
            instance = new RegisterNumbers();
        }
        return instance;
    }
    
    /**
     * Returns the internal map itself, not a copy, so edits by a caller are seen by every other
     * user.
     */
    public Map<Integer, List<String>> getRegisterNumbers() {
        return registerNumbers;
    }
    
    /**
     * The int is boxed to an Integer key; any type other than the three put below yields null.
     */
    public List<String> getRegisterNumbers(int deviceType) {
        return registerNumbers.get(deviceType);
    }
    
    private void initRegisterNumbers() {
        List<String> tv7Numbers = new ArrayList<>();
        tv7Numbers.add("67815-17");
        tv7Numbers.add("46601-11");
        registerNumbers.put(DeviceFinder_Explorer.TV7, tv7Numbers);
        
        List<String> piterflowNumbers = new ArrayList<>();
        piterflowNumbers.add("66324-16");
        piterflowNumbers.add("46814-11");
        registerNumbers.put(DeviceFinder_Explorer.R7, piterflowNumbers);
        
        List<String> adiNumbers = new ArrayList<>();
        adiNumbers.add("58139-14");
        registerNumbers.put(DeviceFinder_Explorer.IKARUSPLUS, adiNumbers);
    }
}
