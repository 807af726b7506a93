package com.yudean.mvc.dao.abstr;

/** 平台替身: the platform's base DAO of a workflow business. */
public interface WfAbstractDao<T> extends AbstractDao<T> {
}
