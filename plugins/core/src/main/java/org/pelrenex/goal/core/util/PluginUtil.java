package org.pelrenex.goal.core.util;

/**
 * The plug-in helpers under the name the plug-in classes use: activatePlugin(manager, ext) is
 * {@link CoreUtil#activatePlugin(org.java.plugin.PluginManager, org.java.plugin.registry.Extension)}.
 */
public class PluginUtil extends CoreUtil {

}
