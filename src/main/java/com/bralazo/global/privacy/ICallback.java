/*
 * One argument-free action, held until the addresses are fetched.
 */
package com.bralazo.global.privacy;

public interface ICallback {
    public void Invoke();
}
