/*
 * Generic envelope of a server reply: a status string, an error message, a token and a payload of
 * type T, all exposed through read-only getters.
 */
package com.syberia.dreamway.bean;

/**
 * 接口的统一返回: status "1" 为成功, error 为错误信息, data 为数据
 */
public class ApiResponse<T> {

    private String status;
    private String error;
    private String token;
    private T data;

    public String getStatus() {
        return status;
    }

    public String getError() {
        return error;
    }

    public String getToken() {
        return token;
    }

    public T getData() {
        return data;
    }
}
