package com.drasano.entity;

/**
 * Login identity only. It does not extend LogBaseEntity, so it has no time or tag fields.
 */
public class LogLoginEntity {
    private String userId;//用户id
    private String userName;//用户名
    private String orgName;//企业号
}
