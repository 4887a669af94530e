// Stand-in for EasyDAO (com.yuyh.easydao): superclass of every stored entity; each row is keyed by
// tableId (INTEGER PRIMARY KEY AUTOINCREMENT), set by the DAO on save and on read.
package com.yuyh.easydao.base;

public class BaseEntity {

    private int tableId;

    public int getTableId() {
        return tableId;
    }
}
