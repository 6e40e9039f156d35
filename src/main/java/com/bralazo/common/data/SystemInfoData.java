package com.bralazo.common.data;

/**
 * Every field defaults to an empty string except device_type, which is "Android".
 */
public class SystemInfoData {

    /**
     * 设备编号 uuid
     */
    public String device_id = "";
    /**
     * 系统名字 如："Android 6.0"
     */
    public String system_name = "";
    /**
     * 设备型号 如："VIVO X5S L"
     */
    public String device_model = "";
    /**
     * CPU信息 如："Qualcomm MSM8928 64位核心ARMv8"
     */
    public String cpu_info = "";
    /**
     * 内存大小 如："1024MB"
     */
    public String memory_size = "";
    /**
     * 设备类型 如 "Android"
     */
    public String device_type = "Android";
}
