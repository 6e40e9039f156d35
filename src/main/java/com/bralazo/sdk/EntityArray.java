/*
 * Extends ArrayList with entity lookups: AddEntity appends only when no equal element is held,
 * HasImplementer checks a simple interface name against each entity's whole type hierarchy, and
 * GetEntities and GetEntity filter by class with isInstance.
 */
package com.bralazo.sdk;

import com.bralazo.common.funcInterface.IEntity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * 实体数组
 * */
public class EntityArray<E extends IEntity> extends ArrayList<E> {

    /**
     * 添加实体
     * */
    public void AddEntity(E entity){
        // contains uses equals, so an entity equal to one already held is dropped without notice.
        if(super.contains(entity)){
            return;
        }
        super.add(entity);
    }

    /**
     * 是否含有实现类
     */
    public boolean HasImplementer(String interfaceName) {
        for (E entity : this) {
            Set<Class<?>> interfaces = getAllInterfaces(entity.getClass());
            for (Class<?> interface_ : interfaces) {
                // Compares simple names only, so same-named interfaces from different packages
                // both match.
                if(interface_.getSimpleName().equals(interfaceName)){
                    return true;
                }
            }
        }
        return false;
    }

    //递归查找所有接口
    private static Set<Class<?>> getAllInterfaces(Class<?> clazz) {
        Set<Class<?>> result = new HashSet<>();
        while (clazz != null) {
            Class<?>[] interfaces = clazz.getInterfaces();
            for (Class<?> interface_ : interfaces) {
                addInterfaceAndParents(result, interface_);
            }
            // Stops after Object, whose superclass is null, so interfaces of every ancestor are
            // gathered.
            clazz = clazz.getSuperclass();
        }
        return result;
    }

    //递归添加接口和父接口
    private static void addInterfaceAndParents(Set<Class<?>> result, Class<?> interfaceClass) {
        // add returns false for an interface already seen, which ends recursion and visits a
        // shared parent interface once.
        if (result.add(interfaceClass)) {
            for (Class<?> parentInterface : interfaceClass.getInterfaces()) {
                addInterfaceAndParents(result, parentInterface);
            }
        }
    }

    public <T>ArrayList<T> GetEntities(Class<T> type) {
        ArrayList<T> list = new ArrayList<>();
        for (E entity : this) {
            // Null entries are skipped. The result keeps list order and is empty, not null, when
            // nothing matches.
            if (entity != null && type.isInstance(entity)) {
                list.add(type.cast(entity));
            }
        }
        return list;
    }

    /**
     * 获取来此回调接口的实体
     * */
    public <T>T GetEntity(Class<T> type) {
        for (E entity : this) {
            if (entity != null && type.isInstance(entity)) {
                return type.cast(entity);
            }
        }
        // Reached only when no entry is an instance of type; otherwise the first match in list
        // order is returned.
        return null;
    }
}
