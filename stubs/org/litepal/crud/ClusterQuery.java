// Stand-in for LitePal (org.litepal.crud, not served): a query built by DataSupport.where(...);
// find(Class) runs it on the class's table.
package org.litepal.crud;

import java.util.List;

public class ClusterQuery {

    private final String[] conditions;

    ClusterQuery(String[] conditions) {
        this.conditions = conditions;
    }

    public <T> List<T> find(Class<T> modelClass) {
        return DataSupport.query(modelClass, conditions);
    }
}
