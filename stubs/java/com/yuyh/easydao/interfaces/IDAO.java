// Stand-in for EasyDAO (com.yuyh.easydao): access to one table of entities of type T.
package com.yuyh.easydao.interfaces;

import com.yuyh.easydao.exception.DBException;

import java.util.List;

public interface IDAO<T> {

    /** Rows matching the SQL written after WHERE (may end in order by / limit / offset); null when none. */
    List<T> findByCondition(String condition) throws DBException;

    boolean isTableExist(String tableName) throws DBException;

    void deleteAll() throws DBException;

    void save(T entity) throws DBException;

    /** Writes every column of the row with the entity's tableId. */
    void update(T entity) throws DBException;

    void delete(int tableId) throws DBException;
}
