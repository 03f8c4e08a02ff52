package ru.vellevik.mobile.ttm.arshin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
    
    public Map<Integer, List<String>> getRegisterNumbers() {
        return registerNumbers;
    }
    
    public List<String> getRegisterNumbers(int mitNumber) {
        return registerNumbers.get(mitNumber);
    }
    
    private void initRegisterNumbers() {
        List<String> numbers5890 = new ArrayList<>();
        numbers5890.add("67815-17");
        numbers5890.add("46601-11");
        registerNumbers.put(5890, numbers5890);
        
        List<String> numbers5889 = new ArrayList<>();
        numbers5889.add("66324-16");
        numbers5889.add("46814-11");
        registerNumbers.put(5889, numbers5889);
        
        List<String> numbers5893 = new ArrayList<>();
        numbers5893.add("58139-14");
        registerNumbers.put(5893, numbers5893);
    }
}
