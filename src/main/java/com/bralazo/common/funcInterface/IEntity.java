package com.bralazo.common.funcInterface;

/**
 * 实体接口，所有功能性接口都采用次类作为父类
 */
public interface IEntity {
}
