package com.drasano.entity;

/**
 * App and device details. This class does not extend LogBaseEntity.
 */
public class LogFileHeaderEntity {
    //应用与设备信息
    private String appVersionName;//应用版本号
    private String appVersionCode;//应用版本号(code)
    private String simOperator;//运营商id code
    private String operatorName;//运营商名字 code
    private String deviceBrand;//设备品牌型号
    private String deviceOsVersion;//设备系统版本号
}
