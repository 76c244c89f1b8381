/*
 * An empty interface with no methods, so implementing it adds only a type.
 */
package me.solvino.common.base.mvp;

public interface MvpMarker {

}
