/*
 * Model contract: fetch a list for string parameters, reporting to a ListListener.
 */
package com.syberia.dreamway.base;

import java.util.Map;

public interface ListModel<T> extends ModelInterface {

    void request(Map<String, String> params, ListListener<T> listener);

}
