// Stand-in for EasyDAO (com.yuyh.easydao): told when a database file is opened at a newer version.
package com.yuyh.easydao.interfaces;

public interface IDBListener {

    void onUpdate(IDAO dao, int oldVersion, int newVersion);
}
