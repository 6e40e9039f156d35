package com.bralazo.sdk.local;

/**
 * 本地化对象，这是一个标识。<br>
 * 允许本地化切换的对象需实现这个空接口。
 *
 */
public interface LocalizedObject {

}
