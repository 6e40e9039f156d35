/*
 * Declares an empty order type with no fields or methods.
 */
package com.bralazo.sdk.global.pay;

public class LmdOrder {
}
