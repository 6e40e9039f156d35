package com.bralazo.common.funcInterface;

/**
 * ui实体类接口，所有的界面操作的接口都应集成该实体
 * <p>
 */
public interface IUiEntity extends IEntity {
}
