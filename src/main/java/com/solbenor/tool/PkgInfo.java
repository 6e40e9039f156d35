package com.solbenor.tool;

/**
 * Package information of the running app; PlatformTool only holds a reference to it.
 */
public class PkgInfo {
}
