// Stand-in for androidx.lifecycle.ViewModelProvider: minimal working replacement written from the app's callers.
package androidx.lifecycle;

import java.lang.reflect.Constructor;
import java.util.Map;

public class ViewModelProvider {
    private final ViewModelStoreOwner mOwner;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        mOwner = owner;
    }

    // Один экземпляр на владельца и класс
    public <T extends ViewModel> T get(Class<T> modelClass) {
        Map<Class<?>, ViewModel> store = mOwner.getViewModelStore();
        ViewModel model = store.get(modelClass);
        if (model == null) {
            try {
                Constructor<T> constructor = modelClass.getDeclaredConstructor();
                // Non-public no-argument constructors work here too, where androidx's default
                // factory fails to create such a class.
                constructor.setAccessible(true);
                model = constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
            store.put(modelClass, model);
        }
        return modelClass.cast(model);
    }
}
