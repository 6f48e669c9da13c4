/*
 * Stand-in for the launcher kit's SlidingData (com.nd.hilauncherdev): the base type of the items
 * a sliding view (a banner) pages through.
 */
package com.nd.hilauncherdev.framework.view.commonsliding;

public class SlidingData {
}
