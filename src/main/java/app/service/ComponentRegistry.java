/*
 * Contract for listing names and binding a component by name and receiver type. Failures are
 * reported as SetupException.
 */
package app.service;

import android.content.ComponentName;
import android.content.Context;

import java.util.List;

public interface ComponentRegistry {

    List<String> getNames();

    void bindComponent(Context appContext, ComponentName componentName, int receiverType) throws SetupException;

}
