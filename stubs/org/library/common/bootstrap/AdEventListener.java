/*
 * Stand-in for the ad library's event listener, which is not rebuilt here.
 */
package org.library.common.bootstrap;

public interface AdEventListener {
}
