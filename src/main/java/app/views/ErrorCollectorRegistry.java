/*
 * Keeps one ErrorCollector per DataTag id, created on the first request and reused afterwards.
 * Each lookup replaces that collector's warnings with the component's exceptions and notifies its
 * observers, all while holding the map's lock.
 */
package app.views;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;

import collections.EmptyItems;

import model.ComponentData;

import tags.DataTag;

public final class ErrorCollectorRegistry {
    public final LinkedHashMap collectors = new LinkedHashMap<>();

    public final ErrorCollector collectorFor(DataTag divData, ComponentData divKitComponent) {
        ErrorCollector errorCollector;
        synchronized (this.collectors) {
            LinkedHashMap linkedHashMap = this.collectors;
            String str = divData.id;
            Object obj = linkedHashMap.get(str);
            if (obj == null) {
                obj = new ErrorCollector();
                linkedHashMap.put(str, obj);
            }
            ErrorCollector errorCollector2 = (ErrorCollector) obj;
            ArrayList errors = errorCollector2.warnings;
            errors.clear();
            // A null component and a null exceptions list both leave the warnings empty; for
            // example, a lookup with no component clears warnings set earlier for that id.
            List<Exception> collectedExceptions = divKitComponent == null ? null : divKitComponent.exceptions;
            errors.addAll(collectedExceptions == null ? EmptyItems.INSTANCE : (Collection) collectedExceptions);
            errorCollector2.notifyObservers();
            errorCollector = (ErrorCollector) obj;
        }
        return errorCollector;
    }
}
