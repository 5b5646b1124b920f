/*
 * An empty interface: implementing it adds no methods.
 */
package us.zoom.bridge.template;

public interface IZmService {
}
