package garnemex.plugins.impl;

import garnemex.parsing.misc.ParameterMap;
import garnemex.plugins.interf.general.IParameterMap;
import garnemex.plugins.interf.general.ISourceRange;
import garnemex.plugins.interf.general.IValue;

/**
 * Gives a plugin read access to an evaluated ParameterMap. Every getter reads the values stored by
 * evaluateAllParameters, so the map must have been evaluated before the plugin runs.
 */
public class PluginParameterMap implements IParameterMap {
    private ParameterMap map;

    public PluginParameterMap(ParameterMap map) {
        this.map = map;
    }

    @Override
    public IValue getValue(String name) {
        if (!map.exist(name))
            return null;
        // The value reports conversion errors at the parameter's name.
        return new PluginValue(map.getValue(name), map.getNameRange(name));
    }

    @Override
    public String getStringValue(String name, String defaultValue) {
        return map.getStringValue(name, defaultValue);
    }

    @Override
    public boolean getBoolValue(String name, boolean defaultValue) {
        return map.getBoolValue(name, defaultValue);
    }

    @Override
    public int getIntValue(String name, int defaultValue) {
        return map.getIntValue(name, defaultValue);
    }

    @Override
    public <T extends Enum<?>> T getEnumValue(Class<T> enumClass, String name, T defaultValue) {
        return map.getEnumValue(enumClass, name, defaultValue);
    }

    @Override
    public ISourceRange getSourceRange(String name) {
        return map.getNameRange(name);
    }
}
