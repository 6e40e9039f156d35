/*
 * Create always returns null, so no Entities instance is built here.
 */
package com.bralazo.sdk;

public class DefaultEntitiesCreate {
    public static Entities Create(){
        return null;
    }
}
