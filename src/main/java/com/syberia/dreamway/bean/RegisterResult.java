package com.syberia.dreamway.bean;

/**
 * 注册结果, autogl 为 "1" 时账号已自动关联
 */
public class RegisterResult {

    private String autogl;

    public String getAutogl() {
        return autogl;
    }
}
