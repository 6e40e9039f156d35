/*
 * Declares an empty final class with no fields or methods.
 */
package com.bralazo.global.line.login;

public final class LineLoginProvider$$ExternalSyntheticBackport0 {
}
