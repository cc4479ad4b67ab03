/*
 * Model contract: fetch one object for the given string parameters.
 */
package com.syberia.dreamway.base;

import java.util.Map;

public interface DataModel<T> extends ModelInterface {

    void request(Map<String, String> params, DataListener<T> listener);

}
