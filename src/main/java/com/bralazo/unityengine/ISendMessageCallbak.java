package com.bralazo.unityengine;

public interface ISendMessageCallbak {
    /**
     * Same arguments as Unity's message call: the target object, its method and one string
     * argument.
     */
    void SendMessage(String gameObject, String methodName, String parm);
}
