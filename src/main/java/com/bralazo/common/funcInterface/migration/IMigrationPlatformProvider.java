/*
 * Contract for an entity that reports the name of a migration platform as a string.
 */
package com.bralazo.common.funcInterface.migration;

import com.bralazo.common.funcInterface.IEntity;

public interface IMigrationPlatformProvider extends IEntity {
    String MigrationPlatform();
}
