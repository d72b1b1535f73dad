/*
 * Shares one string-keyed map of arbitrary objects through a static holder's single instance.
 */
package store.registry;

import java.util.HashMap;
import java.util.Map;

public class ObjectStore {
    public final Map<String, Object> values = new HashMap<>();

    public static class InstanceHolder {
        public static ObjectStore instance = new ObjectStore();
    }

}
