// Stand-in for Curios' top.theillusivec4.curios.api.type.capability.ICuriosItemHandler.
package top.theillusivec4.curios.api.type.capability;

import java.util.Map;

import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

/**
 * Declares only getCurios; Curios' has more.
 */
public interface ICuriosItemHandler {
	Map<String, ICurioStacksHandler> getCurios();
}
