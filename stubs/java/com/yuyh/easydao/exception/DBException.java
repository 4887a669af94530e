// Stand-in for EasyDAO (com.yuyh.easydao): the checked exception of every DAO call.
package com.yuyh.easydao.exception;

public class DBException extends Exception {

    public DBException(Throwable cause) {
        super(cause);
    }
}
